/*
 * One row of the league list. setData sets the displayed name and the league id, and tapping the
 * row starts SelectMyTeamActivity with that id as the "leagueID" extra.
 */
package com.xc.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xc.activity.R;
import com.xc.activity.SelectMyTeamActivity;

/**
 * 选择联赛页面的一行, 点击后进入该联赛的球队列表
 */
public class SelectItemView extends LinearLayout {
	private TextView name;
	private int leagueId;

	public SelectItemView(Context context) {
		super(context);
		initView(context);
	}

	public SelectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.select_item, this);
		name = (TextView) findViewById(R.id.select_item_textView);
		findViewById(R.id.select_item_layout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// leagueId is read at tap time, so a later setData changes where the row
						// leads; before any setData it sends 0.
						Intent intent = new Intent(context,
								SelectMyTeamActivity.class);
						intent.putExtra("leagueID", leagueId);
						// The activity is started from the context passed to the constructor.
						context.startActivity(intent);
					}
				});
	}

	public void setData(String name, int leagueId) {
		this.name.setText(name);
		this.leagueId = leagueId;
	}
}
