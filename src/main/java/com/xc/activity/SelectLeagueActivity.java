/*
 * Shows a fixed list of eight leagues built in code. Each entry is a SelectItemView given a
 * display label and the matching league constant from MyApplication. Empty TextViews act as
 * spacers between entries. Nothing is loaded, so the list is the same on every visit, and the back
 * button returns to the previous screen.
 */
package com.xc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.xc.util.MyActivity;
import com.xc.util.MyApplication;
import com.xc.view.SelectItemView;

public class SelectLeagueActivity extends MyActivity {
	
	private Button backButton;
	private LinearLayout itemLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_league);
		
		backButton=(Button)this.findViewById(R.id.select_league_back_button);
		itemLayout=(LinearLayout)this.findViewById(R.id.select_league_linearLayout);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// One 50 by 15 LayoutParams object is shared by every spacer. These constructor values are
		// raw pixels, not dp, so the spacer's physical size depends on screen density.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(50,15);
		
		// Children are inserted at explicit indexes, which must equal the number of views already
		// added. Entries go at even indexes 0 to 14 and spacers at odd indexes 1 to 15. Inserting
		// a new league means shifting every later index by two.
		SelectItemView nbaItem=new SelectItemView(this);
		nbaItem.setData("NBA", MyApplication.NBA);
		itemLayout.addView(nbaItem,0);
		
		TextView nbaLine=new TextView(SelectLeagueActivity.this);
		nbaLine.setLayoutParams(p);
		itemLayout.addView(nbaLine,1);
		
		SelectItemView zhongchaoItem=new SelectItemView(this);
		zhongchaoItem.setData("中超", MyApplication.ZHONGCHAO);
		itemLayout.addView(zhongchaoItem,2);
		
		TextView zhongChaoLine=new TextView(SelectLeagueActivity.this);
		zhongChaoLine.setLayoutParams(p);
		itemLayout.addView(zhongChaoLine,3);
		
		SelectItemView yingchaoItem=new SelectItemView(this);
		yingchaoItem.setData("英超", MyApplication.YINGCHAO);
		itemLayout.addView(yingchaoItem,4);
		
		TextView yingChaoLine=new TextView(SelectLeagueActivity.this);
		yingChaoLine.setLayoutParams(p);
		itemLayout.addView(yingChaoLine,5);
		
		SelectItemView xijiaItem=new SelectItemView(this);
		xijiaItem.setData("西甲", MyApplication.XIJIA);
		itemLayout.addView(xijiaItem,6);
		
		TextView xijiaLine=new TextView(SelectLeagueActivity.this);
		xijiaLine.setLayoutParams(p);
		itemLayout.addView(xijiaLine,7);
		
		SelectItemView dejiaItem=new SelectItemView(this);
		dejiaItem.setData("德甲", MyApplication.DEJIA);
		itemLayout.addView(dejiaItem,8);
		
		TextView dejiaLine=new TextView(SelectLeagueActivity.this);
		dejiaLine.setLayoutParams(p);
		itemLayout.addView(dejiaLine,9);
		
		SelectItemView yijiaItem=new SelectItemView(this);
		yijiaItem.setData("意甲", MyApplication.YIJIA);
		itemLayout.addView(yijiaItem,10);
		
		TextView yijiaLine=new TextView(SelectLeagueActivity.this);
		yijiaLine.setLayoutParams(p);
		itemLayout.addView(yijiaLine,11);
		
		SelectItemView cbaItem=new SelectItemView(this);
		cbaItem.setData("CBA", MyApplication.CBA);
		itemLayout.addView(cbaItem,12);
		
		TextView cbaLine=new TextView(SelectLeagueActivity.this);
		cbaLine.setLayoutParams(p);
		itemLayout.addView(cbaLine,13);
		
		SelectItemView fajiaItem=new SelectItemView(this);
		fajiaItem.setData("法甲", MyApplication.FAJIA);
		itemLayout.addView(fajiaItem,14);
		
		// The final spacer at index 15 follows the last entry too, so the list ends with a gap.
		TextView fajiaLine=new TextView(SelectLeagueActivity.this);
		fajiaLine.setLayoutParams(p);
		itemLayout.addView(fajiaLine,15);
		
	}
	
	 /**
	  * Analytics session tracking, paired with onPause so that each visible period is counted.
	  */
	 @Override
	    protected void onResume()
	    {
	        MobclickAgent.onResume(this);
	        super.onResume();
	    }
	    @Override
	    protected void onPause()
	    {
	        MobclickAgent.onPause(this);
	        super.onPause();
	    }
}
