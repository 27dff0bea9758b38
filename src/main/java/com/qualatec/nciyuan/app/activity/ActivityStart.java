/*
 * Static helpers that launch screens only after a network check. The reader intent first gets its
 * class from the stored "orientation" value. Unless it is an offline read, it then takes the same
 * switch as startComicDetailActivity and startActivity: code 1 (mobile) asks for confirmation
 * unless UserInfo.allow_mobile_net is set, code -1 shows a no-network dialog with a settings
 * shortcut, and 0 or any other code starts at once. Confirming the mobile prompt sets
 * allow_mobile_net, so later launches skip the prompt while the flag stays true.
 */
package com.qualatec.nciyuan.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.qualatec.nciyuan.UserInfo;
import com.qualatec.nciyuan.WorkInfo;
import com.qualatec.nciyuan.net.util.NetState;
import com.qualatec.nciyuan.vo.Chapter;
import com.qualatec.nciyuan.vo.Comic;
import com.qualatec.single.R;

public class ActivityStart {

	/**
	 * 启动直读页面，会检查网络
	 */
	public static void startReadActivity(Context context, Intent intent) {
		// Only the landscape constant selects the horizontal reader; any other stored value picks
		// the vertical one.
		if (WorkInfo.getInt("orientation") == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// 横向
			intent.setClass(context, HorizontalReadActivity.class);
		} else {
			// 纵向
			intent.setClass(context, VerticalReadActivity.class);
		}

		// Offline reads skip the network check and start directly.
		if (!intent.getBooleanExtra("isOffLine", false)) {
			// 不是离线阅读时检查网络
			switch (NetState.checkNetState(context)) {
			case 1:
				// 移动网络
				if (!UserInfo.allow_mobile_net) {
					remindMobileNet(context, intent);
				} else {
					context.startActivity(intent);
				}
				break;
			case -1:
				remindNoneNet(context);
				break;
			// Code 0 and any unlisted code fall through to a direct start.
			case 0:
			default:
				context.startActivity(intent);
			}
		} else {
			context.startActivity(intent);
		}
	}
	
	/**
	 * 启动直读页面
	 */
	public static void startReadForComic(Context context, Comic comic) {
		// Delegates as an online read, so the network check applies.
		startReadForComic(context, comic, false);
	}

	/**
	 * 启动直读页面
	 */
	public static void startReadForComic(Context context, Comic comic, boolean isInOff) {
		// Opens at chapter index 0, page 0, with no "chapter" extra.
		int chapterIndex = 0;
		int page = 0;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("comic", comic);
		bundle.putInt("page", page);
		bundle.putInt("chapter_index", chapterIndex);
		bundle.putBoolean("isOffLine", isInOff);
		intent.putExtras(bundle);
		startReadActivity(context, intent);
	}
	
	public static void startReadForComic(Context context, Comic comic, Chapter chapter, int page, boolean isInOff) {
		int chapterIndex = 0;
		// Linear search by chapter_id; for chapters with ids a, b, c and a chapter with id c the
		// index is 2. If nothing matches, the index stays 0.
		for (int i = 0; i < comic.getChapters().size(); i++) {
			if (comic.getChapters().get(i).getChapter_id().equals(chapter.getChapter_id())) {
				chapterIndex = i;
				break;
			}
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("comic", comic);
		bundle.putParcelable("chapter", chapter);
		bundle.putInt("page", page);
		bundle.putInt("chapter_index", chapterIndex);
		bundle.putBoolean("isOffLine", isInOff);
		intent.putExtras(bundle);
		startReadActivity(context, intent);
	}

	@SuppressLint("NewApi")
	private static void remindMobileNet(final Context context, final Intent intent) {
		// On API level ICE_CREAM_SANDWICH_MR1 or higher, the builder is replaced by one using the
		// Holo light theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			builder = new AlertDialog.Builder(context);
		} else {
			builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);// 高版本API升级
		}
		builder.setTitle("您目前的网络为2G/3G，需要继续访问吗？");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The flag is set before the launch, so any later gated launch skips this prompt.
				UserInfo.allow_mobile_net = true;
				context.startActivity(intent);
			}
		});
		// With a null listener, cancel just closes the dialog and nothing is launched.
		builder.setNegativeButton("取消", null);
		builder.setIcon(R.drawable.ic_launcher);
		builder.show();
	}

	@SuppressLint("NewApi")
	public static void remindNoneNet(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			builder = new AlertDialog.Builder(context);
		} else {
			builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);// 高版本API升级
		}
		builder.setTitle("网络错误，请检查网络连接");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				// Above SDK 10 the standard wireless-settings action is used; older devices get an
				// explicit settings component with a VIEW action.
				if (Build.VERSION.SDK_INT > 10) {
					intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					intent = new Intent();
					ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction("android.intent.action.VIEW");
				}
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.setIcon(R.drawable.ic_launcher);
		builder.show();
	}

	/**
	 * Same network gating as startReadActivity, without the orientation choice or the offline
	 * bypass.
	 */
	public static void startComicDetailActivity(Context context, Intent intent) {
		switch (NetState.checkNetState(context)) {
		case 1:
			if (!UserInfo.allow_mobile_net) {
				remindMobileNet(context, intent);
			} else {
				context.startActivity(intent);
			}
			break;
		case -1:
			remindNoneNet(context);
			break;
		case 0:
		default:
			context.startActivity(intent);
		}
	}

	/**
	 * Same gating as startComicDetailActivity, for any intent.
	 */
	public static void startActivity(Context context, Intent intent) {
		switch (NetState.checkNetState(context)) {
		case 1:
			if (!UserInfo.allow_mobile_net) {
				remindMobileNet(context, intent);
			} else {
				context.startActivity(intent);
			}
			break;
		case -1:
			remindNoneNet(context);
			break;
		case 0:
		default:
			context.startActivity(intent);
		}
	}
}
