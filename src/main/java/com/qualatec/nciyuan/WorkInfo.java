/*
 * Application subclass whose onCreate, when the app starts, stores the instance, starts ToastShow,
 * takes the display metrics, starts a repeating bitmap-cache clear and opens the private "comic"
 * SharedPreferences file. The static put and get helpers read and write that one file, each with a
 * fixed default for a missing key. Every static helper relies on onCreate having run first:
 * getContext dereferences workInfo, and the preference helpers lock on mSharedPreferences, which
 * is null until the last step of onCreate.
 */
package com.qualatec.nciyuan;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.qualatec.nciyuan.util.BitmapCacheUtil;
import com.qualatec.nciyuan.util.FileUtil;
import com.qualatec.nciyuan.view.ToastShow;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WorkInfo extends Application {
    public static final String TAG = WorkInfo.class.getName();
    private static WorkInfo workInfo;
    private static Context mContext;
    public static String userName;
    public static String passWord;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be set before the next line, because getContext reads workInfo and would throw
        // NullPointerException while it is still null.
        workInfo = this;
        ToastShow.INIT(getContext());
        mContext = getContext();
        // This replaces the empty DisplayMetrics placeholder with the real screen values;
        // SCREEN_HEIGHT and SCREEN_WIDTH are not filled here.
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        Log.d(TAG, "mDisplayMetrics " + mDisplayMetrics.heightPixels + " " + mDisplayMetrics.widthPixels);
        // periodically release cached bitmaps
        Timer timer = new Timer();
        // The task first runs 3000 ms after start and then every 2000 ms on the Timer's own
        // background thread, not on the UI thread.
        timer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                BitmapCacheUtil.clearBitmap();
            }
        }, 3000, 2000);
        // Any put or get called before this line locks on a null reference and throws
        // NullPointerException.
        mSharedPreferences = getSharedPreferences("comic", MODE_PRIVATE);
    }
    private static SharedPreferences mSharedPreferences;
    /**
     * commit writes to disk synchronously and returns whether it succeeded; the class-level lock
     * plus the lock on the preferences object serialises these writers against each other and
     * against the readers.
     */
    public static synchronized boolean put(String key, String value) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.edit().putString(key, value).commit();
        }
    }

    public static synchronized boolean put(String key, boolean value) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.edit().putBoolean(key, value).commit();
        }
    }

    public static synchronized boolean put(String key, int value) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.edit().putInt(key, value).commit();
        }
    }

    /**
     * All entries go into one editor and a single commit, so a map is written as one batch rather
     * than key by key; an empty map commits no changes.
     */
    public static synchronized boolean put(Map<String, String> map) {
        synchronized (mSharedPreferences) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        for (String key : map.keySet()) {
            mEditor.putString(key, map.get(key));
        }
        return mEditor.commit();
        }
    }

    /**
     * Unlike the other put overloads, this one is not synchronized on the class and takes only the
     * lock on the preferences object.
     */
    public static boolean put(String key, long value) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.edit().putLong(key, value).commit();
        }
    }

    /**
     * A missing key returns "", so an absent value looks the same as a stored empty string;
     * SharedPreferences throws ClassCastException if the key holds another type.
     */
    public static String getString(String key) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.getString(key, "");
        }
    }

    /**
     * Defaults for missing keys are 0 here, false for getBoolean and -1 for getLong.
     */
    public static int getInt(String key) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.getInt(key, 0);
        }
    }

    public static boolean getBoolean(String key) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.getBoolean(key, false);
        }
    }

    public static long getLong(String key) {
        synchronized (mSharedPreferences) {
            return mSharedPreferences.getLong(key, -1);
        }
    }
    private static Bitmap defaultCoverBitmap = null;
    private static Bitmap defaultDiscCoverIcon = null;
    /**
     * Built once when the class loads: a 10x10 ARGB_4444 bitmap that every getDefaultBitmap caller
     * shares.
     */
    private static final Bitmap defaultBitmap = Bitmap.createBitmap(10, 10,
            Bitmap.Config.ARGB_4444);
    private static DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    public static int SCREEN_HEIGHT;
    public static int SCREEN_WIDTH;
    public static String IMAG_CACHE_DIR = "";

    public static DisplayMetrics getDisplayMetrics() {
        return mDisplayMetrics;
    }

    public static void printMetrics() {
        Log.d(TAG, "widthPixels -> " + mDisplayMetrics.widthPixels);
        Log.d(TAG, "heightPixels -> " + mDisplayMetrics.heightPixels);
        Log.d(TAG, "density -> " + mDisplayMetrics.density);
        Log.d(TAG, "densityDpi -> " + mDisplayMetrics.densityDpi);
        Log.d(TAG, "scaledDensity -> " + mDisplayMetrics.scaledDensity);
        Log.d(TAG, "xdpi -> " + mDisplayMetrics.xdpi);
        Log.d(TAG, "ydpi -> " + mDisplayMetrics.ydpi);
    }

    public static String getComicsSavePath() {
        return FileUtil.getComicsSavePath();
    }
    
    /**
     * Logs the app's and the system's storage directories; the first exception, for example a null
     * external cache dir, is swallowed and skips the remaining lines.
     */
    private static void testFilePath(Context context) {
        try {

            Log.d(TAG, "context取得的------------------------------------");
            File sdDir = null;
            sdDir = context.getExternalFilesDir("comics");
            Log.d(TAG, "文件外部路径，与应用绑定在一起的" + sdDir.getAbsolutePath());
            sdDir = context.getCacheDir();
            Log.d(TAG, "文件缓存路径：" + sdDir.getAbsolutePath());
            sdDir = context.getExternalCacheDir();
            Log.d(TAG, "文件外部卡缓存路径：" + sdDir.getAbsolutePath());
            sdDir = context.getDir("comics", Context.MODE_PRIVATE);
            Log.d(TAG, "文件路径0：" + sdDir.getAbsolutePath());
            sdDir = context.getDir("comics", Context.MODE_APPEND);
            Log.d(TAG, "文件路径0：" + sdDir.getAbsolutePath());
            sdDir = context.getFilesDir();
            Log.d(TAG, "文件路径1：" + sdDir.getAbsolutePath());
            sdDir = context.getFileStreamPath("comics");
            Log.d(TAG, "文件FileStream路径：" + sdDir.getAbsolutePath());
            Log.d(TAG, "Environment取得的------------------------------------");

            sdDir = Environment.getDataDirectory();
            Log.d(TAG, "文件DataDirectory路径：" + sdDir.getAbsolutePath());
            sdDir = Environment.getExternalStorageDirectory();
            Log.d(TAG, "文件ExternalStorage路径：" + sdDir.getAbsolutePath());
            sdDir = Environment.getDownloadCacheDirectory();
            Log.d(TAG, "文件DownloadCache路径：" + sdDir.getAbsolutePath());
            sdDir = Environment.getExternalStoragePublicDirectory("comics");
            Log.d(TAG, "文件ExternalStoragePublicDirectory路径：" + sdDir.getAbsolutePath());
            sdDir = Environment.getRootDirectory();
            Log.d(TAG, "文件RootDirectory路径：" + sdDir.getAbsolutePath());

        } catch (Exception e) {
        }
    }

    /**
     * Returns the application context of the instance stored in onCreate.
     */
    public static Context getContext() {
        return workInfo.getApplicationContext();
    }

    public static Bitmap getDefaultBitmap() {
        return defaultBitmap;
    }

}
