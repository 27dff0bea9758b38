package com.qualatec.nciyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.qualatec.nciyuan.app.activity.ActivityAppList;
import com.qualatec.nciyuan.app.activity.HorizontalReadActivity;
import com.qualatec.nciyuan.app.activity.VerticalReadActivity;
import com.qualatec.nciyuan.db.DBComicUtil;
import com.qualatec.nciyuan.net.bean.BaseAsyncTask;
import com.qualatec.nciyuan.net.bean.GetChapterComic;
import com.qualatec.nciyuan.net.bean.GetChapterComicResult;
import com.qualatec.single.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stub.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageReaderTest {

	@After
	public void settle() {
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
		assertEquals(1, pages(reader).getCurrentItem());
		assertEquals("第1话 2/3", title(reader));
		Phone.tap(reader, 160, 235); // hides the help
		// the green second page shows once it is read and the pages are refreshed
		assertTrue(Phone.runUntil(() -> Phone.screen(reader).getPixel(160, 235) == 0xFF43A047, 10000));

		Phone.tap(reader, 300, 235);
		assertEquals(2, pages(reader).getCurrentItem());
		assertEquals("第1话 3/3", title(reader));
		Phone.tap(reader, 20, 235);
		assertEquals(1, pages(reader).getCurrentItem());
	}

	@Test
	public void swipingPastTheChapterEndGoesOnIntoTheNextChapter() throws Exception {
		Activity reader = AppStart.readerAt(1, 0, 2).get();
		Phone.tap(reader, 160, 235);
		// reaching the last page fetches the next chapter
		assertTrue(Phone.runUntil(() -> pages(reader).getAdapter().getCount() == 7, 10000));
		Phone.swipe(reader, 300, 235, 20, 235);
		assertEquals("第2话 1/4", title(reader));
	}

	@Test
	public void swipingPastTheLastChapterEndOpensTheAppList() throws Exception {
		AppStart.welcome();
		GetChapterComic request = new GetChapterComic();
		request.setChapter_id("5003");
		DBComicUtil.createOrUpdate(((GetChapterComicResult) new BaseAsyncTask().doRequest(request,
				new GetChapterComicResult())).getChapter());
		Activity reader = AppStart.readerAt(1, 2, 2).get();
		Phone.tap(reader, 160, 235);
		Phone.swipe(reader, 300, 235, 20, 235);
		assertEquals(ActivityAppList.class.getName(), Phone.startedBy(reader).getComponent().getClassName());
	}

	@Test
	public void theOrientationButtonSwitchesReadersAtTheSamePlaceForTheNextStartToo() throws Exception {
		ActivityController<? extends Activity> controller = AppStart.readerAt(1, 0, 1);
		Activity reader = controller.get();
		Phone.tap(reader, 160, 235);
		Phone.tap(reader, 160, 235);
		reader.findViewById(R.id.iv_orientation).performClick();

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
