/*
 * A footer view that fills itself with the load_more layout when it is built from code.
 */
package com.xc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.xc.activity.R;

public class LoadMoreProgressBar extends LinearLayout {

	public LoadMoreProgressBar(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.load_more, this);
	}

	/**
	 * Calls only the base constructor; the load_more layout is added by the one-argument
	 * constructor alone.
	 */
	public LoadMoreProgressBar(Context context, AttributeSet attr) {
		super(context, attr);
	}
}
