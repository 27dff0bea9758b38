/*
 * Tests the continuous strip reader that AppStart.reader opens on the first chapter. It drives the
 * reader's SlideImageView by scrolls, taps, swipes and volume keys, and reads the position from
 * the title text. It also checks that the stored comic is refreshed from the service and that
 * pulling past a chapter's end loads the next one. Further tests cover the menu's progress and
 * brightness bars, and that leaving saves the place the welcome screen reopens. The controller is
 * kept so a test can run the activity's pause, stop and destroy steps.
 */
package com.qualatec.nciyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualatec.nciyuan.db.DBComicUtil;
import com.qualatec.nciyuan.view.SlideImageView;
import com.qualatec.nciyuan.vo.Chapter;
import com.qualatec.nciyuan.vo.Comic;
import com.qualatec.single.R;

import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import stub.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollReaderTest {

	@After
	public void settle() {
		Phone.settle();
	}

	private ActivityController<? extends Activity> controller;
	private Activity reader;
	private SlideImageView strip;

	@Before
	public void openReader() throws Exception {
		controller = AppStart.reader();
		reader = controller.get();
		strip = (SlideImageView) reader.findViewById(R.id.siv_read);
	}

	private String title() {
		return ((TextView) reader.findViewById(R.id.tv_chapter_name)).getText().toString();
	}

	/** Drags the strip on towards later pages until the title starts with the given text. */
	private boolean readOnTo(String title) {
		return Phone.runUntil(() -> {
			// Each poll scrolls 150 pixels with a negative y, which moves the strip towards later
			// pages. The loop gives up and returns false after 20 seconds.
			strip.scrollBy(0, -150);
			return title().startsWith(title);
		}, 20000);
	}

	@Test
	public void opensTheFirstChapterWithItsPagesAndTitleAndRefreshesTheComic() {
		assertEquals("第1话 1/3", title());
		Phone.tap(reader, 160, 235);
		// a frame asks for the page; it shows once it is read from the download folder
		assertTrue(Phone.runUntil(() -> Phone.screen(reader).getPixel(160, 100) == 0xFFE53935, 10000));
		// the comic service has newer details than the bundled comic
		assertTrue(Phone.runUntil(() -> "2014-06-01".equals(storedComic().getLast_update_time()), 10000));
	}

	/**
	 * Reloads comic 4314 and refreshes its fields from the stored contents, so getLast_update_time
	 * shows what was saved.
	 */
	private static Comic storedComic() {
		Comic comic = DBComicUtil.getComicForId("4314");
		comic.refreshFromContents();
		return comic;
	}

	@Test
	public void pullingPastTheLastPageBringsTheNextChapterFromTheDatabaseThenTheService() {
		Phone.tap(reader, 160, 235);
		assertTrue(readOnTo("第2话"));
		assertTrue(readOnTo("第3话"));
		// Reaching the third chapter leaves chapter 5003 stored in the database.
		assertNotNull(DBComicUtil.getChapterForId("5003"));
		// the page at the bottom of the screen is one of its pages, fetched from the image host
		Set<Integer> chapter3 = Set.of(0xFFD81B60, 0xFF6D4C41, 0xFFC0CA33);
		// The pixel is sampled near the bottom of the screen, at y 465.
		assertTrue(Phone.runUntil(() -> chapter3.contains(Phone.screen(reader).getPixel(160, 465)), 10000));
		assertTrue(readOnTo("第3话 3/3"));
	}

	@Test
	public void aTapBelowTheMiddleAndADragMoveTheStripOn() {
		Phone.tap(reader, 160, 235);
		// A tap below the middle advances one step, to scroll offset -313 and page 2/3, and a tap
		// near the top goes back.
		Phone.tap(reader, 160, 420);
		assertEquals("第1话 2/3", title());
		assertEquals(-313f, strip.getCurrentScrollY(), 0.5f);
		Phone.tap(reader, 160, 50);
		assertEquals("第1话 1/3", title());
		Phone.swipe(reader, 160, 400, 160, 100);
		assertNotEquals("第1话 1/3", title());
	}

	@Test
	public void onePressOfAVolumeKeyScrollsOneStep() {
		WorkInfo.put("volume_flip", true);
		Phone.press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		// The volume keys move by the same -313 step and back to 0.
		assertEquals(-313f, strip.getCurrentScrollY(), 0.5f);
		Phone.press(reader, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(0f, strip.getCurrentScrollY(), 0.5f);
	}

	@Test
	public void theHeaderOfTheFirstChapterSaysThereIsNothingBefore() {
		// Scrolling 1000 pixels back past the first chapter's top reveals the header, whose text
		// sits in a private field.
		strip.scrollBy(0, 1000);
		assertEquals("已经是第一页了, 往后看吧 ^_^", ReflectionHelpers.getField(strip, "mHeaderTitle"));
	}

	@Test
	public void aTapInTheMiddleShowsAndHidesTheMenuWhoseBarsMoveTheReader() {
		View menu = reader.findViewById(R.id.vg_menu);
		Phone.tap(reader, 160, 235);
		assertEquals(View.GONE, menu.getVisibility());
		Phone.tap(reader, 160, 235);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.ll_bottom_menu).getVisibility());

		SeekBar progress = (SeekBar) reader.findViewById(R.id.sb_read_progress);
		// The listener is called directly, as a user drag would, and progress 2 gives page 3/3.
		shadowOf(progress).getOnSeekBarChangeListener().onProgressChanged(progress, 2, true);
		assertEquals("第1话 3/3", title());

		reader.findViewById(R.id.iv_light).performClick();
		SeekBar light = (SeekBar) reader.findViewById(R.id.sb_light);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.ll_light).getVisibility());
		shadowOf(light).getOnSeekBarChangeListener().onProgressChanged(light, 100, true);
		// Progress 100 gives a window brightness of 102/255, about 0.4, and the stored value is
		// the string 102.
		assertEquals(102 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals("102", WorkInfo.getString("bright"));

		Phone.tap(reader, 160, 235);
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void leavingSavesChapterAndPageAndTheNextStartReopensThere() {
		assertTrue(readOnTo("第3话"));
		// Destroying the activity saves chapter index 2 for the third chapter, along with the page
		// that the next welcome start puts in its intent.
		controller.pause().stop().destroy();
		assertEquals(2, WorkInfo.getInt("chapter_index"));

		Intent next = Phone.startedBy(AppStart.welcome());
		assertEquals("5003", ((Chapter) next.getExtras().getParcelable("chapter")).getChapter_id());
		assertEquals(WorkInfo.getInt("page"), next.getIntExtra("page", -1));
	}
}
