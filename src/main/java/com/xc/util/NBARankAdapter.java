/*
 * Binds a list of string-keyed maps to the rows of a ranking list, one map per row. getView
 * inflates the row layout only for a new view. It keeps the four text views in a ViewHolder stored
 * as the view's tag, then fills them from the map's "index", "name", "shengfu" and "shengcha"
 * values. The list is held by reference, so addItem only appends, and shown rows change once
 * notifyDataSetChanged is called.
 */
package com.xc.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.activity.R;

import java.util.HashMap;
import java.util.List;

public class NBARankAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<HashMap<String, Object>> data;

	/**
	 * Caches the row's text views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView rank;
		TextView name;
		TextView shengfu;
		TextView shengcha;
	}
	

	public NBARankAdapter(Context context, List<HashMap<String, Object>> data) {
		mContext = context;
		this.data = data;
	}

	public int getCount() {
		// Both branches give data.size(), since an empty list has size 0.
		return !data.isEmpty() ? data.size() : 0;
	}

	public Object getItem(int position) {
		return !data.isEmpty() ? data.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		HashMap<String, Object> obj = data.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.nba_rank_item, null);
			holder = new ViewHolder();
			holder.rank = (TextView) convertView.findViewById(R.id.nba_rank_index);
			holder.name = (TextView) convertView.findViewById(R.id.nba_rank_name);
			holder.shengfu = (TextView) convertView
					.findViewById(R.id.nba_rank_shengfu);
			holder.shengcha = (TextView) convertView
					.findViewById(R.id.nba_rank_shengcha);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every map must hold a non-null value for all four keys, or toString throws; only each
		// value's toString text is shown.
		holder.rank.setText(obj.get("index").toString());
		holder.name.setText(obj.get("name").toString());
		holder.shengfu.setText(obj.get("shengfu").toString());
		holder.shengcha.setText(obj.get("shengcha").toString());
		
		return convertView;
	}

	public void addItem(HashMap<String, Object> item) {
		this.data.add(item);
	}

}
