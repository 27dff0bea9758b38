/*
 * Request for the app list: type Req_apk_list with an empty JSON object as parameters.
 */
package com.qualatec.nciyuan.net.bean;

import org.json.JSONObject;

/**
 * 获取apk列表
 */
public class GetApkList extends BaseRequestMessage {
	public static final String TAG = GetApkList.class.getSimpleName();

	@Override
	public MessagType getType() {
		return MessagType.Req_apk_list;
	}

	/**
	 * Always sends an empty object; the request takes no parameters.
	 */
	@Override
	public String getParams() {
		return new JSONObject().toString();
	}

}
