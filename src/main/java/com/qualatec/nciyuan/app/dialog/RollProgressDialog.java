/*
 * Keeps at most one loading ProgressDialog on screen at a time, tracked in static fields with the
 * Activity that owns it. Showing again for the same activity while it is visible only changes the
 * message; showing for another activity, or when it is no longer visible, dismisses the old one
 * first. Dismissing works only for the owning activity.
 */
package com.qualatec.nciyuan.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * 网络请求时的等待框，同一时间只显示一个
 */
public class RollProgressDialog {
	/**
	 * The dialog currently tracked; null when none is open.
	 */
	private static ProgressDialog dialog;
	/**
	 * Activity that last showed the dialog; compared by reference.
	 */
	private static Activity owner;

	/**
	 * Uses the default loading message.
	 */
	public static AlertDialog showNetDialog(Activity activity) {
		return showNetDialog(activity, "正在加载,请稍候...");
	}

	/**
	 * Returns the dialog in use, whether reused or newly created.
	 */
	public static AlertDialog showNetDialog(Activity activity, String message) {
		// Reuse happens only when the same activity asks and the dialog is still showing.
		if (dialog != null && owner == activity && dialog.isShowing()) {
			dialog.setMessage(message);
			return dialog;
		}
		// Passing the stored owner always matches, so any tracked dialog is dismissed before a new
		// one is made.
		dismissNetDialog(owner);
		owner = activity;
		dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	/**
	 * Does nothing unless activity is the current owner, so one screen cannot close another's
	 * dialog.
	 */
	public static void dismissNetDialog(Activity activity) {
		// On a match both fields are cleared, so the next show creates a fresh dialog.
		if (dialog != null && owner == activity) {
			dialog.dismiss();
			dialog = null;
			owner = null;
		}
	}
}
