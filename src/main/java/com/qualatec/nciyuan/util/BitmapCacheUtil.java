/*
 * Holds decoded bitmaps in static maps for four kinds of image, keyed by save path. Comic pages
 * sit in a strong map with last-use times and a most-recent-first list. Covers and recommendations
 * are held behind weak references, and discover icons sit in a plain strong map. add and get move
 * a page to the front of the list, and addInHF trims that list to cache_size. clearBitmap then
 * recycles and drops pages that have fallen out of the list, except currentImagePath. Every public
 * method is class-synchronized, and the list is also guarded by a lock on TAG.
 */
package com.qualatec.nciyuan.util;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BitmapCacheUtil {

	public static final String TAG = BitmapCacheUtil.class.getSimpleName();
	public static final int clean_time = 1000;
	/**
	 * Entries here can read back null once the bitmap is collected; getCover treats that as a miss
	 * but leaves the key in the map.
	 */
	private static volatile HashMap<String, WeakReference<Bitmap>> mSoftBitmapMap = new HashMap<String, WeakReference<Bitmap>>();
	private static volatile HashMap<String, WeakReference<Bitmap>> mRecommendSoftBitmapMap = new HashMap<String, WeakReference<Bitmap>>();
	private static final HashMap<String, Bitmap> mWeakBitmapMap = new HashMap<String, Bitmap>();
	private static final HashMap<String, Long> mBitmapUse = new HashMap<String, Long>();
	private static final HashMap<String, Bitmap> mBitmapRefMap = new HashMap<String, Bitmap>();
	/**
	 * Scratch list that clearBitmap fills and empties within one call.
	 */
	private static final List<String> paths = new ArrayList<String>();
	/**
	 * Page paths ordered most recently used first; addInHF keeps it at most cache_size long, and
	 * clearBitmap spares only the pages still listed here.
	 */
	private static ArrayList<String> hardRF = new ArrayList<String>();
	public static class BitmapCacheHelp {
		public BitmapCacheHelp(Bitmap bm, long createTime) {
			this.bm = bm;
			this.createTime = createTime;
		}

		public Bitmap bm;
		public long createTime;
	}

	public static String currentImagePath = "";
	public static final int default_cache_size = 5; 
	/**
	 * BitmapLoaderUtil lowers this by one, not below 3, when a load runs out of memory; both
	 * addInHF and clearBitmap read it.
	 */
	public static int cache_size = default_cache_size;
	/**
	 * 
	 * <description>增加 Bitmap 对象到缓存中</description>
	 * 
	 * @param bitmapPath
	 * @param cacheHelp
	 * @return void
	 */
	public synchronized static void add(String bitmapPath,
			BitmapCacheHelp cacheHelp) {
		// The map holds a strong reference, so the page stays in memory until clearBitmap or
		// clearAllBitmap recycles it.
		mWeakBitmapMap.put(bitmapPath, cacheHelp.bm);
		mBitmapUse.put(bitmapPath, cacheHelp.createTime);
		addInHF(bitmapPath);
	}

	public synchronized static void addCover(String bitmapPath, Bitmap bm) {
		WeakReference<Bitmap> newBitmap = new WeakReference<Bitmap>(bm);
		mSoftBitmapMap.put(bitmapPath, newBitmap);
	}

	/**
	 * 
	 * <description>获取 Cover 对象</description>
	 * 
	 * @param cover_url
	 * @return Bitmap
	 */
	public synchronized static Bitmap getCover(String cover_url) {
		if (mSoftBitmapMap.containsKey(cover_url)) {
			Bitmap bitmap = mSoftBitmapMap.get(cover_url).get();
			if (bitmap == null || bitmap.isRecycled()) {
				return null;
			}
			return bitmap;
		} else {
			return null;
		}
	}

	public synchronized static void addRecommend(String imageURL, Bitmap bm) {
		WeakReference<Bitmap> newBitmap = new WeakReference<Bitmap>(bm);
		mRecommendSoftBitmapMap.put(imageURL, newBitmap);

	}

	public synchronized static Bitmap getRecommend(String cover_url) {
		if (mRecommendSoftBitmapMap.containsKey(cover_url)) {
			Bitmap bitmap = mRecommendSoftBitmapMap.get(cover_url).get();
			if (bitmap == null || bitmap.isRecycled()) {
				return null;
			}
			return bitmap;
		} else {
			return null;
		}
	}

	public synchronized static void addDiscoverIcon(String bitmapPath, Bitmap bm) {
		mBitmapRefMap.put(bitmapPath, bm);
	}

	/**
	 * 
	 * <description>获取Discover Icon</description>
	 * 
	 * @param bitmapPath
	 * @return Bitmap
	 */
	public synchronized static Bitmap getDiscoverIcon(String bitmapPath) {
		return mBitmapRefMap.containsKey(bitmapPath) ? mBitmapRefMap
				.get(bitmapPath) : null;
	}

	public synchronized static Bitmap getForDownPath(String bitmapPath) {
		Bitmap bm = null;
		if (mWeakBitmapMap.containsKey(bitmapPath)) {
			bm = mWeakBitmapMap.get(bitmapPath);
			if (bm == null || bm.isRecycled()) {
				bm = null;
			}
		}
		return bm;
	}

	/**
	 * 
	 * <description> 获取 Bitmap 对象</description>
	 * 
	 * @param bitmapPath
	 * @return Bitmap
	 */
	public synchronized static Bitmap get(String bitmapPath) {
		Bitmap bm = null;
		if (mWeakBitmapMap.containsKey(bitmapPath)) {
			bm = mWeakBitmapMap.get(bitmapPath);
			// A stale entry is removed so later lookups miss at once; a live hit refreshes its use
			// time and moves it to the front of hardRF.
			if (bm == null || bm.isRecycled()) {
				bm = null;
				mBitmapUse.remove(bitmapPath);
				mWeakBitmapMap.remove(bitmapPath);
			} else {
				mBitmapUse.put(bitmapPath,
						Long.valueOf(System.currentTimeMillis()));
				addInHF(bitmapPath);
			}
		}
		return bm;
	}

	/**
	 * With cache_size 5 and list [e,d,c,b,a], a new f drops a and gives [f,e,d,c,b], while
	 * re-adding c gives [c,e,d,b,a]. Dropping a path here does not touch its bitmap; clearBitmap
	 * does that.
	 */
	private synchronized static void addInHF(String path) {
		int index = isInHF(path);
		synchronized (TAG) {
			if (index != -1) {		//不是新的 放在首位
				hardRF.remove(index);
				hardRF.add(0, path);
			} else {
				// The size check stops the loop on an empty list when cache_size is zero or below.
				while(hardRF.size() >= cache_size && hardRF.size() > 0){
					hardRF.remove(hardRF.size() - 1);
				}
				hardRF.add(0, path);
			}
			
		}
	}

	private static int isInHF(String path) {
		synchronized (TAG) {
			for (int i = 0; i < hardRF.size(); i++) {
				if (path.equals(hardRF.get(i))) {
					return i;
				}
			}
		}
		return -1;
	}
	
	private static void printHF() {
		for(int i = 0; i < hardRF.size(); i++){
			System.out.println(hardRF.get(i));
		}
	}

	/**
	 * <description>清理 Bitmap 对象</description>
	 * 
	 * @return void
	 */
	synchronized public static void clearBitmap() {
		paths.clear();
		
		synchronized (TAG) {
			try {
				int size = hardRF.size();
				// Trims again in case cache_size was lowered after entries were added.
				while(size > cache_size && size > 0 ){
					hardRF.remove(hardRF.size() - 1);
					size--;
				}	
			} catch (Exception e) {
			}
		}
		
		Set<String> keySet = mWeakBitmapMap.keySet();
		long current = System.currentTimeMillis();
		// Nothing is evicted while the map holds cache_size entries or fewer. Keys are gathered
		// first and removed in a second loop so the map is not changed while its key set is
		// iterated.
		if (keySet.size() > cache_size) {
 			for (String path : keySet) {
				if(isInHF(path) == -1){
					paths.add(path); 
				} 
			}

		}
		
		for (String path : paths) {
			if (mWeakBitmapMap.containsKey(path)) {
				// The page currently shown is kept even when it is no longer in hardRF.
				if(path.equals(currentImagePath)){
					continue;
				}
				Bitmap bm = mWeakBitmapMap.get(path);
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
				mWeakBitmapMap.remove(path);
				mBitmapUse.remove(path);
			}
		}

		System.gc();
		paths.clear();
	}
	
	/**
	 * Recycles every comic page and empties its map, use times and list; covers, recommendations
	 * and icons are untouched.
	 */
	synchronized public static void clearAllBitmap() {

		Set<String> weakSet = mWeakBitmapMap.keySet();

		for (String path : weakSet) {
			Bitmap bm = mWeakBitmapMap.get(path);
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}

		System.gc();
		mWeakBitmapMap.clear();
		mBitmapUse.clear();
		hardRF.clear();
	}

	/**
	 * Recycles the recommendation bitmaps still reachable, then empties that map.
	 */
	synchronized public static void cleanRecomend() {

		Set<String> weakSet = mRecommendSoftBitmapMap.keySet();

		for (String path : weakSet) {
			Bitmap bm = mRecommendSoftBitmapMap.get(path).get();
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}

		System.gc();
		mRecommendSoftBitmapMap.clear();
	}

}
