/*
 * Stand-in for the Umeng update SDK, whose remote update service cannot be reached here.
 * Every check answers, on the main thread, that no newer version exists (status 1).
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	public static final String TAG = "UmengUpdateAgent";
	private static final int NO_UPDATE = 1;

	public static void update(Context context, final UmengUpdateListener listener) {
		Log.i(TAG, "update check asked by " + context.getClass().getName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(NO_UPDATE, null);
			}
		});
	}
}
