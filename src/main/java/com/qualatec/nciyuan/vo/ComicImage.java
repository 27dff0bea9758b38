/*
 * Holds one comic page image: its id, URL and tucao count. createFromJSON reads it from JSON and
 * toJSON writes it back under the same three keys, while chapter_id is set only through its
 * setter.
 */
package com.qualatec.nciyuan.vo;

import com.qualatec.nciyuan.net.bean.JSONCreator;

import org.json.JSONObject;

public class ComicImage implements JSONCreator {
	private static final long serialVersionUID = -6764909931190331843L;
	private String image_id;
	private String image_url;
	private int total_tucao;

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getImage_id() {
		return image_id;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	public String getChapter_id() {
		return chapter_id;
	}

	public void setChapter_id(String chapter_id) {
		this.chapter_id = chapter_id;
	}

	public int getTotal_tucao() {
		return total_tucao;
	}

	public void setTotal_tucao(int total_tucao) {
		this.total_tucao = total_tucao;
	}

	private String chapter_id;

	@Override
	public void createFromJSON(JSONObject json) {
		image_id = json.optString("image_id");
		image_url = json.optString("image_url");
		total_tucao = json.optInt("total_tucao");
	}

	/**
	 * A failing put is swallowed, so the returned object may lack the keys from that point on.
	 */
	public JSONObject toJSON() {
		JSONObject object = new JSONObject();
		try {
			object.put("image_id", image_id);
			object.put("image_url", image_url);
			object.put("total_tucao", total_tucao);
		} catch (Exception e) {
		}
		return object;
	}
}
