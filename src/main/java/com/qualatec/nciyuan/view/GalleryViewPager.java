/*
 * Adds two callbacks to a ViewPager. A swipe that starts on the first page and moves right past
 * the touch slop reports onHeader. A swipe that starts on the last page and moves left past it
 * reports onFooter. The page listener installed in the constructor forwards every page event to
 * the delegate given to setOnPageListener, and it also sends selections to OnPageSelectedListener,
 * delegate first.
 */
package com.qualatec.nciyuan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 翻页阅读的ViewPager：在第一页继续往前拖、在最后一页继续往后拖时通知OnLimitDisplay，
 * 页面变化同时交给翻页监听和选中监听
 */
public class GalleryViewPager extends ViewPager {

	public interface OnPageSelectedListener {
		void onPageSelected(int position);
	}

	public interface OnLimitDisplay {
		void onHeader(GalleryViewPager viewPager);

		void onFooter(GalleryViewPager viewPager);
	}

	private OnPageSelectedListener mOnPageSelectedListener;
	private OnLimitDisplay mOnLimitDisplay;
	private OnPageChangeListener mOnPageListener;
	private final int mTouchSlop;
	private float mDownX;
	private int mDownItem;

	public GalleryViewPager(Context context) {
		this(context, null);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The system's touch slop in pixels, so a small jitter at the first or last page does not
		// count as a swipe beyond it.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Callers reach page events through setOnPageListener and setOnPageSelectedListener.
		// Calling setOnPageChangeListener would replace this forwarder and silence both.
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mOnPageListener != null) {
					mOnPageListener.onPageSelected(position);
				}
				if (mOnPageSelectedListener != null) {
					mOnPageSelectedListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mOnPageListener != null) {
					mOnPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mOnPageListener != null) {
					mOnPageListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	public void setOnPageSelectedListener(OnPageSelectedListener listener) {
		mOnPageSelectedListener = listener;
	}

	public void setOnLimitDisplay(OnLimitDisplay listener) {
		mOnLimitDisplay = listener;
	}

	/**
	 * Stores the delegate only. The forwarder installed in the constructor stays in place.
	 */
	public void setOnPageListener(OnPageChangeListener listener) {
		mOnPageListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			// The start item is kept rather than the item at release, so the check below judges
			// where the swipe began.
			mDownItem = getCurrentItem();
			break;
		case MotionEvent.ACTION_UP:
			// With a 16px slop, a swipe on page 0 from x=100 to x=130 gives dx=30 and reports
			// onHeader, while a 10px move reports nothing.
			float dx = ev.getX() - mDownX;
			if (mOnLimitDisplay != null && getAdapter() != null) {
				// 手指向右是往前翻，向左是往后翻
				if (mDownItem == 0 && dx > mTouchSlop) {
					mOnLimitDisplay.onHeader(this);
				} else if (mDownItem == getAdapter().getCount() - 1 && dx < -mTouchSlop) {
					mOnLimitDisplay.onFooter(this);
				}
			}
			break;
		}
		// Every event still reaches ViewPager afterwards, so paging works as usual, and
		// ACTION_CANCEL never reports a limit.
		return super.dispatchTouchEvent(ev);
	}
}
