/*
 * Shows each chapter task of one comic with its state and image progress, and lets the user pause,
 * resume, bulk-delete or open finished chapters for offline reading. The activity never owns the
 * tasks: every refresh copies the comic's task list from DownloadManager, and the adapter and
 * click handlers work on that snapshot. A Handler loop started in onResume and stopped in onPause
 * calls refresh every 500 ms, so state changes made on the download thread appear without
 * callbacks. The editing flag and the checked set together drive the bottom controls, the per-row
 * checkboxes and what a row click does.
 */
package com.qualatec.nciyuan.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualatec.nciyuan.app.activity.base.BaseActivity;
import com.qualatec.nciyuan.download.ChapterTask;
import com.qualatec.nciyuan.download.DownloadManager;
import com.qualatec.nciyuan.vo.Comic;
import com.qualatec.single.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下载管理：漫画的各章节下载状态和进度，单个或全部暂停、继续，编辑删除，点击下载完成的章节离线阅读
 */
public class DownloadComicDetailActivity extends BaseActivity {
	/**
	 * Indexed directly by ChapterTask state, so the order must match STATE_WAITING (0) through
	 * STATE_FAILED (4).
	 */
	private static final String[] STATES = { "等待下载", "正在下载", "已暂停", "下载完成", "下载失败" };
	private Comic comic;
	/**
	 * Snapshot of the manager's list, replaced wholesale in refresh; positions in click handlers
	 * and getView index into this copy.
	 */
	private List<ChapterTask> tasks = new ArrayList<ChapterTask>();
	/**
	 * Holds task objects by identity, since ChapterTask does not override equals; cleared on
	 * entering or leaving edit mode and after deleting.
	 */
	private final Set<ChapterTask> checked = new HashSet<ChapterTask>();
	private boolean editing = false;
	private TextView tv_edit, tv_all_pause;
	private View ll_bottom_control;

	/** 每半秒刷新一次下载进度 */
	private Handler mHandler = new Handler() {
		// Each message refreshes, then posts the next one 500 ms later, so the loop runs until its
		// messages are removed.
		public void handleMessage(Message msg) {
			refresh();
			sendEmptyMessageDelayed(0, 500);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ncy_activity_download_comic_detail);
		// Expects a "comic" Parcelable in the extras; a missing bundle or extra fails here.
		comic = (Comic) getIntent().getExtras().getParcelable("comic");
		setTitle("我的下载 " + comic.getComic_name());
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_all_pause = (TextView) findViewById(R.id.tv_all_pause);
		ll_bottom_control = findViewById(R.id.ll_bottom_control);
		ListView lv_downloads = (ListView) findViewById(R.id.lv_downloads);
		// mAdapter reads tasks, which stays empty until the first refresh from onResume fills it.
		lv_downloads.setAdapter(mAdapter);
		lv_downloads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps into the latest snapshot, which matches what the list last drew
				// because both come from the same refresh.
				ChapterTask task = tasks.get(position);
				// In edit mode a tap only toggles selection; remove returns false when the task
				// was not selected, which then adds it.
				if (editing) {
					if (!checked.remove(task)) {
						checked.add(task);
					}
				} else if (task.getState() == ChapterTask.STATE_FINISHED) {
					ActivityStart.startReadForComic(DownloadComicDetailActivity.this, comic, task.getChapter(), 0, true);
				} else if (task.getState() == ChapterTask.STATE_PAUSED || task.getState() == ChapterTask.STATE_FAILED) {
					// Paused and failed tasks go back to waiting and are queued again by
					// DownloadManager.resume.
					DownloadManager.resume(task);
				} else {
					// Remaining states are waiting and downloading, so a tap on an active row
					// pauses it.
					DownloadManager.pause(task);
				}
				// Refresh at once so the new label and state show without waiting for the next 500
				// ms tick.
				refresh();
			}
		});
		tv_all_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Decided once before the loop: if anything is waiting or downloading, everything
				// is paused; otherwise everything is resumed, and finished tasks are left alone by
				// both calls.
				boolean pause = isAnyRunning();
				for (ChapterTask task : tasks) {
					if (pause) {
						DownloadManager.pause(task);
					} else {
						DownloadManager.resume(task);
					}
				}
				refresh();
			}
		});
		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling edit mode also drops any old selection so a new edit starts empty.
				editing = !editing;
				checked.clear();
				refresh();
			}
		});
		findViewById(R.id.tv_checkall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Select-all toggles: with 3 tasks and 1 checked it checks all 3; with all 3
				// checked it clears them.
				if (checked.size() == tasks.size()) {
					checked.clear();
				} else {
					checked.addAll(tasks);
				}
				refresh();
			}
		});
		findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DownloadManager.delete removes each task from the shared list; the snapshot in
				// tasks is replaced by the refresh below.
				for (ChapterTask task : checked) {
					DownloadManager.delete(task);
				}
				checked.clear();
				// Deleting always leaves edit mode.
				editing = false;
				refresh();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the refresh loop; the first message refreshes immediately.
		mHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing pending messages stops the loop while the screen is not visible.
		mHandler.removeMessages(0);
	}

	/**
	 * True when any task is waiting or downloading; the same test picks the bulk button's label
	 * and action.
	 */
	private boolean isAnyRunning() {
		for (ChapterTask task : tasks) {
			if (task.getState() == ChapterTask.STATE_WAITING || task.getState() == ChapterTask.STATE_DOWNLOADING) {
				return true;
			}
		}
		return false;
	}

	private void refresh() {
		// Copies the live list so changes by DownloadManager between ticks cannot shift positions
		// under the adapter until the next refresh.
		tasks = new ArrayList<ChapterTask>(DownloadManager.getComicTask(comic).getChapterTasks());
		tv_edit.setText(editing ? "完成" : "编辑");
		tv_all_pause.setText(isAnyRunning() ? "全部暂停" : "全部开始");
		ll_bottom_control.setVisibility(editing ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(DownloadComicDetailActivity.this, R.layout.ncy_download_comic_detail_item, null);
			}
			ChapterTask task = tasks.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(task.getChapter().getChapter_name());
			((TextView) convertView.findViewById(R.id.tv_state)).setText(STATES[task.getState()] + " "
					+ task.getProgress() + "/" + task.getTotal());
			ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.pb_download_progress);
			// Max is at least 1 so a chapter whose total image count is 0 does not give the bar a
			// zero maximum.
			pb.setMax(Math.max(1, task.getTotal()));
			pb.setProgress(task.getProgress());
			CheckBox cb_checked = (CheckBox) convertView.findViewById(R.id.cb_checked);
			cb_checked.setVisibility(editing ? View.VISIBLE : View.GONE);
			cb_checked.setChecked(checked.contains(task));
			// Only the task currently downloading gets the highlight colour; recycled rows are
			// reset to transparent.
			convertView.setBackgroundColor(task.getState() == ChapterTask.STATE_DOWNLOADING
					? getResources().getColor(R.color.downloading) : Color.TRANSPARENT);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public int getCount() {
			return tasks.size();
		}
	};
}
