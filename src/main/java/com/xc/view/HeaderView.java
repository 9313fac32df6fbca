/*
 * A clickable header item that inflates header_item into itself and uses a background resource id
 * as its identity. setHeaderId paints that resource on the inner layout and stores it for
 * getHeaderId. select is a plain flag that callers can set and read. Clicks on the whole item go
 * to the Context, which therefore has to implement View.OnClickListener.
 */
package com.xc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.xc.activity.R;

public class HeaderView extends LinearLayout{

	private LinearLayout item_linLayout;

	private int headerId;
	
	private boolean select = false;
	
	private Context context;
	
	public HeaderView(final Context context) {
		super(context);
		
		initView(context);
	}
	
	public HeaderView(final Context context,AttributeSet attrs) {
		super(context,attrs);
		
		initView(context);
	}
	
	/**
	 * The last step casts the Context to View.OnClickListener and throws ClassCastException if it
	 * does not implement that interface.
	 */
	public void initView(Context cn)
	{	
		//取出context
		this.context = cn;
		
		//获取视图填充器
		LayoutInflater layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//填充自定义View
		layoutInflater.inflate(R.layout.header_item, this);
		
		//调子布局背景
		this.item_linLayout = (LinearLayout)this.findViewById(R.id.header_layout);
		
		//绑定点击事件
		this.setOnClickListener((View.OnClickListener) context);
	}

	public int getHeaderId() {
		return headerId;
	}

	public void setHeaderId(int headerId) {
		
		// The id is a drawable resource applied as the inner layout's background, and the same
		// value is returned by getHeaderId.
		this.item_linLayout.setBackgroundResource(headerId);
		
		this.headerId = headerId;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		// Only stores the flag; the view's appearance does not change here.
		this.select = select;
	}

}
