/*
 * Response to an app install request; it reads nothing from the param object, so only the common
 * reply fields are filled in.
 */
package com.qualatec.nciyuan.net.bean;

import org.json.JSONObject;

public class AppInstallResult extends BaseResponseMessage{
	public static final String TAG = AppInstallResult.class.getSimpleName();
	
	@Override
	public void createFromJSON(JSONObject data) {
	}
}
