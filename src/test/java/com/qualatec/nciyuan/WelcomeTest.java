/*
 * Starts the welcome activity under Robolectric and checks which reader it hands over to. On a
 * first start, it expects the horizontal reader at chapter 5001, page 0, with comic 4314 stored,
 * its pages on disk and one install sent to the stub service; on a later start with a preset
 * position, it expects the vertical reader at chapter 5002, page 2, with no new install.
 */
package com.qualatec.nciyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.qualatec.nciyuan.app.activity.HorizontalReadActivity;
import com.qualatec.nciyuan.app.activity.VerticalReadActivity;
import com.qualatec.nciyuan.db.DBComicUtil;
import com.qualatec.nciyuan.util.FileUtil;
import com.qualatec.nciyuan.vo.Chapter;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.ComicService;
import stub.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeTest {

	@After
	public void settle() {
		// Waits for background tasks to finish, since the next test's app is created in this same
		// process and could otherwise receive their answers.
		Phone.settle();
	}

	@Test
	public void firstStartInstallsTheBundledComicAndOpensTheScrollReader() {
		// Recorded installs are never cleared between tests, so counts are taken relative to this
		// starting size.
		int installs = ComicService.installs().size();
		Intent reader = Phone.startedBy(AppStart.welcome());

		assertEquals(HorizontalReadActivity.class.getName(), reader.getComponent().getClassName());
		Chapter chapter = reader.getExtras().getParcelable("chapter");
		assertEquals("5001", chapter.getChapter_id());
		assertEquals(0, reader.getIntExtra("chapter_index", -1));
		assertEquals(0, reader.getIntExtra("page", -1));
		assertNotNull(DBComicUtil.getComicForId("4314"));
		assertEquals(4, DBComicUtil.getChapterForId("5002").getImage_list().size());
		for (String page : new String[] { "5001/01", "5001/03", "5002/04" }) {
			assertTrue(page, new File(FileUtil.getComicsDownloadPath() + "/4314/" + page + ".ncy").exists());
		}
		assertEquals(installs + 1, ComicService.installs().size());
		assertEquals("4314", ComicService.installs().get(installs));
	}

	@Test
	public void laterStartOpensThePageReaderWhereReadingStopped() throws Exception {
		AppStart.welcome();
		// Lets the first start complete, for up to ten seconds, until first_load reads true.
		Phone.runUntil(() -> WorkInfo.getBoolean("first_load"), 10000);
		int installs = ComicService.installs().size();
		WorkInfo.put("orientation", 1);
		// Chapter index 1 is the second chapter, so the reader should open 5002 rather than 5001.
		WorkInfo.put("chapter_index", 1);
		WorkInfo.put("page", 2);

		// bringUp creates and sets up the started activity, so its views exist for findViewById
		// below.
		Activity reader = Phone.bringUp(AppStart.welcome()).get();

		assertTrue(reader instanceof VerticalReadActivity);
		assertEquals("5002", ((Chapter) reader.getIntent().getExtras().getParcelable("chapter")).getChapter_id());
		assertEquals(2, ((android.support.v4.view.ViewPager) reader.findViewById(com.qualatec.single.R.id.vp_content))
				.getCurrentItem());
		assertEquals(installs, ComicService.installs().size());
	}
}
