/*
 * Exercises chapter downloads through the download directory and the download manager screen, and
 * checks that pages land on disk as .ncy files. Setup opens the reading menu with two centre taps,
 * presses the download button and brings up the directory. Most tests call forgetDownloads first,
 * so that no chapter counts as downloaded. The page helper finds each page at the path FileUtil
 * gives for that image's URL on the configured image domain. Teardown deletes every queued task of
 * comic 4314 and resets the ComicService switches, so one test's queue and faults do not reach the
 * next.
 */
package com.qualatec.nciyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.nciyuan.app.activity.DownloadDirectoryActivity;
import com.qualatec.nciyuan.app.activity.HorizontalReadActivity;
import com.qualatec.nciyuan.download.ChapterTask;
import com.qualatec.nciyuan.download.DownloadManager;
import com.qualatec.nciyuan.net.util.MessageUtil;
import com.qualatec.nciyuan.util.DeleteFile;
import com.qualatec.nciyuan.util.FileUtil;
import com.qualatec.nciyuan.vo.Comic;
import com.qualatec.single.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.ComicService;
import stub.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest {
	/**
	 * Shared by each test: the reader, the download directory it opened, and that directory's
	 * chapter list.
	 */
	private Activity reader;
	private Activity directory;
	private ListView chapters;

	@Before
	public void openDownloadDirectory() throws Exception {
		reader = AppStart.reader().get();
		Phone.tap(reader, 160, 235);
		Phone.tap(reader, 160, 235);
		reader.findViewById(R.id.iv_download).performClick();
		directory = Phone.bringUp(reader).get();
		chapters = list(directory, R.id.lv_content);
	}

	@After
	public void emptyTheQueue() {
		// The loop walks a copy of the task list so that the removals made by delete cannot
		// disturb it.
		Comic comic = com.qualatec.nciyuan.db.DBComicUtil.getComicForId("4314");
		for (ChapterTask task : new ArrayList<ChapterTask>(DownloadManager.getComicTask(comic).getChapterTasks())) {
			DownloadManager.delete(task);
		}
		// Restarts ComicService and clears the no-length and hang-up modes that single tests
		// switch on.
		ComicService.start();
		ComicService.streamFiles(false);
		ComicService.hangUpInFiles(false);
		Phone.settle();
	}

	private static ListView list(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		shadowOf(list).populateItems();
		return list;
	}

	private static void click(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		// Populating again after the click refreshes the rows, so later getChildAt calls read
		// their updated state.
		shadowOf(list).populateItems();
	}

	/**
	 * FileUtil maps the page URL to a local path. For example, chapter 5002 and file 04.ncy give
	 * the URL built from cfg_img_domain plus /4314/5002/04.ncy.
	 */
	private static File page(String chapterId, String file) {
		return new File(FileUtil.getImageDownloadPath("4314", chapterId, MessageUtil.cfg_img_domain + "/4314/"
				+ chapterId + "/" + file));
	}

	/** Deletes the pages the welcome screen unpacked, as on a phone that has none downloaded. */
	private void forgetDownloads() {
		// The whole comics download folder is removed, and the directory is rebuilt from its own
		// intent so its rows reflect the emptied folder.
		new DeleteFile(null).delete(new File(FileUtil.getComicsDownloadPath()));
		directory = Robolectric.buildActivity(DownloadDirectoryActivity.class, directory.getIntent()).setup().get();
		chapters = list(directory, R.id.lv_content);
	}

	private String checkedCount() {
		return ((TextView) directory.findViewById(R.id.tv_checked_num)).getText().toString();
	}

	private Activity downloadManager() throws Exception {
		directory.findViewById(R.id.tv_download_manager).performClick();
		return Phone.bringUp(directory).get();
	}

	@Test
	public void tickingTwoChaptersAndSubmittingSavesTheirPages() {
		forgetDownloads();
		// Rows 1 and 2 are chapters 5002 and 5003. The wait ends only when each chapter's last
		// page exists: 04.ncy for 5002 and 03.ncy for 5003. Unticked chapter 5001 must stay
		// absent.
		click(chapters, 1);
		click(chapters, 2);
		assertEquals("已选2章", checkedCount());
		directory.findViewById(R.id.tv_submit).performClick();
		assertEquals("已加入下载队列：2章", ShadowToast.getTextOfLatestToast());
		assertTrue(Phone.runUntil(() -> page("5002", "04.ncy").exists() && page("5003", "03.ncy").exists(), 10000));
		assertTrue(page("5002", "01.ncy").length() > 0);
		assertFalse(page("5001", "01.ncy").exists());
	}

	@Test
	public void pagesFromAHostThatSendsNoLengthAreKept() {
		// ComicService now sends images without a length, and the page must still be saved with
		// content.
		ComicService.streamFiles(true);
		forgetDownloads();
		click(chapters, 1);
		directory.findViewById(R.id.tv_submit).performClick();
		assertTrue(Phone.runUntil(() -> page("5002", "04.ncy").exists(), 10000));
		assertTrue(page("5002", "01.ncy").length() > 0);
	}

	@Test
	public void aPageCutOffByADroppedConnectionIsFetchedAgainOnResume() throws Exception {
		// ComicService drops the connection inside files, so task 5003 ends up failed. After the
		// fault is cleared, clicking its row in the manager resumes it. The saved page must then
		// match the source image's length.
		ComicService.hangUpInFiles(true);
		forgetDownloads();
		click(chapters, 2);
		directory.findViewById(R.id.tv_submit).performClick();
		Comic comic = (Comic) directory.getIntent().getExtras().getParcelable("comic");
		ChapterTask task = DownloadManager.findChapterTask(comic, "5003");
		assertTrue(Phone.runUntil(() -> task.getState() == ChapterTask.STATE_FAILED, 10000));
		ComicService.hangUpInFiles(false);
		Activity manager = downloadManager();
		click(list(manager, R.id.lv_downloads), 0);
		assertTrue(Phone.runUntil(() -> task.getState() == ChapterTask.STATE_FINISHED, 10000));
		assertEquals(new File("stubs/files/4314/5003/01.png").length(), page("5003", "01.ncy").length());
	}

	@Test
	public void aChapterDownloadedOrQueuedCannotBeTicked() {
		// Without forgetDownloads the bundled first chapter is still on disk, so its checkbox is
		// disabled and clicking its row ticks nothing.
		CheckBox bundled = (CheckBox) chapters.getChildAt(0).findViewById(R.id.cb_checked);
		assertFalse(bundled.isEnabled());
		click(chapters, 0);
		click(chapters, 2);
		assertEquals("已选1章", checkedCount());
		directory.findViewById(R.id.tv_submit).performClick();
		// Once submitted, chapter 5003 is queued and can no longer be ticked.
		click(chapters, 2);
		assertEquals("已选0章", checkedCount());
		assertFalse(((CheckBox) chapters.getChildAt(2).findViewById(R.id.cb_checked)).isEnabled());
	}

	@Test
	public void aPausedChapterStopsBeforeItsNextImageAndResumeFinishesIt() throws Exception {
		forgetDownloads();
		click(chapters, 1);
		click(chapters, 2);
		directory.findViewById(R.id.tv_submit).performClick();
		Comic comic = (Comic) directory.getIntent().getExtras().getParcelable("comic");
		ChapterTask second = DownloadManager.findChapterTask(comic, "5003");
		// The pause comes while 5003 still waits behind 5002. Even 500 ms after 5002 finishes,
		// 5003 must be paused with no page written.
		DownloadManager.pause(second); // while the first chapter downloads
		assertTrue(Phone.runUntil(() -> page("5002", "04.ncy").exists(), 10000));
		Phone.run(500);
		assertEquals(ChapterTask.STATE_PAUSED, second.getState());
		assertFalse(page("5003", "01.ncy").exists());

		Activity manager = downloadManager();
		ListView tasks = list(manager, R.id.lv_downloads);
		// The manager's row 1 shows the paused task at 0 of 3 pages, and clicking it resumes the
		// task through to finished.
		assertEquals("已暂停 0/3", ((TextView) tasks.getChildAt(1).findViewById(R.id.tv_state)).getText().toString());
		click(tasks, 1);
		assertTrue(Phone.runUntil(() -> second.getState() == ChapterTask.STATE_FINISHED, 10000));
		assertTrue(page("5003", "03.ncy").exists());
	}

	@Test
	public void deletingAChapterRemovesItsTaskAndFiles() throws Exception {
		forgetDownloads();
		click(chapters, 2);
		directory.findViewById(R.id.tv_submit).performClick();
		assertTrue(Phone.runUntil(() -> page("5003", "03.ncy").exists(), 10000));
		Activity manager = downloadManager();
		ListView tasks = list(manager, R.id.lv_downloads);
		// With edit mode on, clicking row 0 and then delete removes the task. The wait ends when
		// the chapter's folder is gone, and the list is then empty.
		manager.findViewById(R.id.tv_edit).performClick();
		click(tasks, 0);
		manager.findViewById(R.id.tv_delete).performClick();
		assertTrue(Phone.runUntil(() -> !page("5003", "01.ncy").getParentFile().exists(), 10000));
		shadowOf(tasks).populateItems();
		assertEquals(0, tasks.getChildCount());
	}

	@Test
	public void aFinishedChapterOpensInTheReaderWithoutTheNetwork() throws Exception {
		click(chapters, 2);
		directory.findViewById(R.id.tv_submit).performClick();
		assertTrue(Phone.runUntil(() -> page("5003", "03.ncy").exists(), 10000));
		Activity manager = downloadManager();
		ListView tasks = list(manager, R.id.lv_downloads);
		// Before the click the list gets 600 ms and a fresh layout. Then ComicService is stopped
		// and the network set to -1, so opening can rely only on the downloaded files.
		Phone.run(600);
		shadowOf(tasks).populateItems();
		ComicService.stop();
		Phone.setNetwork(-1);
		click(tasks, 0);

		Intent open = Phone.startedBy(manager);
		assertEquals(HorizontalReadActivity.class.getName(), open.getComponent().getClassName());
		// The manager starts the reader with isOffLine set. The offline reader shows chapter 5003
		// at 1/3 and, after a tap, draws the page read from disk at the sampled pixel.
		assertTrue(open.getBooleanExtra("isOffLine", false));
		Activity offline = Phone.bringUp(manager).get();
		assertEquals("第3话 1/3", ((TextView) offline.findViewById(R.id.tv_chapter_name)).getText().toString());
		Phone.tap(offline, 160, 235);
		assertTrue(Phone.runUntil(() -> Phone.screen(offline).getPixel(160, 100) == 0xFFD81B60, 10000));
	}
}
