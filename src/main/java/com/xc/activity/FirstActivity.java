/*
 * Shows the start screen, saves its root layout's measured width and height in MyApplication, then
 * opens NubbBallCityActivity. The size is read on window focus rather than in onCreate, since
 * views have no size before the first layout pass; Umeng analytics is told of each resume and
 * pause.
 */
package com.xc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.xc.util.MyActivity;
import com.xc.util.MyApplication;

/**
 * 首页面 加载完毕后将屏幕宽高保存到全局变量
 *
 */
public class FirstActivity extends MyActivity {
    private LinearLayout mainLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.first);
        this.mainLayout = (LinearLayout)this.findViewById(R.id.first_layout);//取首页面的布局 

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Zero width means layout has not run yet; any later focus gain with a measured layout
		// opens the city page again.
		if(hasFocus&&mainLayout.getWidth()>0)//只在取得焦点时启动, 离开时失去焦点不再启动
		{
			((MyApplication)this.getApplication()).setWidth(mainLayout.getWidth());//取app的宽度放入全局变量
			((MyApplication)this.getApplication()).setHeight(mainLayout.getHeight());//取app的高度放入全局变量
			Intent intent = new Intent(FirstActivity.this, NubbBallCityActivity.class);//启动球城页面
			this.startActivity(intent);
		}
	}
	
    @Override
    protected void onResume() {
       MobclickAgent.onResume(this);
       super.onResume();
    }
    @Override
    protected void onPause() {
       	MobclickAgent.onPause(this);
       	super.onPause();
    }

}
