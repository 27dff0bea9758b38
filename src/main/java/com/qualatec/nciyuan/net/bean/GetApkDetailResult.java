/*
 * Response holding one app's details: the param object is parsed into a new AppInfo. A parse
 * failure is printed, and that AppInfo, possibly partly filled, is kept.
 */
package com.qualatec.nciyuan.net.bean;

import com.qualatec.nciyuan.vo.AppInfo;

import org.json.JSONObject;

public class GetApkDetailResult extends BaseResponseMessage{
	private AppInfo appInfo;

	public AppInfo getAppInfo() {
		return appInfo;
	}

	@Override
	public void createFromJSON(JSONObject data) {
		
		appInfo = new AppInfo();
		try {
			appInfo.createFromJSON(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
