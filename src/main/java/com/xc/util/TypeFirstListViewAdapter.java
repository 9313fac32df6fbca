/*
 * Shows rows of two or three images whose drawable resource ids come from each map's "firstImg"
 * and "secondImg" values, parsed from their text. Rows reuse views through a ViewHolder tag, so
 * getView sets the images and the third image's visibility again for every position to clear what
 * a previous row left.
 */
package com.xc.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xc.activity.R;

import java.util.HashMap;
import java.util.List;

public class TypeFirstListViewAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<HashMap<String, Object>> data;

	static class ViewHolder {
		ImageView fistImg ;
		ImageView secondImg;
		/**
		 * Its picture comes from the layout; getView only switches its visibility.
		 */
		ImageView thirdImg;
	}
	public TypeFirstListViewAdapter(Context context,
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.type_listview_item, null);
			holder.fistImg = (ImageView) convertView
					.findViewById(R.id.type_first_first_img);
			holder.secondImg = (ImageView) convertView
					.findViewById(R.id.type_first_second_img);
			holder.thirdImg = (ImageView) convertView
					.findViewById(R.id.type_first_third_img);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> obj = data.get(position);
		
		// Both values must be decimal resource id text; a missing key or non-numeric text throws.
		holder.fistImg.setImageResource(Integer.parseInt(obj.get("firstImg").toString()));
		holder.secondImg.setImageResource(Integer.parseInt(obj.get("secondImg").toString()));
		
		// Only row 0 hides the third image; a recycled row 0 view shows it again.
		if(position==0){
			holder.thirdImg.setVisibility(View.GONE);
		}else{
			holder.thirdImg.setVisibility(View.VISIBLE);
		}

		return convertView;
	}


	public void addItem(HashMap<String, Object> item) {
		// Appends to the shared list; the list view shows the row after notifyDataSetChanged.
		this.data.add(item);
	}
}
