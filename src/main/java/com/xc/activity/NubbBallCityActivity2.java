/*
 * Lays out two lists from fixed in-memory data and slides the main panel sideways by changing its
 * left margin. OnListViewTouch, on the content list and the title bar, makes the panel follow the
 * finger relative to the margin it had at touch-down. OnMainViewTouch, on each title-bar child,
 * moves the panel one step at a time and holds back a leftward drag until it passes 30 pixels.
 * Both listeners share the drag fields and the lazily measured panel width, so every gesture must
 * begin with ACTION_DOWN to reset them. On release, both snap the panel fully closed or fully
 * open.
 */
package com.xc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.xc.util.TypeContentListViewAdapter;
import com.xc.util.TypeFirstListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class NubbBallCityActivity2 extends Activity {
	/**
	 * Width of mainView, read on the first touch rather than in onCreate because a view reports
	 * width 0 until it has been laid out; a value of 0 makes the next touch measure it again.
	 */
	private int scrollViewWidth = 0;
	private LinearLayout mainView;
	/**
	 * The screen's width, read in onCreate: drags are clamped at 0.8 of it and snapping uses 0.1
	 * and 0.7 of it, the same stops as the release's measured width.
	 */
	private int ScreenWidth;
	/**
	 * The drag clamp and both snap thresholds are derived from this value, as 1 - maxRight - 0.1
	 * and maxRight - 0.1, so changing it moves all three together.
	 */
	private double maxRight = 0.8;
	private RelativeLayout titleLayout;
	private ListView listView;
	private TypeFirstListViewAdapter adapter;
	private TypeContentListViewAdapter contentAdapter;
	private ListView contentListView;
	private OnMainViewTouch listener;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ScreenWidth = getResources().getDisplayMetrics().widthPixels;
		
		mainView = (LinearLayout) findViewById(R.id.main_layout);
		titleLayout = (RelativeLayout) findViewById(R.id.type_first_content_title_layout);
		listener = new OnMainViewTouch();
		{
			listView = (ListView) findViewById(R.id.type_main_listView);
			adapter = new TypeFirstListViewAdapter(this, getTypeData());
			listView.setAdapter(adapter);
			// A cache colour hint of 0 makes the scrolling cache transparent; both lists get the
			// same styling with fading edges and dividers off.
			listView.setCacheColorHint(0);
			listView.setHorizontalFadingEdgeEnabled(false);
			listView.setVerticalFadingEdgeEnabled(false);
			listView.setDivider(null);
		}
		{
			contentListView = (ListView) findViewById(R.id.type_content_listView);
			contentAdapter = new TypeContentListViewAdapter(this, getContentData());
			contentListView.setAdapter(contentAdapter);
			contentListView.setCacheColorHint(0);
			contentListView.setHorizontalFadingEdgeEnabled(false);
			contentListView.setVerticalFadingEdgeEnabled(false);
			contentListView.setDivider(null);
			// Drags on the content list slide the panel, and because that listener mostly returns
			// false, the list still scrolls and receives taps.
			contentListView.setOnTouchListener(new OnListViewTouch());
			contentListView.setOnScrollListener(new AbsListView.OnScrollListener(){
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					
				}
				
			});
		}
		{
			// Each child gets the one shared thresholded listener, while the bar itself uses the
			// follow-the-finger listener, so a drag that starts on a child behaves differently
			// from one that starts on the bar's empty area.
			for(int i = 0; i < titleLayout.getChildCount();i++){
				titleLayout.getChildAt(i).setOnTouchListener(listener);
			}
			titleLayout.setOnTouchListener(new OnListViewTouch());
		}
	}
	/**
	 * Net horizontal travel since ACTION_DOWN, positive when the finger has moved left overall; at
	 * release its sign decides between closing and opening when the margin sits between the
	 * thresholds.
	 */
	private float x_move = 0;// 距离
	private float oldX = 0;
	private float listViewY = 0;
	/**
	 * Left margin captured at touch-down; only OnListViewTouch sets and reads it.
	 */
	private float oldMarginLeft = 0;
	// 拖动时横向移动主界面，松开后停靠到左侧或右侧
	private class OnListViewTouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// getX is relative to the touched view, and every delta below is a difference between
			// two such readings.
			float x = event.getX();
			if (scrollViewWidth <= 0) {
				scrollViewWidth = mainView.getWidth();
			}
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x_move = 0;
					oldX = x;
					listViewY = contentListView.getScrollY();
					RelativeLayout.LayoutParams tempP = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
					oldMarginLeft = tempP.leftMargin;
					break;
				case MotionEvent.ACTION_MOVE:
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
					// A leftward step while already closed pins the margin at 0 and consumes the
					// event; oldX moves on but x_move does not, so the blocked distance never
					// counts.
					if (oldX - x > 0 && p.leftMargin <= 0) {
						oldX = x;
						p.leftMargin = 0;
						mainView.setLayoutParams(p);
						return true;
					}
					// A rightward or still step at the limit pins the margin there and consumes
					// the event, e.g. 864 px on a 1080 px screen.
					if (oldX - x <= 0
							&& p.leftMargin >= (int) (maxRight * ScreenWidth)) {
						oldX = x;
						p.leftMargin = (int) (maxRight * ScreenWidth);
						mainView.setLayoutParams(p);
						return true;
					}
					// The margin follows the total travel since down. Example: down at x=500 with
					// margin 0, then move to x=620, giving x_move=-120 and margin 120.
					x_move = x_move + (oldX - x);
					p.leftMargin = (int) (oldMarginLeft - x_move);
					// All three widths are pinned to the measured width so the panel and its
					// contents shift right as the margin grows instead of being squeezed.
					p.width = scrollViewWidth;
					mainView.setLayoutParams(p);
					ViewGroup.LayoutParams pp = mainView.getLayoutParams();
					pp.width = scrollViewWidth;
					mainView.setLayoutParams(pp);
					ViewGroup.LayoutParams  titleP2 = titleLayout.getLayoutParams();
					titleP2.width = scrollViewWidth;
					titleLayout.setLayoutParams(titleP2);
					ViewGroup.LayoutParams lp = contentListView.getLayoutParams();
					lp.width = scrollViewWidth;
					contentListView.setLayoutParams(lp);
					oldX = x;
					break;
				case MotionEvent.ACTION_UP:
					p = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
					// Snap on release. At 0.1 of the width or less it closes, and at 0.7 or more it opens.
					// Between them, no net movement or net leftward movement closes, and net
					// rightward movement opens.
					if (p.leftMargin <= ScreenWidth * (1 - maxRight - 0.1)) {
						p.leftMargin = 0;
					} else if (p.leftMargin >= ScreenWidth * (maxRight - 0.1)) {
						p.leftMargin = (int) (scrollViewWidth * maxRight);
					} else if (x_move >= 0) {
						p.leftMargin = 0;
					} else {
						p.leftMargin = (int) (scrollViewWidth * maxRight);
					}
					if (p.leftMargin <= 0) {
						p.leftMargin = 0;
					}
					// If the last step was rightward or still, an open position past 0.8 of the
					// screen width, which happens when the panel is wider than the screen, is cut
					// back to that limit.
					if (oldX - x <= 0
							&& p.leftMargin >= (int) (maxRight * ScreenWidth)) {
						p.leftMargin = (int) (maxRight * ScreenWidth);
						mainView.setLayoutParams(p);
					}
					mainView.setLayoutParams(p);
					break;
			}
			// Returning false lets the touched view handle the event itself, so taps and list
			// scrolling continue alongside the drag.
			return false;
		}
	}
	
	// 标题栏的触摸监听，横向拖动超过阈值后才移动主界面
	private class OnMainViewTouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x = event.getX();
			if (scrollViewWidth <= 0) {
				scrollViewWidth = mainView.getWidth();
			}
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Down records no starting margin here, because moves add each step's delta to
					// the current margin.
					x_move = 0;
					oldX = x;
					listViewY = contentListView.getScrollY();
					break;
				case MotionEvent.ACTION_MOVE:
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
					if (oldX - x > 0 && p.leftMargin <= 0) {
						oldX = x;
						p.leftMargin = 0;
						mainView.setLayoutParams(p);
						return true;
					}
					if (oldX - x <= 0 && p.leftMargin >= (int) (maxRight * ScreenWidth)) {
						oldX = x;
						p.leftMargin = (int) (maxRight * ScreenWidth);
						mainView.setLayoutParams(p);
						return true;
					}
					x_move = x_move + (oldX - x);
					// Leftward steps move the panel only once x_move reaches 30, and rightward
					// steps only while it is below 30. Example: two 10 px left events move
					// nothing, then an event at 20 px from down gives x_move=30 and shifts the
					// margin by -20.
					if ( x_move >= 30 && oldX - x >= 0  || x_move < 30 && oldX - x <= 0) {
						p.leftMargin = (int) (p.leftMargin + (x - oldX));
						p.width = scrollViewWidth;
						mainView.setLayoutParams(p);
						ViewGroup.LayoutParams pp = mainView.getLayoutParams();
						pp.width = scrollViewWidth;
						mainView.setLayoutParams(pp);
						ViewGroup.LayoutParams  titleP2 = titleLayout.getLayoutParams();
						titleP2.width = scrollViewWidth;
						titleLayout.setLayoutParams(titleP2);
						ViewGroup.LayoutParams lp = contentListView.getLayoutParams();
						lp.width = scrollViewWidth;
						contentListView.setLayoutParams(lp);
						// oldX advances only when the margin changes, so after a skipped step the
						// next delta is measured from the last applied position, and x_move adds
						// the skipped distance a second time.
						oldX = x;
					}
					break;
				case MotionEvent.ACTION_UP:
					// Snapping uses the same thresholds and caps as OnListViewTouch.
					p = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
					if (p.leftMargin <= ScreenWidth * (1 - maxRight - 0.1)) {
						p.leftMargin = 0;
					} else if (p.leftMargin >= ScreenWidth * (maxRight - 0.1)) {
						p.leftMargin = (int) (scrollViewWidth * maxRight);
					} else if (x_move >= 0) {
						p.leftMargin = 0;
					} else {
						p.leftMargin = (int) (scrollViewWidth * maxRight);
					}
					if (p.leftMargin <= 0) {
						p.leftMargin = 0;
					}
					if (oldX - x <= 0
							&& p.leftMargin >= (int) (maxRight * ScreenWidth)) {
						p.leftMargin = (int) (maxRight * ScreenWidth);
						mainView.setLayoutParams(p);
					}
					mainView.setLayoutParams(p);
					// The release is consumed only when the snapped margin lies strictly between 0
					// and the 0.8 limit; a margin of exactly 0, or one equal to the cap, falls
					// through to false and the child gets the event.
					if(p.leftMargin > 0 && p.leftMargin < maxRight * ScreenWidth){
						return true;
					}
					break;
			}
			return false;
		}
	}
	
	
	/**
	 * Builds eight fixed rows for the first list, each holding two drawable resource ids under
	 * firstImg and secondImg and an Integer type from 1 to 8.
	 */
	public ArrayList<HashMap<String, Object>> getTypeData() {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("firstImg", R.drawable.first_list_hot);
		hm.put("secondImg", R.drawable.first_list_host_text);
		hm.put("type", 1);
		data.add(hm);
		HashMap<String, Object> hm1 = new HashMap<String, Object>();
		hm1.put("firstImg", R.drawable.first_type_list_nba_logo);
		hm1.put("secondImg", R.drawable.first_type_list_nba_text);
		hm1.put("type", 2);
		data.add(hm1);
		HashMap<String, Object> hm2 = new HashMap<String, Object>();
		hm2.put("firstImg", R.drawable.first_type_list_zhongchao_logo);
		hm2.put("secondImg", R.drawable.first_type_list_zhongchao_text);
		hm2.put("type", 3);
		data.add(hm2);
		
		HashMap<String, Object> hm3 = new HashMap<String, Object>();
		hm3.put("firstImg", R.drawable.first_type_list_yingchao_logo);
		hm3.put("secondImg", R.drawable.first_type_list_yingchao_text);
		hm3.put("type", 4);
		data.add(hm3);
		
		HashMap<String, Object> hm4 = new HashMap<String, Object>();
		hm4.put("firstImg", R.drawable.first_type_list_xijia_logo);
		hm4.put("secondImg", R.drawable.first_type_list_xijia_text);
		hm4.put("type", 5);
		data.add(hm4);
		
		HashMap<String, Object> hm5 = new HashMap<String, Object>();
		hm5.put("firstImg", R.drawable.first_type_list_yijia_logo);
		hm5.put("secondImg", R.drawable.first_type_list_yijia_text);
		hm5.put("type", 6);
		data.add(hm5);
		
		HashMap<String, Object> hm6 = new HashMap<String, Object>();
		hm6.put("firstImg", R.drawable.first_type_list_dejia_logo);
		hm6.put("secondImg", R.drawable.first_type_list_dejia_text);
		hm6.put("type", 7);
		data.add(hm6);
		
		HashMap<String, Object> hm7 = new HashMap<String, Object>();
		hm7.put("firstImg", R.drawable.first_type_list_fajia_logo);
		hm7.put("secondImg", R.drawable.first_type_list_fajia_text);
		hm7.put("type", 8);
		data.add(hm7);
		return data;
	}

	/**
	 * Builds nine rows: one "-1", three "1", another "-1", then four "1". Here type is a String,
	 * unlike the Integer used in getTypeData.
	 */
	public ArrayList<HashMap<String, Object>> getContentData() {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("type", "-1");
		data.add(hm);
		{
			HashMap<String, Object> hm1 = new HashMap<String, Object>();
			hm1.put("type", "1");
			data.add(hm1);

			HashMap<String, Object> hm2 = new HashMap<String, Object>();
			hm2.put("type", "1");
			data.add(hm2);
			HashMap<String, Object> hm3 = new HashMap<String, Object>();
			hm3.put("type", "1");
			data.add(hm3);
		}
		HashMap<String, Object> hm4 = new HashMap<String, Object>();
		hm4.put("type", "-1");
		data.add(hm4);
		{
			HashMap<String, Object> hm1 = new HashMap<String, Object>();
			hm1.put("type", "1");
			data.add(hm1);
			HashMap<String, Object> hm2 = new HashMap<String, Object>();
			hm2.put("type", "1");
			data.add(hm2);
			HashMap<String, Object> hm3 = new HashMap<String, Object>();
			hm3.put("type", "1");
			data.add(hm3);
			HashMap<String, Object> hm4a = new HashMap<String, Object>();
			hm4a.put("type", "1");
			data.add(hm4a);
		}
		return data;
	}
	/**
	 * Public and takes a View, the form a layout click handler needs; it only shows a short toast.
	 */
	public void onfirstClick(View view){
		Toast.makeText(NubbBallCityActivity2.this, "底下的也可以点击哦", Toast.LENGTH_SHORT).show();
	}
	public void showView(View view){
		Toast.makeText(NubbBallCityActivity2.this, "显示吧", Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onResume() {
		// The Umeng onResume and onPause calls are paired so each visible period is recorded as a
		// session.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	private void showToast(String str) {
		Toast.makeText(NubbBallCityActivity2.this, str, Toast.LENGTH_SHORT)
				.show();
	}
}
