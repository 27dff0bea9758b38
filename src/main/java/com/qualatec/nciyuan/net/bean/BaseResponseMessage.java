/*
 * Base for server responses: holds the common header fields set by the caller, while each subclass
 * parses its own payload in createFromJSON. ChapterTask treats a res_code of "0" as success.
 */
package com.qualatec.nciyuan.net.bean;

import org.json.JSONObject;

/**
 * 服务器返回的消息，param部分由子类解析
 */
public abstract class BaseResponseMessage {
	private String id;
	private String type;
	private String res_code;
	private String token;
	private String message;
	private long author_time;

	/**
	 * Receives the payload part of a response; each subclass decides what to build from it.
	 */
	public abstract void createFromJSON(JSONObject data);

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setRes_code(String res_code) {
		this.res_code = res_code;
	}

	public String getRes_code() {
		return res_code;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setAuthor_time(long author_time) {
		this.author_time = author_time;
	}

	public long getAuthor_time() {
		return author_time;
	}

	/**
	 * Leaves out token and author_time.
	 */
	@Override
	public String toString() {
		return "id=" + id + " type=" + type + " res_code=" + res_code + " message=" + message;
	}
}
