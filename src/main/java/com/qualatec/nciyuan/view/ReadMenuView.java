/*
 * Inflates the reading menu layout into itself and wires its buttons: download, directory and more
 * each start another activity carrying the comic (plus the current chapter for the directory),
 * while the orientation button switches between the horizontal and vertical reader activities and
 * finishes the current one. The host reader supplies data through setChapter, which the click
 * handlers read, and page progress through setTitle. It also attaches its own seek-bar listeners.
 * The brightness panel ll_light opens from the light button and hides again on a touch or when the
 * menu stops being visible. The host can query screen regions through getUnFocusRect and
 * getLightRect.
 */
package com.qualatec.nciyuan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.qualatec.nciyuan.app.activity.ActivityMore;
import com.qualatec.nciyuan.app.activity.DownloadDirectoryActivity;
import com.qualatec.nciyuan.app.activity.HorizontalReadActivity;
import com.qualatec.nciyuan.app.activity.ReadDirectoryActivity;
import com.qualatec.nciyuan.app.activity.VerticalReadActivity;
import com.qualatec.nciyuan.net.bean.BaseAsyncTask;
import com.qualatec.nciyuan.vo.Chapter;
import com.qualatec.nciyuan.vo.Comic;
import com.qualatec.single.R;

import java.util.ArrayList;

public class ReadMenuView extends FrameLayout {

	public static final String TAG = ReadMenuView.class.getSimpleName();
	TextView tv_chapter_name;
	SeekBar sb_read_progress;
	ImageView iv_back, iv_download, iv_favorite;
	ImageView iv_help, iv_light, iv_directory;
	ImageView iv_orientation, iv_help_content;
	SeekBar sb_light;
	RelativeLayout ll_light;
	LinearLayout ll_top_menu, ll_bottom_menu;
	private AlertDialog dialog;
	private int currentPage = 0;
	
	private BaseAsyncTask mFavoriteCreateTask = null;
	
	View child;
	public ReadMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With this as the root, View.inflate attaches the layout to this FrameLayout and returns
		// the root, so child is this view and both child.findViewById and findViewById search the
		// same tree.
		child = View.inflate(context, R.layout.ncy_read_menu, this);
		initView();
	}

	private void initView() {
		initDownload();
		initFavorite();
		initHelp();
		initBack();
		initOrientation();
		initDirectory();
		initLight();
		initTitle();
		initMore();
		ll_light = (RelativeLayout) child.findViewById(R.id.ll_light);
		ll_light.setVisibility(View.GONE);
		sb_light = (SeekBar) child.findViewById(R.id.sb_light);
		sb_read_progress = (SeekBar) child.findViewById(R.id.sb_read_progress);
		tv_chapter_name  = (TextView)child.findViewById(R.id.tv_chapter_name);
		
		ll_top_menu = (LinearLayout) findViewById(R.id.ll_top_menu);
		ll_bottom_menu = (LinearLayout) findViewById(R.id.ll_bottom_menu);
	}
	
	/**
	 * When this view or an ancestor stops being visible, the brightness panel is made invisible,
	 * so the menu reopens without it.
	 */
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if(visibility==View.VISIBLE) {
			
		} else {
			if(ll_light != null) {
				ll_light.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void initMore() {
		ImageView iv_more = (ImageView) child
				.findViewById(R.id.iv_more);
		iv_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),ActivityMore.class);
				Bundle bundle = new Bundle();
				// Request code 100 is also used by the directory button, so the host's
				// onActivityResult sees the same code from both screens.
				bundle.putParcelable("comic", comic);
				intent.putExtras(bundle);
				((Activity) getContext()).startActivityForResult(intent, 100);
			}
		});
	}

	private void initTitle() {
	}

	private void initLight() {
		ImageView iv_light = (ImageView) child
				.findViewById(R.id.iv_light);
		iv_light.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// screenBrightness is a 0..1 fraction, or negative when the window follows the
				// system setting. It is scaled onto the seek bar as 255 * bright - 2, so 0.5 gives
				// 125. The default -1 gives -257, which setProgress clamps to 0.
				float bright = ((Activity) getContext()).getWindow()
						.getAttributes().screenBrightness;
				sb_light.setProgress((int) (255 * bright - 2));
				ll_light.setVisibility(View.VISIBLE);
			}
		});

	}

	private void initDirectory() {
		ImageView iv_directory = (ImageView) child
				.findViewById(R.id.iv_directory);
		iv_directory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),ReadDirectoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("comic", comic);
				bundle.putParcelable("chapter", currentChapter);
				intent.putExtras(bundle);
				((Activity) getContext()).startActivityForResult(intent, 100);
			}
		});
	}

	private void initOrientation() {
		ImageView iv_orientation = (ImageView) child
				.findViewById(R.id.iv_orientation);
		if (getContext() instanceof HorizontalReadActivity) {
			iv_orientation.setImageResource(R.drawable.bottom_vertical);
		} else {
			iv_orientation.setImageResource(R.drawable.bottom_change_screen);
		}
		iv_orientation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Finds the current chapter's position by a linear search on chapter id. If
				// nothing matches, the index stays 0. For example, a current chapter third in the
				// list gives 2.
				int chapterIndex = 0;
				for(int i =0;i<comic.getChapters().size();i++) { 
					Chapter chapter = comic.getChapters().get(i);
					// currentChapter and comic must already be set through setChapter, or this
					// loop cannot run.
					if(chapter.getChapter_id().equals(currentChapter.getChapter_id())) {
						chapterIndex = i;
						break;
					}
				}
				bundle.putInt("chapter_index", chapterIndex);
				// Here comic and chapter go in as Serializable, while other handlers put them as
				// Parcelable, so both types must implement both interfaces.
				bundle.putSerializable("comic", comic);
				bundle.putInt("page", currentPage);			
				bundle.putSerializable("chapter", currentChapter);

				// The target is the other orientation's reader. Finishing afterwards replaces the
				// current reader instead of stacking a second one.
				if (getContext() instanceof HorizontalReadActivity) {
					intent.setClass(getContext(),
							VerticalReadActivity.class);
					
				} else {
					intent.setClass(getContext(),
							HorizontalReadActivity.class);
					
				}
			
				intent.putExtras(bundle);
				getContext().startActivity(intent);
				((Activity) getContext()).finish();
			}
		});
	}

	private void initBack() {
	}

	private Comic comic;
	private Chapter currentChapter;
	private void initHelp() {
		ImageView iv_help = (ImageView) child.findViewById(R.id.iv_help);
		iv_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		
		// The help overlay is visible as soon as the menu is built, with an image chosen by reader
		// type, and a tap on it hides it.
		iv_help_content = (ImageView) child.findViewById(R.id.iv_help_content);
		iv_help_content.setVisibility(View.VISIBLE);
		if(getContext() instanceof VerticalReadActivity) {
			iv_help_content.setBackgroundResource(R.drawable.help_v);
		} else {
			iv_help_content.setBackgroundResource(R.drawable.help_h);
		}
		iv_help_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_help_content.setVisibility(View.GONE);
			}
		});
		
	}

	private void initFavorite() {
	}

	private void initDownload() {
		ImageView iv_download = (ImageView) child.findViewById(R.id.iv_download);	
		iv_download.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),DownloadDirectoryActivity.class);
				// The cast needs the comic's chapter list to be an ArrayList at runtime.
				intent.putParcelableArrayListExtra("chapters", (ArrayList<? extends Parcelable>) comic.getChapters());
				Bundle bundle = new Bundle();
				bundle.putParcelable("comic",comic);
				intent.putExtras(bundle);
				v.getContext().startActivity(intent);
				
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch that reaches the menu is consumed, so it does not pass to the reader
		// beneath, and it also closes the brightness panel.
		ll_light.setVisibility(View.INVISIBLE);
		return true;
	}

	OnSeekBarChangeListener mOnSeekBar;
	public void setSeekBarProgressSeekListener(OnSeekBarChangeListener onSeekBar) {
		// The listener is kept so setTitle can reattach it after moving the bar in code.
		mOnSeekBar = onSeekBar;
		sb_read_progress.setOnSeekBarChangeListener(onSeekBar);
	}

	public void setOnBackListener(OnClickListener onClickListener) {
	}
	
	public void setOnHelplistener(OnClickListener onClickListener) {
		child.findViewById(R.id.iv_help).setOnClickListener(onClickListener);
	}
	
	public void setOnScreenBrightBarListener(OnSeekBarChangeListener onSeekBarListener) {
		((SeekBar)child.findViewById(R.id.sb_light)).setOnSeekBarChangeListener(onSeekBarListener);
	}
	
	public void setOnDirectoryListener(OnClickListener onClickListener) {
	}

	/**
	 * Returns the area between the two menus. The top edge is the bottom of the top menu, the
	 * bottom edge is the top of the bottom menu, and the horizontal extent comes from the top
	 * menu. For example, a top menu spanning y 0..120 and a bottom menu spanning 1800..1920 give
	 * 120..1800.
	 */
	public Rect getUnFocusRect() {
		Rect rect = new Rect();
		Rect outRect = new Rect();
		ll_bottom_menu.getGlobalVisibleRect(outRect);
		rect.bottom = outRect.top;
		ll_top_menu.getGlobalVisibleRect(outRect);
		rect.top = outRect.bottom;
		rect.left = outRect.left;
		rect.right = outRect.right;
		return rect;
	}

	public Rect getLightRect() {
		Rect rect = new Rect();
		// When the panel is not visible, the rect stays empty with all sides 0.
		if (ll_light.getVisibility() == VISIBLE) {
			ll_light.getGlobalVisibleRect(rect);
		}
		return rect;
	}

	public void showHelp() {
		iv_help_content.setVisibility(View.VISIBLE);
		ll_bottom_menu.setVisibility(View.GONE);
		ll_top_menu.setVisibility(View.GONE);
		ll_light.setVisibility(View.GONE);
		
	}

	public void hidHelp() {
		// Restores both menus but leaves the brightness panel hidden.
		iv_help_content.setVisibility(View.GONE);
		ll_bottom_menu.setVisibility(View.VISIBLE);
		ll_top_menu.setVisibility(View.VISIBLE);
	}

	public void setTitle(int pageTotal, int pageNow, String title) {
		// pageNow is zero-based and shown one-based: pageNow 4 with 20 pages shows "title 5/20",
		// and the bar's max becomes 19.
		this.currentPage = pageNow;
		tv_chapter_name.setText(title+" "+(pageNow+1)+"/"+pageTotal);
		sb_read_progress.setMax(pageTotal - 1);
		// The listener is detached while the progress is set in code, so this update does not fire
		// the host's seek callback, and it is restored afterwards.
		sb_read_progress.setOnSeekBarChangeListener(null);
		sb_read_progress.setProgress(pageNow);
		sb_read_progress.setSecondaryProgress(pageNow);
		sb_read_progress.setOnSeekBarChangeListener(mOnSeekBar);
	}
	
	public void setComic(Comic comic) {
		
	}
	
	public void setChapter(Comic comic,Chapter chapter) {
		// These fields feed the directory, orientation, download and more handlers.
		this.comic = comic;
		this.currentChapter = chapter;
	}
}
