/*
 * Starts AutoRefreshService and reports the app install while the stored "first_load" flag is
 * false. After one second it opens a reader at the saved position. The delayed runnable builds the
 * reader Intent from the database, seeding it from bundled text assets when comic 4314 is absent.
 * It then hands the Intent to copyTask, which unpacks the bundled chapter archive in the
 * background and then starts the reader and finishes this activity.
 */
package com.qualatec.nciyuan.single;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.qualatec.nciyuan.WorkInfo;
import com.qualatec.nciyuan.app.activity.HorizontalReadActivity;
import com.qualatec.nciyuan.app.activity.VerticalReadActivity;
import com.qualatec.nciyuan.app.activity.base.AutoRefreshService;
import com.qualatec.nciyuan.app.activity.base.BaseActivity;
import com.qualatec.nciyuan.db.DBComicUtil;
import com.qualatec.nciyuan.net.bean.AppInstall;
import com.qualatec.nciyuan.net.bean.AppInstallResult;
import com.qualatec.nciyuan.net.bean.BaseAsyncTask;
import com.qualatec.nciyuan.net.bean.BaseRequestMessage;
import com.qualatec.nciyuan.net.bean.BaseResponseMessage;
import com.qualatec.nciyuan.util.FileUtil;
import com.qualatec.nciyuan.util.ZipUtil;
import com.qualatec.nciyuan.vo.Chapter;
import com.qualatec.nciyuan.vo.Comic;
import com.qualatec.nciyuan.ylzh.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWelcome extends BaseActivity {
	public static final String TAG = ActivityWelcome.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = new Intent(this,AutoRefreshService.class);
		startService(i);
		
		setContentView(R.layout.ncy_activity_welcome);
		if(!WorkInfo.getBoolean("first_load")){
			AppInstall appInstall = new AppInstall();
			appInstall.setApk_id(getResources().getString(R.string.app_id));
			new BaseAsyncTask(callback).execute(new BaseRequestMessage[]{appInstall});
		}
		
		// The Handler is created on the UI thread, so the runnable, including its database reads,
		// runs there after 1000 ms.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {

				Intent intent = null;
				// 启动阅读界面
				Comic comic = DBComicUtil.getComicForId("4314");
				int chapter_index = 0;
				int page = 0;
				Chapter chapter = null;
				// For a stored comic, the saved chapter index picks an entry from the comic's
				// chapter list; for example, index 2 loads the chapter whose id is third in the
				// list.
				if(comic != null){
					try {
						comic.createFromJSON(new JSONObject(comic.getContents()));
						chapter_index = WorkInfo.getInt(KeyStorage.KEY_CHAPTER_INDEX);
						page = WorkInfo.getInt(KeyStorage.KEY_PAGE);
						chapter = DBComicUtil.getChapterForId(comic.getChapters().get(chapter_index).getChapter_id());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// With no stored comic, comic.txt, chapter1.txt and chapter2.txt (i = 1 and 2)
					// are parsed and saved, and chapter1.txt is parsed again as the chapter to
					// open. Page and index stay 0. A missing asset yields "", so the JSONObject
					// constructor throws and the catch stops seeding there.
					String str = "";
					try {
						str = getStringByHtml("comic.txt");
						comic = new Comic();
			  			comic.createFromJSON(new JSONObject(str));
			  			DBComicUtil.createOrUpdate(comic);
			  			
			  			for (int i = 1; i < 3; i++) {
			  				
			  				chapter = new Chapter();
			  				str = getStringByHtml("chapter"+i+".txt");
			  				chapter.createFromJSON(new JSONObject(str));
			  				DBComicUtil.createOrUpdate(chapter);
						}
			  			
			  			chapter = new Chapter();
						str = getStringByHtml("chapter1.txt");
						chapter.createFromJSON(new JSONObject(str));
			  			
			  			
			  			
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("comic", comic);
				bundle.putInt(KeyStorage.KEY_PAGE, page);
				bundle.putParcelable("chapter", chapter);
				bundle.putInt(KeyStorage.KEY_CHAPTER_INDEX, chapter_index);
				
				// Any stored orientation other than landscape opens the vertical reader.
				if(WorkInfo.getInt("orientation") == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					intent = new Intent(ActivityWelcome.this, HorizontalReadActivity.class);
					intent.putExtras(bundle);
				}
				else{
					intent = new Intent(ActivityWelcome.this, VerticalReadActivity.class);
					intent.putExtras(bundle);
				}
				// An AsyncTask instance can execute only once; this field is started only from
				// this runnable.
				copyTask.execute(intent);
			}
		}, 1000);		
		
	}
	/**
	 * Copies assets/chapter.zip into the comics download path, unzips it there and deletes the
	 * archive. doInBackground returns false on any failure, but onPostExecute starts the reader
	 * regardless of the result.
	 */
	AsyncTask<Intent,Void,Boolean> copyTask = new AsyncTask<Intent, Void, Boolean>() {
		private File tmpFile;
		private Intent intent;
		private String downpath;
		private FileOutputStream fos;

		@Override
		protected Boolean doInBackground(Intent... params) {
			InputStream is = null;
 			try {
 				intent = params[0];
 				is = getAssets().open("chapter.zip");
 				downpath = FileUtil.getComicsDownloadPath();
 				tmpFile = new File(downpath + File.separator + "chapter.zip");
 				
				if(!tmpFile.getParentFile().exists()){
					tmpFile.getParentFile().mkdirs();
				}
				// A leftover archive from an earlier run is replaced with an empty file before the
				// copy.
				if(tmpFile.exists()){
					tmpFile.delete();
					tmpFile.createNewFile();
				}
				
 				fos=new FileOutputStream(tmpFile);
 				byte[] buffer=new byte[1024];
 				int lengh=0;
 				while((lengh=is.read(buffer))>0){
 				    fos.write(buffer,0,lengh);
 				}
 				fos.flush();
 				fos.close();
 				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				// Repeats the closes for the case where an exception skipped those in the try
				// block.
				try {
					if (fos != null) fos.close();
					if (is != null) is.close();
				} catch (IOException e) {
				}
			}
 			
 			try {
 				ZipUtil.upZipFile(tmpFile, downpath);
 				tmpFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			startActivity(intent);
			finish();
		};
	};
	
	/**
	 * Reads a whole asset into memory and decodes it with the platform default charset. Any
	 * failure, such as a missing asset, yields "".
	 */
	private String getStringByHtml(String htmlName) {
		StringBuffer strbuffer = new StringBuffer();
		 try {
			InputStream is = getAssets().open(htmlName);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			 byte[] buffer=new byte[8192];
				int lengh=0;
				while((lengh=is.read(buffer))>0){
					bytes.write(buffer,0,lengh);
				}
				is.close();
				// 读完再解码，多字节字符不会被块边界切开
				strbuffer.append(new String(bytes.toByteArray()));
		} catch (Exception e) {
		}
		return strbuffer.toString();
	}
	
	BaseAsyncTask.CallBack callback = new BaseAsyncTask.CallBack() {
		
		@Override
		public BaseResponseMessage onCreate() {
			// Supplies a new AppInstallResult as the response object for the install request.
			return new AppInstallResult();
		}
		
		@Override
		public void onResult(BaseResponseMessage result, String messageId) {
			// 有回应才算报过安装，没有回应下次启动再报
			if (result != null) {
				WorkInfo.put("first_load", true);
			}
		}
	};
}
