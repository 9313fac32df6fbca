/*
 * Shows one row of player statistics. initView inflates basket_item into this view and keeps its
 * eight TextViews, and setData fills them from a BasketData, shortening the name and turning each
 * value into text.
 */
package com.xc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xc.activity.R;
import com.xc.model.BasketData;

public class BasketItemView extends LinearLayout {
	private Context context;
	private TextView name;
	private TextView fenzhong;
	private TextView mingzhong;
	private TextView lanban;
	private TextView zhugong;
	private TextView fangui;
	private TextView defen;
	private TextView fantasy;
	
	public void initView(Context context){
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.basket_item, this);
		name = (TextView) findViewById(R.id.basket_item_name);
		fenzhong = (TextView) findViewById(R.id.basket_item_fenzhong);
		mingzhong = (TextView) findViewById(R.id.basket_item_mingzhong);
		lanban = (TextView) findViewById(R.id.basket_item_lanban);
		zhugong = (TextView) findViewById(R.id.basket_item_zhugong);
		fangui = (TextView) findViewById(R.id.basket_item_fangui);
		defen = (TextView) findViewById(R.id.basket_item_defen);
		fantasy = (TextView) findViewById(R.id.basket_item_fantasy);
	}
	
	public BasketItemView(Context context) {
		super(context);
		initView(context);
	}
	
	public BasketItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void setData(BasketData data){
		String temp = data.getName();
		// Only the part after the last "-" is kept, or, when there is no "-", the part after the
		// last "·". For example, "A-B-C" becomes "C" and "A·B" becomes "B", and a name with
		// neither is shown whole.
		if(temp.indexOf("-") !=-1){
			temp = temp.substring(temp.lastIndexOf("-") + 1, temp.length());
		}else if(temp.indexOf("·") !=-1){
			temp = temp.substring(temp.lastIndexOf("·") + 1, temp.length());
		}
		name.setText(temp);
		// Appending "" turns each value into text, so a null value shows as "null".
		fenzhong.setText(data.getFenzhong()+"");
		mingzhong.setText(data.getMingzhong());
		lanban.setText(data.getLanban()+"");
		defen.setText(data.getDefen()+"");
		zhugong.setText(data.getZhugong()+"");
		fangui.setText(data.getFangui()+"");
		fantasy.setText(data.getFantasy()+"");
		// A null fantasy value is blanked here rather than left as the "null" text set just above.
		if(data.getFantasy() == null || data.getFantasy().equals("")){
			fantasy.setText("");
		}
	}
}
