/*
 * Groups the chapter tasks of one comic; the list is returned as is, so DownloadManager and the
 * detail screen read and change the same list.
 */
package com.qualatec.nciyuan.download;

import com.qualatec.nciyuan.vo.Comic;

import java.util.ArrayList;
import java.util.List;

/**
 * 一本漫画的下载任务，包含它的各个章节任务
 */
public class ComicTask {
	private final Comic comic;
	private final List<ChapterTask> chapterTasks = new ArrayList<ChapterTask>();

	ComicTask(Comic comic) {
		this.comic = comic;
	}

	public Comic getComic() {
		return comic;
	}

	/**
	 * Returns the live list, not a copy; the detail screen copies it itself before use.
	 */
	public List<ChapterTask> getChapterTasks() {
		return chapterTasks;
	}
}
