/*
 * Shows a centred, dark grey "loading" message on a page whose image is not ready.
 */
package com.qualatec.nciyuan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 阅读时图片还没加载好的页面
 */
public class ReadLoadingView extends TextView {

	public ReadLoadingView(Context context) {
		this(context, null);
	}

	public ReadLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
		// setTextSize with a bare number uses scaled sp units.
		setTextSize(18);
		setText("正在加载...");
	}
}
