/*
 * Shows the image for a recommended app, fetched through BitmapLoaderUtil by app id and the
 * prefixed url. setUrl stores both and posts an UPDATE message, and the handler does the fetch. A
 * real bitmap is shown stretched, with the view widened to keep its aspect ratio; otherwise a logo
 * on a light gray background is shown. onDraw keeps rescheduling the fetch every 300 ms while no
 * real bitmap is held, and at once when the bitmap was recycled.
 */
package com.qualatec.nciyuan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualatec.nciyuan.WorkInfo;
import com.qualatec.nciyuan.util.BitmapLoaderUtil;
import com.qualatec.nciyuan.vo.AppInfo;
import com.qualatec.single.R;

public class RecommendImageView extends ImageView {

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				// Nothing is fetched until setUrl has supplied a url.
				if (url != null) {
					mBm = BitmapLoaderUtil.getRecommend(app.getApk_id(),
							urlPrex+url);
					if (mBm != null
							&& mBm != WorkInfo.getDefaultBitmap()) {

						setScaleType(ImageView.ScaleType.FIT_XY);
						setImageBitmap(mBm);
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
						// Width follows the bitmap's aspect at the current height: a 400x200
						// bitmap at height 100 gives width 200. The parent's params must be
						// LinearLayout.LayoutParams.
						lp.width = mBm.getWidth() * getHeight() / mBm.getHeight();
						setLayoutParams(lp);

					} else {
						setScaleType(ImageView.ScaleType.CENTER);
						setImageResource(R.drawable.recommend_logo);
						setBackgroundColor(Color.argb(255, 238, 238, 238));
					}
					invalidate();
				}
				break;
			default:
				break;
			}
		};
	};

	private Bitmap mBm;

	private String url;
	private AppInfo app;
	public RecommendImageView(Context context) {
		this(context, null);
	}

	public RecommendImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Each draw without a real bitmap schedules a retry. Because startUpdate first removes any
		// pending UPDATE, repeated draws keep just one retry queued.
		if (mBm == null || mBm == WorkInfo.getDefaultBitmap()) {
			startUpdate(300);
		}
		// A recycled bitmap is reloaded at once and not drawn, since drawing it would fail.
		if (mBm != null && mBm.isRecycled()) {
			startUpdate(0);
			return;
		}
		super.onDraw(canvas);

	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}

	private void init() {
	}

	private final int UPDATE = 1000;
	private String urlPrex = "http://img.cdn.example/images";
	/**
	 * 触发发送消息通知更新图片
	 */
	private void startUpdate(int delay) {
		synchronized (this) {
			// Removing the pending message before sending keeps at most one UPDATE in the queue.
			stopUpdate();
			mHandler.sendEmptyMessageDelayed(UPDATE, delay);
		}
	}

	/**
	 * 停止更新图片
	 */
	private void stopUpdate() {
		synchronized (this) {
			mHandler.removeMessages(UPDATE);
		}
	}

	public void setUrl(AppInfo app, String url) {
		this.app = app;
		this.url = url;
		startUpdate(0);
	}
}
