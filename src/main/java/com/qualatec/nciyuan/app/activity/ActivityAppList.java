/*
 * Loads the app list with a GetApkList request and shows it in a ListView, with a header unless
 * the "more" extra is set. A tap sends GetApkDetail for that item, copies the detail fields into
 * the same AppInfo and opens ActivityComicDetail with it. A Handler loop refreshes the adapter
 * every second so cover bitmaps appear as they arrive; onResult starts it and onDestroy stops it.
 */
package com.qualatec.nciyuan.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.nciyuan.app.activity.base.BaseActivity;
import com.qualatec.nciyuan.app.dialog.RollProgressDialog;
import com.qualatec.nciyuan.net.bean.BaseAsyncTask;
import com.qualatec.nciyuan.net.bean.BaseRequestMessage;
import com.qualatec.nciyuan.net.bean.BaseResponseMessage;
import com.qualatec.nciyuan.net.bean.GetApkDetail;
import com.qualatec.nciyuan.net.bean.GetApkDetailResult;
import com.qualatec.nciyuan.net.bean.GetApkList;
import com.qualatec.nciyuan.net.bean.GetApkListResult;
import com.qualatec.nciyuan.util.BitmapLoaderUtil;
import com.qualatec.nciyuan.view.ToastShow;
import com.qualatec.nciyuan.vo.AppInfo;
import com.qualatec.single.R;

import java.util.ArrayList;

public class ActivityAppList extends BaseActivity {

    private ListView lv_apps;

    // refreshes the list every second so loaded covers appear, until onDestroy
    private Handler mHandler = new Handler() {
        // Each message posts the next one, so the loop keeps running until onDestroy removes the
        // pending message.
        public void handleMessage(Message msg) {
            mAdapter.notifyDataSetChanged();
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ncy_activity_applist);
        setTitle("n次元应用家族");
        init();
    }

    @Override
    protected void onDestroy() {
        // Without this the self-reposting message would keep calling notifyDataSetChanged after
        // the activity has gone.
        mHandler.removeMessages(0);
        super.onDestroy();
    }

    private void init() {
        // The dialog is dismissed at the top of onResult, whatever the outcome.
        RollProgressDialog.showNetDialog(ActivityAppList.this);
        new BaseAsyncTask(new BaseAsyncTask.CallBack() {

            @Override
            public void onResult(BaseResponseMessage result, String messageId) {
                RollProgressDialog.dismissNetDialog(ActivityAppList.this);
                // Only res_code "0" counts as success; on a null result or any other code, apps
                // stays empty and the ListView is never given its adapter.
                if (result != null && result.getRes_code().equals("0")) {
                    GetApkListResult r = (GetApkListResult) result;
                    apps = r.getAppinfos();
                    lv_apps = (ListView) findViewById(R.id.lv_apps);
                    // The header is added when the extra is false or missing, and before
                    // setAdapter, which older platform versions require.
                    boolean btmore = getIntent().getBooleanExtra("more", false);
                    if (!btmore) {
                        View v = View.inflate(ActivityAppList.this, R.layout.ncy_applist_header, null);
                        lv_apps.addHeaderView(v);
                    }
                    lv_apps.setAdapter(mAdapter);
                    lv_apps.setOnItemClickListener(mOnItemClickListener);
                }
                
                // The refresh loop starts whether or not the request succeeded.
                mHandler.sendEmptyMessageDelayed(0, 1000);

            }

            @Override
            public BaseResponseMessage onCreate() {
                return new GetApkListResult();
            }
        }).execute(new BaseRequestMessage[]{new GetApkList()});
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // list positions include the optional header view
            int index = position - lv_apps.getHeaderViewsCount();
            // Tapping the header gives -1 and is ignored; with one header, position 3 maps to apps
            // index 2.
            if (index < 0 || index >= apps.size()) {
                return;
            }
            RollProgressDialog.showNetDialog(ActivityAppList.this);
            final AppInfo app = apps.get(index);
            GetApkDetail message = new GetApkDetail();
            message.setApk_id(app.getApk_id());
            // Each tap starts its own task, and the callback is bound to the tapped AppInfo.
            new BaseAsyncTask(new AppDetailCallBack(app)).execute(new BaseRequestMessage[]{message});
        }
    };
    private ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

    BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(ActivityAppList.this, R.layout.ncy_applist_item, null);
                vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_cover);
                vh.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
                vh.tv_recommend = (TextView) convertView.findViewById(R.id.tv_recommemed);
                vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // ListView wraps this adapter when a header exists, so position here already excludes
            // the header and indexes apps directly.
            AppInfo app = apps.get(position);
            // The cover URL is a fixed host prefix plus the item's relative path, cached under the
            // apk id; the once-per-second refresh redraws the row when a newer bitmap is
            // available.
            Bitmap bm = BitmapLoaderUtil.getCover(app.getApk_id(), "http://img.sample-cloud.example/assets" + app.getApk_cover_url());
            vh.iv_icon.setImageBitmap(bm);
            // The author line is hidden only for the entry named "n次元".
            if (!app.getApk_name().equals("n次元")) {
                vh.tv_author.setText("作者：" + app.getComic_author());
                vh.tv_author.setVisibility(View.VISIBLE);
            } else {
                vh.tv_author.setVisibility(View.GONE);
            }
            vh.tv_recommend.setText(app.getRecommend());
            vh.tv_title.setText(app.getApk_name());
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public int getCount() {
            return apps.size();
        }
    };

    /**
     * Holds a row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_title;
        private TextView tv_author;
        private TextView tv_recommend;
    }

    /**
     * Keeps the AppInfo that was tapped; onResult writes the detail fields into this same object,
     * which also changes the entry held in apps.
     */
    private class AppDetailCallBack implements BaseAsyncTask.CallBack {
        AppInfo app;

        AppDetailCallBack(AppInfo app) {
            this.app = app;
        }

        @Override
        public void onResult(BaseResponseMessage result, String messageId) {
            RollProgressDialog.dismissNetDialog(ActivityAppList.this);
            if (result != null && result.getRes_code().equals("0")) {
                GetApkDetailResult r = (GetApkDetailResult) result;
                AppInfo info = r.getAppInfo();
                app.setApk_download_url(info.getApk_download_url());
                app.setApk_desc(info.getApk_desc());
                app.setApk_image_urls(info.getApk_image_urls());
                app.setApp_size(info.getApp_size());
                app.setApp_package(info.getApp_package());
                Bundle bundle = new Bundle();
                // The merged AppInfo is passed as a Parcelable under the key "app".
                bundle.putParcelable("app", app);
                Intent intent = new Intent(ActivityAppList.this, ActivityComicDetail.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // The user is shown a failure toast and stays on the list.
                ToastShow.showMessage("单本详情获取失败，请重试");
            }

        }

        @Override
        public BaseResponseMessage onCreate() {
            // Supplies the detail response object the task uses for this request.
            return new GetApkDetailResult();
        }
    }

}
