/*
 * Drives the chapter directory opened from the reader and checks what picking a chapter leads to.
 * A stored chapter opens at once, an unstored one is fetched first, and a service error keeps the
 * reader open with a toast. A mobile network or no network raises a dialog before anything opens.
 * Each test starts from the reader that AppStart.reader returns. The pick helper walks the full
 * path: two menu taps, the directory button, building ReadDirectoryActivity from the captured
 * intent, clicking a row and handing the directory's result back to the reader.
 */
package com.qualatec.nciyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.nciyuan.app.activity.HorizontalReadActivity;
import com.qualatec.nciyuan.app.activity.ReadDirectoryActivity;
import com.qualatec.nciyuan.db.DBComicUtil;
import com.qualatec.nciyuan.vo.Chapter;
import com.qualatec.nciyuan.vo.Comic;
import com.qualatec.single.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DirectoryTest {

	@After
	public void settle() {
		Phone.settle();
	}

	/**
	 * The reader each test starts from, built again before every test.
	 */
	private Activity reader;

	@Before
	public void openReader() throws Exception {
		// UserInfo.allow_mobile_net is static and the mobile-network test turns it on, so it is
		// reset before each test.
		UserInfo.allow_mobile_net = false;
		reader = AppStart.reader().get();
	}

	/** Opens the directory from the reading menu and picks the chapter at the position. */
	private void pick(Activity reader, int position) throws Exception {
		// Of the two centre taps, the first leaves the menu hidden and the second shows the menu
		// that holds the directory button.
		Phone.tap(reader, 160, 235);
		Phone.tap(reader, 160, 235);
		reader.findViewById(R.id.iv_directory).performClick();
		// The directory start is also recorded as a plain started activity. It is popped here so
		// that Phone.startedBy afterwards sees only what the pick itself starts.
		Intent open = shadowOf(reader).getNextStartedActivityForResult().intent;
		shadowOf(reader).getNextStartedActivity();
		// Robolectric does not launch started activities by itself, so the directory is built from
		// the captured intent.
		Activity directory = Robolectric.buildActivity(ReadDirectoryActivity.class, open).setup().get();
		ListView list = (ListView) directory.findViewById(R.id.lv_content);
		// populateItems lays the adapter's rows out as children so getChildAt(position) returns a
		// row to click.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
		// The row click must finish the directory, or there would be no result to pass back.
		assertTrue(directory.isFinishing());
		// Hands the directory's result code and intent to the reader as onActivityResult, which is
		// what makes the reader act on the chosen chapter.
		shadowOf(reader).receiveResult(open, shadowOf(directory).getResultCode(), shadowOf(directory).getResultIntent());
		Phone.run(500);
	}

	/**
	 * Returns the id of the Chapter parcelable carried under the chapter extra; a missing extra
	 * ends in an exception.
	 */
	private static String chapterOf(Intent intent) {
		return ((Chapter) intent.getExtras().getParcelable("chapter")).getChapter_id();
	}

	@Test
	public void theDirectoryListsTheChaptersWithTheOneBeingReadMarked() {
		reader.findViewById(R.id.iv_directory).performClick();
		Intent open = shadowOf(reader).getNextStartedActivityForResult().intent;
		Activity directory = Robolectric.buildActivity(ReadDirectoryActivity.class, open).setup().get();
		ListView list = (ListView) directory.findViewById(R.id.lv_content);
		shadowOf(list).populateItems();
		// The bundled comic has three chapters, and row 0, the chapter being read, is the only one
		// with the reading background.
		assertEquals(3, list.getChildCount());
		assertEquals("第2话", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText());
		int reading = directory.getResources().getColor(R.color.comic_directory_reading_bg);
		assertEquals(reading, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
		assertFalse(reading == ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
	}

	@Test
	public void pickingAStoredChapterOpensItAtOnce() throws Exception {
		pick(reader, 1);
		Intent next = Phone.startedBy(reader);
		assertEquals(HorizontalReadActivity.class.getName(), next.getComponent().getClassName());
		// Row 1 is chapter 5002, which is already stored, so it opens at page 0 and the old reader
		// finishes.
		assertEquals("5002", chapterOf(next));
		assertEquals(0, next.getIntExtra("page", -1));
		assertTrue(reader.isFinishing());
	}

	@Test
	public void pickingAChapterThatIsNotStoredFetchesItFirst() throws Exception {
		pick(reader, 2);
		// Row 2 is chapter 5003, which is not stored, so the start appears only after a fetch. The
		// wait polls for up to 10 seconds, and the fetched chapter must then be saved with its 3
		// images.
		assertTrue(Phone.runUntil(() -> Phone.startedBy(reader) != null, 10000));
		assertEquals("5003", chapterOf(Phone.startedBy(reader)));
		assertEquals(3, DBComicUtil.getChapterForId("5003").getImage_list().size());
	}

	@Test
	public void whenTheServiceAnswersAnErrorTheReaderStaysAndSaysSo() throws Exception {
		// The comic's second chapter, 5998, is the one this test expects the service to answer
		// with an error. Picking row 1 from its first chapter asks for it.
		Comic comic = new Comic();
		comic.createFromJSON(new JSONObject("{\"comic_id\":\"4399\",\"comic_name\":\"无此漫画\",\"chapter_list\":["
				+ "{\"chapter_id\":\"5001\",\"chapter_name\":\"第1话\",\"image_num\":3},"
				+ "{\"chapter_id\":\"5998\",\"chapter_name\":\"第9话\",\"image_num\":2}]}"));
		Bundle bundle = new Bundle();
		bundle.putSerializable("comic", comic);
		// The reader opens on chapter 5001, read from the database.
		bundle.putParcelable("chapter", DBComicUtil.getChapterForId("5001"));
		Activity unknown = Robolectric.buildActivity(HorizontalReadActivity.class, new Intent().putExtras(bundle))
				.setup().get();
		Phone.run(500);
		pick(unknown, 1);
		// The error shows as this toast text, and the reader starts nothing and stays open.
		assertTrue(Phone.runUntil(() -> "漫画数据访问失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertNull(Phone.startedBy(unknown));
		assertFalse(unknown.isFinishing());
	}

	@Test
	public void onAMobileNetworkAReminderAsksFirst() throws Exception {
		// With mobile data disallowed, a pick first shows a reminder. Confirming it starts chapter
		// 5002 and turns allow_mobile_net on.
		Phone.setNetwork(ConnectivityManager.TYPE_MOBILE);
		pick(reader, 1);
		assertNull(Phone.startedBy(reader));
		AlertDialog reminder = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.run(100);
		assertEquals("5002", chapterOf(Phone.startedBy(reader)));
		assertTrue(UserInfo.allow_mobile_net);
	}

	@Test
	public void withNoNetworkADialogOffersTheNetworkSettings() throws Exception {
		// With the network type set to -1, the pick stops at a dialog whose positive button starts
		// the wireless settings instead of the chapter.
		Phone.setNetwork(-1);
		pick(reader, 1);
		assertNull(Phone.startedBy(reader));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.run(100);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, Phone.startedBy(reader).getAction());
	}
}
