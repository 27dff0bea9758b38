/*
 * Holds an author's id and name read from a JSON object. Missing keys fall back to optString's
 * default instead of throwing.
 */
package com.qualatec.nciyuan.vo;

import com.qualatec.nciyuan.net.bean.JSONCreator;

import org.json.JSONObject;

/**
 * 漫画作者
 */
public class Author implements JSONCreator {
	private static final long serialVersionUID = 1L;
	private String author_id = "";
	private String author_name = "";

	@Override
	public void createFromJSON(JSONObject json) {
		author_id = json.optString("author_id");
		author_name = json.optString("author_name");
	}
}
