/*
 * Landscape comic reader that shows a comic's chapters as one continuous strip of images in a
 * SlideImageView, starting at the chapter and page passed in the intent extras. The list images
 * holds the pages of a contiguous run of chapters, and mChapters and mCharpterMap track the same
 * run; reaching the strip's header or footer prepends or appends the neighbouring chapter, from
 * the local database when it has images there, otherwise from the network. Each display change
 * preloads nearby bitmaps on a background timer and recomputes the chapter and page shown in the
 * menu title. Gestures, volume keys and a handler loop drive scrolling, the menu state, the clock
 * and a flashing direction hint, while brightness, battery and the last chapter and page are read
 * from or written to the shared WorkInfo store.
 */
package com.qualatec.nciyuan.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.qualatec.nciyuan.WorkInfo;
import com.qualatec.nciyuan.app.activity.base.BaseActivity;
import com.qualatec.nciyuan.app.dialog.RollProgressDialog;
import com.qualatec.nciyuan.db.DBComicUtil;
import com.qualatec.nciyuan.log.Logger;
import com.qualatec.nciyuan.net.bean.BaseAsyncTask;
import com.qualatec.nciyuan.net.bean.BaseAsyncTask.CallBack;
import com.qualatec.nciyuan.net.bean.BaseResponseMessage;
import com.qualatec.nciyuan.net.bean.GetChapterComic;
import com.qualatec.nciyuan.net.bean.GetChapterComicResult;
import com.qualatec.nciyuan.net.bean.GetComicRequest;
import com.qualatec.nciyuan.net.bean.GetComicResult;
import com.qualatec.nciyuan.util.BitmapCacheUtil;
import com.qualatec.nciyuan.util.BitmapLoaderUtil;
import com.qualatec.nciyuan.view.ReadLoadingView;
import com.qualatec.nciyuan.view.ReadMenuView;
import com.qualatec.nciyuan.view.SlideImageView;
import com.qualatec.nciyuan.view.SlideImageView.OnItemDisplayChanged;
import com.qualatec.nciyuan.view.SlideImageView.OnLimitDisplay;
import com.qualatec.nciyuan.view.SlideImageView.OnScrollStateListener;
import com.qualatec.nciyuan.view.SlideImageView.SlideImageAdapter;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps the invariant that images is the in-order concatenation of the image lists of chapters
 * mFirstChapterIndex..mLastChapterIndex of mCharpterSnaps, with mChapters in the same order and
 * mCharpterMap keyed by absolute chapter index; the title, seek bar and page-label arithmetic all
 * depend on it.
 */
public class HorizontalReadActivity extends BaseActivity {
    public final static String TAG = HorizontalReadActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared bitmap cache is emptied before the strip is built, and again in onDestroy, so
        // no bitmaps from an earlier reader are kept.
        BitmapCacheUtil.clearAllBitmap();
        setContentView(R.layout.ncy_activity_read_horizontal);
        mGestureDetector = new GestureDetector(this, mSimpleOnGestureListener);
        // Landscape in "orientation" is recorded for this horizontal reader in shared state.
        WorkInfo.put("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // initData must run before initView, because the views read mComic, mCurrentCharpter and
        // mCurrentPage, which it fills.
        initData();
        initView();

        // A non-empty saved "bright" value (0-255, written as text by the brightness seek bar)
        // takes precedence over the system setting; either value is scaled to the 0..1 window
        // brightness, so 128 gives about 0.5.
        String bright = WorkInfo.getString("bright");
        if (!bright.equals("")) {
            mBrightNess = Integer.valueOf(bright);
        } else {
            mBrightNess = getScreenBrightness();
        }
        setBrightness(mBrightNess / 255.0f);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once and the battery icon is set without waiting for a change; the receiver is
        // unregistered in onDestroy.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The comic detail is refreshed in the background; getComicDetailBack replaces mComic and
        // the chapter snapshots when it succeeds.
        GetComicRequest message = new GetComicRequest();
        message.setBookId(mComic.getComic_id());
        new BaseAsyncTask(getComicDetailBack).execute(message);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first keeps a single INVALI loop alive when onResume runs more than once; the
        // loop then repeats every 200 ms until onDestroy removes it.
        mHandler.removeMessages(INVALI);
        mHandler.sendEmptyMessageDelayed(INVALI, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeMessages(INVALI);
        mHandler.removeCallbacks(retryComicDetail);
        unregisterReceiver(batteryReceiver);
        BitmapCacheUtil.clearAllBitmap();
        // currentPosition holds the page within the current chapter as last set by
        // onDisplayChanged, so the saved chapter index and page belong together.
        WorkInfo.put("chapter_index", mCurrentChapterIndex);
        WorkInfo.put("page", currentPosition);
        super.onDestroy();
    }

    /**
     * Volume keys flip pages only while the "volume_flip" setting is on; otherwise they fall
     * through to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (WorkInfo.getBoolean("volume_flip")) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Volume down scrolls forward by two thirds of the screen height (a negative dy
                // moves the strip up), and volume up scrolls back, once a press: only on key down.
                // Returning true for both events stops the system volume change.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    siv.scrollBy(0, -getResources().getDisplayMetrics().heightPixels * 2 / 3);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    siv.scrollBy(0, getResources().getDisplayMetrics().heightPixels * 2 / 3);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 触摸间距
     */
    private float spacing(MotionEvent event) {
        // Distance in pixels between the first two pointers, so it must only be called while at
        // least two pointers are down, as on ACTION_POINTER_DOWN.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than RESULT_OK with extras leaves this reader as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The returned position indexes mComic's chapter list; the new reader always opens
                // at page 0 of that chapter.
                int position = bundle.getInt("position");
                String chapter_id = mComic.getChapters().get(position).getChapter_id();
                Chapter chapter = DBComicUtil.getChapterForId(chapter_id);
                Bundle bund = new Bundle();
                bund.putInt("chapter_index", position);
                bund.putSerializable("comic", mComic);
                bund.putParcelable("chapter", chapter);
                bund.putInt("page", 0);
                // A chapter already stored with images opens at once, replacing this activity with
                // a fade; otherwise the chapter is fetched and ChapterCallBack, holding bund,
                // opens it when the request succeeds.
                if (chapter != null && chapter.getImage_list().size() != 0) {
                    Intent intent = new Intent();
                    intent.putExtras(bund);
                    ActivityStart.startReadActivity(this, intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    RollProgressDialog.showNetDialog(HorizontalReadActivity.this);
                    GetChapterComic mGetChapterDetailMessage = new GetChapterComic();
                    mGetChapterDetailMessage.setChapter_id(chapter_id);
                    new BaseAsyncTask(new ChapterCallBack(bund)).execute(mGetChapterDetailMessage);
                }

            }
        }
    }

    /**
     * 单指触摸
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * 多指触摸
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The views handle the event first, then every event, consumed or not, is fed to the
        // gesture detector, so taps are recognised over the strip as well.
        boolean res = super.dispatchTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        // 多点操作
        int action = ev.getAction();
        int evtAction = action & MotionEvent.ACTION_MASK;
        switch (evtAction) {
            // A second finger landing more than 10 px from the first marks the gesture as
            // multi-touch, which silences the tap and double-tap handlers; the next first-finger
            // ACTION_DOWN clears it.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (spacing(ev) > 10f) {
                    isMultTouch = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                isMultTouch = false;
                break;
        }
        return res;
    }

    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Direction hint blink where arg1 counts completed shows: starting from 0 the hint
                // is visible 1 s, hidden 0.5 s, and the cycle stops at the hide carrying arg1 3,
                // so it flashes three times.
                case DIRECT_SHOW:
                    iv_direct.setVisibility(View.VISIBLE);
                    Message m = mHandler.obtainMessage(DIRECT_HIDE, msg.arg1 + 1, 0);
                    mHandler.sendMessageDelayed(m, 1000);
                    break;
                case DIRECT_HIDE:
                    iv_direct.setVisibility(View.GONE);
                    if (msg.arg1 < 3) {
                        Message m2 = mHandler.obtainMessage(DIRECT_SHOW, msg.arg1, 0);
                        mHandler.sendMessageDelayed(m2, 500);
                    }
                    break;
                // Reposting before the work keeps the 200 ms cycle going; each tick redraws the
                // strip and refreshes the clock.
                case INVALI:// 时间
                    mHandler.sendEmptyMessageDelayed(INVALI, 200);
                    siv.invalidate();
                    updateTime();
                    break;
            }
        }
    };
    /**
     * True once the current gesture has had a second finger down; set and cleared only in
     * dispatchTouchEvent.
     */
    private boolean isMultTouch = false;
    private GestureDetector mGestureDetector;
    /**
     * Message codes for mHandler; they differ from INVALI, which is handled by the same handler.
     */
    private final int DIRECT_SHOW = 121;
    private final int DIRECT_HIDE = 122;

    /**
     * 获取指定位置的图片
     */
    public ComicImage getPageDate(int index) {
        // index is 0-based into images, which spans every loaded chapter, not only the current
        // one.
        return images.get(index);
    }

    private void initData() {
        // The extras must carry "comic" and "chapter"; "page" and "chapter_index" read as 0 when
        // absent.
        mBundle = getIntent().getExtras();
        if (mBundle == null) {
            mBundle = new Bundle();
        }

        mComic = (Comic) mBundle.getSerializable("comic");
        mCurrentPage = mBundle.getInt("page");
        mCurrentCharpter = mBundle.getParcelable("chapter");
        mCurrentCharpterId = mCurrentCharpter.getChapter_id();
        // With one chapter loaded, the first, last and current chapter indexes are all this
        // chapter's absolute index in mComic's chapter list.
        mFirstChapterIndex = mBundle.getInt("chapter_index");
        mLastChapterIndex = mFirstChapterIndex;
        mCurrentChapterIndex = mFirstChapterIndex;

        mCharpterSnaps = mComic.getChapters();

        // Seeds the invariant: images holds exactly this chapter's pages, mChapters this chapter,
        // and mCharpterMap maps its index to it.
        images.addAll(mCurrentCharpter.getImage_list());
        mChapters.add(mCurrentCharpter);

        mCharpterMap.put(mFirstChapterIndex, mCurrentCharpter);
    }

    private Bundle mBundle;
    private TextView tv_current_time;
    private ImageView iv_current_battery;
    private int mNextChapterLoader;
    private int mPreChapterLoader;
    private ReadLoadingView rlv_loading;

    private ImageView iv_direct;
    /**
     * Set the first time the menu is hidden, so the direction hint flashes only once per activity.
     */
    private boolean isNotified = false;

    /**
     * 初始化
     */
    private void initView() {
        initReadView();
        initReadMenu();
        initTimeAndBattery();
        initReadDirect();
        initTitle(mCurrentCharpter.getImage_num(), mCurrentPage, mCurrentCharpter);// 总页数，当前页，章节
    }

    /**
     * 翻阅方向
     */
    private void initReadDirect() {
        this.iv_direct = (ImageView) findViewById(R.id.iv_direct);
        // A read order of "1" shows the rightward hint and any other value the leftward one; the
        // hint stays hidden until the menu is first hidden.
        if (mComic.getRead_order().equals("1")) {
            iv_direct.setImageResource(R.drawable.read_notice_right);
        } else {
            iv_direct.setImageResource(R.drawable.read_notice_left);
        }
        iv_direct.setVisibility(View.GONE);
    }

    /**
     * Menu states: help overlay with menu, menu alone, and no menu (TUCAO_SHOW hides the menu
     * view); mState starts as MENU_HELP_SHOW, matching initReadMenu showing the help.
     */
    private static final int MENU_HELP_SHOW = 0;
    private static final int MENU_SHOW = 1;
    private static final int TUCAO_SHOW = 2;
    private int mState = MENU_HELP_SHOW;

    /**
     * 逢单点改变菜单状态 实现点击改变菜单显示状态
     */
    private void changeMenuVisState() {
        // Toggles between hidden and shown: help or menu goes to hidden, hidden goes to the plain
        // menu, so the help overlay is entered only through setMenuVis.
        switch (mState) {
            case MENU_HELP_SHOW:
            case MENU_SHOW:
                mState = TUCAO_SHOW;
                break;
            case TUCAO_SHOW:
                mState = MENU_SHOW;
                break;
        }
    }

    private void setMenuVis(int state) {
        // mState is updated before the views so a later toggle starts from the state just applied.
        mState = state;
        switch (state) {
            case MENU_HELP_SHOW:
                rmv_menu.setVisibility(View.VISIBLE);
                rmv_menu.showHelp();
                // Focus is pulled to the menu in both visible states, from touch mode as well.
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
                // Only the first hide starts the DIRECT_SHOW/DIRECT_HIDE blink, with arg1 at 0.
                if (!isNotified) {
                    isNotified = true;
                    mHandler.obtainMessage(DIRECT_SHOW, 0, 0).sendToTarget();
                }
                break;
        }
    }

    /**
     * 时间、电量显示
     */
    private LinearLayout ll_time_battery;

    private void initTimeAndBattery() {
        iv_current_battery = (ImageView) findViewById(R.id.iv_current_battery);
        tv_current_time = (TextView) findViewById(R.id.tv_current_time);
        this.ll_time_battery = (LinearLayout) findViewById(R.id.ll_time_battery);
        // The clock and battery row shows only when "show_time_power" is on; the time and battery
        // icon are still updated while it is hidden.
        this.ll_time_battery.setVisibility(WorkInfo.getBoolean("show_time_power") ? View.VISIBLE : View.GONE);
        updateTime();
    }

    /**
     * 更新系统时间
     */
    private void updateTime() {
        // Hours are not padded and minutes are padded to two digits, e.g. 9:05 or 14:30.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String s;
        if (minute < 10) {
            s = "0" + minute;
        } else {
            s = "" + minute;
        }
        tv_current_time.setText(hour + ":" + s);
    }

    // 系统电量
    private final int[] battery_ids = {R.drawable.battery_0, R.drawable.battery_25, R.drawable.battery_50, R.drawable.battery_75,
            R.drawable.battery_100};
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // A missing "level" extra counts as 0, which selects the empty icon; the value is
                // treated as a percentage.
                int current = intent.getIntExtra("level", 0);// 获得当前电量
                onBatteryInfoReceiver(current);
            }
        }
    };

    /**
     * 改变电量
     *
     * @param current 当前电量
     */
    private void onBatteryInfoReceiver(int current) {
        // The level is rounded to the nearest of the five icons by thresholds halfway between
        // them: 87 shows the 75 icon, 88 the full one, 12 the empty one.
        if (iv_current_battery != null) {
            int drawableId = 0;
            if (current >= 87.5) {
                drawableId = battery_ids[4];
            } else if (current >= 62.5) {
                drawableId = battery_ids[3];
            } else if (current >= 37.5) {
                drawableId = battery_ids[2];
            } else if (current >= 12.5) {
                drawableId = battery_ids[1];
            } else {
                drawableId = battery_ids[0];
            }
            iv_current_battery.setImageDrawable(getResources().getDrawable(drawableId));
        }
    }

    OnSeekBarChangeListener mOnSeekBarChangeListener = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Converts a page within the current chapter to a strip slot: pages of loaded
                // chapters before it, plus progress, plus 1 for the header slot. With loaded
                // chapters 2 and 3 of 20 and 15 pages and chapter 4 current, progress 4 gives slot
                // 40, which shows images.get(39), the fifth page of chapter 4. Progress set by
                // code is ignored.
                int preChapterTotalPage = 0;
                for (int i = mFirstChapterIndex; i < mCurrentChapterIndex; i++) {
                    // i - mFirstChapterIndex turns the absolute chapter index into a position in
                    // mChapters.
                    preChapterTotalPage += mChapters.get(i - mFirstChapterIndex).getImage_list().size();
                }
                siv.setSelection(preChapterTotalPage + progress + 1);
                siv.invalidate();
            }
        }
    };
    private OnSeekBarChangeListener mOnBrightnessOnChanged = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Progress is offset by 2, so the lowest setting is 2/255 of full brightness
                // rather than 0, and progress 253 gives 255, i.e. 1.0; the value is saved as text
                // under "bright" for the next start.
                mBrightNess = progress + 2;
                WorkInfo.put("bright", mBrightNess + "");
                float changeBrightNess = ((float) mBrightNess) * 1 / 255;
                setBrightness(changeBrightNess);
            }
        }
    };

    private ReadMenuView rmv_menu;

    /**
     * 初始话阅读菜单
     */
    private void initReadMenu() {

        // The menu starts visible with its help shown, matching mState's initial MENU_HELP_SHOW.
        rmv_menu = (ReadMenuView) findViewById(R.id.vg_menu);
        rmv_menu.setVisibility(View.VISIBLE);
        rmv_menu.showHelp();

        rmv_menu.setComic(mComic);
        rmv_menu.setSeekBarProgressSeekListener(mOnSeekBarChangeListener);
        rmv_menu.setOnScreenBrightBarListener(mOnBrightnessOnChanged);
        rmv_menu.setOnBackListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HorizontalReadActivity.this.onBackPressed();
            }
        });
        rmv_menu.setOnHelplistener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setMenuVis(MENU_HELP_SHOW);
            }
        });
        // The directory button only closes this reader, without starting another screen.
        rmv_menu.setOnDirectoryListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private int mBrightNess;

    /**
     * pref is in 0..1 and applies to this window only; the system brightness setting is left
     * unchanged.
     */
    public void setBrightness(float pref) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = pref;
        getWindow().setAttributes(lp);
    }

    private int getScreenBrightness() {
        // Full brightness, 255, is the fallback when the system setting cannot be read.
        int value = 255;
        try {
            value = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
        }
        ;
        return value;
    }

    private SlideImageView siv;

    /**
     * 阅读视图
     */
    private void initReadView() {
        // Selection is the entry page plus 1, because slot 0 of the view is the header.
        siv = (SlideImageView) findViewById(R.id.siv_read);
        siv.setSlideImageAdapter(mSlideImageAdapter);
        siv.setOnItemDisplayChanged(mOnItemDisplayChanged);
        siv.setOnLimitDisplay(mOnLimitDisplay);
        siv.setOnScrollStateListener(mOnScrollStateListener);
        siv.setSelection(mCurrentPage + 1);
    }

    /**
     * 初始化标题
     */
    protected void initTitle(int totalSize, int currentPage, Chapter currentChapter) {
        // Looks the chapter up by id among the loaded chapters so mCurrentCharpter is the instance
        // held in mChapters; if none matches, mCurrentCharpter stays as it was.
        for (Chapter chapter : mChapters) {
            if (currentChapter.getChapter_id().equals(chapter.getChapter_id())) {
                mCurrentCharpter = chapter;
                break;
            }
        }
        rmv_menu.setChapter(mComic, mCurrentCharpter);
        rmv_menu.setTitle(totalSize, currentPage, mCurrentCharpter.getChapter_name());
    }

    private Map<Integer, Chapter> mCharpterMap = new HashMap<Integer, Chapter>();
    private List<ComicImage> images = new ArrayList<ComicImage>();

    SlideImageAdapter mSlideImageAdapter = new SlideImageAdapter() {

        @Override
        public String getString(int position) {
            // Turns a strip position into a page number within its chapter by walking cumulative
            // chapter sizes. With chapters of 20 and 15 pages, position 25 passes the first (sum
            // 20) and stops in the second (sum 35), giving "5"; position 20 gives "20". A position
            // past all loaded pages is returned unchanged.
            int sum = 0;
            int lastSum = 0;
            for (int i = mFirstChapterIndex; i <= mLastChapterIndex; i++) {
                int num = mCharpterMap.get(i).getImage_list().size();
                sum += num;
                if (sum >= position) {
                    return position - lastSum + "";
                }
                lastSum = sum;
            }
            return "" + position;
        }

        @Override
        public Object getItemObject(int position) {
            return images.get(position);
        }

        @Override
        public int getTextSize() {
            return 100;
        }

        @Override
        public int getCout() {
            // The count tracks images, so it grows as chapters are prepended or appended.
            return images.size();
        }

        @Override
        public Bitmap getBitmap(int position) {
            // The URL is a fixed image-host prefix plus the image's relative url, passed to the
            // loader with the comic and chapter ids.
            String url = "http://img.comics.example/images" + images.get(position).getImage_url();
            Bitmap bm = BitmapLoaderUtil.getBitmap(mComic.getComic_id(), images.get(position).getChapter_id(), url);
            // The loader's shared default bitmap is turned into null, so the view receives null
            // rather than the placeholder.
            if (bm == WorkInfo.getDefaultBitmap()) {
                bm = null;
            }
            return bm;
        }

    };

    private int mCurrentPage;
    /**
     * After each display change this holds the page within the current chapter; onDestroy saves it
     * as "page".
     */
    private int currentPosition = 0;
    private OnItemDisplayChanged mOnItemDisplayChanged = new OnItemDisplayChanged() {

        @Override
        public synchronized void onDisplayChanged(SlideImageView view, int firstVisiblePosition, int lastVisiblePosition, int totalPosition) {
            // Preloads neighbours on a new Timer thread each time the display changes, so the UI
            // thread never blocks on bitmap loading. Positions are the view's 1-based slots.
            final int position = firstVisiblePosition;
            // 预加载当前位置前后的图片
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The spread grows with the cache: with room for 6 or more bitmaps it loads 3
                    // pages either side, with 4 or 5 two, otherwise one, farthest first and 10 ms
                    // apart. With cache_size 4 at position 10 it loads 8, 12, 9, 11, then 10.
                    int size = BitmapCacheUtil.cache_size;
                    if (size >= 6) {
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
                    if (size >= 4) {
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
                    // The centre page is requested last, after its neighbours; the one-shot timer
                    // then ends its thread.
                    load(position);
                    timer.cancel();
                }
            }, 0);

            // lastPos converts the last visible slot to a 0-based index in images; the page on
            // screen is judged by the last visible slot, not the first.
            int current = firstVisiblePosition - 1;
            int lastPos = lastVisiblePosition - 1;

            currentPosition = lastPos;
            Logger.d("当前展示的页数：" + currentPosition);

            // When the footer is the last visible slot, lastVisiblePosition - 1 equals
            // images.size(), so it is pulled back to the final image.
            if (currentPosition == images.size()) {
                currentPosition = images.size() - 1;
            }

            if (lastPos == images.size()) {
                lastPos = lastPos - 1;
            }

            // Finds the chapter holding lastPos from cumulative sizes. With chapters 2 and 3 of 20
            // and 15 pages, lastPos 25 passes chapter 2 (sum 20) and stops at chapter 3 (sum 35 >
            // 25), giving index 3, lastSum 20 and page 5, 0-based within the chapter.
            int sum = 0;
            int lastSum = 0;
            int index = 0;
            mCurrentChapterIndex = 0;
            for (int i = mFirstChapterIndex; i <= mLastChapterIndex; i++) {
                int num = mCharpterMap.get(i).getImage_list().size();
                sum += num;
                if (sum > lastPos) {
                    mCurrentChapterIndex = i;
                    index = i;
                    break;
                }
                lastSum = sum;
            }
            Logger.d("当前章节索引" + index);
            // The total shown is the snapshot's declared image count, while the page comes from
            // the loaded list.
            int totals = mCharpterSnaps.get(index).getImage_num();
            int pageCurrent = (lastPos - lastSum);

            Chapter chapter;
            if (mCurrentChapterIndex == -1) {
                pageCurrent = totals;
                chapter = mCharpterSnaps.get(index);
            } else {
                chapter = mCharpterSnaps.get(mCurrentChapterIndex);
            }
            // initTitle then swaps in the loaded instance of the chapter and refreshes the menu
            // title.
            currentPosition = pageCurrent;
            initTitle(totals, pageCurrent, chapter);
        }

        private void load(int position) {
            // Position 0 is the header slot, and positions past images.size() (the footer) do not
            // hold an image, so both are skipped; slot n shows images.get(n - 1).
            if (position <= 0 || position > images.size()) {
                return;
            }
            String url = "http://img.comics.example/images" + images.get(position - 1).getImage_url();
            // The call only fills the bitmap cache ahead of display.
            BitmapLoaderUtil.getBitmap(mComic.getComic_id(), images.get(position - 1).getChapter_id(), url);
        }
    };
    private Comic mComic;
    private GetChapterComic mGetChapterDetailMessage;
    private BaseAsyncTask mGetCharpterDetailTask;
    private int mCurrentChapterIndex = 0;
    private List<Chapter> mChapters = new ArrayList<Chapter>();
    /**
     * 章节快照
     */
    private List<Chapter> mCharpterSnaps = new ArrayList<Chapter>();
    private boolean isPreLoading = false;
    private boolean isNextLoading = false;
    OnScrollStateListener mOnScrollStateListener = new OnScrollStateListener() {

        @Override
        public void onScrollStateChanged(int state) {
        }
    };
    private String mCurrentCharpterId;
    private int mFirstChapterIndex;
    private int mLastChapterIndex;
    private Chapter mCurrentCharpter;

    OnLimitDisplay mOnLimitDisplay = new OnLimitDisplay() {
        // Runs when the header comes into view; isPreLoading allows one previous-chapter load at a
        // time and is cleared once the chapter is spliced in or the request returns.
        @Override
        public synchronized void onHeader(SlideImageView view) {
            if (isPreLoading) {
                return;
            }
            // Index 0 means there is no earlier chapter, so only the header text changes.
            if (mFirstChapterIndex == 0) {
                view.setHeaderTitle("已经是第一页了, 往后看吧 ^_^");
            } else {
                isPreLoading = true;
                view.setHeaderTitle("正在加载...");
                mGetCharpterDetailTask = new BaseAsyncTask(mPreChapterLoaderCallBack);
                // The request is prepared before the database check but is sent only when the
                // stored chapter is missing or has no images.
                mGetChapterDetailMessage = new GetChapterComic();
                mGetChapterDetailMessage.setChapter_id(mCharpterSnaps.get(mFirstChapterIndex - 1).getChapter_id());

                String chapter_id = mCharpterSnaps.get(mFirstChapterIndex - 1).getChapter_id();
                Chapter chapter = DBComicUtil.getChapterForId(chapter_id);
                if (chapter != null && chapter.getImage_list().size() != 0) {
                    // mFirstChapterIndex is lowered first so mCharpterMap stores the chapter under
                    // its absolute index. Prepending shifts every loaded page down by the new
                    // chapter's size, so the view is reselected at that count and the saved scroll
                    // offset reapplied to re-anchor it after the insert.
                    mFirstChapterIndex--;
                    images.addAll(0, chapter.getImage_list());
                    float top = siv.getCurrentScrollY();
                    mSlideImageAdapter.refreshLoaderTop();
                    siv.setSelection(chapter.getImage_list().size());
                    siv.scrollBy(0.0f, top);
                    mChapters.add(0, chapter);
                    mCharpterMap.put(mFirstChapterIndex, chapter);
                    isPreLoading = false;
                } else {
                    mGetCharpterDetailTask.execute(mGetChapterDetailMessage);
                }
            }
        }

        @Override
        public synchronized void onFooter(SlideImageView view) {
            if (isNextLoading) {
                return;
            }
            // No later chapter exists once the last loaded index reaches the end of the snapshot
            // list.
            if (mLastChapterIndex >= mCharpterSnaps.size() - 1) {
                view.setFooterTitle("已经是最后一页了，^_^");
            } else {
                isNextLoading = true;
                view.setFooterTitle("正在加载...");
                mGetCharpterDetailTask = new BaseAsyncTask(mNextChapterLoaderCallBack);
                mGetChapterDetailMessage = new GetChapterComic();
                mGetChapterDetailMessage.setChapter_id(mCharpterSnaps.get(mLastChapterIndex + 1).getChapter_id());

                String chapter_id = mCharpterSnaps.get(mLastChapterIndex + 1).getChapter_id();
                Chapter chapter = DBComicUtil.getChapterForId(chapter_id);
                // Appending leaves the positions of pages already shown unchanged, so only a
                // redraw and a footer refresh follow; the index is raised before the map entry is
                // written.
                if (chapter != null && chapter.getImage_list().size() != 0) {
                    mChapters.add(chapter);
                    mLastChapterIndex++;
                    Logger.d(chapter.getImage_list().size() + "    mNextChapterLoaderCallBack");
                    images.addAll(chapter.getImage_list());
                    siv.invalidate();
                    mSlideImageAdapter.refreshLoaderBottom();
                    mCharpterMap.put(mLastChapterIndex, chapter);
                    isNextLoading = false;
                } else {
                    mGetCharpterDetailTask.execute(mGetChapterDetailMessage);
                }
                Logger.d("mNextChapterLoaderCallBack " + "onRequest");

            }

        }
    };
    final int INVALI = 121121;
    /**
     * Network result for a previous chapter: on res_code "0" it is saved to the database, so a
     * later header hit can take the database path, then spliced in front exactly as in onHeader.
     */
    CallBack mPreChapterLoaderCallBack = new CallBack() {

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
                mFirstChapterIndex--;
                images.addAll(0, chapter.getImage_list());
                float top = siv.getCurrentScrollY();
                mSlideImageAdapter.refreshLoaderTop();
                siv.setSelection(chapter.getImage_list().size());
                siv.scrollBy(0.0f, top);
                mChapters.add(0, chapter);
                mCharpterMap.put(mFirstChapterIndex, chapter);
            }
            // Cleared on failure too, so reaching the header again retries the request.
            isPreLoading = false;
        }

    };
    /**
     * Network result for a next chapter: on res_code "0" it is saved to the database and appended
     * exactly as in onFooter.
     */
    CallBack mNextChapterLoaderCallBack = new CallBack() {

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
                mChapters.add(chapter);
                mLastChapterIndex++;
                Logger.d(chapter.getImage_list().size() + "    mNextChapterLoaderCallBack");
                images.addAll(chapter.getImage_list());
                siv.invalidate();
                mSlideImageAdapter.refreshLoaderBottom();
                mCharpterMap.put(mLastChapterIndex, chapter);
            }
            // Cleared on failure too, so reaching the footer again retries the request.
            isNextLoading = false;
        }

    };

    SimpleOnGestureListener mSimpleOnGestureListener = new SimpleOnGestureListener() {
        // True when the current gesture's down was taken by the menu (its light rect, its unfocus
        // rect, or dismissing the help), so the single- and double-tap handlers ignore that
        // gesture.
        boolean isReading = false;

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch cancels a pending menu toggle from an earlier single tap, so a quick
            // second tap keeps the menu as it was.
            mSimpleHandler.removeMessages(MENU_HELP_SHOW);
            if (rmv_menu.getVisibility() == View.VISIBLE) {
                Rect rect = rmv_menu.getUnFocusRect();
                Rect lightRect = rmv_menu.getLightRect();
                // A down in the light rect is left to the menu, a down in the unfocus rect hides
                // the menu, and any other down while help is shown hides it as well.
                if (lightRect.contains((int) e.getX(), (int) e.getY())) {
                    isReading = true;
                    return false;
                } else if (rect.contains((int) e.getX(), (int) e.getY())) {
                    setMenuVis(TUCAO_SHOW);// 实现弹拨到别处菜单消失
                    isReading = true;
                    return false;
                } else if (mState == MENU_HELP_SHOW) {
                    setMenuVis(TUCAO_SHOW);// 帮助按钮点击消失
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
            if (!isReading && !isMultTouch) {// 添加单双击同事，单击延长
                Log.d(TAG, "onSingleTapUp");

                DisplayMetrics dis = WorkInfo.getDisplayMetrics();
                // Menu toggles are posted with a 200 ms delay; a second tap within that time
                // cancels them through onDown or onDoubleTap.
                if (mState == MENU_HELP_SHOW) {// 帮助框
                    mSimpleHandler.sendEmptyMessageDelayed(MENU_HELP_SHOW, 200);
                } else if (mState == MENU_SHOW) {// 空白

                } else {// 无菜单显示
                    // With no menu, the middle half of the screen in both directions opens the
                    // menu, elsewhere below the top quarter scrolls forward two thirds of a
                    // screen, and the top quarter scrolls back. On a 1920x1080 screen the centre
                    // is x 480-1440, y 270-810; a tap at (100, 500) scrolls forward, one at (960,
                    // 100) back.
                    if (e.getX() > dis.widthPixels / 4 && e.getX() < dis.widthPixels * 3 / 4 && e.getY() > dis.heightPixels / 4
                            && e.getY() < dis.heightPixels * 3 / 4) {
                        mSimpleHandler.sendEmptyMessageDelayed(MENU_HELP_SHOW, 200);
                    } else if (e.getY() > dis.heightPixels / 4) {// 分为二份
                        siv.scrollBy(0, -dis.heightPixels * 2 / 3);
                    } else if (e.getY() <= dis.heightPixels / 4) {
                        siv.scrollBy(0, dis.heightPixels * 2 / 3);
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!isReading && !isMultTouch) {// 添加单双击同事，单击延长
                // A double tap cancels any pending toggle and always leaves the menu hidden.
                mSimpleHandler.removeMessages(MENU_HELP_SHOW);
                setMenuVis(TUCAO_SHOW);
            }
            return false;
        }

        // Each delayed message toggles between menu hidden and menu shown, then applies the new
        // state.
        Handler mSimpleHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                changeMenuVisState();
                setMenuVis(mState);
            }

        };
    };
    CallBack getComicDetailBack = new CallBack() {

        @Override
        public BaseResponseMessage onCreate() {
            return new GetComicResult();
        }

        @Override
        public void onResult(BaseResponseMessage result, String messageId) {
            // On success the fresh comic replaces mComic and the chapter snapshots used by header
            // and footer loading before it is stored.
            if (result != null && result.getRes_code().equals("0")) {
                GetComicResult r = (GetComicResult) result;
                mComic = r.getInfo();
                mCharpterSnaps = mComic.getChapters();
                // 存储到数据库
                DBComicUtil.createOrUpdate(mComic);
            } else {
                // Only a null result reaches this retry, since a non-null "0" is handled above. A
                // null result resends the same request 5 s later, until onDestroy.
                if (result == null || result.getRes_code().equals("0")) {
                    mHandler.postDelayed(retryComicDetail, 5000);
                    return;
                }
            }
        }

    };

    /**
     * Rebuilds the same request from mComic's id each time; posted from getComicDetailBack and
     * removed in onDestroy.
     */
    private Runnable retryComicDetail = new Runnable() {
        @Override
        public void run() {
            GetComicRequest message = new GetComicRequest();
            message.setBookId(mComic.getComic_id());
            new BaseAsyncTask(getComicDetailBack).execute(message);
        }
    };

    /**
     * Completes a chapter switch from onActivityResult when the chapter had to be fetched: bundle
     * already holds the index, comic and page 0, and only "chapter" is added here.
     */
    class ChapterCallBack implements CallBack {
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
            // The progress dialog is dismissed on every outcome; on failure a message is shown and
            // this reader stays open.
            RollProgressDialog.dismissNetDialog(HorizontalReadActivity.this);
            if (result != null && result.getRes_code().equals("0")) {
                GetChapterComicResult comic = (GetChapterComicResult) result;
                Chapter chapter = comic.getChapter();
                // 存入数据库
                DBComicUtil.createOrUpdate(chapter);

                bundle.putParcelable("chapter", chapter);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                ActivityStart.startReadActivity(HorizontalReadActivity.this, intent);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                ToastShow.showMessage("漫画数据访问失败");
            }

        }

    }

}
