/*
 * ViewPager adapter for page-by-page reading, one ComicImage per page. instantiateItem asks
 * BitmapLoaderUtil for the image and, when nothing real is available yet, shows a ReadLoadingView
 * instead; every page view is tagged with its ComicImage. When the reader calls
 * notifyDataSetChanged, getItemPosition locates each page through that tag, so pages keep their
 * place when images are inserted before them, while loading pages and pages with recycled bitmaps
 * are dropped and rebuilt.
 */
package com.qualatec.nciyuan.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualatec.nciyuan.WorkInfo;
import com.qualatec.nciyuan.util.BitmapLoaderUtil;
import com.qualatec.nciyuan.view.ReadLoadingView;
import com.qualatec.nciyuan.vo.Comic;
import com.qualatec.nciyuan.vo.ComicImage;

import java.util.List;

/**
 * 翻页阅读的适配器，一张图片一页；图片没加载好时显示加载中，阅读界面定时刷新后换成图片
 */
public class VerticalReadAdapter extends PagerAdapter {
	private Context mContext;
	/**
	 * Held by reference, so the reader can change it and then call notifyDataSetChanged.
	 */
	private List<ComicImage> images;
	/**
	 * Only its comic id is used, as part of the bitmap lookup key.
	 */
	private Comic mComic;

	public VerticalReadAdapter(Context context, List<ComicImage> images, Comic comic) {
		mContext = context;
		this.images = images;
		mComic = comic;
	}

	/** 显示图片的页面，图片被缓存回收后不再绘制，等待刷新时重建 */
	private static class PageView extends ImageView {
		/**
		 * Kept so getItemPosition and onDraw can check whether the cache has recycled it.
		 */
		private final Bitmap bitmap;

		PageView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			setImageBitmap(bitmap);
		}

		/**
		 * Drawing a recycled Bitmap makes Canvas throw, so such a page draws nothing until it is
		 * rebuilt.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			if (!bitmap.isRecycled()) {
				super.onDraw(canvas);
			}
		}
	}

	@Override
	public int getCount() {
		return images.size();
	}

	/**
	 * Builds a loading page or an image page depending on whether the bitmap is ready.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ComicImage image = images.get(position);
		// The image's relative url is appended to a fixed base address to form the lookup key.
		String url = "http://img.cdn.example/comic" + image.getImage_url();
		Bitmap bm = BitmapLoaderUtil.getBitmap(mComic.getComic_id(), image.getChapter_id(), url);
		View view;
		// The shared default bitmap is compared by reference and treated the same as no bitmap:
		// not loaded yet.
		if (bm == null || bm == WorkInfo.getDefaultBitmap()) {
			view = new ReadLoadingView(mContext);
		} else {
			view = new PageView(mContext, bm);
		}
		// The tag lets getItemPosition find this page's image in the list later.
		view.setTag(image);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its own view, so identity is the match.
		return view == object;
	}

	/**
	 * 前面加入章节后图片的位置会后移；还在加载或图片已被回收的页面重建
	 */
	@Override
	public int getItemPosition(Object object) {
		// Looks up the page's image in the current list via its tag; for example, if two images
		// are inserted before a page at index 3, it reports 5 and the pager keeps the view.
		View view = (View) object;
		int position = images.indexOf(view.getTag());
		// POSITION_NONE makes the pager destroy the view and call instantiateItem again; the
		// loading-view test runs before the PageView cast so the cast only applies to image pages.
		if (position < 0 || view instanceof ReadLoadingView || ((PageView) view).bitmap.isRecycled()) {
			return POSITION_NONE;
		}
		return position;
	}
}
