/*
 * Lists a comic's chapters for download selection, marking as unavailable those already queued or
 * fully saved. Availability lives in the unable set keyed by chapter id and is recomputed in
 * refresh on each resume and after every submit, so chapters deleted in the download manager
 * become selectable again on return. Selected chapters are kept in checked; submit passes them to
 * DownloadManager.addChapters and clears the selection. A button opens DownloadComicDetailActivity
 * for the same comic.
 */
package com.qualatec.nciyuan.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.nciyuan.app.activity.base.BaseActivity;
import com.qualatec.nciyuan.download.DownloadManager;
import com.qualatec.nciyuan.view.ToastShow;
import com.qualatec.nciyuan.vo.Chapter;
import com.qualatec.nciyuan.vo.Comic;
import com.qualatec.single.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择要下载的章节：已下载或已在队列中的章节不能选，提交后加入下载队列
 */
public class DownloadDirectoryActivity extends BaseActivity {
	private Comic comic;
	/**
	 * Taken from the "chapters" extra; getCount and click positions index into this list.
	 */
	private List<Chapter> chapters;
	/**
	 * Chapter ids that cannot be selected; filled only by refresh.
	 */
	private final Set<String> unable = new HashSet<String>();
	/**
	 * Selected chapters in tap order; remove and contains use Chapter's equals.
	 */
	private final List<Chapter> checked = new ArrayList<Chapter>();
	private TextView tv_checked_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ncy_activity_download_directory);
		comic = (Comic) getIntent().getExtras().getParcelable("comic");
		// The list must be present: getCount calls size on it.
		chapters = getIntent().getParcelableArrayListExtra("chapters");
		setTitle("下载 " + comic.getComic_name());
		tv_checked_num = (TextView) findViewById(R.id.tv_checked_num);
		ListView lv_content = (ListView) findViewById(R.id.lv_content);
		lv_content.setAdapter(mAdapter);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Chapter chapter = chapters.get(position);
				// Taps on unavailable chapters are ignored, which keeps queued or downloaded
				// chapters out of checked.
				if (unable.contains(chapter.getChapter_id())) {
					return;
				}
				// Toggle: remove returns false when the chapter was not selected, so it is added
				// instead.
				if (!checked.remove(chapter)) {
					checked.add(chapter);
				}
				showChecked();
			}
		});
		findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty submit only shows a prompt and queues nothing.
				if (checked.isEmpty()) {
					ToastShow.showMessage("请选择要下载的章节");
					return;
				}
				// DownloadManager.addChapters does not skip duplicates; the unable filter above is
				// what keeps already queued chapters out.
				DownloadManager.addChapters(comic, new ArrayList<Chapter>(checked));
				ToastShow.showMessage("已加入下载队列：" + checked.size() + "章");
				checked.clear();
				// Recomputes availability so the chapters just queued show as disabled.
				refresh();
			}
		});
		findViewById(R.id.tv_download_manager).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DownloadDirectoryActivity.this, DownloadComicDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("comic", comic);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here also picks up deletions made in the download manager screen.
		refresh();
	}

	/** 重新查看哪些章节已下载或已在队列中 */
	private void refresh() {
		unable.clear();
		// One DownloadManager.isQueuedOrDownloaded call per chapter, each of which may read the
		// database.
		for (Chapter chapter : chapters) {
			if (DownloadManager.isQueuedOrDownloaded(comic, chapter.getChapter_id())) {
				unable.add(chapter.getChapter_id());
			}
		}
		showChecked();
	}

	/**
	 * Updates the selected-count label and redraws rows without recomputing availability.
	 */
	private void showChecked() {
		tv_checked_num.setText("已选" + checked.size() + "章");
		mAdapter.notifyDataSetChanged();
	}

	BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(DownloadDirectoryActivity.this, R.layout.ncy_download_directory_item, null);
			}
			Chapter chapter = chapters.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(chapter.getChapter_name());
			CheckBox cb_checked = (CheckBox) convertView.findViewById(R.id.cb_checked);
			int color;
			// Unavailable rows get a disabled, checked box and their own background, whatever the
			// selection holds.
			if (unable.contains(chapter.getChapter_id())) {
				color = R.color.comic_download_item_unenable_bg;
				cb_checked.setEnabled(false);
				cb_checked.setChecked(true);
			} else {
				// Selectable rows show checked state and colour from the selection list.
				boolean isChecked = checked.contains(chapter);
				color = isChecked ? R.color.comic_download_item_checked_bg : R.color.comic_download_item_unchecked_bg;
				cb_checked.setEnabled(true);
				cb_checked.setChecked(isChecked);
			}
			// color holds a resource id, so it is resolved through getResources before use.
			convertView.setBackgroundColor(getResources().getColor(color));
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
