/*
 * Lets the user choose landscape or portrait reading. The stored orientation value is read from
 * WorkInfo to tick one of two checkboxes; any stored value other than portrait shows landscape.
 * Tapping either label or checkbox stores the chosen ActivityInfo constant, returns it as the
 * "orientation" result extra and finishes.
 */
package com.qualatec.nciyuan.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.qualatec.nciyuan.WorkInfo;
import com.qualatec.nciyuan.app.activity.base.BaseActivity;
import com.qualatec.single.R;

/**
 * 阅读模式：横屏（条漫）或竖屏（翻页），选中后保存并返回
 */
public class ScreenOrientationSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ncy_activity_screen_setting);
		setTitle("阅读模式");
		// Only an exact match with SCREEN_ORIENTATION_PORTRAIT counts as portrait; every other
		// stored value ticks landscape.
		boolean portrait = WorkInfo.getInt("orientation") == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		((CheckBox) findViewById(R.id.cb_landscape)).setChecked(!portrait);
		((CheckBox) findViewById(R.id.cb_portrait)).setChecked(portrait);
		setChoice(R.id.tv_landscape, R.id.cb_landscape, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setChoice(R.id.tv_portrait, R.id.cb_portrait, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Wires one label and its checkbox to a single listener, so either tap makes the same choice.
	 */
	private void setChoice(int textId, int checkId, final int orientation) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved before returning, so the choice persists even if the caller ignores the
				// result.
				WorkInfo.put("orientation", orientation);
				Intent data = new Intent();
				data.putExtra("orientation", orientation);
				setResult(RESULT_OK, data);
				finish();
			}
		};
		findViewById(textId).setOnClickListener(listener);
		findViewById(checkId).setOnClickListener(listener);
	}
}
