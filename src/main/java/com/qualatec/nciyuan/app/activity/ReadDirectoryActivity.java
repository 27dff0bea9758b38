/*
 * Shows the chapter list of a comic, highlighting the chapter being read, and returns the tapped
 * chapter's index. It reads "comic" and an optional "chapter" from the extras and sets a RESULT_OK
 * result with the position in comic.getChapters() before finishing, so the caller can map the
 * index back into the same list.
 */
package com.qualatec.nciyuan.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.nciyuan.app.activity.base.BaseActivity;
import com.qualatec.nciyuan.vo.Chapter;
import com.qualatec.nciyuan.vo.Comic;
import com.qualatec.single.R;

import java.util.List;

/**
 * 章节目录：正在读的章节有底色，点击一个章节返回它在漫画章节中的位置
 */
public class ReadDirectoryActivity extends BaseActivity {
	/**
	 * The comic's own chapter list; the returned position indexes into it.
	 */
	private List<Chapter> chapters;
	/**
	 * Never null: falls back to an empty string when no chapter extra was passed.
	 */
	private String readingId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ncy_activity_read_directory);
		Comic comic = (Comic) getIntent().getExtras().getParcelable("comic");
		Chapter chapter = (Chapter) getIntent().getExtras().getParcelable("chapter");
		setTitle(comic.getComic_name());
		chapters = comic.getChapters();
		// getView calls equals on each chapter id against this value to pick the highlighted row.
		readingId = chapter == null ? "" : chapter.getChapter_id();
		ListView lv_content = (ListView) findViewById(R.id.lv_content);
		lv_content.setAdapter(mAdapter);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The result carries only the list index, not the chapter itself.
				data.putExtra("position", position);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ReadDirectoryActivity.this, R.layout.ncy_read_directory_item, null);
			}
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			Chapter chapter = chapters.get(position);
			tv_title.setText(chapter.getChapter_name());
			// Rows are recycled, so the non-matching branch must reset the background to
			// transparent.
			if (chapter.getChapter_id().equals(readingId)) {
				convertView.setBackgroundColor(getResources().getColor(R.color.comic_directory_reading_bg));
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return chapters.get(position);
		}

		@Override
		public int getCount() {
			return chapters.size();
		}
	};
}
