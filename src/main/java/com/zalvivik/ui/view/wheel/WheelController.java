/*
 * Shows a given view in a title-less, white, full-width dialog anchored to the bottom of the
 * screen and returns it already shown.
 */
package com.zalvivik.ui.view.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 滚轮弹窗
 */
public class WheelController {

	/** 在屏幕底部弹出对话框显示view */
	public static Dialog pull_Dialog(Activity activity, View view) {
		Dialog dialog = new Dialog(activity);
		// The no-title feature has to be requested before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The attributes are read, widened to match the parent and written back so the dialog
		// spans the screen width.
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}
}
