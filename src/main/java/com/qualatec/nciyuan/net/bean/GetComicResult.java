/*
 * Response to a comic request: the whole param object goes to a new Comic, which getInfo returns;
 * it stays null if the reply had no param object.
 */
package com.qualatec.nciyuan.net.bean;

import com.qualatec.nciyuan.vo.Comic;

import org.json.JSONObject;

public class GetComicResult extends BaseResponseMessage{
	public static final String TAG = GetComicResult.class.getSimpleName();
	 
	private Comic info;

	public Comic getInfo() {
		return info;
	}
 
	@Override
	public void createFromJSON(JSONObject data) {
		info = new Comic();
		info.createFromJSON(data);
	}
	 
}
