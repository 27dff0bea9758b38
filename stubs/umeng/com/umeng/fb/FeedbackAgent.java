/*
 * Stand-in for the Umeng feedback SDK, whose remote feedback service cannot be reached here.
 * It only logs what it was asked.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	public static final String TAG = "FeedbackAgent";
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.i(TAG, "startFeedbackActivity asked by " + context.getClass().getName());
	}
}
