/*
 * Downloads one chapter as a Runnable run on DownloadManager's single-thread executor. State moves
 * WAITING to DOWNLOADING in start, which lets at most one run proceed while the task is waiting;
 * pause and resume change state from the UI thread under the same lock. run takes the chapter from
 * the database, or fetches it from the server and saves it, then saves each image not already on
 * disk, checking state before each image so a pause stops the loop. The volatile fields let the UI
 * thread read progress and state while the download thread writes them.
 */
package com.qualatec.nciyuan.download;

import com.qualatec.nciyuan.db.DBComicUtil;
import com.qualatec.nciyuan.log.Logger;
import com.qualatec.nciyuan.net.bean.BaseAsyncTask;
import com.qualatec.nciyuan.net.bean.GetChapterComic;
import com.qualatec.nciyuan.net.bean.GetChapterComicResult;
import com.qualatec.nciyuan.net.util.MessageUtil;
import com.qualatec.nciyuan.util.FileUtil;
import com.qualatec.nciyuan.vo.Chapter;
import com.qualatec.nciyuan.vo.ComicImage;

import java.io.File;
import java.util.List;

/**
 * 一个章节的下载：章节取自数据库或从服务器获取并存入数据库，再把每张图片存到下载目录
 */
public class ChapterTask implements Runnable {
	public static final String TAG = ChapterTask.class.getSimpleName();
	/**
	 * Values 0 to 4 also index the state label array in the download detail screen.
	 */
	public static final int STATE_WAITING = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_FINISHED = 3;
	public static final int STATE_FAILED = 4;

	/**
	 * Parent task; supplies the comic id for file paths and the list that delete removes this task
	 * from.
	 */
	private final ComicTask comicTask;
	/**
	 * Replaced in run by the stored or fetched chapter, whose image list and count drive the
	 * download.
	 */
	private volatile Chapter chapter;
	/**
	 * Written by the download thread and by pause and resume on other threads.
	 */
	private volatile int state = STATE_WAITING;
	/**
	 * Number of images confirmed on disk in the current run.
	 */
	private volatile int progress = 0;

	/**
	 * Package-private: tasks are created by DownloadManager.addChapters.
	 */
	ChapterTask(ComicTask comicTask, Chapter chapter) {
		this.comicTask = comicTask;
		this.chapter = chapter;
	}

	public ComicTask getComicTask() {
		return comicTask;
	}

	public Chapter getChapter() {
		return chapter;
	}

	public int getState() {
		return state;
	}

	/** 已下载的图片数 */
	public int getProgress() {
		return progress;
	}

	/**
	 * Comes from the chapter's image count, which can change when run swaps in the stored chapter.
	 */
	public int getTotal() {
		return chapter.getImage_num();
	}

	/** 图片在下载目录中的文件 */
	static File downloadFile(String comic_id, String chapter_id, ComicImage image) {
		// Built from the image domain and relative url; DownloadManager.isQueuedOrDownloaded uses
		// the same path to test for finished chapters.
		return new File(FileUtil.getImageDownloadPath(comic_id, chapter_id,
				MessageUtil.cfg_img_domain + image.getImage_url()));
	}

	/**
	 * Only waiting or downloading tasks can be paused; finished and failed tasks keep their state.
	 */
	synchronized void pause() {
		if (state == STATE_WAITING || state == STATE_DOWNLOADING) {
			state = STATE_PAUSED;
		}
	}

	/** 暂停或失败的任务重新等待下载，返回是否需要重新排队 */
	synchronized boolean resume() {
		// Returns true only for paused or failed tasks, which the manager then submits again;
		// waiting, downloading and finished tasks return false.
		if (state == STATE_PAUSED || state == STATE_FAILED) {
			state = STATE_WAITING;
			return true;
		}
		return false;
	}

	/**
	 * Checked and set under the lock, so when the same task was submitted more than once only the
	 * run that finds it waiting proceeds.
	 */
	private synchronized boolean start() {
		if (state != STATE_WAITING) {
			return false;
		}
		state = STATE_DOWNLOADING;
		return true;
	}

	@Override
	public void run() {
		// A task paused or deleted before the executor reached it ends here without work.
		if (!start()) {
			return;
		}
		try {
			// An already stored chapter with images skips the server request.
			Chapter stored = DBComicUtil.getChapterForId(chapter.getChapter_id());
			// A stored chapter whose image list is empty counts as missing and is fetched again.
			if (stored == null || stored.getImage_list().size() == 0) {
				GetChapterComic request = new GetChapterComic();
				request.setChapter_id(chapter.getChapter_id());
				GetChapterComicResult result = (GetChapterComicResult) new BaseAsyncTask().doRequest(request,
						new GetChapterComicResult());
				// Only a response code of "0" counts as success; a null result or any other code
				// fails the task.
				if (result == null || !"0".equals(result.getRes_code())) {
					state = STATE_FAILED;
					return;
				}
				stored = result.getChapter();
				// Saved before downloading so later runs and isQueuedOrDownloaded can find the
				// image list in the database.
				DBComicUtil.createOrUpdate(stored);
			}
			chapter = stored;
			String comic_id = comicTask.getComic().getComic_id();
			List<ComicImage> images = chapter.getImage_list();
			// Reset on every run; images already saved are counted again when the loop reaches
			// them.
			progress = 0;
			for (ComicImage image : images) {
				// 暂停或删除后停在下一张图片之前
				if (state != STATE_DOWNLOADING) {
					return;
				}
				File file = downloadFile(comic_id, chapter.getChapter_id(), image);
				// Existing files are not downloaded again, so a resumed run skips straight past
				// the images saved earlier.
				if (!file.exists()) {
					// Creates the chapter's folder before saving into it.
					file.getParentFile().mkdirs();
					MessageUtil.saveImageFromUrl(MessageUtil.cfg_img_domain + image.getImage_url(), file.getAbsolutePath());
				}
				// Success is judged only by the file existing afterwards.
				if (!file.exists()) {
					state = STATE_FAILED;
					return;
				}
				// With 20 images and a pause after the 7th, progress stays at 7 and state at
				// paused; resuming counts from 0 again.
				progress++;
			}
			// Reached only when every image exists on disk.
			state = STATE_FINISHED;
		} catch (Exception e) {
			Logger.d(TAG, e);
			state = STATE_FAILED;
		}
	}
}
