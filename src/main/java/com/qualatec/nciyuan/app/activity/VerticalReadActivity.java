/*
 * Displays a comic's chapter images as one continuous list of pages in a GalleryViewPager,
 * starting from the chapter, chapter index and page passed in the intent extras. When the reader
 * reaches either end of what is loaded, the neighbouring chapter is read through DBComicUtil or
 * requested over the network. Its images are then spliced onto the front or back of the shared
 * images list, and mFirstChapterIndex/mLastChapterIndex widen to cover it. Each page selection
 * maps the flat pager position back to a chapter and an in-chapter page for the menu title, and
 * starts background preloading of nearby images. Touch gestures move the menu overlay between
 * help, menu and hidden states, and a Handler drives a reading-direction hint and a 2 s page and
 * clock refresh while resumed. On destroy, the chapter index and in-chapter page are saved through
 * WorkInfo.
 */
package com.qualatec.nciyuan.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualatec.nciyuan.WorkInfo;
import com.qualatec.nciyuan.app.activity.base.BaseActivity;
import com.qualatec.nciyuan.app.adapter.VerticalReadAdapter;
import com.qualatec.nciyuan.app.dialog.RollProgressDialog;
import com.qualatec.nciyuan.db.DBComicUtil;
import com.qualatec.nciyuan.log.Logger;
import com.qualatec.nciyuan.net.bean.BaseAsyncTask;
import com.qualatec.nciyuan.net.bean.BaseRequestMessage;
import com.qualatec.nciyuan.net.bean.BaseResponseMessage;
import com.qualatec.nciyuan.net.bean.GetChapterComic;
import com.qualatec.nciyuan.net.bean.GetChapterComicResult;
import com.qualatec.nciyuan.net.bean.GetComicRequest;
import com.qualatec.nciyuan.net.bean.GetComicResult;
import com.qualatec.nciyuan.util.BitmapCacheUtil;
import com.qualatec.nciyuan.util.BitmapLoaderUtil;
import com.qualatec.nciyuan.util.FileUtil;
import com.qualatec.nciyuan.view.GalleryViewPager;
import com.qualatec.nciyuan.view.ReadMenuView;
import com.qualatec.nciyuan.view.ToastShow;
import com.qualatec.nciyuan.vo.Chapter;
import com.qualatec.nciyuan.vo.Comic;
import com.qualatec.nciyuan.vo.ComicImage;
import com.qualatec.single.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 漫画阅读界面
 */
public class VerticalReadActivity extends BaseActivity {
	
	
	/**
	 * Menu overlay states held in mState: help shown, menu shown without help, and menu hidden.
	 * MENU_HELP_SHOW also serves as the message code that mSimpleHandler posts and removes.
	 */
	private static final int MENU_HELP_SHOW = 0;
	private static final int MENU_SHOW = 1;
	private static final int TUCAO_SHOW = 2;

	public static final String TAG = VerticalReadActivity.class.getSimpleName();

	/**
	 * DIRECT_SHOW and DIRECT_HIDE pass a counter in arg1, so the direction hint blinks three
	 * times: 1 s shown, 0.5 s hidden. INVALI re-posts itself every 2 s to refresh the pages and the
	 * clock until removed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DIRECT_SHOW:
				iv_direct.setVisibility(View.VISIBLE);
				// arg1 counts completed showings: show(0) posts hide(1), which posts show(1), then
				// hide(2), show(2) and hide(3), where the chain stops.
				Message m1 = mHandler.obtainMessage(DIRECT_HIDE, msg.arg1 + 1, 0);
				mHandler.sendMessageDelayed(m1, 1000);
				break;
			case DIRECT_HIDE:
				iv_direct.setVisibility(View.GONE);
				if (msg.arg1 < 3) {
					m1 = mHandler.obtainMessage(DIRECT_SHOW, msg.arg1, 0);
					mHandler.sendMessageDelayed(m1, 500);
				}
				break;
				
			case INVALI:
				// The next refresh is queued before the current one runs, so the loop continues
				// until removeMessages(INVALI) is called.
				this.sendEmptyMessageDelayed(INVALI, 2000);
				vp_content.getAdapter().notifyDataSetChanged();
				updateTime();
				break;
			}
		};
	};
	
	private final int DIRECT_SHOW = 121;
	private final int DIRECT_HIDE = 122;
	/** 定时刷新页面的消息 */
	final int INVALI = 12121;
	/**
	 * Ensures the direction hint blinks only the first time the menu is hidden.
	 */
	private boolean isNotified = false;

	private ReadMenuView rmv_menu;
	private ImageView iv_current_battery;
	private TextView tv_current_time;
	private LinearLayout ll_time_battery;

	private GalleryViewPager vp_content;
	private Bundle mBundle;
	private Comic mComic;

	private BaseAsyncTask mGetCharpterDetailTask;
	private GetChapterComic mGetChapterDetailMessage;
	private GestureDetector mGestureDetector;
	private int mNextChapterLoader;
	private int mPreChapterLoader;

	/**
	 * Chapter named in the menu title; initTitle replaces it with the matching instance from
	 * mChapters.
	 */
	private Chapter mCurrentCharpter;
	private String mCurrentCharpterId;

	private ImageView iv_direct;

	/**
	 * Icons ordered from empty to full; onBatteryInfoReceiver picks one by level band.
	 */
	private final int[] battery_ids = new int[] { R.drawable.battery_0, R.drawable.battery_25, R.drawable.battery_50,
			R.drawable.battery_75, R.drawable.battery_100 };

	/**
	 * Registered in onCreate and unregistered in onDestroy; a missing "level" extra is read as 0.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra("level", 0);
				onBatteryInfoReceiver(level);
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener mOnBrightnessOnChanged = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				// Seek progress is offset by 2, so the darkest setting is 2/255 (about 0.008)
				// rather than 0. The value is stored as a string under "bright" so that onCreate
				// can restore it.
				mBrightNess = progress + 2;
				WorkInfo.put("bright", mBrightNess + "");
				float brightness = mBrightNess * 1.0f / 255;
				setBrightness(brightness);
			}

		}
	};

	/** 取章的索引，第一章，最后一章，当前章 */
	private int mFirstChapterIndex, mLastChapterIndex, mCurrentChapterIndex;

	/**
	 * Set on vp_content through setOnLimitDisplay. onHeader prepends the previous chapter, and
	 * onFooter appends the next one or, at the comic's final chapter, opens ActivityAppList.
	 */
	GalleryViewPager.OnLimitDisplay mOnLimitDisplay = new GalleryViewPager.OnLimitDisplay() {

		@Override
		public void onHeader(GalleryViewPager viewPager) {
			// A load is already running; the dialog is shown again, and that load's callback
			// dismisses it.
			if (isPreLoading) {
				RollProgressDialog.showNetDialog(VerticalReadActivity.this, "正在加载前一章,请稍后");
				return;
			}
			// Index 0 means the comic's first chapter is already at the front of the list.
			if (mFirstChapterIndex == 0) {
				ToastShow.showMessage("前面已经没有了");
				return;
			} else {
				RollProgressDialog.showNetDialog(VerticalReadActivity.this, "正在加载前一章,请稍后");
				isPreLoading = true;
				mGetCharpterDetailTask = new BaseAsyncTask(mPreChapterLoaderCallBack);
				mGetChapterDetailMessage = new GetChapterComic();
				mGetChapterDetailMessage.setChapter_id(mCharpterSnaps.get(mFirstChapterIndex - 1).getChapter_id());
				
				String chapter_id = mCharpterSnaps.get(mFirstChapterIndex - 1).getChapter_id();
				Chapter chapter = DBComicUtil.getChapterForId(chapter_id);
				// A stored chapter with at least one image is used directly, and the prepared
				// request is never executed.
				if (chapter != null && chapter.getImage_list().size()!= 0) {
					mFirstChapterIndex--;
					images.addAll(0, chapter.getImage_list());
					mChapters.add(0, chapter);
					mCharpterMap.put(mFirstChapterIndex, chapter);
					vp_content.getAdapter().notifyDataSetChanged();
					// Prepending N images moves every existing page N places later. Adding
					// image_num keeps the same image on screen, e.g. position 0 plus a 20-image
					// chapter gives item 20.
					vp_content.setCurrentItem(chapter.getImage_num() + currentPosition, false);
					isPreLoading = false;
					RollProgressDialog.dismissNetDialog(VerticalReadActivity.this);
					return;
				}

				mGetCharpterDetailTask.execute(mGetChapterDetailMessage);
			}
		}

		@Override
		public void onFooter(GalleryViewPager viewPager) {
			if (isNextLoading) {
				RollProgressDialog.showNetDialog(VerticalReadActivity.this, "正在加载下一章,请稍后");
				return;
			}
			// Compares against the chapter list of mComic, which getComicDetailBack may replace
			// after a refresh.
			if (mLastChapterIndex == mComic.getChapters().size() - 1) {
				Intent intent = new Intent(VerticalReadActivity.this, ActivityAppList.class);
				startActivity(intent);
			} else {
				RollProgressDialog.showNetDialog(VerticalReadActivity.this, "正在加载下一章,请稍后");
				isNextLoading = true;
				mGetCharpterDetailTask = new BaseAsyncTask(mNextChapterLoaderCallBack);
				mGetChapterDetailMessage = new GetChapterComic();
				mGetChapterDetailMessage.setChapter_id(mCharpterSnaps.get(mLastChapterIndex + 1).getChapter_id());
				
				String chapter_id = mCharpterSnaps.get(mLastChapterIndex + 1).getChapter_id();
				Chapter chapter = DBComicUtil.getChapterForId(chapter_id);
				// Appending leaves existing positions unchanged, so the current item is read and
				// restored around notifyDataSetChanged.
				if (chapter != null && chapter.getImage_list().size()!= 0) {
					mChapters.add(chapter);
					mLastChapterIndex++;
					images.addAll(chapter.getImage_list());
					mCharpterMap.put(mLastChapterIndex, chapter);
					int currentPosition = vp_content.getCurrentItem();
					
					vp_content.getAdapter().notifyDataSetChanged();
					vp_content.setCurrentItem(currentPosition, false);
					
					isNextLoading = false;
					RollProgressDialog.dismissNetDialog(VerticalReadActivity.this);
					return;
				}
				
				mGetCharpterDetailTask.execute(mGetChapterDetailMessage);
				Logger.d("mNextChapterLoaderCallBack onRequest");
			}
		}
	};

	/** 上一章加载的回调 */
	BaseAsyncTask.CallBack mPreChapterLoaderCallBack = new BaseAsyncTask.CallBack() {

		// Supplies the GetChapterComicResult object that the task fills with the chapter response.
		@Override
		public BaseResponseMessage onCreate() {
			return new GetChapterComicResult();
		}

		@Override
		public void onResult(BaseResponseMessage result, String messageId) {
			// Res code "0" marks success. On null or any other code nothing is added, but the flag
			// and dialog are still cleared, so a later edge pull or page selection can retry.
			if (result != null && result.getRes_code().equals("0")) {
				GetChapterComicResult comic = (GetChapterComicResult) result;
				Chapter chapter = comic.getChapter();
				// Saving the chapter lets a later onHeader or onActivityResult find it without a
				// request.
				DBComicUtil.createOrUpdate(chapter);
				mFirstChapterIndex--;
				images.addAll(0, chapter.getImage_list());
				mChapters.add(0, chapter);
				mCharpterMap.put(mFirstChapterIndex, chapter);
				vp_content.getAdapter().notifyDataSetChanged();
				vp_content.setCurrentItem(chapter.getImage_num() + currentPosition, false);
			}
			isPreLoading = false;
			RollProgressDialog.dismissNetDialog(VerticalReadActivity.this);
		}
	};

	/** 下一章加载的回调 */
	BaseAsyncTask.CallBack mNextChapterLoaderCallBack = new BaseAsyncTask.CallBack() {

		@Override
		public BaseResponseMessage onCreate() {
			return new GetChapterComicResult();
		}

		@Override
		public void onResult(BaseResponseMessage result, String messageId) {
			if (result != null && result.getRes_code().equals("0")) {
				GetChapterComicResult comic = (GetChapterComicResult) result;
				Chapter chapter = comic.getChapter();
				DBComicUtil.createOrUpdate(chapter);
				// mChapters, mLastChapterIndex, images and mCharpterMap are updated together so
				// that index arithmetic elsewhere stays consistent.
				mChapters.add(chapter);
				mLastChapterIndex++;
				images.addAll(chapter.getImage_list());
				mCharpterMap.put(mLastChapterIndex, chapter);
				int currentPosition = vp_content.getCurrentItem();
				vp_content.getAdapter().notifyDataSetChanged();
				vp_content.setCurrentItem(currentPosition, false);
			}
			isNextLoading = false;
			RollProgressDialog.dismissNetDialog(VerticalReadActivity.this);
		}
	};
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				Logger.i("ChapterIndex", "mFirstChapterIndex->" + mFirstChapterIndex + "  "
						+ mCharpterSnaps.get(mFirstChapterIndex).getChapter_name());
				Logger.i("ChapterIndex", "mCurrentChapterIndex->" + mCurrentChapterIndex + "  "
						+ mCharpterSnaps.get(mCurrentChapterIndex).getChapter_name());
				Logger.i("ChapterIndex", "mLastChapterIndex->" + mLastChapterIndex + "  "
						+ mCharpterSnaps.get(mLastChapterIndex).getChapter_name());

				// Sums the pages of loaded chapters before the current one; mChapters index 0 is
				// mFirstChapterIndex. E.g. loaded chapters 4 to 6 with 10, 12 and 8 pages, current
				// 6: total 22, so progress 5 selects item 27.
				int preChapterTotalPage = 0;
				for (int i = mFirstChapterIndex; i < mCurrentChapterIndex; i++) {
					preChapterTotalPage += mChapters.get(i - mFirstChapterIndex).getImage_list().size();
				}

				vp_content.setCurrentItem(preChapterTotalPage + progress, false);
			}
		}
	};

	/**
	 * Stops the INVALI refresh while the pager moves, and restarts it 1 s after a page is selected
	 * or scrolling settles.
	 */
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {

			mHandler.removeMessages(INVALI);
			mHandler.sendEmptyMessageDelayed(INVALI, 1000);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			mHandler.removeMessages(INVALI);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// State 0 is the idle scroll state.
			if (arg0 == 0) {
				mHandler.removeMessages(INVALI);
				mHandler.sendEmptyMessageDelayed(INVALI, 1000);
			} else {
				mHandler.removeMessages(INVALI);
			}

		}
	};
	/**
	 * Last selected flat position across all loaded chapters, used by volume paging, prepend
	 * shifting and onDestroy.
	 */
	private int currentPosition = 0;

	/**
	 * initData must run before initView, because the adapter, pager position and title read
	 * images, mComic and mCurrentCharpter.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ncy_activity_read);
		mGestureDetector = new GestureDetector(this, mSimpleOnGestureListener);
		WorkInfo.put("orientation", Configuration.ORIENTATION_PORTRAIT);
		initData();
		initView();
		// 设置亮度
		String bright = WorkInfo.getString("bright");
		// An empty stored value means no brightness was saved, so the system setting (0 to 255) is
		// used.
		if (!bright.equals("")) {
			mBrightNess = Integer.valueOf(bright);
		} else {
			mBrightNess = getScreenBrightness();
		}
		setBrightness(mBrightNess / 255.0f);

		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level soon after
		// registering.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// 刷新漫画详情
		GetComicRequest message = new GetComicRequest();
		message.setBookId(mComic.getComic_id());
		BaseAsyncTask task = new BaseAsyncTask(getComicDetailBack);
		task.execute(message);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing before sending leaves only one refresh chain, even after repeated resumes.
		mHandler.removeMessages(INVALI);
		mHandler.sendEmptyMessage(INVALI);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the refresh loop while the activity is not in the foreground.
		mHandler.removeMessages(INVALI);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/** 漫画详情回调，无响应时过一会儿重新请求 */
	BaseAsyncTask.CallBack getComicDetailBack = new BaseAsyncTask.CallBack() {

		// A null result (no response) sends the same request again 5 s later, until onDestroy; a
		// non-zero response code is ignored, and the chapter list from the intent stays in use.
		@Override
		public void onResult(BaseResponseMessage result, String messageId) {
			if (result != null && result.getRes_code().equals("0")) {
				// Replaces the comic and its chapter list; the loaded-window indexes are read as
				// positions in this new list.
				mComic = ((GetComicResult) result).getInfo();
				mCharpterSnaps = mComic.getChapters();
				DBComicUtil.createOrUpdate(mComic);
			} else if (result != null && !result.getRes_code().equals("0")) {
			} else {
				mHandler.postDelayed(retryComicDetail, 5000);
			}
		}

		@Override
		public BaseResponseMessage onCreate() {
			return new GetComicResult();
		}
	};

	/**
	 * Posted on mHandler by getComicDetailBack and removed in onDestroy.
	 */
	private Runnable retryComicDetail = new Runnable() {
		@Override
		public void run() {
			GetComicRequest message = new GetComicRequest();
			message.setBookId(mComic.getComic_id());
			BaseAsyncTask task = new BaseAsyncTask(getComicDetailBack);
			task.execute(message);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the receiver, the pending retry and the refresh loop before clearing cached
		// bitmaps and saving the reading position.
		unregisterReceiver(batteryReceiver);
		mHandler.removeCallbacks(retryComicDetail);
		mHandler.removeMessages(INVALI);
		BitmapCacheUtil.clearAllBitmap();
		// With cache_size 5, the preloader in onPageSelected reaches two pages each way but not
		// three.
		BitmapCacheUtil.cache_size = 5;
		WorkInfo.put("chapter_index", mCurrentChapterIndex);
		// Saves the page within the current chapter, not the flat pager position.
		WorkInfo.put("page", getPosition(currentPosition));
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// With volume paging turned on, volume down moves forward a page and volume up moves back,
		// once a press: only on key down. Both keys are used up and do not change the volume.
		if (WorkInfo.getBoolean("volume_flip")) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// The pager is given an item one past the current position, which may lie
					// outside the page range.
					vp_content.setCurrentItem(currentPosition + 1);
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					vp_content.setCurrentItem(currentPosition - 1);
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private boolean isMultTouch = false;
	/**
	 * Euclidean distance between the first two pointers; it is only called on ACTION_POINTER_DOWN,
	 * when a second pointer exists.
	 */
	private float spacing(MotionEvent event) {   
		float x = event.getX(0) - event.getX(1);   
		float y = event.getY(0) - event.getY(1);   
		return FloatMath.sqrt(x * x + y * y);   
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				final int position = bundle.getInt("position");
				String chapter_id = mComic.getChapters().get(position).getChapter_id();
				Chapter chapter = DBComicUtil.getChapterForId(chapter_id);
				
				Bundle bund = new Bundle();
				bund.putInt("chapter_index", position);
				bund.putSerializable("comic", mComic);
				bund.putParcelable("chapter", chapter);
				bund.putInt("page", 0);
				
				if (chapter == null || chapter.getImage_list().size()== 0) {
					RollProgressDialog.showNetDialog(this);
					GetChapterComic mGetChapterDetailMessage = new GetChapterComic();
					mGetChapterDetailMessage.setChapter_id(chapter_id);
					// ChapterCallBack adds the fetched chapter to this bundle before starting the
					// reader.
					BaseAsyncTask task = new BaseAsyncTask(new ChapterCallBack(bund));
					task.execute(mGetChapterDetailMessage);
				}else{
					Intent intent = new Intent();
					intent.putExtras(bund);
					ActivityStart.startReadActivity(this, intent);
					// This reader finishes once the replacement has been started, and a fade
					// transition replaces the default animation.
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
				
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children handle the event first, then the gesture detector sees every event whether or
		// not it was consumed.
		boolean res = super.dispatchTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		// ACTION_MASK strips the pointer index bits, so a second finger's down matches
		// ACTION_POINTER_DOWN.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			isMultTouch = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 处理多点触控  
			 //计算两个手指之间的距离  
			if (spacing(ev) > 10f) {
				// A second finger more than 10 px from the first marks the gesture as multi-touch,
				// which suppresses tap handling until the next first-finger down.
				isMultTouch = true;
			}
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * Requires "comic" and "chapter" extras. The window starts as one chapter, with first, last
	 * and current all equal to chapter_index.
	 */
	private void initData() {
		mBundle = getIntent().getExtras();
		if (mBundle == null) {
			mBundle = new Bundle();
		}
		mComic = (Comic) mBundle.getSerializable("comic");
		// Because only one chapter is loaded, this in-chapter page is also the flat pager
		// position.
		mCurrentPage = mBundle.getInt("page");
		mCurrentCharpter = (Chapter) mBundle.getParcelable("chapter");
		mCurrentCharpterId = mCurrentCharpter.getChapter_id();
		mFirstChapterIndex = mBundle.getInt("chapter_index");
		mLastChapterIndex = mFirstChapterIndex;
		mCurrentChapterIndex = mFirstChapterIndex;
		mCharpterSnaps = mComic.getChapters();
		images.addAll(mCurrentCharpter.getImage_list());
		mChapters.add(mCurrentCharpter);

		mCharpterMap.put(mFirstChapterIndex, mCurrentCharpter);
	}

	private void initView() {
		initReadMenu();
		vp_content = (GalleryViewPager) findViewById(R.id.vp_content);
		// 10 dp converted to pixels, e.g. density 2.0 gives a 20 px gap between pages.
		vp_content.setPageMargin((int) (10 * WorkInfo.getDisplayMetrics().density));
		vp_content.setOnPageSelectedListener(mOnPageSelectedListener);
		vp_content.setOnLimitDisplay(mOnLimitDisplay);
		VerticalReadAdapter adapter = new VerticalReadAdapter(this, images, mComic);
		vp_content.setAdapter(adapter);
		vp_content.setOnPageListener(mOnPageChangeListener);
		vp_content.setCurrentItem(mCurrentPage);
		iv_direct = (ImageView) findViewById(R.id.iv_direct);
		initTimeAndBattery();
		initReadDirect();
		initTitle(mCurrentCharpter.getImage_num(), mCurrentPage, mCurrentCharpter);
	}

	/** 方向指示图形，进界面有打开漫画方向的提示 */
	private void initReadDirect() {
		iv_direct = (ImageView) findViewById(R.id.iv_direct);
		// Read order "1" selects the right-hand hint; any other value selects the left one.
		if (mComic.getRead_order().equals("1")) {
			iv_direct.setImageResource(R.drawable.read_notice_right);
		} else {
			iv_direct.setImageResource(R.drawable.read_notice_left);
		}

		// Stays hidden until setMenuVis(TUCAO_SHOW) starts the blink.
		iv_direct.setVisibility(View.GONE);
	}

	private void initTimeAndBattery() {
		iv_current_battery = (ImageView) findViewById(R.id.iv_current_battery);
		tv_current_time = (TextView) findViewById(R.id.tv_current_time);
		ll_time_battery = (LinearLayout) findViewById(R.id.ll_time_battery);
		// The stored preference decides visibility; the clock text is set either way.
		ll_time_battery.setVisibility(WorkInfo.getBoolean("show_time_power") ? View.VISIBLE : View.GONE);
		updateTime();
	}

	private void updateTime() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// Minutes are zero-padded and hours are not, e.g. 9:05.
		String s = (minute < 10) ? "0" + minute : "" + minute;
		tv_current_time.setText("" + hour + ":" + s);
	}

	/**
	 * Levels are split into five bands at 12.5, 37.5, 62.5 and 87.5, e.g. 70 gives battery_75 and
	 * 10 gives battery_0. Does nothing if the battery view is null.
	 */
	private void onBatteryInfoReceiver(int level) {
		if (iv_current_battery != null) {
			int drawableId = 0;
			if (level >= 87.5) {
				drawableId = battery_ids[4];
			} else if (level >= 62.5) {
				drawableId = battery_ids[3];
			} else if (level >= 37.5) {
				drawableId = battery_ids[2];
			} else if (level >= 12.5) {
				drawableId = battery_ids[1];
			} else {
				drawableId = battery_ids[0];
			}
			iv_current_battery.setImageDrawable(getResources().getDrawable(drawableId));
		}
	}

	/**
	 * Sets brightness for this window only, as a fraction from 0 to 1.
	 */
	public void setBrightness(float brightness) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = brightness;
		getWindow().setAttributes(lp);
	}

	/**
	 * Starts in the help state, matching initReadMenu, which shows the menu with help.
	 */
	private int mState = MENU_HELP_SHOW;
	private int mBrightNess = 0;

	/** 获取系统屏幕亮度 */
	private int getScreenBrightness() {
		// If the setting cannot be read, the exception is swallowed and 255 is returned.
		int nowBrightnessValue = 255;
		try {
			nowBrightnessValue = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
		}
		return nowBrightnessValue;
	}

	/**
	 * Callback for a chapter picked in onActivityResult. On success it stores the chapter and
	 * restarts the reader with it; on failure it shows a toast and the current reader stays open.
	 */
	class ChapterCallBack implements BaseAsyncTask.CallBack {
		Bundle bundle;

		ChapterCallBack(Bundle bundle) {
			this.bundle = bundle;
		}

		@Override
		public BaseResponseMessage onCreate() {
			return new GetChapterComicResult();
		}

		@Override
		public void onResult(BaseResponseMessage result, String messageId) {
			RollProgressDialog.dismissNetDialog(VerticalReadActivity.this);
			if (result == null || !result.getRes_code().equals("0")) {
				ToastShow.showMessage("漫画数据访问失败");
				return;
			}
			GetChapterComicResult comic = (GetChapterComicResult) result;
			Chapter chapter = comic.getChapter();
			DBComicUtil.createOrUpdate(chapter);
			bundle.putParcelable("chapter", chapter);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			ActivityStart.startReadActivity(VerticalReadActivity.this, intent);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	/**
	 * Keys are chapter indexes in mCharpterSnaps for loaded chapters. mChapters holds the same
	 * chapters in reading order, so mChapters.get(i - mFirstChapterIndex) and mCharpterMap.get(i)
	 * refer to the same chapter.
	 */
	private Map<Integer, Chapter> mCharpterMap = new HashMap<Integer, Chapter>();
	private List<Chapter> mChapters = new ArrayList<Chapter>();
	private List<Chapter> mCharpterSnaps = new ArrayList<Chapter>();

	/** 初始阅读菜单栏 */
	private void initReadMenu() {
		// The menu starts visible with help. Back goes through onBackPressed, and the directory
		// button only finishes this activity.
		rmv_menu = (ReadMenuView) findViewById(R.id.vg_menu);
		rmv_menu.setVisibility(View.VISIBLE);
		rmv_menu.showHelp();
		rmv_menu.setComic(mComic);
		rmv_menu.setSeekBarProgressSeekListener(mOnSeekBarChangeListener);
		rmv_menu.setOnScreenBrightBarListener(mOnBrightnessOnChanged);
		rmv_menu.setOnBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rmv_menu.setOnHelplistener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMenuVis(MENU_HELP_SHOW);
			}
		});

		rmv_menu.setOnDirectoryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Matches by chapter id against loaded chapters; if none matches, mCurrentCharpter keeps its
	 * previous value. currentPage is zero-based within the chapter.
	 */
	protected void initTitle(int totalSize, int currentPage, Chapter currentChapter) {
		for (Chapter chapter : mChapters) {
			if (currentChapter.getChapter_id().equals(chapter.getChapter_id())) {
				mCurrentCharpter = chapter;
				break;
			}
		}
		rmv_menu.setChapter(mComic, mCurrentCharpter);
		rmv_menu.setTitle(totalSize, currentPage, mCurrentCharpter.getChapter_name());
	}

	/**
	 * Allow one in-flight load per direction; each is set before a request and cleared in its
	 * callback.
	 */
	private boolean isPreLoading = false, isNextLoading = false;

	private int mCurrentPage = 0;

	/**
	 * Set through setOnPageSelectedListener; handles chapter loading, title updates and preloading
	 * for each selected page.
	 */
	GalleryViewPager.OnPageSelectedListener mOnPageSelectedListener = new GalleryViewPager.OnPageSelectedListener() {

		@Override
		public void onPageSelected(int position) {

			 // Landing on the last or first loaded page starts a background load of the
			 // neighbouring chapter, with no dialog and no database check.
			 if (position == images.size() - 1) {
		          if (!isNextLoading && mLastChapterIndex < mCharpterSnaps.size() -1 ) {
		            isNextLoading = true;
		            mGetCharpterDetailTask = new BaseAsyncTask(mNextChapterLoaderCallBack);
		            mGetChapterDetailMessage = new GetChapterComic();
		            mGetChapterDetailMessage.setChapter_id(mCharpterSnaps.get(mLastChapterIndex + 1).getChapter_id());
		            mGetCharpterDetailTask.execute(mGetChapterDetailMessage);
		            Logger.d("mNextChapterLoaderCallBack onRequest");
		          }
		        } else if (position == 0 && !isPreLoading && mFirstChapterIndex != 0) {
		          isPreLoading = true;
		          mGetCharpterDetailTask = new BaseAsyncTask(mPreChapterLoaderCallBack);
		          mGetChapterDetailMessage = new GetChapterComic();
		          mGetChapterDetailMessage.setChapter_id(mCharpterSnaps.get(mFirstChapterIndex - 1).getChapter_id());
		          mGetCharpterDetailTask.execute(mGetChapterDetailMessage);
		        }
			currentPosition = position;
			// 缓存即将阅览的数据
			Logger.d("当前展示的页数：" + position);
			int lastSum = 0, sum = 0;
			int index = -1;
			mCurrentChapterIndex = -1;
			// Adds chapter page counts until the sum passes the position. E.g. chapters of 10 and
			// 12 pages at position 14: the first sum is 10 (below 15), the second is 22, so the
			// current chapter is the second, at page 14 - 10 = 4.
			for (int i = mFirstChapterIndex; i <= mLastChapterIndex; i++) {
				index++;
				int num = mCharpterMap.get(i).getImage_list().size();
				sum += num;
				if (sum >= (position + 1)) {// 如果加载的页数大于当前章总页数，则为当前章
					mCurrentChapterIndex = i;
					break;
				}
				lastSum = sum;
			}

			// index stays -1 only if the loop body never runs.
			if (index < 0) {
				return;
			} else {
				Logger.d("当前章节索引" + index);
			}

			Logger.d("ChapterIndex", "mFirstChapterIndex->" + mFirstChapterIndex + "  "
					+ mCharpterSnaps.get(mFirstChapterIndex).getChapter_name());
			Logger.d("ChapterIndex", "mCurrentChapterIndex->" + mCurrentChapterIndex + "  "
					+ mCharpterSnaps.get(mCurrentChapterIndex).getChapter_name());
			Logger.d("ChapterIndex", "mLastChapterIndex->" + mLastChapterIndex + "  "
					+ mCharpterSnaps.get(mLastChapterIndex).getChapter_name());
			int totalSize = mChapters.get(index).getImage_list().size();
			int currentPage = position - lastSum;
			Chapter currentChapter;
			// When the position lies past every loaded page, the title shows page totalSize of the
			// last loaded chapter, taking the chapter from mCharpterSnaps at index.
			if (mCurrentChapterIndex == -1) {
				currentPage = totalSize;
				currentChapter = mCharpterSnaps.get(index);
			} else {
				currentChapter = mCharpterSnaps.get(mCurrentChapterIndex);
			}
			initTitle(totalSize, currentPage, currentChapter);
			
			// 记录当前展示图片的保存路径
			BitmapCacheUtil.currentImagePath = FileUtil.getImageSavePath(mComic.getComic_id(), images.get(position).getChapter_id(), "http://img.cdn.example/comic"
					+ images.get(position).getImage_url());
			
			// The recorded path is built from the comic id, the image's chapter id and the full
			// image URL.
			Logger.d("当前——" + BitmapCacheUtil.currentImagePath);
			// Preloads from far to near with 10 ms pauses, current page last. cache_size 6 or more
			// adds ±3, 4 or more adds ±2, and ±1 is always loaded. E.g. cache_size 5 loads p-2,
			// p+2, p-1, p+1, p.
			AsyncTask<Integer,Void,Void> task = new AsyncTask<Integer, Void, Void>() {

				@Override
				protected Void doInBackground(Integer... params) {
					int position = params[0];
					int cache_size = BitmapCacheUtil.cache_size;
					if (cache_size >= 6) {// 缓存数不少于6时，预加载前后第3页
						load(position - 3);
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						load(position + 3);
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (cache_size >= 4) {// 缓存数不少于4时，预加载前后第2页
						load(position - 2);
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						load(position + 2);
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					load(position - 1);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					load(position + 1);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					load(position);
					return null;
				}
				private void load(int position) {
					// Indexes of 0 or less, or at or past the list size, are skipped.
					if (position <= 0 || position >= images.size()) {
						return;
					}
					String url = "http://img.cdn.example/comic" + images.get(position).getImage_url();
					BitmapLoaderUtil.getBitmap(mComic.getComic_id(), images.get(position).getChapter_id(), url);
				}
			};
			task.execute(position);
		}
	};

	private List<ComicImage> images = new ArrayList<ComicImage>();

	GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		// A single tap toggles the menu through a 200 ms delayed message, so a following touch or
		// double tap can remove it before it runs.
		Handler mSimpleHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				changeMenuVisState();
				setMenuVis(mState);
			};
		};

		// Set by onDown when the touch was consumed by menu handling; later tap and double-tap
		// handlers then do nothing.
		boolean isReading = false;

		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch cancels any pending menu toggle.
			mSimpleHandler.removeMessages(MENU_HELP_SHOW);
			if (rmv_menu.getVisibility() == View.VISIBLE) {
				Rect rect = rmv_menu.getUnFocusRect();
				Rect lightRect = rmv_menu.getLightRect();
				// Touches inside getLightRect leave the menu as it is. Touches in the unfocus
				// rect, or any touch while help shows, hide the menu.
				if (lightRect.contains((int) e.getX(), (int) e.getY())) {
					isReading = true;
					return false;
				} else if (rect.contains((int) e.getX(), (int) e.getY())) {
					setMenuVis(TUCAO_SHOW);
					isReading = true;
					return false;
				} else if (mState == MENU_HELP_SHOW) {
					setMenuVis(TUCAO_SHOW);
					isReading = true;
					return false;
				}
			}
			isReading = false;
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (rmv_menu.getVisibility() == View.VISIBLE) {
				Rect lightRect = rmv_menu.getLightRect();
				if (lightRect.contains((int) e.getX(), (int) e.getY())) {
					return false;
				}
			}
			if (isReading || isMultTouch) {
				return false;
			}
			Log.d(TAG, "onSingleTapUp");
			// 触摸到屏幕，控制帮助菜单显示和隐藏
			DisplayMetrics metrics = WorkInfo.getDisplayMetrics();
			// 调整菜单的显示和隐藏
			if (mState == MENU_HELP_SHOW) {
				mSimpleHandler.sendEmptyMessageDelayed(MENU_HELP_SHOW, 200);
				return false;
			} else if (mState == MENU_SHOW) {
				return false;
			}
			// The centre region (quarter to three quarters of both axes) toggles the menu; outside
			// it, x beyond a quarter of the width turns forward and otherwise back. E.g. on
			// 1080x1920, (900, 100) turns forward and (100, 1000) turns back.
			if (e.getX() > metrics.widthPixels / 4 && e.getX() < metrics.widthPixels * 3 / 4
					&& e.getY() > metrics.heightPixels / 4 && e.getY() < metrics.heightPixels * 3 / 4) {
				mSimpleHandler.sendEmptyMessageDelayed(MENU_HELP_SHOW, 200);
				return false;
			} else if (e.getX() > metrics.widthPixels / 4) {
				vp_content.setCurrentItem(vp_content.getCurrentItem() + 1, true);
				vp_content.invalidate();
			} else if (e.getX() <= metrics.widthPixels / 4) {
				vp_content.setCurrentItem(vp_content.getCurrentItem() - 1, true);
				vp_content.invalidate();
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (isReading || isMultTouch) {
				return false;
			}
			mSimpleHandler.removeMessages(MENU_HELP_SHOW);
			setMenuVis(TUCAO_SHOW);
			return false;
		}
	};

	/**
	 * Moves hidden to menu, and both help and menu to hidden.
	 */
	private void changeMenuVisState() {
		switch (mState) {
		case TUCAO_SHOW:
			mState = MENU_SHOW;
			break;
		case MENU_HELP_SHOW:
			mState = TUCAO_SHOW;
			break;
		case MENU_SHOW:
			mState = TUCAO_SHOW;
			break;
		}
	}

	/**
	 * Records the new state before applying it, so gesture handlers read the latest value.
	 */
	private void setMenuVis(int state) {
		mState = state;
		switch (state) {
		case MENU_HELP_SHOW:
			rmv_menu.setVisibility(View.VISIBLE);
			rmv_menu.showHelp();
			rmv_menu.requestFocus();
			rmv_menu.requestFocusFromTouch();
			break;
		case MENU_SHOW:
			rmv_menu.hidHelp();
			rmv_menu.setVisibility(View.VISIBLE);
			rmv_menu.requestFocus();
			rmv_menu.requestFocusFromTouch();
			break;
		case TUCAO_SHOW:
			rmv_menu.setVisibility(View.GONE);
			if (!isNotified) {
				isNotified = true;
				// arg1 0 starts the blink counter used by mHandler.
				Message message = mHandler.obtainMessage(DIRECT_SHOW, 0, 0);
				message.sendToTarget();
			}
			break;
		}
	}

	/**
	 * Indexes the flat image list directly, so positions are pager positions.
	 */
	public ComicImage getPageDate(int positon) {
		return images.get(positon);
	}

	/**
	 * Converts a flat position to a page within its chapter. E.g. chapters of 10 and 12 pages at
	 * position 14 give 4; past all loaded pages, the result is the position minus the total page
	 * count.
	 */
	public int getPosition(int currentPage) {
		int position = 0;
		int lastSum = 0, sum = 0;
		int index = -1;
		for (int i = mFirstChapterIndex; i <= mLastChapterIndex; i++) {
			index++;
			int num = mCharpterMap.get(i).getImage_list().size();
			sum += num;
			if (sum > currentPage) {
				break;
			}
			lastSum = sum;
		}

		// 1 is returned only when the loop body never ran.
		if (index < 0) {
			position = 1;
		} else {
			Logger.d("当前章节索引" + index);
			position = currentPage - lastSum;
		}
		return position;
	}

}
