/*
 * Draws the adapter's page bitmaps stacked vertically between a header text slot and a footer text
 * slot, with its own touch tracking and fling. The scroll position is mAnchor, the slot at the
 * view top, plus mOffset, the pixels of that slot above the top. Every scroll, resize or data
 * change runs normalize to carry the offset across slots and stop at the ends, and then
 * checkDisplay reports the visible range and any arrival of the header or footer. Page heights are
 * learned in onDraw from each bitmap's aspect ratio. Until a page is learned, it counts as one
 * view height.
 */
package com.qualatec.nciyuan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * 竖向连续的漫画条：每页按控件宽度缩放，一页接一页排下来。
 * 位置从1开始，0是顶部的header，getCout()+1是底部的footer。
 * 滚动量的方向和手指一致：scrollBy的dy为正时内容向下移动，看到的是前面的页。
 */
public class SlideImageView extends View {
	public static final String TAG = SlideImageView.class.getSimpleName();

	public interface OnItemDisplayChanged {
		void onDisplayChanged(SlideImageView view, int firstVisiblePosition, int lastVisiblePosition, int totalPosition);
	}

	public interface OnLimitDisplay {
		/** header出现，即拉过了第一页 */
		void onHeader(SlideImageView view);

		/** footer出现，即拉过了最后一页 */
		void onFooter(SlideImageView view);
	}

	public interface OnScrollStateListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(int state);
	}

	/**
	 * The adapter's view field is set by setSlideImageAdapter. Both refresh methods call the same
	 * onDataChanged through it.
	 */
	public static abstract class SlideImageAdapter {
		private SlideImageView view;

		/** 图片未加载时显示的文字，position从1开始 */
		public abstract String getString(int position);

		public abstract Object getItemObject(int position);

		public abstract int getTextSize();

		public abstract int getCout();

		/** 第position张图片（从0开始），未加载时返回null */
		public abstract Bitmap getBitmap(int position);

		/** 前面加入了图片 */
		public void refreshLoaderTop() {
			if (view != null) {
				view.onDataChanged();
			}
		}

		/** 后面加入了图片 */
		public void refreshLoaderBottom() {
			if (view != null) {
				view.onDataChanged();
			}
		}
	}

	private SlideImageAdapter mAdapter;
	private OnItemDisplayChanged mOnItemDisplayChanged;
	private OnLimitDisplay mOnLimitDisplay;
	private OnScrollStateListener mOnScrollStateListener;

	/** 视图顶端所在的位置，以及视图顶端在这个位置里的偏移 */
	private int mAnchor = 0;
	/**
	 * Once the view has a height, normalize keeps 0 ≤ mOffset < the slot height of mAnchor.
	 */
	private float mOffset = 0;
	/** 已加载过的页按宽度缩放后的高度 */
	private final SparseIntArray mHeights = new SparseIntArray();

	private String mHeaderTitle = "继续下拉加载上一章";
	private String mFooterTitle = "继续上拉加载下一章";
	/**
	 * Starting at -1 and false makes the first checkDisplay report the range, and also onHeader if
	 * slot 0 is then in view.
	 */
	private int mFirstVisible = -1;
	private int mLastVisible = -1;
	private boolean mHeaderShown = false;
	private boolean mFooterShown = false;

	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private float mDownY;
	private float mLastY;
	/**
	 * How much of the scroller's travel has already been applied, so computeScroll applies only
	 * the new part.
	 */
	private int mLastFlingY;
	private boolean mDragging = false;
	private int mScrollState = OnScrollStateListener.SCROLL_STATE_IDLE;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final RectF mRect = new RectF();

	/**
	 * Posting defers the check to a later pass of the main loop, after layout has given the view a
	 * height. Until then checkDisplay returns early.
	 */
	private final Runnable mCheckDisplay = new Runnable() {
		@Override
		public void run() {
			checkDisplay();
		}
	};

	public SlideImageView(Context context) {
		this(context, null);
	}

	public SlideImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setSlideImageAdapter(SlideImageAdapter adapter) {
		mAdapter = adapter;
		// adapter must be non-null. This back-reference is how the adapter's refresh methods reach
		// onDataChanged.
		adapter.view = this;
		onDataChanged();
	}

	public void setOnItemDisplayChanged(OnItemDisplayChanged listener) {
		mOnItemDisplayChanged = listener;
	}

	public void setOnLimitDisplay(OnLimitDisplay listener) {
		mOnLimitDisplay = listener;
	}

	public void setOnScrollStateListener(OnScrollStateListener listener) {
		mOnScrollStateListener = listener;
	}

	public void setHeaderTitle(String title) {
		mHeaderTitle = title;
		invalidate();
	}

	public void setFooterTitle(String title) {
		mFooterTitle = title;
		invalidate();
	}

	/** 把position的顶端放到视图顶端 */
	public void setSelection(int position) {
		// Stops any fling so it does not carry the view away from the chosen slot.
		mScroller.forceFinished(true);
		mAnchor = position;
		mOffset = 0;
		// normalize may move the slot back down. Selecting a last page shorter than the view pulls
		// the anchor back until the footer's bottom meets the view's bottom.
		normalize();
		invalidate();
		checkDisplay();
	}

	/** 第一个可见位置的顶端相对视图顶端的距离（不大于0） */
	public float getCurrentScrollY() {
		return -mOffset;
	}

	@Override
	public void scrollBy(int x, int y) {
		scrollBy((float) x, (float) y);
	}

	public void scrollBy(float x, float y) {
		// A positive y, such as a finger moving down, lowers the offset and shows earlier slots.
		// With anchor 3, offset 50 and y=80 the offset becomes -30, and normalize turns that into
		// anchor 2 with offset height(2)-30.
		mOffset -= y;
		normalize();
		invalidate();
		checkDisplay();
	}

	private void onDataChanged() {
		// Heights are keyed by slot number, and pages added in front shift those numbers, so the
		// cache is dropped and every page is learned again while it is drawn.
		mHeights.clear();
		normalize();
		invalidate();
		post(mCheckDisplay);
	}

	private int getSlotCount() {
		return mAdapter == null ? 2 : mAdapter.getCout() + 2;
	}

	private int getSlotHeight(int position) {
		if (position == 0 || position == getSlotCount() - 1) {
			// Header and footer take a quarter of the view height. The floor of 1 makes every walk
			// over slots move forward.
			return Math.max(1, getHeight() / 4);
		}
		return Math.max(1, mHeights.get(position, getHeight()));
	}

	/** 让偏移落在mAnchor之内，并且不滚出header的顶端和footer的底端 */
	private void normalize() {
		int count = getSlotCount();
		if (mAnchor >= count) {
			mAnchor = count - 1;
			mOffset = 0;
		}
		if (mAnchor < 0) {
			mAnchor = 0;
			mOffset = 0;
		}
		// Carries any excess offset into the following slots. The footer is excluded so the anchor
		// never passes the last slot.
		while (mAnchor < count - 1 && mOffset >= getSlotHeight(mAnchor)) {
			mOffset -= getSlotHeight(mAnchor);
			mAnchor++;
		}
		// If the content from the view top down cannot fill the view, the offset is pulled back by
		// the gap. With an 800px view, a footer anchor at offset 0 gives below = 200, so the
		// offset becomes -600. The loop after this then steps the anchor back to the last page
		// with offset 800-600 = 200.
		if (getHeight() > 0) {
			float below = -mOffset;
			for (int i = mAnchor; i < count && below < getHeight(); i++) {
				below += getSlotHeight(i);
			}
			if (below < getHeight()) {
				mOffset -= getHeight() - below;
			}
		}
		// A negative offset borrows from earlier slots. At slot 0 it is clamped next, which stops
		// the view at the header's top.
		while (mOffset < 0 && mAnchor > 0) {
			mAnchor--;
			mOffset += getSlotHeight(mAnchor);
		}
		if (mOffset < 0) {
			mOffset = 0;
		}
	}

	/** 可见范围变化时通知，header和footer出现时各通知一次 */
	private void checkDisplay() {
		// No reports without an adapter or a height, and the header and footer flags keep their
		// old values.
		if (mAdapter == null || getHeight() == 0) {
			return;
		}
		int count = getSlotCount();
		int last = mAnchor;
		float y = -mOffset;
		// The last visible slot is the last one that starts above the view bottom. With the view
		// at the header (200px) and pages of 800px in an 800px view, it is slot 1.
		for (int i = mAnchor; i < count && y < getHeight(); i++) {
			last = i;
			y += getSlotHeight(i);
		}
		if (mAnchor != mFirstVisible || last != mLastVisible) {
			mFirstVisible = mAnchor;
			mLastVisible = last;
			if (mOnItemDisplayChanged != null) {
				mOnItemDisplayChanged.onDisplayChanged(this, mAnchor, last, count);
			}
		}
		boolean header = mAnchor == 0;
		boolean footer = last == count - 1;
		// Header and footer report only on the change from hidden to shown, so a drag that stays
		// at an end fires once.
		boolean headerAppeared = header && !mHeaderShown;
		boolean footerAppeared = footer && !mFooterShown;
		mHeaderShown = header;
		mFooterShown = footer;
		if (mOnLimitDisplay != null) {
			if (headerAppeared) {
				mOnLimitDisplay.onHeader(this);
			}
			if (footerAppeared) {
				mOnLimitDisplay.onFooter(this);
			}
		}
	}

	private void setScrollState(int state) {
		if (mScrollState != state) {
			mScrollState = state;
			if (mOnScrollStateListener != null) {
				mOnScrollStateListener.onScrollStateChanged(state);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cached heights were scaled to the old width.
		mHeights.clear();
		normalize();
		post(mCheckDisplay);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAdapter == null) {
			return;
		}
		int count = getSlotCount();
		int width = getWidth();
		boolean resized = false;
		float y = -mOffset;
		for (int i = mAnchor; i < count && y < getHeight(); i++) {
			if (i == 0 || i == count - 1) {
				drawText(canvas, i == 0 ? mHeaderTitle : mFooterTitle, y, getSlotHeight(i),
						16 * getResources().getDisplayMetrics().density, Color.LTGRAY);
			} else {
				Bitmap bm = mAdapter.getBitmap(i - 1);
				if (bm != null && !bm.isRecycled()) {
					// Scales the bitmap to the view width: a width of 720 and a 600×1000 bitmap
					// give 1200, with integer division.
					int height = width * bm.getHeight() / bm.getWidth();
					if (mHeights.get(i) != height) {
						mHeights.put(i, height);
						resized = true;
					}
					mRect.set(0, y, width, y + height);
					canvas.drawBitmap(bm, null, mRect, mPaint);
				} else {
					// The slot number passed here equals the 1-based page number the adapter's
					// getString expects.
					drawText(canvas, mAdapter.getString(i), y, getSlotHeight(i), mAdapter.getTextSize(), Color.WHITE);
				}
			}
			y += getSlotHeight(i);
		}
		// A learned height can move slot boundaries, so the position is normalized and the visible
		// range checked again.
		if (resized) {
			normalize();
			post(mCheckDisplay);
		}
	}

	private void drawText(Canvas canvas, String text, float top, int height, float textSize, int background) {
		mPaint.setColor(background);
		mRect.set(0, top, getWidth(), top + height);
		canvas.drawRect(mRect, mPaint);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(textSize);
		// The baseline sits a third of the text size below the slot centre to centre the glyphs:
		// top 0, height 200 and size 48 give 116.
		canvas.drawText(text, getWidth() / 2f, top + height / 2f + textSize / 3, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownY = mLastY = event.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging starts once the finger passes the slop. mLastY is reset at that moment so
			// the slop distance itself is not scrolled.
			if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				mLastY = event.getY();
				setScrollState(OnScrollStateListener.SCROLL_STATE_TOUCH_SCROLL);
			}
			if (mDragging) {
				scrollBy(0f, event.getY() - mLastY);
				mLastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 1000 gives the velocity in pixels per second. The tracker is recycled at the end of
			// each gesture and obtained again on the next event.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (mDragging && Math.abs(velocity) > mMinFlingVelocity) {
				mLastFlingY = 0;
				// The fling starts at 0 with very wide bounds, so the scroller does not stop
				// itself. The ends come from normalize and the check in computeScroll.
				mScroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
				setScrollState(OnScrollStateListener.SCROLL_STATE_FLING);
				postInvalidateOnAnimation();
			} else {
				setScrollState(OnScrollStateListener.SCROLL_STATE_IDLE);
			}
			mDragging = false;
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Applies only the distance since the last frame. A positive velocity makes dy
			// positive, which scrolls the same way as the drag did.
			int dy = mScroller.getCurrY() - mLastFlingY;
			int anchor = mAnchor;
			float offset = mOffset;
			scrollBy(0f, dy);
			mLastFlingY += dy;
			// 已经滚到了头或尾
			if (dy != 0 && anchor == mAnchor && offset == mOffset) {
				mScroller.forceFinished(true);
			}
			postInvalidateOnAnimation();
		} else if (mScrollState == OnScrollStateListener.SCROLL_STATE_FLING) {
			setScrollState(OnScrollStateListener.SCROLL_STATE_IDLE);
		}
	}
}
