/*
 * Request for the details of one app: the type is Req_apk_detail and the parameters are a JSON
 * object holding the id under "app_id".
 */
package com.qualatec.nciyuan.net.bean;

import org.json.JSONObject;

/**
 * 获取一个apk详情
 */
public class GetApkDetail extends BaseRequestMessage {
	public static final String TAG = GetApkDetail.class.getSimpleName();

	/**
	 * Defaults to empty so the key is always present even if the setter is never called.
	 */
	private String app_id = "";

	/**
	 * Stores the value under the field sent as "app_id".
	 */
	public void setApk_id(String app_id) {
		this.app_id = app_id;
	}

	@Override
	public MessagType getType() {
		return MessagType.Req_apk_detail;
	}

	/**
	 * Any JSON error from put is swallowed, and the object built so far is still returned.
	 */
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
