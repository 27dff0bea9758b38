/*
 * Shows a message in an alert dialog and hands the user's choice to NetState.INetCallBack: OK
 * calls onConfirm, Cancel calls onCancel.
 */
package com.qualatec.nciyuan.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.qualatec.nciyuan.net.util.NetState;

/**
 * 网络提醒：确定和取消都交给回调处理
 */
public class NetWarnDialog {

	/**
	 * callBack is dereferenced when either button is pressed.
	 */
	public static void show(Context context, String message, final NetState.INetCallBack callBack) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onConfirm();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onCancel();
					}
				}).show();
	}
}
