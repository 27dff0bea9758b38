/*
 * Returns a bitmap for a comic page, cover or recommendation at once: the cached one from
 * BitmapCacheUtil, or else WorkInfo's default bitmap while a background load starts. loadMap
 * tracks loads by save path so one path has one pending task. Comic pages go through
 * BitmapLoadThreadTool, and other types each get a new thread. A task reads the image from the
 * download folder, then the save path, then the network, writing network data to the save path. It
 * caches the result by type and removes itself from loadMap.
 */
package com.qualatec.nciyuan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualatec.nciyuan.WorkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <description>对图片进行下载、保存、加载等操作的工具</description>
 * 
 */
public class BitmapLoaderUtil {

	public static final String TAG = BitmapLoaderUtil.class.getSimpleName();
	/**
	 * Keyed by save path; the task removes its own entry when done, and startLoader removes
	 * entries it finds finished.
	 */
	public static final ConcurrentHashMap<String, BitmapLoaderAsynTask> loadMap = new ConcurrentHashMap<String, BitmapLoaderAsynTask>();

	public static Bitmap getBitmap(String comic_id, String chapter_id,
			String imageURL) {
		String savePath = FileUtil.getImageSavePath(comic_id, chapter_id,
				imageURL);
		return getBitmapBySavePath(savePath, imageURL);
	}

	public static Bitmap getCover(String apk_id, String imageURL) {
		// The "app" and "recommend" prefixes give covers and recommendations different first
		// arguments to getCoverImageSavePath.
		String savePath = FileUtil.getCoverImageSavePath("app" + apk_id,
				imageURL);
		return getCoverBySavePath(savePath, imageURL);
	}
	
	public static Bitmap getCoverBySavePath(String savePath, String imageUrl) {
		Bitmap bm = BitmapCacheUtil.getCover(savePath);
		if (bm == null || bm.isRecycled()) {
			startLoader(BitmapLoaderAsynTask.COVER, savePath, imageUrl);
			// The caller gets the placeholder; the real bitmap is found only on a later call,
			// after the load has cached it.
			bm = WorkInfo.getDefaultBitmap();
		}
		return bm;
	}
	
	
	public static  Bitmap getRecommend(String apk_id, String imageURL) {
		String savePath = FileUtil.getCoverImageSavePath("recommend" + apk_id,
				imageURL);
		return getRecommendBySavePath(savePath, imageURL);
	}
	
	public static  Bitmap getRecommendBySavePath(String savePath, String imageUrl){
		Bitmap bm = BitmapCacheUtil.getRecommend(savePath);
		if (bm == null || bm.isRecycled()) {
			startLoader(BitmapLoaderAsynTask.RECOMMEND, savePath, imageUrl);
			bm = WorkInfo.getDefaultBitmap();
		}
		return bm;
	}
	
	public static Bitmap getBitmapBySavePath(String savePath, String imageUrl) {
		Bitmap bm = BitmapCacheUtil.get(savePath);

		if (bm == null || bm.isRecycled()) {
			startLoader(BitmapLoaderAsynTask.COMIC, savePath, imageUrl);
			bm = WorkInfo.getDefaultBitmap();
		}

		return bm;
	}

	protected final static void startLoader(int type, String savePath,
			String imageUrl) {
		// A path with no entry gets a new task. A running or finished task is left alone, and a
		// finished one is removed so the next request can reload. A waiting task is restamped
		// instead.
		if (!loadMap.containsKey(savePath)) {
			BitmapLoaderAsynTask asynTask = new BitmapLoaderAsynTask(type,
					savePath, imageUrl, loadMap);
			switch (type) {
			case BitmapLoaderAsynTask.COMIC:
				BitmapLoadThreadTool.execute(asynTask);
				break;
			case BitmapLoaderAsynTask.COVER:
			case BitmapLoaderAsynTask.RECOMMEND:
			case BitmapLoaderAsynTask.DISCOVER:
				new Thread(asynTask).start();
			}
			loadMap.put(savePath, asynTask);
		} else {
			BitmapLoaderAsynTask asynTask = loadMap.get(savePath);
			if (asynTask == null || asynTask.isRunning()
					|| asynTask.isFinished()) {
				if (asynTask != null && asynTask.isFinished()) {
					loadMap.remove(savePath);
				}
			} else {
				// queued but not started: refresh its time, or requeue a comic page if it is gone
				if (!BitmapLoadThreadTool.updateTime(asynTask)
						&& type == BitmapLoaderAsynTask.COMIC) {
					asynTask = new BitmapLoaderAsynTask(type, savePath,
							imageUrl, loadMap);
					BitmapLoadThreadTool.execute(asynTask);
					loadMap.put(savePath, asynTask);
				}
			}

		}
	}

	private static void startLoader(String savePath, String imageUrl) {
		startLoader(BitmapLoaderAsynTask.COVER, savePath, imageUrl);
	}

	/**
	 * 
	 * <description>加载并且保存图片</description>
	 * 
	 * @param savePath
	 * @param imageUrl
	 * @return Bitmap 返回保存成功的图片
	 */
	public final static Bitmap loadAndSaveBitmap(String savePath,
			String imageUrl) {
		// 放在try 中 防止异常


		Bitmap bm = null;
		FileOutputStream fos = null;
		File file = new File(savePath);
		HttpURLConnection conn = null;
		try {

			// savePath must end in comic id, chapter id and file name; for example
			// …/2416/5287/p1.jpg maps to downloads/2416/5287/p1.jpg.
			String chapter_id = file.getParentFile().getName();
			String comic_id = file.getParentFile().getParentFile().getName();

			File downFile = new File(FileUtil.getComicsDownloadPath()
					+ File.separator + comic_id + File.separator + chapter_id
					+ File.separator + file.getName());
			if (!downFile.getParentFile().exists()) {
				downFile.getParentFile().mkdirs();
			}

			if (downFile.exists()) {
				bm = BitmapFactory.decodeFile(downFile.getAbsolutePath());
			}

			if (bm == null) {

				if (!file.getParentFile().exists()) {

					file.getParentFile().mkdirs();
				}
				if (!file.exists()) {

					// An existing save file that fails to decode, such as an empty one, leaves bm
					// null and leads to a new download over it.
					file.createNewFile();
				} else {
					bm = BitmapFactory.decodeFile(savePath);

				}

				if (bm == null) {
					URL url = new URL(imageUrl);
					conn = (HttpURLConnection) url.openConnection();
					// Connect and read each time out after 5 seconds, which lands in the Exception
					// branch and returns null.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					InputStream is = conn.getInputStream();

					fos = new FileOutputStream(file);
					byte[] buffer = new byte[512];
					int len = 0;
					// The whole response is written to disk in 512-byte chunks before being
					// decoded from the file.
					while ((len = is.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}

					bm = BitmapFactory.decodeFile(file.getAbsolutePath());
				}

			}

		} catch (OutOfMemoryError oom) {
			// On running out of memory the page cache shrinks by one, not below 3, and all pages
			// are recycled; the task then caches nothing.
			if (BitmapCacheUtil.cache_size > 3) {
				BitmapCacheUtil.cache_size--;
			}
			BitmapCacheUtil.clearAllBitmap();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// fos and conn can be null here, so each is checked before it is closed.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e2) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return bm;
	}

	/**
	 * 需要延长策略的任务
	 * 
	 */

	public static class BitmapLoaderAsynTask implements BitmapLoadThreadTool.LoaderThread {

		/**
		 * Type codes choose which BitmapCacheUtil store receives the result.
		 */
		private static final int COVER = 0;
		private static final int COMIC = 1;
		private static final int DISCOVER = 2;
		private static final int RECOMMEND = 3;
		/**
		 * Creation time sets the task's queue position; updateTime resets it to move the task
		 * ahead.
		 */
		private volatile long time = -1;
		private volatile boolean running = false;
		private volatile boolean isFinish = false;
		int mType = 0;
		ConcurrentHashMap<String, BitmapLoaderAsynTask> mLoadmap;
		String mSavePath;
		String mImgURL;

		BitmapLoaderAsynTask(int type, String savePath, String imgURL,
				ConcurrentHashMap<String, BitmapLoaderAsynTask> loadmap) {
			time = System.currentTimeMillis();
			mType = type;
			mLoadmap = loadmap;
			mSavePath = savePath;
			mImgURL = imgURL;
		}

		public boolean isRunning() {
			return this.running;
		}

		public boolean isFinished() {
			return this.isFinish;
		}

		@Override
		public void run() {

			// While this is true, startLoader neither restamps nor replaces the task.
			running = true;
			Bitmap bm = BitmapLoaderUtil.loadAndSaveBitmap(mSavePath, mImgURL);
			if (bm != null) {
				if (mType == COVER) {
					BitmapCacheUtil.addCover(mSavePath, bm);
				} else if (mType == COMIC) {
					// A comic page is cached with the task's time as its first use time.
					BitmapCacheUtil.add(mSavePath,
							new BitmapCacheUtil.BitmapCacheHelp(bm, time));
				} else if (mType == DISCOVER) {
					BitmapCacheUtil.addDiscoverIcon(mSavePath, bm);
				} else if (mType == RECOMMEND) {
					BitmapCacheUtil.addRecommend(mSavePath, bm);
				}
			}
			if (mLoadmap != null) {
				// The two-argument remove deletes the entry only if it still maps to this task, so
				// a replacement task for the same path stays registered.
				mLoadmap.remove(mSavePath, this);
			}
			running = false;
			isFinish = true;
		}

		@Override
		public long getCreatTime() {
			return time;
		}

		@Override
		public void updateTime() {
			time = System.currentTimeMillis();
		}

	}
}
