/*
 * One row in a list of followed teams. It shows the team name, and tapping the cancel image
 * deletes that team from the local TeamDBHelper store by id, then asks the hosting
 * InterestActivity to reload. setData has to be called first to give the row its id.
 */
package com.xc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xc.activity.InterestActivity;
import com.xc.activity.R;
import com.xc.util.TeamDBHelper;

public class InterstateItemView extends RelativeLayout {
	private boolean isMoving = false;
	private TextView name;
	private Context context;
	private ImageView quxiao;
	/**
	 * Database id used by the delete tap; it stays 0 until setData runs.
	 */
	private int id;
	private int index;

	public InterstateItemView(Context context) {
		super(context);
		initView(context);
	}

	public InterstateItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.interstate_item, this);
		name = (TextView) findViewById(R.id.inter_item_textView);
		quxiao = (ImageView) findViewById(R.id.inter_item_quxiao);
		// The context must be an InterestActivity, since the cast throws for any other context;
		// pageLoadFinish runs only when deleteTeam reports success.
		quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TeamDBHelper db = new TeamDBHelper(context);
				boolean result = db.deleteTeam(id);
				if (result) {
					((InterestActivity) context).pageLoadFinish();
					Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * The touch listener is attached to the whole row, not to the cancel image.
	 */
	public void setData(String team, int id, OnTouchListener listener) {
		name.setText(team);
		this.id = id;
		setOnTouchListener(listener);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
