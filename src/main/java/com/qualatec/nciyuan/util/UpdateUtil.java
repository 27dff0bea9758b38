/*
 * Runs Umeng's update check and downloads an APK with its progress in a notification. doUpdate
 * hands the check's result to the optional listener. downLoadAPK posts the notification, then runs
 * GetFileRequest on a new thread, and that request's callback updates, finishes or cancels the
 * same notification. The download is saved as name plus ".apk" in FileUtil.getNewAppSaveDir.
 */
package com.qualatec.nciyuan.util;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

/**
 * 检查更新（友盟）和下载apk
 */
public class UpdateUtil {
	public static final String TAG = UpdateUtil.class.getSimpleName();
	private Context mContext;
	private UpdateListener mUpdateListener;

	public interface UpdateListener {
		boolean onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
	}

	public UpdateUtil(Context context, UpdateListener listener) {
		mContext = context;
		mUpdateListener = listener;
	}

	public UpdateUtil(Context context) {
		this(context, null);
	}

	/**
	 * 检查更新，结果交给UpdateListener
	 */
	public void doUpdate() {
		UmengUpdateAgent.update(mContext, new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// The listener is optional. With none, the check's result is dropped.
				if (mUpdateListener != null) {
					mUpdateListener.onUpdateReturned(updateStatus, updateInfo);
				}
			}
		});
	}

	/**
	 * 下载apk到FileUtil.getNewAppSaveDir，通知栏显示进度，完成后点击通知安装
	 */
	public void downLoadAPK(String url, String version, boolean isUpdate, long size, final String name) {
		DownLoadNotification.addDownLoadNotification(mContext, name);
		DownloadCallBack callBack = new DownloadCallBack() {
			// Starting at -1 means the first report, even 0%, differs from it and reaches the
			// notification.
			private int progress = -1;

			@Override
			public void doResult(File file) {
				// A null file leaves the notification as it was.
				if (file != null) {
					DownLoadNotification.finishDownLoad(file, name);
				}
			}

			@Override
			public void doLoadSize(long total, long cur) {
				// total > 0 guards the division when the length is unknown. The notification
				// changes only when the whole percent changes: total 2000 and cur 150 give
				// 15000/2000 = 7.
				if (total > 0 && cur * 100 / total != progress) {
					progress = (int) (cur * 100 / total);
					DownLoadNotification.update(progress);
				}
			}

			@Override
			public void doError(String result) {
				DownLoadNotification.cancel();
			}
		};
		// The download runs off the calling thread, so downLoadAPK returns at once.
		new Thread(new GetFileRequest(callBack, FileUtil.getNewAppSaveDir(), url, name + ".apk", size)).start();
	}
}
