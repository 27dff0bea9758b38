/*
 * Exercises two network requests by building a request and an empty result holder, passing both to
 * BaseAsyncTask.doRequest and logging the message it returns; the comic request is keyed by a book
 * id and the chapter request by a chapter id.
 */
package com.qualatec.nciyuan.test;

import android.test.AndroidTestCase;

import com.qualatec.nciyuan.log.Logger;
import com.qualatec.nciyuan.net.bean.BaseAsyncTask;
import com.qualatec.nciyuan.net.bean.BaseResponseMessage;
import com.qualatec.nciyuan.net.bean.GetChapterComic;
import com.qualatec.nciyuan.net.bean.GetChapterComicResult;
import com.qualatec.nciyuan.net.bean.GetComicRequest;
import com.qualatec.nciyuan.net.bean.GetComicResult;

public class ComicDetailTest extends AndroidTestCase {

	/**
	 * <description>获取漫画详情页
	 * 
	 * @return void</description>
	 */
	public void testComicDetail() {
		GetComicRequest request = new GetComicRequest();
		request.setBookId("2416");
		GetComicResult result = new GetComicResult();
		BaseAsyncTask task = new BaseAsyncTask();
		// The response comes back as the return value of doRequest rather than through a callback,
		// so the test can log it right after the call.
		BaseResponseMessage reslut2 = task.doRequest(request, result);
		Logger.d(reslut2.toString());
	}

	public void testChapterDetail() {
		GetChapterComic request = new GetChapterComic();
		request.setChapter_id("5287");
		GetChapterComicResult result = new GetChapterComicResult();
		BaseAsyncTask task = new BaseAsyncTask();
		BaseResponseMessage reslut2 = task.doRequest(request, result);
		Logger.d(reslut2.toString());
	}

	private static class ComicDetailCallBack implements BaseAsyncTask.CallBack {

		@Override
		public void onResult(BaseResponseMessage result, String requestId) {

		}

		@Override
		public BaseResponseMessage onCreate() {
			return null;
		}

	}
}
