/*
 * Stand-in for the phone the app runs on, for the start and the tests: the host state a device
 * has (an SD card, a network, the comic service reachable) and the part of the system that
 * brings the activity an app starts to the front. Robolectric is the host here.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;

public final class Phone {
	private Phone() {
	}

	/** An SD card, Wi-Fi, and the comic service up. */
	public static void boot() {
		// A phone's graphics runtime is up before any app thread decodes an image. Robolectric's
		// native runtime sets up its JNI constants on first use, which fails on a background thread.
		try {
			File image = File.createTempFile("boot", ".png");
			try (FileOutputStream out = new FileOutputStream(image)) {
				Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			BitmapFactory.decodeFile(image.getPath());
			image.delete();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ComicService.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	/** TYPE_WIFI, TYPE_MOBILE, or -1 for no network. */
	public static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (type >= 0) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
					NetworkInfo.State.CONNECTED);
			// a device's network has the name of its type
			ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Runs the main looper, letting background threads work, until the condition holds. */
	public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return true;
	}

	/** Runs the main looper for a while of the device's time, letting background threads work. */
	public static void run(long millis) {
		long[] left = { millis };
		runUntil(() -> (left[0] -= 50) < 0, 600000);
	}

	/**
	 * Lets the requests the app has under way finish and deliver their answers, as they would on a
	 * phone that stays on. Robolectric creates the next test's app in this same process.
	 */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		runUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 10000);
		run(100);
	}

	/** The intent the activity started last, or null. */
	public static Intent startedBy(Activity activity) {
		return shadowOf(activity).peekNextStartedActivity();
	}

	/** Brings the activity that the given one started to the front, as the system would. */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> bringUp(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** A finger tapping the screen at (x, y). */
	public static void tap(Activity activity, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		run(400);
	}

	/** A key pressed and let go, as a volume button sends it. */
	public static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(400);
	}

	/** A finger dragging across the screen from (x1, y1) to (x2, y2) in a fifth of a second. */
	public static void swipe(Activity activity, float x1, float y1, float x2, float y2) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x2, y2, 0));
		run(1000);
	}

	/** One frame of what the activity shows. */
	public static Bitmap screen(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Writes what the activity shows to a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
