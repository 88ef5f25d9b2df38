package com.zalvivik.ability;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;

public class DialogUtil {
	
	/**
	 * 显示单按钮对话框
	 * @param activity
	 * @param title
	 * @param message
	 * @param buttonText
	 * @param buttonClickListener
	 * @throws Exception
	 */
	public static void showSinglrButtonDialog(Activity activity, String title, String message, String buttonText, OnClickListener buttonClickListener) throws Exception
	{
		Builder dialog = new AlertDialog.Builder(activity);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(buttonText, buttonClickListener);
		dialog.create();
		dialog.show();
	}
	
	/**
	 * 显示单按钮对话框
	 * @param activity
	 * @param title
	 * @param message
	 * @param buttonText
	 * @param isCancelable
	 * @param buttonClickListener
	 * @throws Exception
	 */
	public static void showSinglrButtonDialog(Activity activity, String title, String message, String buttonText, boolean isCancelable, OnClickListener buttonClickListener) throws Exception
	{
		Builder dialog = new AlertDialog.Builder(activity);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(buttonText, buttonClickListener);
		dialog.setCancelable(isCancelable);
		dialog.create();
		dialog.show();
	}
	
	/**
	 * 显示双按钮对话框
	 * @param activity
	 * @param title
	 * @param message
	 * @param button1Text
	 * @param button2Text
	 * @param button1ClickListener
	 * @param button2ClickListener
	 * @throws Exception
	 */
	public static void showTwoButtonDialog(Activity activity, String title, String message, String button1Text, String button2Text, OnClickListener button1ClickListener, OnClickListener button2ClickListener) throws Exception
	{
		Builder dialog = new AlertDialog.Builder(activity);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(button1Text, button1ClickListener);
		dialog.setNegativeButton(button2Text, button2ClickListener);
		dialog.create();
		dialog.show();
	}
	
	/**
	 * 显示带有三个按钮的对话框
	 * @param activity
	 * @param title
	 * @param message
	 * @param button1Text
	 * @param button2Text
	 * @param button3Text
	 * @param button1ClickListener
	 * @param button2ClickListener
	 * @param button3ClickListener
	 * @throws Exception
	 */
	public static void showThreeButtonDialog(Activity activity, String title, String message, String button1Text, String button2Text, String button3Text, OnClickListener button1ClickListener, OnClickListener button2ClickListener, OnClickListener button3ClickListener) throws Exception
	{
		Builder dialog = new AlertDialog.Builder(activity);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(button1Text, button1ClickListener);
		dialog.setNegativeButton(button2Text, button2ClickListener);
		dialog.setNeutralButton(button3Text, button3ClickListener);
		dialog.create();
		dialog.show();
	}
	
	/**
	 * 显示进度框
	 * @param context
	 * @param title
	 * @param message
	 * @param max
	 * @param isCancelable
	 * @param progressStyle 进度框显示风格
	 * @param isIndeterminate 是否显示不确定的进度
	 * @return
	 * @throws Exception
	 */
	public static ProgressDialog showProgressDialog(Context context, String title, String message, int max, boolean isCancelable, int progressStyle, boolean isIndeterminate, OnCancelListener listener) throws Exception
	{
		ProgressDialog pd = new ProgressDialog(context);
		if (max > 0)
		{
			pd.setMax(max);
		}
		pd.setTitle(title);
		pd.setMessage(message);
		pd.setCancelable(isCancelable);
		pd.setProgressStyle(progressStyle);
		pd.setIndeterminate(isIndeterminate);
		if (listener != null)
		{
			pd.setOnCancelListener(listener);
		}
		pd.show();
		return pd;
	}
	
}
