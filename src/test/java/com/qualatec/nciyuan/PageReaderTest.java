/*
 * Covers the page-by-page readers: opening at a given place, turning pages by tap, volume key and
 * swipe, and the clock. It also covers load ordering in BitmapLoadThreadTool, asking for the comic
 * again after no answer, crossing chapter ends and switching orientation. With arguments 1, 0, 1,
 * AppStart.readerAt yields a VerticalReadActivity whose pages sit in a ViewPager, on page index 1
 * of the first chapter. The title text shows chapter and page. Teardown restarts ComicService,
 * which some tests stop, before settling Phone.
 */
package com.qualatec.nciyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.qualatec.nciyuan.app.activity.ActivityAppList;
import com.qualatec.nciyuan.app.activity.HorizontalReadActivity;
import com.qualatec.nciyuan.app.activity.VerticalReadActivity;
import com.qualatec.nciyuan.db.DBComicUtil;
import com.qualatec.nciyuan.net.bean.BaseAsyncTask;
import com.qualatec.nciyuan.net.bean.GetChapterComic;
import com.qualatec.nciyuan.net.bean.GetChapterComicResult;
import com.qualatec.nciyuan.util.BitmapLoadThreadTool;
import com.qualatec.single.R;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stub.ComicService;
import stub.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageReaderTest {

	@After
	public void settle() {
		ComicService.start();
		Phone.settle();
	}

	private static String title(Activity reader) {
		return ((TextView) reader.findViewById(R.id.tv_chapter_name)).getText().toString();
	}

	private static ViewPager pages(Activity reader) {
		return (ViewPager) reader.findViewById(R.id.vp_content);
	}

	@Test
	public void opensOnTheGivenPageAndTurnsPages() throws Exception {
		Activity reader = AppStart.readerAt(1, 0, 1).get();
		assertTrue(reader instanceof VerticalReadActivity);
		// Page index 1 shows as 2/3 in the title.
		assertEquals(1, pages(reader).getCurrentItem());
		assertEquals("第1话 2/3", title(reader));
		Phone.tap(reader, 160, 235); // hides the help
		// the green second page shows once it is read and the pages are refreshed
		assertTrue(Phone.runUntil(() -> Phone.screen(reader).getPixel(160, 235) == 0xFF43A047, 10000));

		// A tap near the right edge goes forward one page, and one near the left edge goes back
		// one.
		Phone.tap(reader, 300, 235);
		assertEquals(2, pages(reader).getCurrentItem());
		assertEquals("第1话 3/3", title(reader));
		Phone.tap(reader, 20, 235);
		assertEquals(1, pages(reader).getCurrentItem());
	}

	@Test
	public void onePressOfAVolumeKeyTurnsOnePage() throws Exception {
		Activity reader = AppStart.readerAt(1, 0, 0).get();
		// volume_flip is set after the reader is built, and the key presses still turn pages.
		WorkInfo.put("volume_flip", true);
		Phone.press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(1, pages(reader).getCurrentItem());
		Phone.press(reader, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(0, pages(reader).getCurrentItem());
	}

	@Test
	public void theClockFollowsTheTimeWhileReading() throws Exception {
		Activity reader = AppStart.readerAt(1, 0, 1).get();
		TextView clock = (TextView) reader.findViewById(R.id.tv_current_time);
		// The default zone is restored in finally so that the shift cannot leak into later tests.
		TimeZone home = TimeZone.getDefault();
		// The shifted zone is GMT+00:30 unless the default's raw offset is already 1800000 ms (30
		// minutes), in which case it is GMT. Either way the shown time changes, and the clock must
		// then match H:mm within 10 seconds.
		try {
			// the phone's time moves on by half an hour
			TimeZone.setDefault(TimeZone.getTimeZone(home.getRawOffset() == 1800000 ? "GMT" : "GMT+00:30"));
			assertTrue(Phone.runUntil(() -> clock.getText().toString().equals(new SimpleDateFormat("H:mm").format(new Date())), 10000));
		} finally {
			TimeZone.setDefault(home);
		}
	}

	@Test
	public void thePageAskedForLastIsLoadedNext() throws Exception {
		// The first load signals started and then blocks on busy, keeping the loader occupied
		// while two more are queued. Once it is released, the load with the later time runs next,
		// giving loading, asked last, asked first.
		CountDownLatch started = new CountDownLatch(1);
		CountDownLatch busy = new CountDownLatch(1);
		List<String> order = new CopyOnWriteArrayList<String>();
		BitmapLoadThreadTool.execute(load("loading", 1, order, () -> {
			started.countDown();
			busy.await();
		}));
		assertTrue(started.await(10, TimeUnit.SECONDS));
		BitmapLoadThreadTool.execute(load("asked first", 2, order, () -> {}));
		BitmapLoadThreadTool.execute(load("asked last", 3, order, () -> {}));
		busy.countDown();
		assertTrue(Phone.runUntil(() -> order.size() == 3, 10000));
		assertEquals(List.of("loading", "asked last", "asked first"), order);
	}

	/**
	 * Like Runnable, but allowed to throw, so latch waits can be passed as lambdas.
	 */
	private interface Work {
		void run() throws Exception;
	}

	/** A page load that was asked for at the given time (after any real one) and does the work. */
	private static BitmapLoadThreadTool.LoaderThread load(String name, long time, List<String> order, Work work) {
		return new BitmapLoadThreadTool.LoaderThread() {
			public void run() {
				try {
					work.run();
				} catch (Exception e) {
					// run cannot declare checked exceptions, so they are rethrown unchecked. The
					// name is recorded only after the work returns.
					throw new IllegalStateException(e);
				}
				order.add(name);
			}

			public long getCreatTime() {
				// Long.MAX_VALUE / 2 is about 4.6e18, far beyond any clock reading in
				// milliseconds, and adding a small time cannot overflow. Time 3 therefore still
				// ranks after time 2.
				return Long.MAX_VALUE / 2 + time;
			}

			// Left empty so that the asked-for time stays fixed.
			public void updateTime() {
			}
		};
	}

	@Test
	public void withNoAnswerEachReaderAsksForTheComicAgainLaterButNotOnceClosed() throws Exception {
		// Runs once per stored orientation, and the welcome screen's intent picks the reader class
		// for each.
		for (int orientation : new int[] { 0, 1 }) {
			WorkInfo.put("orientation", orientation);
			Intent intent = Phone.startedBy(AppStart.welcome());
			Phone.settle();
			ComicService.stop();
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Two readers are built while ComicService is stopped. One is destroyed after 1
			// second. After the restart and 6 seconds, exactly one comic request must be logged,
			// from the reader still open.
			ActivityController<? extends Activity> closing = Robolectric.buildActivity(type, intent).setup();
			Robolectric.buildActivity(type, intent).setup();
			Phone.run(1000);
			closing.pause().stop().destroy();
			ComicService.start();
			Phone.run(6000);
			// The message names the reader class, so a failure shows which orientation broke.
			assertEquals(type.getSimpleName(), 1, Collections.frequency(ComicService.requests(), "req_getcomic_comic"));
		}
	}

	@Test
	public void swipingPastTheChapterEndGoesOnIntoTheNextChapter() throws Exception {
		Activity reader = AppStart.readerAt(1, 0, 2).get();
		Phone.tap(reader, 160, 235);
		// reaching the last page fetches the next chapter
		assertTrue(Phone.runUntil(() -> pages(reader).getAdapter().getCount() == 7, 10000));
		// The pager's 7 pages are 3 from the first chapter plus 4 from the second, so one swipe
		// from the last page lands on 2/4 counted as 1/4 of the next chapter's title.
		Phone.swipe(reader, 300, 235, 20, 235);
		assertEquals("第2话 1/4", title(reader));
	}

	@Test
	public void swipingPastTheLastChapterEndOpensTheAppList() throws Exception {
		AppStart.welcome();
		// Chapter 5003 is requested directly and saved, so the reader can open on the last page of
		// the last chapter.
		GetChapterComic request = new GetChapterComic();
		request.setChapter_id("5003");
		DBComicUtil.createOrUpdate(((GetChapterComicResult) new BaseAsyncTask().doRequest(request,
				new GetChapterComicResult())).getChapter());
		Activity reader = AppStart.readerAt(1, 2, 2).get();
		Phone.tap(reader, 160, 235);
		Phone.swipe(reader, 300, 235, 20, 235);
		// Swiping past that end starts the app list.
		assertEquals(ActivityAppList.class.getName(), Phone.startedBy(reader).getComponent().getClassName());
	}

	@Test
	public void theOrientationButtonSwitchesReadersAtTheSamePlaceForTheNextStartToo() throws Exception {
		ActivityController<? extends Activity> controller = AppStart.readerAt(1, 0, 1);
		Activity reader = controller.get();
		Phone.tap(reader, 160, 235);
		Phone.tap(reader, 160, 235);
		reader.findViewById(R.id.iv_orientation).performClick();

		// The switch starts HorizontalReadActivity and finishes this reader. The controller then
		// runs pause, stop and destroy, the new reader opens at 2/3, and the next welcome start
		// also chooses the horizontal reader.
		Intent switched = Phone.startedBy(reader);
		assertEquals(HorizontalReadActivity.class.getName(), switched.getComponent().getClassName());
		assertTrue(reader.isFinishing());
		controller.pause().stop().destroy();
		Activity scroll = Phone.bringUp(reader).get();
		assertEquals("第1话 2/3", title(scroll));

		Intent next = Phone.startedBy(AppStart.welcome());
		assertEquals(HorizontalReadActivity.class.getName(), next.getComponent().getClassName());
	}
}
