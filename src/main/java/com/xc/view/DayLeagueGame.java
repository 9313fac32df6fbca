/*
 * Shows a scrollable list of matches grouped by day, either as a multi-day list (hotGame) or as a
 * one-day view of a single league. Worker threads fetch JSON from the match API, fill the shared
 * days and matchData fields, and post a message to myHandler. The handler runs on the UI thread,
 * turns those fields into listData rows through setData, and binds the adapter. Scrolling to
 * either end of the multi-day list fetches earlier or later days, and one flag per direction keeps
 * a single page request in flight. When the built rows include live matches, a one-minute timer
 * requests fresh scores for them, and the handler writes the scores into the existing rows.
 */
package com.xc.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.xc.activity.MatchDataActivity;
import com.xc.activity.R;
import com.xc.model.HttpResult;
import com.xc.model.Match;
import com.xc.util.HttpHelper;
import com.xc.util.MyApplication;
import com.xc.util.TypeContentListViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's own scroll listener: onScroll records the visible positions, and
 * onScrollStateChanged uses them to decide when to page.
 */
public class DayLeagueGame extends LinearLayout implements AbsListView.OnScrollListener {
	/**
	 * These are the msg.what codes for myHandler, and each branch of handleMessage handles one of
	 * them. The negative codes report failures and only swap the status image, except NET_ERROR,
	 * which also clears the paging flags.
	 */
	private int NET_IS_CLOSE = -1;
	private int NET_ERROR = -2;
	private int LOAD_DATA_SUCCESS = 3;
	private int LOAD_DATA_FAILED = -3;
	private int CHANGE_HEADER = 4;
	private int NO_MATCH = -5;
	private int REFRESH_LEAGUE_DATA = 6;
	private int FRESH_DATA=7;
	private int FRESH_DATA_SUCCESS=8;

	private ListView listView;
	private TypeContentListViewAdapter contentAdapter;
	/**
	 * Holds the matches of the last reply, keyed by day string. days keeps those keys in reply
	 * order, and setData walks days to read matchData.
	 */
	private HashMap<String, ArrayList<Match>> matchData;
	private ArrayList<String> days = new ArrayList<String>();
	/**
	 * Holds one HashMap per list row. A title of "0" marks a match row, and any other title is a
	 * day header row. Null means a reload is under way, so paging and score updates skip the list.
	 */
	private ArrayList<HashMap<String, Object>> listData;
	/**
	 * True for the multi-day list with paging at both ends, false for the one-day league view.
	 */
	public boolean hotGame = true;

	private LoadMoreProgressBar footer;
	private LoadMoreProgressBar header;
	/**
	 * True while a request for earlier (pre) or later (next) days is in flight, so further scroll
	 * stops start nothing. A page reply of the matching type, or NET_ERROR, clears it.
	 */
	private boolean load_more_pre = false;
	private boolean load_more_next = false;
	/**
	 * Set by onScroll and read by onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	private int firstIndex;
	private Context context;
	private LinearLayout progressLayout;
	private OnViewClickListener listener;
	private ImageView loadTextView;

	/**
	 * A value of -1 stands for the multi-day list. The handler drops any load reply whose league
	 * part differs from this value.
	 */
	private int currentLeagueId = -1;
	private Date currentDay;
	private Date nextDay;
	private Date preDay;

	/**
	 * List position of today's header row, found by setData. It is applied once after a load and
	 * then reset to 0.
	 */
	private int listViewIndex = 0;

	private PopupWindow dateSelectPop;
	private DateSelectView dateView;
	/**
	 * Matches whose state was MATCH_LIVE when their rows were built. The periodic refresh requests
	 * only these.
	 */
	private ArrayList<Match> liveMatches = new ArrayList<Match>();
	private OnTouchListener touchListener;

	private Timer autoFreshTimer;
	private Timer changeHeaderTimer;
	private Handler myHandler;

	/**
	 * Stores only the context. Inflation and init happen only in the other constructor, so with
	 * this one the views and the handler stay null.
	 */
	public DayLeagueGame(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public DayLeagueGame(Context context,final OnTouchListener touchListener) {
		super(context);
		this.context = context;
		// The listener must be stored before init runs, because init hands it to the ListView.
		this.touchListener=touchListener;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.day_league_game, this);
		listView = (ListView) findViewById(R.id.day_league_game_listview);
		loadTextView = (ImageView) findViewById(R.id.day_league_game_load);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);

		// The load image's background must be an AnimationDrawable; it keeps spinning until a
		// reply swaps the image.
		AnimationDrawable amd = (AnimationDrawable) loadTextView
				.getBackground();
		amd.start();
		listener = new OnViewClickListener();
		loadTextView.setOnClickListener(listener);
		loadTextView.setOnTouchListener(touchListener);
		findViewById(R.id.progress_layout).setOnTouchListener(touchListener);
		findViewById(R.id.day_league_game_title_current_day)
				.setOnClickListener(listener);
		findViewById(R.id.day_league_game_title_pre_day).setOnClickListener(
				listener);
		findViewById(R.id.day_league_game_title_next_day).setOnClickListener(
				listener);
		findViewById(R.id.day_league_game_title_date_view).setOnClickListener(
				listener);
		init();
	}

	public void init() {
		// A hint of 0 is transparent, so the rows keep the background behind the list while
		// scrolling.
		listView.setCacheColorHint(0);

		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setDivider(null);
		listView.setOnTouchListener(touchListener);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the header view, so row i of listData sits at position i + 1. Both
				// the header and the footer (position listData.size() + 1) are rejected here.
				if (position > listData.size() || position < 1)
					return;
				if (listData.get(position - 1).get("title") == null)
					return;
				// Day header rows carry the date as their title and do nothing; only rows with
				// title "0" open the match screen.
				if (listData.get(position - 1).get("title").equals("0")) {
					// The clicked row's values become a Match stored on the application object
					// before MatchDataActivity starts. leagueId and state sit in the row as
					// Integers, hence the parse of toString.
					Match m = new Match();
					m.setLeagueid(Integer.parseInt(listData.get(position - 1)
							.get("leagueId").toString()));
					m.setCode(listData.get(position - 1).get("code").toString());
					m.setHostName(listData.get(position - 1).get("hostName")
							.toString());
					m.setGuestName(listData.get(position - 1).get("guestName")
							.toString());
					m.setHostScore(listData.get(position - 1).get("hostScore")
							.toString());
					m.setGuestScore(listData.get(position - 1).get("guestScore")
							.toString());
					m.setBeginTime(listData.get(position - 1).get("time")
							.toString());
					m.setPlace(listData.get(position - 1).get("place").toString());
					m.setCity(listData.get(position - 1).get("city").toString());
					m.setState(Integer.parseInt(listData.get(position - 1)
							.get("state").toString()));
					MyApplication ma = (MyApplication) ((Activity) context)
							.getApplication();
					ma.setCurrentMatch(m);

					Intent intent = new Intent(context,
							MatchDataActivity.class);
					context.startActivity(intent);

					MobclickAgent.onEvent(context, "first_click",
							"点击比赛，ID:"
									+ listData.get(position - 1).get("leagueId")
											.toString());
				}
			}
		});

		// The header and footer are added here, before the handler ever sets an adapter, since
		// older ListView versions accept header and footer views only before setAdapter.
		footer = new LoadMoreProgressBar(context);
		listView.addFooterView(footer);
		header = new LoadMoreProgressBar(context);
		listView.addHeaderView(header);
		// Every 20 ms this posts CHANGE_HEADER until the header has layout params; at that point
		// the handler shrinks the header and cancels this timer.
		changeHeaderTimer = new Timer();
		changeHeaderTimer.schedule(new ChangeHeaderTask(), 20, 20);
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == NET_IS_CLOSE)
					loadTextView.setBackgroundResource(R.drawable.net_is_close);
				else if (msg.what == NET_ERROR) {
					loadTextView.setBackgroundResource(R.drawable.net_error);
					// 翻页请求失败后可以再次翻页
					load_more_pre = false;
					load_more_next = false;
				} else if (msg.what == LOAD_DATA_SUCCESS) {
					// msg.obj is "type,league". A reply is used only if its league matches the
					// current one; for example, a "1,-1" reply that arrives after refreshData
					// switched to league 5 is dropped.
					if (msg.obj.toString().split(",")[1].equals(currentLeagueId
							+ "")) {
						// A null listData means this is the first reply after a reload, so the
						// rows are built fresh and a new adapter is bound.
						if (listData == null) {
							setData(msg.obj.toString().split(",")[0]);
							contentAdapter = new TypeContentListViewAdapter(
									context, listData);
							listView.setAdapter(contentAdapter);
						} else {
							String type = msg.obj.toString().split(",")[0];
							setData(type);
							// Type 2 rows are placed before the existing ones, so the adapter is
							// rebound, the previous-day flag is cleared and the header shrinks
							// back to 1 pixel.
							if (type.equals("2")) {
								contentAdapter = new TypeContentListViewAdapter(
										context, listData);
								listView.setAdapter(contentAdapter);
								load_more_pre = false;
								AbsListView.LayoutParams l = (AbsListView.LayoutParams) header
										.getLayoutParams();
								if (l != null) {
									l.height = 1;
									header.setLayoutParams(l);
									changeHeaderTimer.cancel();
								}
							}
							// Type 3 rows are appended, so the adapter can stay; only the next-day
							// flag is cleared and the footer is shrunk.
							if (type.equals("3")) {
								load_more_next = false;
								AbsListView.LayoutParams l = (AbsListView.LayoutParams) footer
										.getLayoutParams();
								if (l != null) {
									l.height = 1;
									footer.setLayoutParams(l);
									changeHeaderTimer.cancel();
								}
							}
						}
						// For the multi-day list the adapter is refreshed in place; for a league
						// (for example, a "d,5" reply while the current league is 5) a new adapter
						// is bound over the rebuilt rows.
						if (currentLeagueId == -1)
							contentAdapter.notifyDataSetChanged();
						else {
							contentAdapter = new TypeContentListViewAdapter(
									context, listData);
							listView.setAdapter(contentAdapter);
						}
						// Jumps to today's header row when setData found one. Because it is reset
						// to 0 afterwards, later page replies keep the scroll position.
						if (hotGame) {
							if(listViewIndex!=0){
							listView.setSelection(listViewIndex);
							listViewIndex = 0;
							}

						}
						progressLayout.setVisibility(View.GONE);
						// Any existing refresh timer is cancelled first, so only one runs. The new
						// one fires after 60 s and then every 60 s.
						if (liveMatches != null && liveMatches.size() > 0) {
							stopAutoFresh();
							autoFreshTimer = new Timer();
							autoFreshTimer.schedule(new AutoFreshTask(), 60000,
									60000);
						}
					}
				} else if (msg.what == LOAD_DATA_FAILED) {
					loadTextView.setBackgroundResource(R.drawable.net_error);
				} else if (msg.what == CHANGE_HEADER) {
					// The header keeps its default height until it has layout params; once it has
					// them, it is shrunk to 1 pixel and the 20 ms timer stops.
					AbsListView.LayoutParams l = (AbsListView.LayoutParams) header.getLayoutParams();
					if (l != null) {
						l.height = 1;
						header.setLayoutParams(l);
						changeHeaderTimer.cancel();
					}
				} else if (msg.what == NO_MATCH) {
					loadTextView.setBackgroundResource(R.drawable.no_match);
				} else if (msg.what == REFRESH_LEAGUE_DATA) {
					// msg.obj must be a yyyy-MM-dd date. It reloads the current league in one-day
					// mode, and a parse failure shows its message in a toast instead.
					dateSelectPop.dismiss();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						refreshData(sdf.parse(msg.obj.toString()), false,
								currentLeagueId);
					} catch (ParseException e) {
						showToast("出异常了:"+e.getMessage().toString());
						e.printStackTrace();
					}
				}else if(msg.what==FRESH_DATA_SUCCESS){
					// The rows are updated here, on the UI thread, so that neither a reload nor the
					// adapter meets them half changed.
					try {
						JSONArray arr = (JSONArray) msg.obj;
						// listData is null while a reload is under way: its reply brings new rows.
						for (int i = 0; listData != null && i < arr.length(); i++) {
							JSONObject o = arr.getJSONObject(i);
							// A row is updated in place when its code equals the reply's mid.
							for (HashMap<String, Object> hm : listData) {
								if (hm.get("code").toString()
										.equals(o.getString("mid"))) {
									hm.put("period", o.getString("period"));
									hm.put("gameClock",
											o.getString("gameClock"));
									hm.put("state", o.getInt("state"));
									hm.put("hostScore",
											o.getString("homeTeamPts"));
									hm.put("guestScore",
											o.getString("visitorTeamPts"));
									if (o.getInt("state") == MyApplication.MATCH_OVER) {
										// finished matches are no longer refreshed
										for (int k = liveMatches.size() - 1; k >= 0; k--) {
											if (o.getString("mid").equals(liveMatches.get(k).getCode()))
												liveMatches.remove(k);
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This runs even when parsing stopped part way, so rows already updated still
					// get drawn.
					contentAdapter.notifyDataSetChanged();
				}else if(msg.what==FRESH_DATA){
					// The network call runs on its own thread; the handler only starts it, at each
					// timer tick.
					new Thread(new FreshDataThread()).start();
				}
			}
		};
		// The first load asks for today's date with type 1 and league -1, which is the multi-day
		// list.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		loadTextView.setBackgroundResource(R.drawable.progress_round);
		AnimationDrawable amd = (AnimationDrawable) loadTextView
				.getBackground();
		amd.start();
		currentLeagueId = -1;
		new Thread(new LoadDataThread(date, 1, currentLeagueId)).start();
	}
	/**
	 * A cancelled Timer can't be scheduled again, so callers create a new Timer afterwards, as the
	 * load branch of the handler does.
	 */
	public void stopAutoFresh(){
		if (autoFreshTimer != null)
			autoFreshTimer.cancel();
	}

	/**
	 * Runs on the Timer's thread and only posts FRESH_DATA, so the thread start and the list copy
	 * happen on the UI thread.
	 */
	private class AutoFreshTask extends TimerTask {
		@Override
		public void run() {
			myHandler.sendEmptyMessage(FRESH_DATA);
		}
	}

	/**
	 * Requests the current state of every copied live match and hands the resulting schedule array
	 * to the handler.
	 */
	private class FreshDataThread implements Runnable {
		// Copied on the UI thread that starts the refresh; this thread reads only the copy.
		private final ArrayList<Match> matches = new ArrayList<Match>(liveMatches);

		@Override
		public void run() {
			// Cancelling only stops later ticks; this run still goes on to make the request.
			if (matches.size() <= 0||listData==null||listData.size()<=0)
				autoFreshTimer.cancel();
			if (HttpHelper.checkNetWorkStatus(context)) {
				StringBuffer url = new StringBuffer();
				url.append(MyApplication.API_URL_HEADER).append(
						"/match/show.json?");
				// With two matches of league 3 and codes a and b, the URL ends
				// "show.json?id=3_a&id=3_b&"; the substring then drops the final '&'.
				for (Match m : matches) {
					url.append("id=").append(m.getLeagueid()).append("_")
							.append(m.getCode()).append("&");
				}
				HttpResult result = null;
				try {
					result = HttpHelper.get(url.toString().substring(0,
							url.toString().length() - 1), "UTF-8");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// A thrown request leaves result null. Either that or a state of -1 shows the
				// error image, and the live list and timer stay as they are.
				if (result != null && result.getState() == -1)
					myHandler.sendEmptyMessage(LOAD_DATA_FAILED);
				else if (result == null)
					myHandler.sendEmptyMessage(LOAD_DATA_FAILED);
				else {
					String data = result.getResult();
					try {
						JSONArray arr = new JSONObject(data)
								.getJSONArray("schedule");
						// An empty schedule posts nothing, so the rows keep their last values.
						if (arr != null && arr.length() > 0) {
							// The handler applies the reply to the rows on the UI thread.
							myHandler.obtainMessage(FRESH_DATA_SUCCESS, arr).sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				myHandler.sendEmptyMessage(NET_IS_CLOSE);
			}
		}
	}

	/**
	 * Posts to the handler so that the header's layout params are read and changed on the UI
	 * thread.
	 */
	private class ChangeHeaderTask extends TimerTask {
		public void run() {
			myHandler.sendEmptyMessage(CHANGE_HEADER);
		}
	}

	/**
	 * type is 1 for the first load of a date, 2 for the days before it and 3 for the days after
	 * it, matching where the handler places the rows.
	 */
	private class LoadDataThread implements Runnable {
		private String date;
		private int type;
		private int league;

		public LoadDataThread(String date, int type, int league) {
			this.date = date;
			this.type = type;
			this.league = league;
		}

		@Override
		public void run() {
			if (HttpHelper.checkNetWorkStatus(context)) {
				StringBuffer url = new StringBuffer();
				url.append(MyApplication.API_URL_HEADER).append(
						"/match/query.json?date=").append(date)
						.append("&type=").append(type);
				try {
					HttpResult rs = HttpHelper.get(url.toString());
					// A state of -1 from HttpHelper is treated as a network failure, the same way
					// as an exception.
					if (rs.getState() != -1) {
						String data = rs.getResult();
						// The reply's characters are turned back into ISO-8859-1 bytes and decoded
						// again as UTF-8 before parsing.
						String data1 = new String(data.getBytes("ISO-8859-1"),
								"UTF-8");
						JSONObject o = new JSONObject(data1);
						// days and matchData are written on this thread and read by setData on the
						// UI thread after the LOAD_DATA_SUCCESS message is delivered.
						days = new ArrayList<String>();
						if (o.getInt("state") == 1) {
							JSONArray dMatches = o.getJSONArray("matchs");
							if (dMatches != null) {
								matchData = new HashMap<String, ArrayList<Match>>();
								for (int i = 0; i < dMatches.length(); i++) {
									JSONArray ms = dMatches.getJSONObject(i)
											.getJSONArray("data");
									if (ms != null) {
										ArrayList<Match> ma = new ArrayList<Match>();
										for (int j = 0; j < ms.length(); j++) {
											JSONObject mo = ms.getJSONObject(j);
											Match m = new Match();
											m.setBeginTime(mo
													.getString("dataTime"));
											m.setCity(mo.getString("city"));
											m.setCode(mo.getString("mid"));
											m.setGameClock(mo
													.getString("gameClock"));
											m.setGuestHeaderUrl(mo
													.getString("visitorImage"));
											m.setGuestName(mo
													.getString("visitorTeam"));
											m.setGuestScore(mo
													.getString("visitorTeamPts"));
											m.setHostHeaderUrl(mo
													.getString("homeImage"));
											m.setHostName(mo
													.getString("homeTeam"));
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
										// Each group is keyed by its time string. A time that
										// repeats keeps only its last group in matchData but
										// appears twice in days.
										matchData.put(
												dMatches.getJSONObject(i)
														.getString("time"), ma);
										days.add(dMatches.getJSONObject(i)
												.getString("time"));
									}
								}
							}
							Message msg = new Message();
							msg.what = LOAD_DATA_SUCCESS;
							// type and league are sent back so the handler can drop stale replies
							// and place the rows.
							msg.obj = type + "," + league;
							myHandler.sendMessage(msg);
						} else
							myHandler.sendEmptyMessage(LOAD_DATA_FAILED);
					} else
						myHandler.sendEmptyMessage(NET_ERROR);
				} catch (Exception e) {
					myHandler.sendEmptyMessage(NET_ERROR);
				}
			} else {
				myHandler.sendEmptyMessage(NET_IS_CLOSE);
			}
		}
	}

	public void showToast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts a full reload of the given day: hot games when hotGame is true, otherwise the one-day
	 * list of the given league. A null day means today.
	 */
	public void refreshData(Date day, boolean hotGame, int league) {
		if (day == null)
			day = new Date();
		// A null listData tells the handler the next reply rebuilds the list, and tells paging and
		// score updates to skip it until then.
		listData = null;
		AbsListView.LayoutParams l = (AbsListView.LayoutParams) header.getLayoutParams();
		if (l != null) {
			l.height = 1;
			header.setLayoutParams(l);
		}
		AbsListView.LayoutParams l1 = (AbsListView.LayoutParams) footer.getLayoutParams();
		if (l1 != null) {
			l1.height = 1;
			footer.setLayoutParams(l1);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDay = day;
		setTitleDate();
		this.hotGame = hotGame;
		currentLeagueId = league;
		progressLayout.setVisibility(VISIBLE);
		if (hotGame) {
			loadTextView.setBackgroundResource(R.drawable.progress_round);
			AnimationDrawable amd = (AnimationDrawable) loadTextView
					.getBackground();
			amd.start();
			// The multi-day list always asks for league -1, whatever league was passed.
			new Thread(new LoadDataThread(sdf.format(day), 1, -1)).start();

		} else {
			loadTextView.setBackgroundResource(R.drawable.progress_round);
			AnimationDrawable amd = (AnimationDrawable) loadTextView
					.getBackground();
			amd.start();
			footer.setVisibility(GONE);
			new Thread(new LoadLeagueDataThread(sdf.format(day), league))
					.start();
		}
		// Live matches from the old rows stop being refreshed. setData fills the new list when the
		// reply is handled, which can only happen after this method returns, since both run on the
		// UI thread.
		stopAutoFresh();
		liveMatches = new ArrayList<Match>();
	}

	/**
	 * Requires currentDay to be set, as refreshData does. It derives the neighbouring days as
	 * exactly 24 hours either side and writes all three dates into the title bar.
	 */
	public void setTitleDate() {
		// 1000 * 60 * 60 * 24 is 86,400,000 ms, which still fits in an int.
		preDay = new Date(currentDay.getTime() - 1000 * 60 * 60 * 24);
		nextDay = new Date(currentDay.getTime() + 1000 * 60 * 60 * 24);
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 E");
		((TextView) findViewById(R.id.day_league_game_title_current_day))
				.setText(sdf.format(currentDay));
		((TextView) findViewById(R.id.day_league_game_title_pre_day))
				.setText(sdf.format(preDay));
		((TextView) findViewById(R.id.day_league_game_title_next_day))
				.setText(sdf.format(nextDay));
	};

	@SuppressWarnings("unchecked")
	public  void setData(String type) {
		if (listData == null)
			listData = new ArrayList<HashMap<String, Object>>();
		if (type.equals("2")) {
			ArrayList<HashMap<String, Object>> temp = new ArrayList<HashMap<String, Object>>();
			for (String key : days) {
				ArrayList<Match> ms = matchData.get(key);
				// The header row copies the fields of the day's first match, so every day in days
				// needs at least one match here.
				if (hotGame) {
					HashMap<String, Object> hm = new HashMap<String, Object>();
					hm.put("type", 1);
					hm.put("title", key);
					hm.put("period", ms.get(0).getPeriod());
					hm.put("gameClock", ms.get(0).getGameClock());
					hm.put("state", ms.get(0).getState());
					hm.put("hostImage", ms.get(0).getHostHeaderUrl());
					hm.put("guestImage", ms.get(0).getGuestHeaderUrl());
					hm.put("hostName", ms.get(0).getHostName());
					hm.put("guestName", ms.get(0).getGuestName());
					hm.put("hostScore", ms.get(0).getHostScore());
					hm.put("guestScore", ms.get(0).getGuestScore());
					hm.put("code", ms.get(0).getCode());
					hm.put("leagueId", ms.get(0).getLeagueid());
					hm.put("place", ms.get(0).getPlace());
					hm.put("time", ms.get(0).getBeginTime());
					hm.put("city", ms.get(0).getCity());
					temp.add(hm);
				}

				for (Match m : ms) {
					HashMap<String, Object> hm = new HashMap<String, Object>();
					hm.put("type", 1);
					hm.put("title", "0");
					hm.put("period", m.getPeriod());
					hm.put("gameClock", m.getGameClock());
					hm.put("state", m.getState());
					hm.put("hostImage", m.getHostHeaderUrl());
					hm.put("guestImage", m.getGuestHeaderUrl());
					hm.put("hostName", m.getHostName());
					hm.put("guestName", m.getGuestName());
					hm.put("hostScore", m.getHostScore());
					hm.put("guestScore", m.getGuestScore());
					hm.put("leagueId", m.getLeagueid());
					hm.put("code", m.getCode());
					hm.put("place", m.getPlace());
					hm.put("time", m.getBeginTime());
					hm.put("city", m.getCity());
					temp.add(hm);
					if (m.getState() == MyApplication.MATCH_LIVE) {
						liveMatches.add(m);
					}
				}
			}
			// The existing rows follow the new earlier days, so the list stays in date order.
			for (HashMap<String, Object> tt : listData) {
				temp.add(tt);
			}
			listData = temp;

		} else {
			// count tracks the list position of each row built here. It starts at 1 because the
			// header view takes position 0; for example, a first day with two matches puts the
			// next day's header at position 4.
			int count = 1;
			for (String key : days) {
				ArrayList<Match> ms = matchData.get(key);
				if (hotGame) {
					HashMap<String, Object> hm = new HashMap<String, Object>();
					hm.put("type", 1);
					hm.put("title", key);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// Compared with today's date in the same yyyy-MM-dd form the keys use.
					if (key.equals(sdf.format(new Date()))) {
						listViewIndex = count;
					}
					count++;
					hm.put("period", ms.get(0).getPeriod());
					hm.put("gameClock", ms.get(0).getGameClock());
					hm.put("state", ms.get(0).getState());
					hm.put("hostImage", ms.get(0).getHostHeaderUrl());
					hm.put("guestImage", ms.get(0).getGuestHeaderUrl());
					hm.put("hostName", ms.get(0).getHostName());
					hm.put("guestName", ms.get(0).getGuestName());
					hm.put("hostScore", ms.get(0).getHostScore());
					hm.put("guestScore", ms.get(0).getGuestScore());
					hm.put("leagueId", ms.get(0).getLeagueid());
					hm.put("code", ms.get(0).getCode());
					hm.put("place", ms.get(0).getPlace());
					hm.put("time", ms.get(0).getBeginTime());
					hm.put("city", ms.get(0).getCity());
					listData.add(hm);
				}
				for (Match m : ms) {
					count++;
					HashMap<String, Object> hm = new HashMap<String, Object>();
					hm.put("type", 1);
					hm.put("title", "0");
					// Only rows built in this branch carry title2, which the next-day paging reads
					// from the last row.
					hm.put("title2", key);
					hm.put("period", m.getPeriod());
					hm.put("gameClock", m.getGameClock());
					hm.put("state", m.getState());
					hm.put("hostImage", m.getHostHeaderUrl());
					hm.put("guestImage", m.getGuestHeaderUrl());
					hm.put("hostName", m.getHostName());
					hm.put("guestName", m.getGuestName());
					hm.put("hostScore", m.getHostScore());
					hm.put("guestScore", m.getGuestScore());
					hm.put("leagueId", m.getLeagueid());
					hm.put("code", m.getCode());
					hm.put("place", m.getPlace());
					hm.put("time", m.getBeginTime());
					hm.put("city", m.getCity());
					listData.add(hm);
					if (m.getState() == MyApplication.MATCH_LIVE) {
						liveMatches.add(m);
					}
				}
			}
		}
		// The footer is always left at 1 pixel after new rows are built.
		AbsListView.LayoutParams l = (AbsListView.LayoutParams) footer.getLayoutParams();
		if (l != null) {
			l.height = 1;
			footer.setLayoutParams(l);
		}
	};



	/**
	 * The popup receives myHandler and the current league; a new view and popup are built on every
	 * call.
	 */
	public void showDateSelectPop() {
		dateView = new DateSelectView(context, currentLeagueId, myHandler);
		dateSelectPop = new PopupWindow(dateView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		dateSelectPop.setFocusable(true);
		// 如果SDK版本低于14，则使用老的动画效果
		String sdk = Build.VERSION.SDK; // 获取SDK版本
		// Build.VERSION.SDK holds the API level as a string, so it is parsed before being compared
		// with 14.
		if (Integer.parseInt(sdk) < 14) {
			dateSelectPop.setAnimationStyle(R.style.date_in_small);
		} else
			dateSelectPop.setAnimationStyle(R.style.date_in);

		dateSelectPop.setBackgroundDrawable(new BitmapDrawable());
		dateSelectPop.showAtLocation(dateView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Reloads currentDay for currentLeagueId without changing hotGame, so it relies on both being
	 * set beforehand.
	 */
	public void loadLeagueData() {
		setTitleDate();
		listData = null;
		progressLayout.setVisibility(VISIBLE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		loadTextView.setBackgroundResource(R.drawable.progress_round);
		AnimationDrawable amd = (AnimationDrawable) loadTextView
				.getBackground();
		amd.start();
		liveMatches = new ArrayList<Match>();
		new Thread(new LoadLeagueDataThread(sdf.format(currentDay),
				currentLeagueId)).start();
	}

	/**
	 * Fetches one day of a single league and posts the reply with type "d", which setData appends
	 * to the empty list.
	 */
	private class LoadLeagueDataThread implements Runnable {
		private String date;
		private int league;

		public LoadLeagueDataThread(String date, int league) {
			this.date = date;
			this.league = league;
		}

		@Override
		public void run() {
			if (HttpHelper.checkNetWorkStatus(context)) {
				StringBuffer url = new StringBuffer();
				url.append(MyApplication.API_URL_HEADER)
						.append("/match/date/query.json?date=").append(date)
						.append("&leagueId=").append(league);
				try {
					HttpResult rs = HttpHelper.get(url.toString());
					if (rs.getState() != -1) {
						String data = rs.getResult();
						String data1 = new String(data.getBytes("ISO-8859-1"),
								"UTF-8");
						JSONObject o = new JSONObject(data1);
						// A state of 2 shows the no-match image and leaves days and matchData
						// untouched.
						if (o.getInt("state") == 2) {
							myHandler.sendEmptyMessage(NO_MATCH);
						} else {
							days = new ArrayList<String>();
							if (o.getInt("state") == 1) {
								JSONArray ms = o.getJSONArray("matchs");
								if (ms != null) {
									matchData = new HashMap<String, ArrayList<Match>>();
									ArrayList<Match> ma = new ArrayList<Match>();
									// Reading from the last element to the first stores the
									// matches in reverse reply order.
									for (int j = ms.length() - 1; j >= 0; j--) {
										JSONObject mo = ms.getJSONObject(j);
										Match m = new Match();
										m.setBeginTime(mo.getString("dataTime"));
										m.setCity(mo.getString("city"));
										m.setCode(mo.getString("mid"));
										m.setGameClock(mo
												.getString("gameClock"));
										m.setGuestHeaderUrl(mo
												.getString("visitorImage"));
										m.setGuestName(mo
												.getString("visitorTeam"));
										m.setGuestScore(mo
												.getString("visitorTeamPts"));
										m.setHostHeaderUrl(mo
												.getString("homeImage"));
										m.setHostName(mo.getString("homeTeam"));
										m.setHostScore(mo
												.getString("homeTeamPts"));
										m.setLeague(mo.getString("leagueName"));
										m.setLeagueid(mo.getInt("leagueId"));
										m.setLunci(mo.getInt("round"));
										m.setPeriod(mo.getString("period"));
										m.setPlace(mo.getString("stadium"));
										m.setState(mo.getInt("state"));
										ma.add(m);
									}
									// All matches go under the reply's single time key, so the
									// list gets one day.
									matchData
											.put(o.getString("time"), ma);
									days.add(o.getString("time"));
								}
								Message msg = new Message();
								msg.what = LOAD_DATA_SUCCESS;
								msg.obj = "d" + "," + league;
								myHandler.sendMessage(msg);
							} else
								myHandler.sendEmptyMessage(LOAD_DATA_FAILED);
						}
					} else
						myHandler.sendEmptyMessage(NET_ERROR);
				} catch (Exception e) {
					myHandler.sendEmptyMessage(NET_ERROR);
				}
			} else {
				myHandler.sendEmptyMessage(NET_IS_CLOSE);
			}
		}
	}

	/**
	 * Handles the title bar and the load image.
	 */
	private class OnViewClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.day_league_game_listview
					|| v.getId() == R.id.day_league_game_title_current_day)
				return;
			else if (v.getId() == R.id.day_league_game_title_next_day) {
				// loadLeagueData calls setTitleDate, which recomputes preDay and nextDay from
				// currentDay, so only the new currentDay carries over.
				preDay = currentDay;
				currentDay = nextDay;
				nextDay = new Date(nextDay.getTime() + 1000 * 60 * 60 * 24);
				loadLeagueData();
			} else if (v.getId() == R.id.day_league_game_title_pre_day) {
				// As with the next-day branch, only the new currentDay matters once setTitleDate
				// has run.
				nextDay = currentDay;
				currentDay = preDay;
				preDay = new Date(preDay.getTime() + 1000 * 60 * 60 * 24);
				loadLeagueData();
			} else if (v.getId() == R.id.day_league_game_title_date_view) {
				showDateSelectPop();
				MobclickAgent.onEvent(context, "first_click", "日期选择");
			}
		}
	}

	/**
	 * true makes the date select bar visible; false removes it from the layout.
	 */
	public void hideDateSelect(boolean show) {
		if (show)
			findViewById(R.id.day_league_game_date_select).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.day_league_game_date_select).setVisibility(View.GONE);
	}

	// 滑动监听
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// visibleLastIndex is one past the last visible position; for example, a first visible
		// item of 5 with 8 items showing gives 13.
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount;
		firstIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The league view never pages, so the footer is simply kept collapsed.
		if (!hotGame) {
			AbsListView.LayoutParams l1 = (AbsListView.LayoutParams) footer.getLayoutParams();
			if (l1 != null) {
				l1.height = 1;
				footer.setLayoutParams(l1);
			}
		} else {

			// 新的日期正在加载或没有比赛时没有可以翻页的日子
			if (listData == null || listData.isEmpty())
				return;
			// Compared against visibleLastIndex, which counts list positions including the header.
			// With 20 rows, a first visible item of 12 and 9 items showing gives 21, which
			// triggers the next-day load.
			int lastIndex = contentAdapter.getCount();
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& (visibleLastIndex) >= lastIndex) {
				// The footer opens to 90 pixels while the request runs. Setting currentLeagueId to
				// -1 lets the "3,-1" reply pass the handler's league check.
				if (!load_more_next) {
					footer.setVisibility(VISIBLE);
					AbsListView.LayoutParams l = (AbsListView.LayoutParams) footer.getLayoutParams();
					if (l != null) {
						l.height = 90;
						footer.setLayoutParams(l);
					}
					load_more_next = true;
					currentLeagueId = -1;
					// The last row must be a match row carrying title2; its day is sent, and the
					// rows for days after it are appended.
					new Thread(new LoadDataThread(listData.get(
							listData.size() - 1).get("title2").toString(), 3, -1))
							.start();
				}

			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& firstIndex == 0) {
				// Reached when the header row is at the top. The header opens to 90 pixels, and
				// the first row's title, a day string, asks for the days before it.
				if (!load_more_pre) {
					AbsListView.LayoutParams l = (AbsListView.LayoutParams) header.getLayoutParams();
					l.height = 90;
					header.setLayoutParams(l);
					load_more_pre = true;
					currentLeagueId = -1;
					new Thread(new LoadDataThread(listData.get(0)
							.get("title").toString(), 2, -1)).start();
				}

			}
		}
	}
}
