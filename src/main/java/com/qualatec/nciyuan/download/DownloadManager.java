/*
 * Static download queue shared by the whole app. A single-thread executor runs ChapterTask objects
 * one at a time in the order they were submitted, while comicTasks records every comic's tasks for
 * the screens to read. Most methods synchronize on the class; pause and resume rely on
 * ChapterTask's own locking. Tasks leave the list only through delete.
 */
package com.qualatec.nciyuan.download;

import com.qualatec.nciyuan.db.DBComicUtil;
import com.qualatec.nciyuan.util.FileUtil;
import com.qualatec.nciyuan.vo.Chapter;
import com.qualatec.nciyuan.vo.Comic;
import com.qualatec.nciyuan.vo.ComicImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载队列：章节任务按加入的顺序一次下载一个
 */
public class DownloadManager {
	/**
	 * Comic tasks are only ever added; even lookups add an empty entry for a comic seen for the
	 * first time.
	 */
	private static final List<ComicTask> comicTasks = new ArrayList<ComicTask>();
	/**
	 * One worker thread, so at most one chapter downloads at a time.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	/** 漫画的下载任务，没有时新建 */
	public static synchronized ComicTask getComicTask(Comic comic) {
		// Matches by comic id, so different Comic objects with the same id share one task.
		for (ComicTask task : comicTasks) {
			if (task.getComic().getComic_id().equals(comic.getComic_id())) {
				return task;
			}
		}
		// Creating on a miss means findChapterTask and isQueuedOrDownloaded also register the
		// comic.
		ComicTask task = new ComicTask(comic);
		comicTasks.add(task);
		return task;
	}

	public static synchronized ChapterTask findChapterTask(Comic comic, String chapter_id) {
		for (ChapterTask task : getComicTask(comic).getChapterTasks()) {
			if (task.getChapter().getChapter_id().equals(chapter_id)) {
				return task;
			}
		}
		return null;
	}

	/** 章节已在下载队列中，或者它的图片都已在下载目录中 */
	public static synchronized boolean isQueuedOrDownloaded(Comic comic, String chapter_id) {
		// A task in any state counts, including paused and failed ones.
		if (findChapterTask(comic, chapter_id) != null) {
			return true;
		}
		// Without a task, a chapter counts as downloaded only if the database has it with a
		// non-empty image list.
		Chapter chapter = DBComicUtil.getChapterForId(chapter_id);
		// A chapter with zero images is never reported as downloaded.
		if (chapter == null || chapter.getImage_list().size() == 0) {
			return false;
		}
		// Every image file must exist; one missing file makes the whole chapter not downloaded.
		for (ComicImage image : chapter.getImage_list()) {
			if (!ChapterTask.downloadFile(comic.getComic_id(), chapter_id, image).exists()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Does not check for chapters already queued; callers must filter them out.
	 */
	public static synchronized void addChapters(Comic comic, List<Chapter> chapters) {
		ComicTask comicTask = getComicTask(comic);
		for (Chapter chapter : chapters) {
			ChapterTask task = new ChapterTask(comicTask, chapter);
			comicTask.getChapterTasks().add(task);
			// Queued behind earlier submissions; the task starts only when the single worker
			// reaches it.
			executor.execute(task);
		}
	}

	/**
	 * Not synchronized here; ChapterTask.pause holds the task's own lock.
	 */
	public static void pause(ChapterTask task) {
		task.pause();
	}

	public static void resume(ChapterTask task) {
		// Re-queued only when the task was paused or failed; a resubmitted task that is already
		// running exits at once through start.
		if (task.resume()) {
			executor.execute(task);
		}
	}

	/** 停止任务，从队列中移除并删除已下载的文件 */
	public static synchronized void delete(ChapterTask task) {
		// Pausing first makes a running download stop before its next image.
		task.pause();
		// Removed from the shared list that the detail screen copies on each refresh.
		task.getComicTask().getChapterTasks().remove(task);
		// Deletes the task's downloaded files.
		FileUtil.deleteDir(task);
	}
}
