/*
 * Binds a mixed list of heading and match rows in which each map's "type" picks a layout: "0"
 * heading, "1" basketball, "2" football. getViewTypeCount and getItemViewType make the list view
 * hand back only views of the same type. getView therefore builds and fills a holder once per new
 * view and reads it from the tag afterwards. Heading holders show the title text, and match
 * holders show a state icon, period text and team names.
 */
package com.xc.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.activity.R;

import java.util.HashMap;
import java.util.List;

public class TypeContentListViewAdapter_BAK extends BaseAdapter{
	private Context mContext = null;
	private List<HashMap<String, Object>> data;

	/**
	 * Only one group of fields is filled per holder, by row type; the other group stays null, and
	 * getView uses a null timeTextView to tell match holders apart.
	 */
	static class ViewHolder {
		ImageView stateImg ;
		TextView stateTextView ;

		ImageView hostHeaderImg ;
		ImageView guestHeaderImg ;

		ImageView fistImg;
		ImageView secondImg;

		TextView hostNameTextView ;
		TextView guestNameTextView ;

		TextView timeTextView ;
		TextView timeTagTextView ;
	}

	public TypeContentListViewAdapter_BAK(Context context,
			List<HashMap<String, Object>> data) {
		mContext = context;
		this.data = data;
	}

	public int getCount() {
		return !data.isEmpty() ? data.size() : 0;
	}

	public Object getItem(int position) {
		return !data.isEmpty() ? data.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	// 标题、篮球、足球三种行各用自己的布局, 复用的视图只来自同类型的行
	public int getViewTypeCount() {
		return 3;
	}

	public int getItemViewType(int position) {
		// Every row's "type" must parse to 0, 1 or 2, within the three types declared above.
		return Integer.parseInt(data.get(position).get("type").toString());
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		HashMap<String, Object> obj = data.get(position);
		// The layout is chosen only when convertView is null. A recycled view comes from a row of
		// the same type, so its layout and holder fit this item.
		if (convertView == null) {

			// The type must be "0", "1" or "2"; any other value leaves convertView null before
			// findViewById and setTag.
			if (obj.get("type").toString().equals("0")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.type_first_match_list_item_title, null);
			} else if (obj.get("type").toString().equals("1")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.type_first_match_list_item_basketball, null);
			} else if (obj.get("type").toString().equals("2")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.type_first_match_list_item_football, null);
			}

			holder = new ViewHolder();
			// Type "0" fills the title fields; the match types "1" and "2" fill the match fields.
			if (obj.get("type").toString().equals("0")) {
				holder.timeTextView = (TextView) convertView
						.findViewById(R.id.type_first_match_list_item_title_time);
				holder.timeTagTextView = (TextView) convertView
						.findViewById(R.id.type_first_match_list_item_title_time_tag);
			} else if (obj.get("type").toString().equals("1") || obj.get("type").toString().equals("2")) {
				holder.stateImg = (ImageView) convertView
				.findViewById(R.id.new_today_match_stateImage);
		holder.stateTextView = (TextView) convertView
				.findViewById(R.id.new_today_match_stateText);

		holder.hostHeaderImg = (ImageView) convertView
				.findViewById(R.id.new_today_match_homeHeader);
		holder.guestHeaderImg = (ImageView) convertView
				.findViewById(R.id.new_today_match_guestHeader);

		holder.hostNameTextView = (TextView) convertView
				.findViewById(R.id.new_today_match_homeName);
		holder.guestNameTextView = (TextView) convertView
				.findViewById(R.id.new_today_match_guestName);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A heading row sets its time only when "title" is present, and a match row is bound only
		// when "state" is present.
		if(holder.timeTextView!=null && obj.get("title")!=null){
		try {
			holder.timeTextView.setText(obj.get("title").toString());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		}else if(holder.timeTextView==null && obj.get("state")!=null){
			// 0 未开始 1为进行中 2为结束
			// 状态 
			if (obj.get("state")
					.toString().equals("0")) {
				// A state other than "0", "1" or "2" leaves the icon from the view's previous row.
				holder.stateImg.setImageResource(R.drawable.new_unbegin);
			} else if (obj.get("state").toString()
					.equals("1")) {
				holder.stateImg.setImageResource(R.drawable.live);
			} else if (obj.get("state").toString()
					.equals("2")) {
				holder.stateImg.setImageResource(R.drawable.jieshu);
			}
			
			//period
			if(!obj.get("period").toString().equals("-1")){
				holder.stateTextView.setText(obj.get("period").toString());
			}
			
			
			holder.hostNameTextView.setText(obj.get("hostName").toString());
			
			holder.guestNameTextView.setText(obj.get("guestName").toString());
			
		}

		return convertView;
	}


	public void addItem(HashMap<String, Object> item) {
		this.data.add(item);
	}

}
