/*
 * Splash screen that starts AutoRefreshService and, on a launch where first_load is not yet set,
 * sends an install report carrying the app_id resource through BaseAsyncTask. The callback sets
 * first_load only when a response arrives, so a failed report is sent again on the next launch.
 * One second after creation the screen closes itself and opens VerticalReadActivity, whether or
 * not the report or the copy has finished. In parallel, copyTask copies the bundled chapter.rar
 * asset into the download path, unpacks it there and deletes the archive.
 */
package com.qualatec.nciyuan.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.qualatec.nciyuan.WorkInfo;
import com.qualatec.nciyuan.app.activity.base.AutoRefreshService;
import com.qualatec.nciyuan.app.activity.base.BaseActivity;
import com.qualatec.nciyuan.net.bean.AppInstall;
import com.qualatec.nciyuan.net.bean.AppInstallResult;
import com.qualatec.nciyuan.net.bean.BaseAsyncTask;
import com.qualatec.nciyuan.net.bean.BaseRequestMessage;
import com.qualatec.nciyuan.net.bean.BaseResponseMessage;
import com.qualatec.nciyuan.util.FileUtil;
import com.qualatec.nciyuan.util.ZipUtil;
import com.qualatec.single.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WelcomeActiviy extends BaseActivity {

    public static final String TAG = WelcomeActiviy.class.getSimpleName();
    private boolean login = false;
    private boolean waiting = true;

    BaseAsyncTask.CallBack callback = new BaseAsyncTask.CallBack() {
        @Override
        public void onResult(BaseResponseMessage result, String messageId) {
            if (result != null) {
                // A null result leaves first_load false, so the report is retried on the next
                // start.
                WorkInfo.put("first_load", true);
            }
        }

        @Override
        public BaseResponseMessage onCreate() {
            return new AppInstallResult();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, AutoRefreshService.class));

        if (!WorkInfo.getBoolean("first_load")) {
            AppInstall message = new AppInstall();
            message.setApk_id(getResources().getString(R.string.app_id));
            new BaseAsyncTask(callback).execute(new BaseRequestMessage[]{message});
        }
        // Runs after 1000 ms on the main thread; finish() comes first, so this splash is not left
        // on the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                startActivity(new Intent(WelcomeActiviy.this, VerticalReadActivity.class));
            }
        }, 1000);

        // An AsyncTask runs only once, and copyTask is created per activity instance, so this
        // single call in onCreate fits that rule.
        copyTask.execute();
    }

    /**
     * Returns false if either the copy or the unpacking throws, and true only when both succeed.
     */
    AsyncTask<Void, Void, Boolean> copyTask = new AsyncTask<Void, Void, Boolean>() {
        private String downpath;
        private FileOutputStream fos;
        private File tmpFile;

        @Override
        protected Boolean doInBackground(Void... params) {
            InputStream is = null;
            try {
                is = getAssets().open("chapter.rar");
                downpath = FileUtil.getComicsDownloadPath();
                tmpFile = new File(downpath + File.separator + "chapter.rar");
                // Creates the download directory on first use so the output stream can open the
                // file.
                if(!tmpFile.getParentFile().exists()) {
                    tmpFile.getParentFile().mkdirs();
                }
                // An archive left by an earlier launch is replaced.
                if(tmpFile.exists()) {
                    tmpFile.delete();
                    tmpFile.createNewFile();
                }

                fos = new FileOutputStream(tmpFile);
                byte[] buffer = new byte[1024];
                int lengh = -1;
                // Copies in 1 KB chunks until read signals end of stream with -1.
                while((lengh = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, lengh);
                }
                fos.flush();
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                // On an IO failure no unpacking is tried; the streams are closed below.
                return false;
            } finally {
                // Also runs after the closes in the try block; closing these streams a second time
                // has no effect.
                try {
                    if (fos != null) fos.close();
                    if (is != null) is.close();
                } catch (IOException e) {
                }
            }

            try {
                // Unpacks next to the archive into downpath; the archive is deleted only if
                // unpacking did not throw.
                ZipUtil.upZipFile(tmpFile, downpath);
                tmpFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    };
}
