/*
 * Shows one custom progress notification for a download and turns it into an install prompt when
 * the download ends. addDownLoadNotification must run first: it sets the static context, manager
 * and notification that update, finishDownLoad and cancel reuse, so only one download is tracked
 * at a time and a second call replaces it. update redraws the bar in place, while finishDownLoad
 * reposts under a new id with a tap action on the finished file.
 */
package com.qualatec.nciyuan.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.qualatec.nciyuan.single.ActivityWelcome;
import com.qualatec.single.R;

import java.io.File;

/**
 * 下载进度的公告信息
 */

public class DownLoadNotification {
    public static final String TAG = DownLoadNotification.class.getSimpleName();
    /**
     * Set only by addDownLoadNotification; update skips its work while this is still null.
     */
    private static Notification notif;
    private static int notifyId;
    private static NotificationManager manager;
    private static Context context;

    public static void addDownLoadNotification(Context context, String name) {
        // 一个自定义的notification
        Intent intent = new Intent(context, ActivityWelcome.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                0);
        DownLoadNotification.context = context;
        manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notif = new Notification(R.drawable.icon, name + "开始下载",
                System.currentTimeMillis());
        notif.icon = R.drawable.icon;
        notif.contentView = new RemoteViews(context.getPackageName(),
                R.layout.ncy_notification_progress);
        notif.contentIntent = pIntent;
        notif.flags = Notification.FLAG_AUTO_CANCEL;
        // A random id from 0 to 999999, kept so that update and cancel address the same
        // notification.
        notifyId = (int) (Math.random() * 1000000);
        manager.notify(notifyId, notif);
    }

    public static void update(int progress) {
        // Values above 100 are dropped so the bar's maximum of 100 is never exceeded.
        if (notif == null || progress > 100) {
            return;
        }
        notif.contentView.setTextViewText(R.id.tv_progress, progress + "%");
        notif.contentView.setProgressBar(R.id.pb_download, 100, progress, false);
        manager.notify(notifyId, notif);
    }

    /**
     *
     * @param file 下载完成后的文件对象
     */
    public static void finishDownLoad(File file, String name) {
        // The progress entry is removed and the same Notification object is reposted under a fresh
        // random id, keeping the layout but carrying the new ticker and tap action.
        manager.cancel(notifyId);
        notifyId = (int) (Math.random() * 1000000);
        // 一个自定义的notification
        notif.icon = R.drawable.icon;
        notif.tickerText = name + "下载完成";
        notif.contentView.setTextViewText(R.id.tv_progress, 100 + "%");
        notif.contentView.setTextViewText(R.id.tv_message, name + "下载完成,点击安装");
        notif.contentView.setProgressBar(R.id.pb_download, 100, 100, false);
        // 下载完成后，发送一个意图
        Intent intent = new Intent("android.intent.action.VIEW");// 直接处理方式（浏览网页，查看图片，播放视频等）
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 可知intent打开时是新分配一个task
        // The package-archive MIME type makes the system offer the package installer for the
        // downloaded file.
        intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()),
                "application/vnd.android.package-archive");
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notif.contentIntent = pIntent;
        manager.notify(notifyId, notif);
    }

    public static void cancel() {
        if (manager != null) {
            manager.cancel(notifyId);
        }
    }
}
