/*
 * Background service with no binding support; onBind returns null, so it can only be started.
 */
package com.qualatec.nciyuan.app.activity.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 欢迎界面启动的后台服务
 */
public class AutoRefreshService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
