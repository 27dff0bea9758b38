/*
 * Response to the chapter request: createFromJSON builds a new Chapter from the payload, which
 * ChapterTask saves to the database and downloads.
 */
package com.qualatec.nciyuan.net.bean;

import com.qualatec.nciyuan.vo.Chapter;

import org.json.JSONObject;

public class GetChapterComicResult extends BaseResponseMessage {
	public static final String TAG = GetChapterComicResult.class.getSimpleName();

	private Chapter chapter;

	public Chapter getChapter() {
		return chapter;
	}

	/**
	 * Each call replaces any earlier chapter with a new one built from data.
	 */
	@Override
	public void createFromJSON(JSONObject data) {
		chapter = new Chapter();
		chapter.createFromJSON(data);
	}

}
