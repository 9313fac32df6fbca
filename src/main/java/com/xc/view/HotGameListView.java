/*
 * Shows a list of matches grouped by day, fetched over HTTP on a background thread. The
 * constructor that takes a touch listener inflates the layout and calls init. init sets up the
 * list, creates the Handler and starts a LoadDataThread for today's date. The thread parses the
 * JSON into matchData and days, then posts a status code to myHandler. On success the handler,
 * running on the thread that built the view, flattens that data into listData rows through setData
 * and binds or refreshes the adapter; matchData, days and listData are the state the two sides
 * share.
 */
package com.xc.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.xc.activity.R;
import com.xc.model.HttpResult;
import com.xc.model.Match;
import com.xc.util.HttpHelper;
import com.xc.util.MyApplication;
import com.xc.util.TypeContentListViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotGameListView extends LinearLayout {

	private OnViewClickListener listener;
	private Context context;
	private ListView listView;
	private ImageView loadTextView;
	// 无网络连接
	private int NET_IS_CLOSE = -1;
	// 网络异常
	private int NET_ERROR = -2;
	/**
	 * Message codes sent from LoadDataThread to myHandler; each maps to one branch in
	 * handleMessage, and success is the only one that touches the list.
	 */
	private int LOAD_DATA_SUCCESS = 3;
	private int LOAD_DATA_FAILED = -3;
	/**
	 * Day keys in the order the server returned them; setData walks this list, so it fixes the
	 * order of the day groups on screen. It is only ever appended to.
	 */
	private ArrayList<String> days = new ArrayList<String>();
	/**
	 * Flat row list shown by the adapter; it is null until the first successful load, which is how
	 * handleMessage decides to create the adapter.
	 */
	private ArrayList<HashMap<String, Object>> listData;
	private TypeContentListViewAdapter contentAdapter;
	private View.OnTouchListener touchListener;
	// 线程处理消息
	private Handler myHandler;
	/**
	 * Matches per day key, replaced by each successful parse on the worker thread and read by
	 * setData on the handler's thread after the success message arrives.
	 */
	private HashMap<String, ArrayList<Match>> matchData;

	/**
	 * Stores the context only; inflation, view lookup and loading happen in the other constructor.
	 */
	public HotGameListView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}

	/**
	 * The listener is handed to the ListView in init, so it has to be stored before init runs.
	 */
	public HotGameListView(Context context, View.OnTouchListener listener) {
		super(context);
		this.context = context;
		this.touchListener = listener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.day_league_game, this);
		listView = (ListView) findViewById(R.id.day_league_game_listview);
		loadTextView = (ImageView) findViewById(R.id.day_league_game_load);
		this.listener = new OnViewClickListener();
		loadTextView.setOnClickListener(this.listener);
		init();
	}

	public void init() {
		// A zero cache hint with no fading edges and no divider keeps the list background
		// transparent while scrolling.
		listView.setCacheColorHint(0);
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setDivider(null);
		listView.setOnTouchListener(touchListener);
		// Handler() binds to the looper of the thread calling init, so the view changes below run
		// on that thread rather than on the loader thread.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == NET_IS_CLOSE) {
					showToast("网络未开启");
				} else if (msg.what == NET_ERROR) {
					showToast("网络异常");
				} else if (msg.what == LOAD_DATA_SUCCESS) {
					loadTextView.setVisibility(View.GONE);
					// The first success creates the adapter over listData; later ones add to the
					// same list and reuse the adapter, and notifyDataSetChanged redraws in both
					// cases.
					if (listData == null) {
						setData();
						contentAdapter = new TypeContentListViewAdapter(
								context, listData);
						listView.setAdapter(contentAdapter);
					} else {
						setData();
					}
					contentAdapter.notifyDataSetChanged();
				} else if (msg.what == LOAD_DATA_FAILED) {
					showToast("获取数据失败");
				}
			}
		};
		// Formats the device's current local date as yyyy-MM-dd for the request; the load then
		// runs off this thread and reports back only through myHandler.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		new Thread(new LoadDataThread(date, 1)).start();
	}

	public void showToast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	private class OnViewClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
		}

	}

	/**
	 * Flattens matchData into rows: for each day, one header row whose title is the day key and
	 * which carries the first match's fields, then one row per match with title "0". Two days with
	 * 3 and 2 matches add 2 + 3 + 2 = 7 rows, placed after any rows already in listData.
	 */
	public void setData() {
		if (listData == null) {
			listData = new ArrayList<HashMap<String, Object>>();
		}
		for (String key : days) {
			ArrayList<Match> ms = matchData.get(key);
			// 加载每一天的title
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("type", 1);
			hm.put("title", key);
			// Each day's list must hold at least one match, since the header row reads ms.get(0).
			hm.put("period", ms.get(0).getPeriod());
			hm.put("state", ms.get(0).getState());
			hm.put("hostImage", ms.get(0).getHostHeaderUrl());
			hm.put("guestImage", ms.get(0).getGuestHeaderUrl());
			hm.put("hostName", ms.get(0).getHostName());
			hm.put("guestName", ms.get(0).getGuestName());
			hm.put("hostScore", ms.get(0).getHostScore());
			hm.put("guestScore", ms.get(0).getGuestScore());
			hm.put("leagueId", ms.get(0).getLeagueid());
			listData.add(hm);
			for (Match m : ms) {
				// 加载每天的内容
				HashMap<String, Object> hm1 = new HashMap<String, Object>();
				hm1.put("type", 1);
				hm1.put("title", "0");
				hm1.put("period", m.getPeriod());
				hm1.put("state", m.getState());
				hm1.put("hostImage", m.getHostHeaderUrl());
				hm1.put("guestImage", m.getGuestHeaderUrl());
				hm1.put("hostName", m.getHostName());
				hm1.put("guestName", m.getGuestName());
				hm1.put("hostScore", m.getHostScore());
				hm1.put("guestScore", m.getGuestScore());
				hm1.put("leagueId", m.getLeagueid());
				listData.add(hm1);
			}
		}
	}

	/**
	 * Passing true makes the date selector visible; false removes it from the layout with GONE.
	 */
	public void hideDateSelect(boolean b) {
		if (b) {
			findViewById(R.id.day_league_game_date_select).setVisibility(
					View.VISIBLE);
		} else {
			findViewById(R.id.day_league_game_date_select).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Fetches the matches for one date; type is sent unchanged as the type query parameter.
	 */
	private class LoadDataThread implements Runnable {
		private String date;
		private int type;

		public LoadDataThread(String date, int type) {
			super();
			this.date = date;
			this.type = type;
		}

		@Override
		public void run() {
			if (HttpHelper.checkNetWorkStatus(context)) { // 网络连接正常
				StringBuffer url = new StringBuffer();
				url.append(MyApplication.API_URL_HEADER)
						.append("/match/query.json?date=").append(date)
						.append("&type=").append(type);
				try {
					HttpResult rs = HttpHelper.get(url.toString());
					if (rs.getState() != -1) {
						String data = rs.getResult();
						// Turns the text back into ISO-8859-1 bytes, one byte per char, and
						// decodes those bytes as UTF-8, so a UTF-8 body that was read as Latin-1
						// comes back as proper text.
						String data1 = new String(data.getBytes("ISO-8859-1"),
								"UTF-8");
						JSONObject o = new JSONObject(data1);
						// Only a state of 1 counts as success; any other value posts
						// LOAD_DATA_FAILED.
						if (o.getInt("state") == 1) {
							JSONArray dMatches = o.getJSONArray("matchs"); // 每一天的比赛赛况
							if (dMatches != null) {
								// Each successful response replaces matchData with a new map.
								matchData = new HashMap<String, ArrayList<Match>>();
								for (int i = 0; i < dMatches.length(); i++) {
									JSONArray ms = dMatches.getJSONObject(i)
											.getJSONArray("data");
									if (ms != null) {
										ArrayList<Match> ma = new ArrayList<Match>();
										for (int j = 0; j < ms.length(); j++) {
											JSONObject mo = ms
													.getJSONObject(j);
											Match m = new Match();
											m.setBeginTime(mo
													.getString("dateTime"));
											m.setCity(mo.getString("city"));
											m.setCode(mo.getString("mid"));
											m.setGameClock(mo
													.getString("gameClock"));
											m.setGuestHeaderUrl(mo
													.getString("visitorImage"));
											m.setGuestName(mo
													.getString("fullVisitorTeam"));
											m.setGuestScore(mo
													.getString("visitorTeamPts"));
											m.setHostHeaderUrl(mo
													.getString("homeImage") + "");
											m.setHostName(mo
													.getString("fullHomeTeam"));
											m.setHostScore(mo
													.getString("homeTeamPts"));
											m.setLeague(mo
													.getString("leagueName"));
											m.setLeagueid(mo.getInt("leagueId"));
											m.setLunci(mo.getInt("round"));
											m.setPeriod(mo.getString("period"));
											m.setPlace(mo.getString("stadium"));
											m.setState(mo.getInt("state"));
											ma.add(m);
										}
										// The element's time field serves both as the matchData
										// key and as the header title that setData shows.
										matchData.put(dMatches.getJSONObject(i)
												.getString("time"), ma);
										days.add(dMatches.getJSONObject(i)
												.getString("time"));
									}
								}
							}
							// msg.obj is filled in, but handleMessage reads only what.
							Message msg = new Message();
							msg.what = LOAD_DATA_SUCCESS;
							msg.obj = "init";
							myHandler.sendMessage(msg);
						} else {
							myHandler.sendEmptyMessage(LOAD_DATA_FAILED);
						}
					}
				} catch (Exception e) {
					// Any exception thrown while fetching or parsing, such as a missing JSON key,
					// is reported as NET_ERROR.
					myHandler.sendEmptyMessage(NET_ERROR);
				}
			} else {
				myHandler.sendEmptyMessage(NET_IS_CLOSE);
			}
		}
	}
}
