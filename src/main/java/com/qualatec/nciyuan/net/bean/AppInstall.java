/*
 * Builds the request to install one app: its type selects the install request, and its parameters
 * are a JSON object holding only the app id.
 */
package com.qualatec.nciyuan.net.bean;

import org.json.JSONObject;

public class AppInstall extends BaseRequestMessage {
	public static final String TAG = AppInstall.class.getSimpleName();

	/**
	 * Starts empty, so getParams sends "app_id":"" if setApk_id is never called.
	 */
	private String app_id ="";

	public void setApk_id(String apk_id) {
		this.app_id = apk_id;
	}

	@Override
	public MessagType getType() {
		return MessagType.Req_apk_install;
	}

	@Override
	public String getParams() {
		JSONObject param = new JSONObject();
		try {
			param.put("app_id", app_id);
		} catch (Exception e) {
		}

		return param.toString();
	}

}
