/*
 * Robolectric tests that drive the app-list screen against stub services. They cover the rows and
 * header, tapping through to the detail screen, the toast for an unknown app, the APK download and
 * its notification, reloading a recycled screenshot, stopping the refresh on destroy, the
 * installed state, and an unanswered list request. Phone and ComicService control the stub phone
 * and server, and the helpers build the list, tap rows and read notifications.
 */
package com.qualatec.nciyuan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.nciyuan.app.activity.ActivityAppList;
import com.qualatec.nciyuan.app.activity.ActivityComicDetail;
import com.qualatec.nciyuan.util.BitmapCacheUtil;
import com.qualatec.nciyuan.util.FileUtil;
import com.qualatec.nciyuan.vo.AppInfo;
import com.qualatec.single.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.ComicService;
import stub.Phone;

/**
 * Native graphics mode gives decoded bitmaps their real sizes, which the width checks below rely
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppListTest {

	@Before
	public void boot() {
		Phone.boot();
	}

	@After
	public void serviceUp() {
		// Some tests stop the service or switch on compressed streaming, so each test ends by
		// restoring both before settling.
		ComicService.start();
		ComicService.streamFiles(false);
		Phone.settle();
	}

	private static ListView appList(Intent intent) {
		Activity list = Robolectric.buildActivity(ActivityAppList.class, intent).setup().get();
		ListView apps = (ListView) list.findViewById(R.id.lv_apps);
		// The adapter arrives after the network answer, so the test waits up to ten seconds for
		// it. populateItems then lays out rows so getChildAt can find them.
		Phone.runUntil(() -> apps.getAdapter() != null, 10000);
		shadowOf(apps).populateItems();
		return apps;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps the app at the position of the list, below its header. */
	private static Activity tap(ListView apps, int position) throws Exception {
		// Rows count the header: with one header, app 0 is row 1, which serves as both position
		// and id.
		int row = position + apps.getHeaderViewsCount();
		apps.performItemClick(apps.getChildAt(row), row, row);
		Activity list = (Activity) apps.getContext();
		// Waits for either outcome, a started screen or a toast, so both success and failure tests
		// can use this helper.
		Phone.runUntil(() -> Phone.startedBy(list) != null || ShadowToast.getLatestToast() != null, 10000);
		return list;
	}

	@Test
	public void theListShowsTheServicesAppsWithTheHeaderUnlessOpenedFromMore() {
		ListView apps = appList(new Intent());
		assertEquals(1, apps.getHeaderViewsCount());
		// Child views cover the header row and the app rows.
		assertEquals(4, apps.getChildCount());
		assertEquals("n次元", text(apps.getChildAt(1), R.id.tv_title));
		// The first app has no author, so its author line is hidden.
		assertEquals(View.GONE, apps.getChildAt(1).findViewById(R.id.tv_author).getVisibility());
		assertEquals("作者：青木", text(apps.getChildAt(2), R.id.tv_author));
		ImageView cover = (ImageView) apps.getChildAt(2).findViewById(R.id.iv_cover);
		// Covers load asynchronously, so each poll repopulates the rows until the cover's bitmap
		// is 96 pixels wide.
		assertTrue(Phone.runUntil(() -> {
			shadowOf(apps).populateItems();
			return ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 96;
		}, 10000));

		// The "more" extra removes the header.
		assertEquals(0, appList(new Intent().putExtra("more", true)).getHeaderViewsCount());
	}

	@Test
	public void tappingAnAppOpensItsDetailWithItsScreenshots() throws Exception {
		Activity detail = Phone.bringUp(tap(appList(new Intent()), 0)).get();
		assertTrue(detail instanceof ActivityComicDetail);
		assertEquals("n次元", text(detail.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("文件大小：173B", text(detail.getWindow().getDecorView(), R.id.tv_install_count));
		// Screenshot slots past the ones the stub app has stay gone.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_image2).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.iv_image3).getVisibility());
		ImageView shot = (ImageView) detail.findViewById(R.id.iv_image0);
		assertTrue(Phone.runUntil(() -> shown(detail, shot) != null, 10000));
	}

	@Test
	public void anAppTheServiceDoesNotKnowEndsInAToast() throws Exception {
		ListView apps = appList(new Intent());
		((AppInfo) apps.getItemAtPosition(1)).setApk_id("999");
		Activity list = tap(apps, 0);
		assertEquals("单本详情获取失败，请重试", ShadowToast.getTextOfLatestToast());
		assertNull(Phone.startedBy(list));
	}

	@Test
	public void theInstallButtonSavesTheApkAndPostsTheFinishedNotification() throws Exception {
		Activity detail = Phone.bringUp(tap(appList(new Intent()), 1)).get();
		Button install = (Button) detail.findViewById(R.id.bt_install);
		assertEquals("安装", install.getText().toString());
		install.performClick();
		// The APK is saved as the app's name plus ".apk" in the new-app folder, and it is complete
		// at 170 bytes.
		File apk = new File(FileUtil.getNewAppSaveDir(), "漫画盒子.apk");
		assertTrue(Phone.runUntil(() -> apk.length() == 170, 10000));

		// Success is a single notification whose ticker is the finished text. Its tap intent views
		// the saved file as an Android package.
		assertTrue(Phone.runUntil(() -> "漫画盒子下载完成".equals(last(notifications())), 10000));
		Notification finished = notifications().get(0);
		Intent open = shadowOf(finished.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/vnd.android.package-archive", open.getType());
		assertEquals(apk.getAbsolutePath(), open.getData().getPath());
	}

	@Test
	public void anApkFromAHostThatCompressesItIsSavedAsItWasPublished() throws Exception {
		// The stub sends the file compressed. The saved bytes must still equal the published APK
		// exactly.
		ComicService.streamFiles(true);
		Activity detail = Phone.bringUp(tap(appList(new Intent()), 1)).get();
		detail.findViewById(R.id.bt_install).performClick();
		assertTrue(Phone.runUntil(() -> "漫画盒子下载完成".equals(last(notifications())), 10000));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/apps/102/app.apk")),
				Files.readAllBytes(new File(FileUtil.getNewAppSaveDir(), "漫画盒子.apk").toPath()));
	}

	@Test
	public void aScreenshotWhoseBitmapIsRecycledIsLoadedAgainInsteadOfDrawn() throws Exception {
		Activity detail = Phone.bringUp(tap(appList(new Intent()), 0)).get();
		ImageView shot = (ImageView) detail.findViewById(R.id.iv_image0);
		assertTrue(Phone.runUntil(() -> shown(detail, shot) != null, 10000));
		// Recycling the cached recommendation bitmaps also recycles the one on screen, so the next
		// draw has to load it again.
		BitmapCacheUtil.cleanRecomend();
		assertTrue(shown(detail, shot).isRecycled());
		Phone.screen(detail);
		assertTrue(Phone.runUntil(() -> shown(detail, shot) != null && !shown(detail, shot).isRecycled(), 10000));
	}

	/** Redraws what has changed on the screen, then gives the screenshot's bitmap once one has loaded. */
	private static Bitmap shown(Activity detail, ImageView shot) {
		// Redraws only when the view is dirty, and returns the bitmap only once a 160-pixel-wide
		// screenshot has loaded.
		if (shot.isDirty()) {
			Phone.screen(detail);
		}
		return shot.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shot.getDrawable()).getBitmap().getWidth() == 160
				? ((BitmapDrawable) shot.getDrawable()).getBitmap() : null;
	}

	@Test
	public void leavingTheListStopsItsRefresh() {
		ActivityController<ActivityAppList> list = Robolectric.buildActivity(ActivityAppList.class).setup();
		// Reads the private mHandler by reflection. A pending message 0 is the scheduled refresh,
		// and destroying the screen has to remove it.
		Handler refresh = ReflectionHelpers.getField(list.get(), "mHandler");
		assertTrue(Phone.runUntil(() -> refresh.hasMessages(0), 10000));
		list.pause().stop().destroy();
		assertFalse(refresh.hasMessages(0));
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String last(List<Notification> notifications) {
		// Gives the ticker only when exactly one notification exists, so progress and finished
		// notifications showing together do not count.
		return notifications.size() == 1 && notifications.get(0).tickerText != null
				? notifications.get(0).tickerText.toString() : null;
	}

	@Test
	public void anInstalledAppShowsAsInstalled() throws Exception {
		// Registering com.example.comicbox as installed makes the second app's button read as
		// installed.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.comicbox";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		Activity detail = Phone.bringUp(tap(appList(new Intent()), 1)).get();
		assertEquals("已安装", ((Button) detail.findViewById(R.id.bt_install)).getText().toString());
	}

	@Test
	public void aListRequestWithNoAnswerLeavesTheListEmpty() {
		ComicService.stop();
		Activity list = Robolectric.buildActivity(ActivityAppList.class).setup().get();
		// With the service stopped, three seconds pass without an answer, and the list keeps no
		// adapter and no rows.
		Phone.run(3000);
		ListView apps = (ListView) list.findViewById(R.id.lv_apps);
		assertNull(apps.getAdapter());
		assertEquals(0, apps.getChildCount());
	}
}
