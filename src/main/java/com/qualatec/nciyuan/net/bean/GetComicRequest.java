/*
 * Request for one comic's content: type Req_getcomic_comic with the id under "comic_id".
 */
package com.qualatec.nciyuan.net.bean;

import org.json.JSONObject;

/**
 * 根据漫画comicID得到comic展示页内容
 */
public class GetComicRequest extends BaseRequestMessage {
	public static final String TAG = GetComicRequest.class.getSimpleName();

	/**
	 * Defaults to empty so the key is always present.
	 */
	private String comic_id = "";

	/**
	 * Stores the value that is sent as "comic_id".
	 */
	public void setBookId(String comic_id) {
		this.comic_id = comic_id;
	}

	@Override
	public MessagType getType() {
		return MessagType.Req_getcomic_comic;
	}

	/**
	 * Builds the one-key parameter object; a JSON error from put is swallowed.
	 */
	@Override
	public String getParams() {
		JSONObject param = new JSONObject();
		try {
			param.put("comic_id", comic_id);
		} catch (Exception e) {
		}
		return param.toString();
	}

}
