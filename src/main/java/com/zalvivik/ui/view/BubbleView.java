/*
 * A dialog that shows a caller-supplied view as content, keeps a position it writes into the
 * window's layout params, and lets callers choose whether an outside touch cancels it.
 */
package com.zalvivik.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BubbleView extends Dialog {
	private View lauout = null;
	private int x = 0;
	private int y = 0;
	public boolean isTouchOutside = true; 
	private Context context; 
	public BubbleView(Context context, View lauout,int themeResId) {
		super(context,themeResId);
		this.lauout = lauout;
		this.context = context; 
	}

	public Point getLocation() {
		Point p = new Point();
		p.x = x;
		p.y = y; 
		return p;
	}

	/**
	 * Stores the coordinates for getLocation and applies them to the window at once.
	 */
	public void setLocation(final int x, final int y) {
		this.x = x;
		this.y = y;
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.x = x;
		lp.y = y;
		win.setAttributes(lp);
	}

	/**
	 * Keeps the public field and the dialog's cancel-on-outside-touch behaviour in step.
	 */
	public void isTouchOutside(boolean isTouchOutside){
		this.isTouchOutside = isTouchOutside;
		setCanceledOnTouchOutside(isTouchOutside);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(lauout);
	}
	 
}
