/*
 * A dialog with the given layout and style, whose window size is given in dp and which is centered
 * on screen.
 */
package com.xc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 指定宽高(dp)和布局的对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int width, int height, int layout,
			int style) {
		super(context, style);
		setContentView(layout);
		float density = context.getResources().getDisplayMetrics().density;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Values are converted from dp to pixels and truncated: 300 dp at density 1.5 gives 450
		// px.
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
	}
}
