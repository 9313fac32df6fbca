/*
 * Shows basketball standings split into western and eastern tables, loaded from a JSON endpoint on
 * a background thread. LoadDataThread fills the west and east arrays by area ranking, then posts a
 * status code to handler. On success the handler calls setData, which builds and shows the west
 * rows. The two buttons switch the list between conferences, building each side's rows from its
 * array on first use and caching them in westData or eastData. refresh clears all four fields and
 * reloads for the NBA league id.
 */
package com.xc.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xc.activity.R;
import com.xc.model.HttpResult;
import com.xc.util.HttpHelper;
import com.xc.util.MyApplication;
import com.xc.util.NBARankAdapter;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NBARankView extends LinearLayout {
	private Context context;
	/**
	 * Status codes from LoadDataThread; handleMessage shows a toast for each failure and calls
	 * setData only for LOAD_DATA_SUCCESS.
	 */
	private int NET_IS_CLOSE = -1;
	private int LOAD_DATA_FAILED = -2;
	private int PARSER_DATA_FAILED = -3;
	private int NO_RANK = -4;
	private int LOAD_DATA_SUCCESS = 5;
	private Handler handler;
	private ListView listView;
	/**
	 * Row maps handed to NBARankAdapter, cached per side; null means the rows are not built yet.
	 */
	private ArrayList<HashMap<String, Object>> westData, eastData;
	/**
	 * Twenty slots per conference, where slot n holds the team ranked n + 1; a slot stays null if
	 * no team had that rank.
	 */
	private JSONObject[] west, east;

	public NBARankView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Calls only the base constructor; initView, and with it the layout, handler and loading, runs
	 * from the one-argument constructor alone.
	 */
	public NBARankView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.nba_rank, this);
		// This Handler binds to the thread running initView, so setData and the toasts run there
		// and not on LoadDataThread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == NET_IS_CLOSE) {
					showToast("网络连接未开启");
				} else if (msg.what == LOAD_DATA_FAILED) {
					showToast("获取数据失败");
				} else if (msg.what == PARSER_DATA_FAILED) {
					showToast("解析数据出错");
				} else if (msg.what == NO_RANK) {
					showToast("暂无排名");
				} else if (msg.what == LOAD_DATA_SUCCESS) {
					setData();
				}
			}
		};
		listView = (ListView) findViewById(R.id.nba_rank_listview);
		findViewById(R.id.nba_rank_west_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rows are built once per load and cached; refresh and setData clear them so
						// they are rebuilt from the new array. Before the array arrives the list is empty.
						if (westData == null) {
							westData = new ArrayList<HashMap<String, Object>>();
							try {
								// Null slots are skipped, so gaps in the ranking add no rows.
								for (JSONObject o : west != null ? west : new JSONObject[0]) {
									if (o != null) {
										HashMap<String, Object> mp = new HashMap<String, Object>();
										mp.put("index", o.get("areaRanking"));
										mp.put("name", o.get("teamName"));
										mp.put("shengfu",
												o.get("win").toString() + "/"
														+ o.get("lose")
																.toString());
										double sheng = Double.parseDouble(o
												.get("win").toString());
										double fu = Double.parseDouble(o
												.get("lose").toString());
										// Win rate in percent: 30 wins and 10 losses give 30 / 40
										// * 100 = 75.0, and the ".##" pattern drops trailing zeros
										// and prints 75; 1 win and 2 losses prints 33.33.
										double sl = sheng / (sheng + fu) * 100;
										DecimalFormat df = new DecimalFormat(
												".##");
										mp.put("shengcha",
												df.format(sl) + "%");
										westData.add(mp);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Each tap sets a new adapter. The tapped button gets the highlight
						// background and white text, and the other loses its background and takes
						// the 0xfff27c5c text color.
						listView.setAdapter(new NBARankAdapter(context,
								westData));
						findViewById(R.id.nba_rank_west_button)
								.setBackgroundResource(
										R.drawable.nba_rank_button_bg);
						findViewById(R.id.nba_rank_east_button)
								.setBackgroundDrawable(null);
						((TextView) findViewById(R.id.nba_rank_west_button))
								.setTextColor(Color.WHITE);
						((TextView) findViewById(R.id.nba_rank_east_button))
								.setTextColor(0xfff27c5c);
					}
				});
		findViewById(R.id.nba_rank_east_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same build-once logic as the west button, applied to east.
						if (eastData == null) {
							eastData = new ArrayList<HashMap<String, Object>>();
							try {
								for (JSONObject o : east != null ? east : new JSONObject[0]) {
									if (o != null) {
										HashMap<String, Object> mp = new HashMap<String, Object>();
										mp.put("index", o.get("areaRanking"));
										mp.put("name", o.get("teamName"));
										mp.put("shengfu",
												o.get("win").toString() + "/"
														+ o.get("lose")
																.toString());
										double sheng = Double.parseDouble(o
												.get("win").toString());
										double fu = Double.parseDouble(o
												.get("lose").toString());
										double sl = sheng / (sheng + fu) * 100;
										DecimalFormat df = new DecimalFormat(
												".##");
										mp.put("shengcha",
												df.format(sl) + "%");
										eastData.add(mp);
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						listView.setAdapter(new NBARankAdapter(context,
								eastData));
						findViewById(R.id.nba_rank_east_button)
								.setBackgroundResource(
										R.drawable.nba_rank_button_bg);
						findViewById(R.id.nba_rank_west_button)
								.setBackgroundDrawable(null);
						((TextView) findViewById(R.id.nba_rank_east_button))
								.setTextColor(Color.WHITE);
						((TextView) findViewById(R.id.nba_rank_west_button))
								.setTextColor(0xfff27c5c);
					}
				});
		// The first load starts as soon as the view is built.
		new Thread(new LoadDataThread()).start();
	}

	/**
	 * For MyApplication.NBA, drops both arrays and cached rows, shows the progress layout and
	 * hides the developing notice before loading again; the arrays must be null so LoadDataThread
	 * allocates fresh ones. Any other id only shows the developing notice and leaves the current
	 * list in place.
	 */
	public void refresh(int leagueId) {
		if (leagueId == MyApplication.NBA) {
			west = null;
			east = null;
			westData = null;
			eastData = null;
			findViewById(R.id.nba_rank_progress_layout)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.nba_rank_developing).setVisibility(View.GONE);
			new Thread(new LoadDataThread()).start();
		} else {
			findViewById(R.id.nba_rank_developing).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called on load success and renders west by default; west is null, and the list empty, when
	 * no row had the western area. Rows that a tap built while loading are dropped: west is built
	 * anew here and east on its next tap.
	 */
	public void setData() {
		// A capacity of 20 matches the size of a conference array.
		westData = new ArrayList<HashMap<String, Object>>(20);
		eastData = null;
		try {
			for (JSONObject o : west != null ? west : new JSONObject[0]) {
				if (o != null) {
					HashMap<String, Object> mp = new HashMap<String, Object>();
					mp.put("index", o.get("areaRanking"));
					mp.put("name", o.get("teamName"));
					mp.put("shengfu", o.get("win").toString() + "/"
							+ o.get("lose").toString());
					double sheng = Double.parseDouble(o.get("win").toString());
					double fu = Double.parseDouble(o.get("lose").toString());
					double sl = sheng/(sheng+fu)*100;
					DecimalFormat df = new DecimalFormat(".##");
					mp.put("shengcha",df.format(sl)+"%");
					westData.add(mp);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listView.setAdapter(new NBARankAdapter(context, westData));
		// A zero cache hint with no fading edges and no divider keeps the list transparent and
		// flat.
		listView.setCacheColorHint(0);
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setDivider(null);
		// Hides the progress layout that refresh shows during a load.
		findViewById(R.id.nba_rank_progress_layout).setVisibility(View.GONE);
	}

	public void showToast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	private class LoadDataThread implements Runnable {

		@Override
		public void run() {
			if (HttpHelper.checkNetWorkStatus(context)) {
				// Fetches from a fixed URL; no league is part of the request.
				String url = "http://stats.example:2012/nba/team/standings.json";
				HttpResult rs = HttpHelper.get(url);
				if (rs.getState() != -1) {
					try {
						String str = new String(rs.getResult().getBytes(
								"ISO-8859-1"), "utf-8");
						JSONArray arr = new JSONObject(str)
								.getJSONArray("standings");
						// An empty standings array is reported as NO_RANK rather than as success.
						if (arr != null && arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject temp = arr.getJSONObject(i);
								// areaRanking is 1-based, so ranks 1 to 20 map to slots 0 to 19;
								// anything outside is skipped, e.g. rank 21 gives 20 and is
								// dropped.
								int rank = temp.getInt("areaRanking") - 1;
								if (rank < 0 || rank >= 20) {
									continue;
								}
								// Rows whose area equals "西部" go to west; every other area value
								// goes to east.
								if (temp.getString("area").equals("西部")) {
									// Arrays are allocated lazily, so a side with no rows stays
									// null and its button shows an empty list.
									if (west == null) {
										west = new JSONObject[20];
									}
									west[rank] = temp;
								} else {
									if (east == null) {
										east = new JSONObject[20];
									}
									east[rank] = temp;
								}
							}
							handler.sendEmptyMessage(LOAD_DATA_SUCCESS);
						} else {
							handler.sendEmptyMessage(NO_RANK);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(PARSER_DATA_FAILED);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					// A result state of -1 is reported as LOAD_DATA_FAILED.
					handler.sendEmptyMessage(LOAD_DATA_FAILED);
				}
			} else {
				handler.sendEmptyMessage(NET_IS_CLOSE);
			}
		}

	}
}
