/*
 * Shows a basketball match's per-player statistics for one team at a time, with two clickable name
 * labels acting as tabs. initView inflates the layout and wires the labels. setData stores the
 * MatchBasketData, names the labels and fills the list with host rows. setHost or setGuest later
 * restyle both labels, clear the list and rebuild it from one team's BasketData, each row a
 * BasketItemView. setData must run before any label is clicked, because both rebuild methods read
 * the stored data.
 */
package com.xc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xc.activity.R;
import com.xc.model.BasketData;
import com.xc.model.MatchBasketData;
import com.xc.util.MyApplication;

public class BasketDataListView extends LinearLayout {
	private Context context;
	private LinearLayout dataLayout;
	private TextView host;
	private TextView guest;
	private MatchBasketData data;
	
	public void initView(Context context){
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's views to this LinearLayout, so the
		// findViewById calls below search that inflated tree.
		inflater.inflate(R.layout.basketball_data, this);
		dataLayout = (LinearLayout) findViewById(R.id.basket_data);
		host = (TextView) findViewById(R.id.basket_host_name);
		guest = (TextView) findViewById(R.id.basket_guest_name);
		// Clicking the host label shows the guest list and clicking the guest label shows the host
		// list. This matches setData, which outside CBA games puts the guest name in host and the
		// host name in guest.
		host.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				setGuest();
			}
		});
		
		guest.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				setHost();
			}
		});
	}
	
	public void setHost(){
		// The host label gets the kong background and grey text while guest gets the selected
		// look, then the list is rebuilt from getHostData.
		host.setBackgroundResource(R.drawable.kong);
		guest.setBackgroundResource(R.drawable.live_basket_select);
		host.setTextColor(0xffd1d1d1);
		guest.setTextColor(0xffffffff);
		dataLayout.removeAllViews();
		for(int i = 0;i<data.getHostData().size();i++){
			BasketData d = data.getHostData().get(i);
			BasketItemView view = new BasketItemView(context);
			// Both derived fields are recomputed from the row's own parts on every rebuild, so
			// repeating a tab click gives the same text. For example, 5 made of 12 attempts gives
			// mingzhong "5/12".
			d.setLanban(d.getQianchangLanban()+d.getHouchangLanban());
			d.setMingzhong(d.getZhongtouJinqiu()+"/"+d.getZhongtouCount());
			view.setData(d);
			// The fifth row (index 4) restyles every cell of its first child layout with
			// basket_title5 and its last cell with basket_title6, so that row looks unlike the
			// others.
			if(i == 4){
				LinearLayout ll = (LinearLayout)view.getChildAt(0);
				for(int j = 0;j<ll.getChildCount();j++){
					ll.getChildAt(j).setBackgroundResource(R.drawable.basket_title5);
					if(j == ll.getChildCount()-1){
						ll.getChildAt(j).setBackgroundResource(R.drawable.basket_title6);
					}
				}
			}
			dataLayout.addView(view);
		}
	}
	
	public void setGuest(){
		guest.setBackgroundResource(R.drawable.kong);
		host.setBackgroundResource(R.drawable.live_basket_select);
		host.setTextColor(0xffffffff);
		guest.setTextColor(0xffd1d1d1);
		dataLayout.removeAllViews();
		for(int i = 0;i<data.getGuestData().size();i++){
			BasketData d = data.getGuestData().get(i);
			BasketItemView view = new BasketItemView(context);
			d.setLanban(d.getQianchangLanban()+d.getHouchangLanban());
			d.setMingzhong(d.getZhongtouJinqiu()+"/"+d.getZhongtouCount());
			view.setData(d);
			if(i == 4){
				LinearLayout ll = (LinearLayout)view.getChildAt(0);
				for(int j = 0;j<ll.getChildCount();j++){
					ll.getChildAt(j).setBackgroundResource(R.drawable.basket_title5);
					if(j == ll.getChildCount()-1){
						ll.getChildAt(j).setBackgroundResource(R.drawable.basket_title6);
					}
				}
			}
			dataLayout.addView(view);
		}
	}
	
	public BasketDataListView(Context context) {
		super(context);
		initView(context);
	}
	
	public BasketDataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void setData(MatchBasketData data){
		this.data = data;
		host.setText(data.getGuestName());
		guest.setText(data.getHostName());
		// For CBA games the default swap is undone and each label shows its own team's name.
		if(data.getLeagueId() == MyApplication.CBA){
			host.setText(data.getHostName());
			guest.setText(data.getGuestName());
		}
		// The first render lists host data but leaves both labels styled as the layout defines
		// them until a label is clicked.
		for(int i = 0;i<data.getHostData().size();i++){
			BasketData d = data.getHostData().get(i);
			BasketItemView view = new BasketItemView(context);
			d.setLanban(d.getQianchangLanban()+d.getHouchangLanban());
			d.setMingzhong(d.getZhongtouJinqiu()+"/"+d.getZhongtouCount());
			view.setData(d);
			if(i == 4){
				LinearLayout ll = (LinearLayout)view.getChildAt(0);
				for(int j = 0;j<ll.getChildCount();j++){
					ll.getChildAt(j).setBackgroundResource(R.drawable.basket_title5);
					if(j == ll.getChildCount()-1){
						ll.getChildAt(j).setBackgroundResource(R.drawable.basket_title6);
					}
				}
			}
			dataLayout.addView(view);
		}
	}
}
