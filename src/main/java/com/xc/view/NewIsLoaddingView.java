/*
 * A loading spinner that cycles through twelve drawables in one ImageView. start schedules a Timer
 * task every 50 ms whose only job is to post to handler. The handler advances index and sets the
 * next frame on the handler's thread, and cancle stops the timer. A full cycle of 12 frames takes
 * about 600 ms.
 */
package com.xc.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xc.activity.R;

import java.util.Timer;
import java.util.TimerTask;

public class NewIsLoaddingView extends LinearLayout {
	private Context context;
	private ImageView image;
	private Timer timer;
	private int index = 0;
	/**
	 * Frames in display order; index wraps from the last frame back to 0.
	 */
	private int[] imgs = new int[] { R.drawable.loding1, R.drawable.loding2,
			R.drawable.loding3, R.drawable.loding4, R.drawable.loding5,
			R.drawable.loding6, R.drawable.loding7, R.drawable.loding8,
			R.drawable.loding9, R.drawable.loding10, R.drawable.loding11,
			R.drawable.loding12 };

	public NewIsLoaddingView(Context context) {
		super(context);
		initView(context);
	}

	public NewIsLoaddingView(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}

	public void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.is_loadding, this);
		image = (ImageView) findViewById(R.id.is_loading_img);
	}

	/**
	 * Does nothing if start was never called. A cancelled Timer cannot be scheduled again, which
	 * is why start creates a new one.
	 */
	public void cancle() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public void start() {
		timer = new Timer();
		// The first tick comes after 50 ms, then one every 50 ms.
		timer.schedule(new ChangeImageThread(), 50, 50);
	}

	/**
	 * Runs on the Timer's own thread, so it only posts a message and leaves the ImageView to the
	 * handler.
	 */
	private class ChangeImageThread extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * As a field initializer, the handler exists before the constructors call initView, and it
	 * binds to the thread building the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// index is bumped before use, so the first frame shown is imgs[1].
			index++;
			// After imgs[11], index becomes 12 and wraps to 0.
			if (index >= imgs.length) {
				index = 0;
			}
			image.setImageResource(imgs[index]);
			super.handleMessage(msg);
		}
	};
}
