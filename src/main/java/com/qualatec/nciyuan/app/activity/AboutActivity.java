/*
 * Shows the about screen; a tap on the link bar hands a fixed web address to whichever app on the
 * device handles viewing URLs.
 */
package com.qualatec.nciyuan.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.qualatec.nciyuan.app.activity.base.BaseActivity;
import com.qualatec.single.R;

/**
 * @ClassName: AboutActivity
 * @Description:关于
 */
public class AboutActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ncy_activity_about);
        LinearLayout linkBar=(LinearLayout) findViewById(R.id.ll_linkBar);
        linkBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWeb();
            }
        });
    }

    private void gotoWeb(){
        Uri uri = Uri.parse("http://www.sample-portal.example");
        // ACTION_VIEW with an http Uri lets the system choose a browser; startActivity throws
        // ActivityNotFoundException when no app can handle it.
        Intent it  = new Intent(Intent.ACTION_VIEW,uri);
        startActivity(it);
    }
}
