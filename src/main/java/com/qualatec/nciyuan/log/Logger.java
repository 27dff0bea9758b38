/*
 * Thin wrappers over android.util.Log at debug and info level; the one-argument form uses the
 * shared "nciyuan" tag.
 */
package com.qualatec.nciyuan.log;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {
	/**
	 * Used only by d(String); every other method takes its tag from the caller.
	 */
	public static final String TAG = "nciyuan";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Logs the exception text as the message and passes the throwable so its stack trace is
	 * printed too.
	 */
	public static void d(String tag, Throwable e) {
		Log.d(tag, e.toString(), e);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
