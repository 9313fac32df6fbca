/*
 * Inflates guest_pai_view into itself and shows a guest team name next to a ranking image. Both
 * constructors call initView, which binds the text and image views. setData fills those views, so
 * it relies on the constructors having run initView first.
 */
package com.xc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xc.activity.R;

public class GuestPaiView extends LinearLayout{

	private TextView name;
	
	private ImageView pai;
	
	private Context context;
	
	public GuestPaiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}
	
	public GuestPaiView(Context context) {
		super(context);
		
		initView(context);
	}
	
	public void initView(Context cn)
	{
		this.context = cn;

		//获取视图填充器
		LayoutInflater layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		//填充自定义View
		layoutInflater.inflate(R.layout.guest_pai_view, this);
		
		//获取客名
		this.name = (TextView) this.findViewById(R.id.guest_pai_textView);
		
		//获取客排
		this.pai = (ImageView) this.findViewById(R.id.guest_pai_imageView);
	}
	
	/**
	 * 设置客队排名及名称-参数1：客队名称；参数2：客队排名
	 */
	public void setData(String text,int paiResId)
	{
		this.name.setText(text);
		
		// paiResId is a drawable resource id, not a rank number.
		this.pai.setImageResource(paiResId);
	}
	

}
