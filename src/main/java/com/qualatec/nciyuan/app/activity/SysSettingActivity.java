/*
 * Settings screen that keeps several toggles in sync with values stored through WorkInfo, shows
 * the chosen screen orientation, and clears the comic cache with live progress. Each time the
 * screen returns to the foreground, onResume re-runs every init method, which reads the stored
 * value and re-attaches the listeners. A cache cleanup runs as a DeleteFile task whose onDelete
 * callback stores the counts in two volatile fields. mHandler polls those fields every two seconds
 * to update the dialog and re-measure the cache size. The onResult callback ends the polling. The
 * cache_size field is shared by the handler, the GetFileSpace task and onResult.
 */
package com.qualatec.nciyuan.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qualatec.nciyuan.UserInfo;
import com.qualatec.nciyuan.WorkInfo;
import com.qualatec.nciyuan.app.activity.base.BaseActivity;
import com.qualatec.nciyuan.app.dialog.RollProgressDialog;
import com.qualatec.nciyuan.util.DeleteFile;
import com.qualatec.nciyuan.util.FileUtil;
import com.qualatec.nciyuan.view.ToastShow;
import com.qualatec.single.R;

@SuppressLint("NewApi")
public class SysSettingActivity extends BaseActivity {

    public static final String TAG = SysSettingActivity.class.getSimpleName();
    /**
     * Message code for the self-rescheduling poll; it is unrelated to the request code 100 used
     * for the orientation screen.
     */
    private static final int PROGRESS_REFRESH = 100;
    CheckBox cb_allow_3g;
    CheckBox cb_volume_flip;
    TextView tv_screen_orientation;
    CheckBox cb_show_time_power;
    CheckBox cb_receive_update;
    TextView tv_clean_cache;
    TextView tv_cache_size;

    private AlertDialog deleteDialog;
    private DeleteFile deleteTask;
    /** Files deleted and found so far by the running cleanup, reported from its thread. */
    private volatile int deleted_num, deleted_sum;
    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views directly.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_REFRESH:
                    // The counts are the ones the cleanup last reported through onDelete.
                    deleteDialog.setMessage("已清理" + deleted_num + "/已找到" + deleted_sum
                            + "个缓存文件");
                    // Each tick starts a fresh size measurement, but its result arrives later, so
                    // the text set just below shows the size from an earlier tick.
                    GetFileSpace getFileSpace = new GetFileSpace();
                    getFileSpace.execute("");
                    if(cache_size != null){
                        tv_cache_size.setText(cache_size);
                    }
                    // The poll repeats every 2000 ms and stops only when removeMessages is called
                    // from onResult or from the cancel listener.
                    this.sendEmptyMessageDelayed(PROGRESS_REFRESH, 2000);
                    break;

                default:
                    break;
            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ncy_activity_setting);
        // Gives deleteDialog an initial dialog; a clean-cache click replaces it.
        initDialog();
    }
    @Override
    protected void onResume() {
        super.onResume();
        initShowTimePower();
        initAllo3g();
        initVolumeFlip();
        initScreenChang();
        initCleanCache();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code passed in initScreenChang; a missing extra counts as landscape,
        // and any other orientation value leaves the text unchanged.
        if(requestCode == 100 && data != null){
            int or = data.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            switch (or) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    tv_screen_orientation.setText("横屏模式");
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    tv_screen_orientation.setText("竖屏模式");
                    break;
            }
        }
    }

    private void initCleanCache() {
        findViewById(R.id.tv_clean_cache).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-null deleteTask marks a running cleanup, so further clicks are ignored
                // until onResult or the cancel listener clears it.
                if (deleteTask == null) {
                    deleteDialog = RollProgressDialog.showNetDialog(
                            SysSettingActivity.this, "正在清理缓存,请稍候...");
                    deleteDialog
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    deleteTask.cancel();
                                    mHandler.removeMessages(PROGRESS_REFRESH);
                                    deleteTask = null;
                                }
                            });
                    // The back key cannot cancel the dialog, so the cancel listener above runs
                    // only if the dialog is cancelled from code.
                    deleteDialog.setCancelable(false);
                    deleteTask = new DeleteFile(new DeleteFile.CallBack() {

                        @Override
                        public void onResult(boolean result) {
                            deleteDialog.dismiss();
                            ToastShow.showMessage("缓存清理完成");
                            cache_size = "0B";
                            tv_cache_size.setText(cache_size);
                            deleteTask = null;
                            mHandler.removeMessages(PROGRESS_REFRESH);
                        }

                        @Override
                        public void onDelete(int num, int sum) {
                            deleted_num = num;
                            deleted_sum = sum;
                        }

                    });
                    // The counters are reset before starting so the first refresh shows 0/0 rather
                    // than the previous run's counts.
                    deleted_num = deleted_sum = 0;
                    deleteTask.execute(FileUtil.getComicsSavePath());
                    // Queues the first tick right away; later ticks follow every 2 s.
                    mHandler.obtainMessage(PROGRESS_REFRESH).sendToTarget();
                }
            }
        });

        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        // cache_size lives as long as this activity instance, so only the first resume measures
        // it; later resumes reuse the last known value.
        if(cache_size == null){
            GetFileSpace getFileSpace = new GetFileSpace();
            getFileSpace.execute("");
        }else{
            tv_cache_size.setText(cache_size);
        }
    }

    private void initScreenChang() {
        findViewById(R.id.tv_change_screen).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SysSettingActivity.this, ScreenOrientationSettingActivity.class), 100);
            }
        });
        // Any stored value other than portrait, including one never set, is shown as landscape.
        int or = WorkInfo.getInt("orientation");
        tv_screen_orientation = (TextView) findViewById(R.id.tv_screen_orientation);
        if (or != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            tv_screen_orientation.setText("横屏模式");
        } else {
            tv_screen_orientation.setText("竖屏模式");
        }
    }

    /**
     * The listener is attached before the stored value is applied. If that value differs from the
     * box's current state, the listener fires, writes the same value back and also sets
     * UserInfo.allow_mobile_net. For example, stored true on an unchecked box sets the flag to
     * true.
     */
    private void initAllo3g() {
        cb_allow_3g = (CheckBox) findViewById(R.id.cb_allow_3g);
        cb_allow_3g.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WorkInfo.put("allow_3g", isChecked);
                UserInfo.allow_mobile_net = isChecked;
            }
        });
        findViewById(R.id.tv_allow_3g).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the label only flips the box, so storing the value stays in the checkbox
                // listener.
                cb_allow_3g.setChecked(!cb_allow_3g.isChecked());
            }
        });

        cb_allow_3g.setChecked(WorkInfo.getBoolean("allow_3g"));
    }

    private void initVolumeFlip() {
        cb_volume_flip = (CheckBox) findViewById(R.id.cb_volume_flip);
        cb_volume_flip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WorkInfo.put("volume_flip", isChecked);
            }
        });
        findViewById(R.id.tv_volume_flip).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cb_volume_flip.setChecked(!cb_volume_flip.isChecked());
            }
        });
        cb_volume_flip.setChecked(WorkInfo.getBoolean("volume_flip"));
    }

    private void initShowTimePower() {
        cb_show_time_power = (CheckBox) findViewById(R.id.cb_show_time_power);
        cb_show_time_power.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WorkInfo.put("show_time_power", isChecked);
            }
        });

        findViewById(R.id.tv_show_time_power).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cb_show_time_power.setChecked(!cb_show_time_power.isChecked());
            }
        });
        cb_show_time_power.setChecked(WorkInfo.getBoolean("show_time_power"));
    }

    /**
     * Last measured cache size as display text; null until the first GetFileSpace finishes.
     */
    private String cache_size = null;
    /**
     * Measures the cache off the main thread and shows the result in onPostExecute; the string
     * parameter is not used.
     */
    private class GetFileSpace extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
            return FileUtil.getCacheSpace();
        }

        @Override
        protected void onPostExecute(String result) {
            cache_size = result;
            tv_cache_size.setText(result);
        }

    }

    private void initDialog() {
        deleteDialog = new ProgressDialog(this, 0);
        deleteDialog.setCancelable(false);
    }

}
