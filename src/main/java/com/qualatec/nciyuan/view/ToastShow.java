/*
 * Keeps one context set by INIT and shows short toasts with it. INIT has to run before
 * showMessage, because the stored context starts out null.
 */
package com.qualatec.nciyuan.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局的提示信息
 */
public class ToastShow {
	private static Context mContext;

	public static void INIT(Context context) {
		mContext = context;
	}

	public static void showMessage(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
}
