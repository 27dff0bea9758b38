/*
 * Checks the More screen reached from the reader's menu and the screens behind it. It covers which
 * activity each button starts, that settings switches persist and change the reader's behaviour,
 * and the orientation choice. It also covers cache clearing, the update check and the About link.
 * Setup disallows mobile data, opens the reader, shows its menu with two centre taps and brings up
 * More. Settings and About are built directly with Robolectric rather than reached through More.
 */
package com.qualatec.nciyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qualatec.nciyuan.app.activity.AboutActivity;
import com.qualatec.nciyuan.app.activity.ActivityAppList;
import com.qualatec.nciyuan.app.activity.DownloadComicDetailActivity;
import com.qualatec.nciyuan.app.activity.ScreenOrientationSettingActivity;
import com.qualatec.nciyuan.app.activity.SysSettingActivity;
import com.qualatec.nciyuan.util.FileUtil;
import com.qualatec.nciyuan.vo.Comic;
import com.qualatec.single.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreScreenTest {

	@After
	public void settle() {
		Phone.settle();
	}

	private Activity more;

	@Before
	public void openMoreFromTheReadingMenu() throws Exception {
		// allow_mobile_net is static, so it is reset before each test. The switch test expects it
		// to start false.
		UserInfo.allow_mobile_net = false;
		Activity reader = AppStart.reader().get();
		Phone.tap(reader, 160, 235);
		Phone.tap(reader, 160, 235);
		reader.findViewById(R.id.iv_more).performClick();
		more = Phone.bringUp(reader).get();
	}

	/**
	 * Returns the intent the click started, popped from the activity's started queue, or null if
	 * the click started nothing.
	 */
	private Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Each call builds a fresh SysSettingActivity, so its checkboxes show what was stored rather
	 * than what an earlier instance held.
	 */
	private static Activity settings() {
		return Robolectric.buildActivity(SysSettingActivity.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theMoreScreenLeadsToEachOfItsScreens() {
		Intent downloads = click(more, R.id.iv_download);
		assertEquals(DownloadComicDetailActivity.class.getName(), downloads.getComponent().getClassName());
		// The download button passes on the comic being read, id 4314, as a parcelable.
		assertEquals("4314", ((Comic) downloads.getExtras().getParcelable("comic")).getComic_id());
		assertEquals(SysSettingActivity.class.getName(), click(more, R.id.iv_setting).getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), click(more, R.id.iv_about).getComponent().getClassName());
		Intent apps = click(more, R.id.iv_applist);
		assertEquals(ActivityAppList.class.getName(), apps.getComponent().getClassName());
		// The boolean extra more tells the app list it was opened from More.
		assertTrue(apps.getBooleanExtra("more", false));
	}

	@Test
	public void eachSwitchKeepsItsValueAndTakesEffect() throws Exception {
		Activity settings = settings();
		// Each label click toggles its switch, and the 3G switch also updates
		// UserInfo.allow_mobile_net at once.
		settings.findViewById(R.id.tv_allow_3g).performClick();
		settings.findViewById(R.id.tv_volume_flip).performClick();
		settings.findViewById(R.id.tv_show_time_power).performClick();
		assertTrue(UserInfo.allow_mobile_net);

		Activity again = settings();
		assertTrue(((CheckBox) again.findViewById(R.id.cb_allow_3g)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_volume_flip)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_show_time_power)).isChecked());
		// Toggling 3G back off shows the flag follows the switch both ways.
		again.findViewById(R.id.tv_allow_3g).performClick();
		assertFalse(UserInfo.allow_mobile_net);

		// A new reader shows the time and battery bar. Because volume flip is on, one volume-down
		// press moves it from page 1 to page 2.
		Activity reader = AppStart.reader().get();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.ll_time_battery).getVisibility());
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("第1话 2/3", text(reader, R.id.tv_chapter_name));
	}

	@Test
	public void choosingPortraitStoresItAndTheLabelFollows() {
		Activity settings = settings();
		// Landscape is the starting value, and the chooser opened for a result shows it checked.
		assertEquals("横屏模式", text(settings, R.id.tv_screen_orientation));
		settings.findViewById(R.id.tv_change_screen).performClick();
		IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
		Activity choice = Robolectric.buildActivity(ScreenOrientationSettingActivity.class, open.intent).setup().get();
		assertTrue(((CheckBox) choice.findViewById(R.id.cb_landscape)).isChecked());
		choice.findViewById(R.id.tv_portrait).performClick();
		assertTrue(choice.isFinishing());
		// Portrait is stored as orientation 1 before any result goes back. Passing the result to
		// settings then updates the label.
		assertEquals(1, WorkInfo.getInt("orientation"));

		shadowOf(settings).receiveResult(open.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		assertEquals("竖屏模式", text(settings, R.id.tv_screen_orientation));
	}

	@Test
	public void clearingTheCacheEmptiesTheComicsFolder() throws Exception {
		// A 2048-byte file in the comics save folder makes the cache size read 2.0KB. Clearing
		// shows a dialog while it runs. Afterwards the size reads 0B, the file is gone and the
		// dialog is closed.
		File cached = new File(FileUtil.getComicsSavePath(), "4314/5003/01.ncy");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		Activity settings = settings();
		assertTrue(Phone.runUntil(() -> text(settings, R.id.tv_cache_size).equals("2.0KB"), 5000));
		settings.findViewById(R.id.tv_clean_cache).performClick();
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		assertTrue(Phone.runUntil(() -> text(settings, R.id.tv_cache_size).equals("0B"), 5000));
		assertFalse(cached.exists());
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theUpdateCheckEndsInTheNoUpdateToast() {
		// The check shows a dialog first, and after 100 ms that dialog is closed and this toast
		// shown.
		more.findViewById(R.id.iv_update).performClick();
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		Phone.run(100);
		assertEquals("没有更新版本", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withNoNetworkTheUpdateCheckShowsTheNoNetworkDialog() {
		// With the network set to -1, the check stops at a dialog titled with the network error
		// text.
		Phone.setNetwork(-1);
		more.findViewById(R.id.iv_update).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("网络错误，请检查网络连接", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void theAboutLinkOpensTheSite() {
		// Clicking the link bar starts an ACTION_VIEW intent for the site address.
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		Intent view = click(about, R.id.ll_linkBar);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.sample-portal.example", view.getDataString());
	}
}
