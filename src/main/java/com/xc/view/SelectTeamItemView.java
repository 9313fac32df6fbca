/*
 * One row of the team list. It shows a name and holds any object, which callers read back through
 * getObject when the row is tapped.
 */
package com.xc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xc.activity.R;

/**
 * 选择球队页面的一行, 保存球队对象供点击时取出
 */
public class SelectTeamItemView extends LinearLayout {
	private TextView name;
	private Object object;

	public SelectTeamItemView(Context context) {
		super(context);
		initView(context);
	}

	public SelectTeamItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.select_team_item, this);
		name = (TextView) findViewById(R.id.select_team_item_textView);
	}

	/**
	 * id是球队ID, 球队本身放在object里
	 */
	public void setData(String name, int id, Object object) {
		// Only the name and the object are kept.
		this.name.setText(name);
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	/**
	 * Reads the shown text, so it returns "" before setData.
	 */
	public String getName() {
		return name.getText().toString();
	}
}
