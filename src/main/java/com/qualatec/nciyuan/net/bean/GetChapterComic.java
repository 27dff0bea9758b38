/*
 * Request for one chapter's content: type Req_getchapter_comic with the chapter id under
 * "chapter_id". ChapterTask sends it when the database has no usable copy.
 */
package com.qualatec.nciyuan.net.bean;

import org.json.JSONObject;

/**
 * 根据期刊chapterID得到期刊展示页内容
 */
public class GetChapterComic extends BaseRequestMessage {
	public static final String TAG = GetChapterComic.class.getSimpleName();

	/**
	 * Defaults to empty so the key is always sent.
	 */
	private String chapter_id = "";

	public void setChapter_id(String chapter_id) {
		this.chapter_id = chapter_id;
	}

	@Override
	public MessagType getType() {
		return MessagType.Req_getchapter_comic;
	}

	/**
	 * JSON errors from put are ignored and the object is returned anyway.
	 */
	@Override
	public String getParams() {
		JSONObject param = new JSONObject();
		try {
			param.put("chapter_id", chapter_id);
		} catch (Exception e) {
		}
		return param.toString();
	}

}
