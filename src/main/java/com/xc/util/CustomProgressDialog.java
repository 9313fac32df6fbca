/*
 * A centered loading dialog that can only be built through createDialog, which applies its style
 * and layout. The loading image's animation starts when window focus changes.
 */
package com.xc.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;

import com.xc.activity.R;

/**
 * 加载数据时显示的转圈对话框
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * The loading_image background must be an AnimationDrawable, or this cast fails.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		((AnimationDrawable) findViewById(R.id.loading_image).getBackground())
				.start();
	}
}
