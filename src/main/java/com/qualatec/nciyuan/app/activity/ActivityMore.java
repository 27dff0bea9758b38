/*
 * Builds the "more" menu screen. onCreate keeps the Comic passed as the "comic" extra, and each
 * onResume attaches click listeners to six icons: downloads, settings, update check, feedback,
 * about and app list. The update check first tests the network. It then shows a progress dialog
 * and runs UpdateUtil with mUpdateListener, which dismisses that dialog when a status comes back.
 * onStop also dismisses the dialog.
 */
package com.qualatec.nciyuan.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.nciyuan.app.activity.base.BaseActivity;
import com.qualatec.nciyuan.app.dialog.RollProgressDialog;
import com.qualatec.nciyuan.net.util.NetState;
import com.qualatec.nciyuan.util.UpdateUtil;
import com.qualatec.nciyuan.view.ToastShow;
import com.qualatec.nciyuan.vo.Comic;
import com.qualatec.single.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UpdateResponse;

/**
 * 更多页面
 * 
 */
public class ActivityMore extends BaseActivity {
	
	public static final String TAG = ActivityMore.class.getSimpleName();
	
	private ImageView iv_login;
	private TextView tv_user_name;
	/**
	 * Used only to forward to the download screen.
	 */
	private Comic comic; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ncy_activity_more);
		// Precondition: the intent must carry extras, otherwise getExtras() returns null and this
		// line throws.
		this.comic = (Comic)getIntent().getExtras().getParcelable("comic");
	}

	@Override
	public void onResume() {
		// Called on every resume; each call just replaces the same listeners, so repeating it has
		// no other effect.
		initView();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		// Closes the update-check progress dialog if the user leaves before the listener has
		// dismissed it.
		RollProgressDialog.dismissNetDialog(this);
		super.onStop();
	}

	/**
	 * 设置数据和监听
	 */
	private void initView() {
		initDownload();
		initSetting();
		initUpdate();
		initFeedBack();
		initAbout();
		initAppList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 我的下载
	 */
	private void initDownload(){
		findViewById(R.id.iv_download).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMore.this,DownloadComicDetailActivity.class);
				Bundle bundle = new Bundle();
				// The comic is forwarded under the same "comic" key this screen read it from.
				bundle.putParcelable("comic", comic);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 系统设置
	 */
	private void initSetting(){
		findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityMore.this, SysSettingActivity.class));
			}
		});
	}

	/**
	 * 检查更新
	 */
	UpdateUtil.UpdateListener mUpdateListener = new UpdateUtil.UpdateListener(){
		// Dismisses the progress dialog for every status; only status 1 shows the "no update"
		// toast, and other statuses show no message here.
		@Override
		public boolean onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			RollProgressDialog.dismissNetDialog(ActivityMore.this);
			// 1：没有新版本
			if (updateStatus == 1) {
				ToastShow.showMessage("没有更新版本");
			}
			return false;
		}
	};
	
	private void initUpdate(){
		findViewById(R.id.iv_update).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				// A code of -1 is handled as no network: the settings reminder from ActivityStart
				// appears and no update check runs.
				if (NetState.checkNetState(context) == -1) {
					ActivityStart.remindNoneNet(ActivityMore.this);
				} else {
					// The dialog is shown before doUpdate so that mUpdateListener has something to
					// dismiss when the result arrives.
					RollProgressDialog.showNetDialog(ActivityMore.this);
					UpdateUtil updateUtil = new UpdateUtil(ActivityMore.this, mUpdateListener);
					updateUtil.doUpdate();
				}
			}
		});
	}
	
	private void initFeedBack(){
		findViewById(R.id.iv_feedback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feedback();
			}
		});
	}
	
	private void initAbout(){
		findViewById(R.id.iv_about).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityMore.this, AboutActivity.class));
			}
		});
	}
	
	private void initAppList(){
		findViewById(R.id.iv_applist).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMore.this, ActivityAppList.class);
				// The boolean extra "more" tells ActivityAppList it was opened from this screen.
				intent.putExtra("more", true);
				startActivity(intent);
			}
		});
	}

	
	/**
	 * 反馈系统
	 */
	public void feedback() {
		// A new feedback agent is created for each call, bound to this activity.
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}
}
