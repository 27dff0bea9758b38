/*
 * Shows the detail page for one app package received as the "app" extra: cover, title, author,
 * description, size, up to five preview images and an install button. The install button's label,
 * background and click listener follow a PackageManager lookup of the app's package, which runs
 * again on every onResume. Clicking install hands the download URL, size and name to UpdateUtil.
 * getAppDetailCallBack copies fields from a detail response into the same app object and refreshes
 * the same views.
 */
package com.qualatec.nciyuan.app.activity;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.nciyuan.app.activity.base.BaseActivity;
import com.qualatec.nciyuan.log.Logger;
import com.qualatec.nciyuan.net.bean.BaseAsyncTask;
import com.qualatec.nciyuan.net.bean.BaseResponseMessage;
import com.qualatec.nciyuan.net.bean.GetApkDetailResult;
import com.qualatec.nciyuan.util.BitmapCacheUtil;
import com.qualatec.nciyuan.util.BitmapLoaderUtil;
import com.qualatec.nciyuan.util.FileUtil;
import com.qualatec.nciyuan.util.UpdateUtil;
import com.qualatec.nciyuan.view.RecommendImageView;
import com.qualatec.nciyuan.vo.AppInfo;
import com.qualatec.single.R;

/**
   * @des    app的详细界面
   */
public class ActivityComicDetail extends BaseActivity {

	ImageView iv_icon;
	
	Button bt_install;
	
	TextView tv_title;
	TextView tv_author;
	TextView tv_install_count;
	TextView tv_desc;
	
	/**
	 * Exactly five preview slots; both the init loop and the callback loop walk all five and hide
	 * the slots that have no URL.
	 */
	RecommendImageView[] ivs = new RecommendImageView[5];
	LinearLayout ll_images;
	/**
	 * Shared by init, the detail callback, the install listener and isInstalled; the callback
	 * changes its fields in place rather than replacing it.
	 */
	private AppInfo app;
	
	AlertDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FileUtil is initialized with this context before init() calls FileUtil.showFileSize.
		FileUtil.INIT(this);
		setContentView(R.layout.ncy_activity_appdetail);
		setTitle("单本详情");
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to the foreground, so the button shows the new
		// state after the user comes back from the installer; a null listener makes the installed
		// button do nothing.
		if (isInstalled()) {
			bt_install.setText("已安装");
			bt_install.setOnClickListener(null);
			bt_install.setBackgroundDrawable(getResources().getDrawable(R.drawable.installed));
		}else {
			bt_install.setText("安装");
			bt_install.setOnClickListener(installOnClick);
			bt_install.setBackgroundDrawable(getResources().getDrawable(R.drawable.install));
		}
	}
	
	@Override
	protected void onDestroy() {
		BitmapCacheUtil.cleanRecomend();
		super.onDestroy();
	}
	
	private void init() {
		 // Precondition: the launching intent must carry extras with an AppInfo under "app", since
		 // getExtras() returns null otherwise and this line throws.
		 app = (AppInfo) getIntent().getExtras().getParcelable("app");
		 ll_images = (LinearLayout) findViewById(R.id.ll_images);
		 iv_icon = (ImageView)  findViewById(R.id.iv_icon);
		 // The cover is loaded by BitmapLoaderUtil keyed on the apk id, with its URL built by
		 // prefixing the cover path.
		 Bitmap bm = BitmapLoaderUtil.getCover(app.getApk_id(), "http://images.example/app"+app.getApk_cover_url());
		 iv_icon.setImageBitmap(bm);
		 tv_title = (TextView) findViewById(R.id.tv_title);
		 tv_author = (TextView) findViewById(R.id.tv_author);
		 tv_install_count = (TextView) findViewById(R.id.tv_install_count);
		 bt_install = (Button) findViewById(R.id.bt_install);
		 bt_install.setOnClickListener(installOnClick);
		 tv_desc = (TextView) findViewById(R.id.tv_desc);
		 tv_title.setText(app.getApk_name());
		// The author row is hidden only for the entry whose name is exactly "n次元"; every other
		// entry shows "作者：" plus the author.
		if (!app.getApk_name().equals("n次元")) {
			tv_author.setText("作者："+app.getComic_author());
			tv_author.setVisibility(View.VISIBLE);
		}else {
			tv_author.setVisibility(View.GONE);
		}
		
		 ivs[0] = (RecommendImageView) findViewById(R.id.iv_image0);
		 ivs[1] = (RecommendImageView) findViewById(R.id.iv_image1);
		 ivs[2] = (RecommendImageView) findViewById(R.id.iv_image2);
		 ivs[3] = (RecommendImageView) findViewById(R.id.iv_image3);
		 ivs[4] = (RecommendImageView) findViewById(R.id.iv_image4);

		 tv_desc.setText(app.getApk_desc());
		 tv_install_count.setText("文件大小："+FileUtil.showFileSize(app.getApp_size()));
		 
		 String[] urls = app.getApk_image_urls();
		// For example, 3 URLs make slots 0–2 visible with urls[0..2] and hide slots 3–4; any URLs
		// past the fifth are ignored. urls must be non-null.
		for (int i = 0; i < 5; i++) {
			if (urls.length > i) {
				Logger.d(" --- " + urls[i]);
				ivs[i].setVisibility(View.VISIBLE);
				ivs[i].setUrl(app,urls[i]);
			}else {
				ivs[i].setVisibility(View.GONE);
			}
		}

	}

	BaseAsyncTask.CallBack getAppDetailCallBack = new BaseAsyncTask.CallBack() {

		@Override
		public BaseResponseMessage onCreate() {
			return new GetApkDetailResult();
		}

		@Override
		public void onResult(BaseResponseMessage result, String messageId) {
				// Fields are applied only for a non-null result whose res_code is "0"; any other
				// result leaves the page as init set it.
				if (result != null) {
					if (result.getRes_code().equals("0")) {
						GetApkDetailResult r = (GetApkDetailResult) result;
						AppInfo info = r.getAppInfo();
						app.setApk_download_url(info.getApk_download_url());
						app.setApk_desc(info.getApk_desc());
						app.setApk_image_urls(info.getApk_image_urls());
						app.setApp_size(info.getApp_size());
						// The package name may only be known after this copy, so the install check
						// below is repeated with it.
						app.setApp_package(info.getApp_package());
						
						tv_desc.setText(app.getApk_desc());
						tv_install_count.setText("文件大小："+FileUtil.showFileSize(app.getApp_size()));
						
						String[] urls = info.getApk_image_urls();
						for (int i = 0; i < 5; i++) {
							if (urls.length > i) {
								ivs[i].setVisibility(View.VISIBLE);
								ivs[i].setUrl(app,urls[i]);
							}else {
								ivs[i].setVisibility(View.GONE);
							}
						}
						
						if (isInstalled()) {
								bt_install.setText("已安装");
								bt_install.setOnClickListener(null);
								bt_install.setBackgroundDrawable(getResources().getDrawable(R.drawable.installed));
						}else {
								bt_install.setText("安装");
								bt_install.setOnClickListener(installOnClick);
								bt_install.setBackgroundDrawable(getResources().getDrawable(R.drawable.install));
						}
					}
				}
				
			// The dialog is dismissed whether or not the request succeeded.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		
	};
	
	View.OnClickListener installOnClick = new View.OnClickListener() {
		 
		@Override
		public void onClick(View v) {
			UpdateUtil util = new UpdateUtil(ActivityComicDetail.this);
			// The download URL uses the same prefix as the cover; the size and name are passed
			// along with it.
			util.downLoadAPK("http://images.example/app"+app.getApk_download_url(), "", false, app.getApp_size(), app.getApk_name());
		}
	};
	
	
	public boolean isInstalled() {
		PackageInfo packageInfo;
		try {
			// A flags value of 0 asks only whether the package exists; NameNotFoundException is
			// caught and turned into false.
			packageInfo = getPackageManager().getPackageInfo(app.getApp_package(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
	
	
	
	
}
