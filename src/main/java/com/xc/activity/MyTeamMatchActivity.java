/*
 * Shows the matches of the user's followed teams in one list, grouped as finished, live and not
 * started, and refreshes live scores every minute. onResume reads the followed teams from
 * TeamDBHelper, shows the progress dialog and starts LoadMatchThread, which requests all their
 * matches in one call and fills over, live and unBegin. It then posts a message to myHandler. On
 * success the handler calls setData to flatten those lists into listData rows, binds the adapter
 * and, if any match is live, schedules AutoFreshTask. Each tick posts FRESH_DATA, the handler
 * starts FreshDataThread, and that thread rewrites the scores in the row maps and posts
 * FRESH_DATA_SUCCESS so the adapter redraws.
 */
package com.xc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.xc.model.HttpResult;
import com.xc.model.Match;
import com.xc.model.Team;
import com.xc.util.CustomProgressDialog;
import com.xc.util.HttpHelper;
import com.xc.util.MatchDBHelper;
import com.xc.util.MyActivity;
import com.xc.util.MyApplication;
import com.xc.util.TeamDBHelper;
import com.xc.util.TypeContentListViewAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamMatchActivity extends MyActivity {

	private ListView listView;
	private Handler myHandler;
	private CustomProgressDialog dialog;
	/**
	 * Message codes for myHandler. The handler tells messages apart only by comparing msg.what
	 * with these five values, so they must stay distinct.
	 */
	private static int NET_IS_CLOSE=-1;
	private static int LOAD_MATCH_FAILED=-2;
	private static int LOAD_MATCH_SUCCESS=2;
	
	private int FRESH_DATA=7;
	private int FRESH_DATA_SUCCESS=8;
	
	/**
	 * Followed teams. They are read again in onResume, and LoadMatchThread builds its request URL
	 * from them.
	 */
	private ArrayList<Team> teams=null;
	
	/**
	 * Rows for the adapter. Each group is one header row whose "title" is the section name,
	 * followed by one row per match whose "title" is "0". Only rows with "0" open match details.
	 */
	private ArrayList<HashMap<String,Object>> listData;
	private TypeContentListViewAdapter contentAdapter;
	/**
	 * Written by LoadMatchThread on its worker thread and read by setData on the main thread after
	 * LOAD_MATCH_SUCCESS. Null means the response had no matches of that kind.
	 */
	private  ArrayList<Match> over=null;
	private  ArrayList<Match> live=null;
	private  ArrayList<Match> unBegin=null;

	private Button addButton;
	private Button backButton;
	
	/**
	 * 自动更新定时器
	 */
	private Timer autoFreshTimer;
	/**
	 * 需要自动更新比赛信息的集合
	 */
	private ArrayList<Match> liveMatches;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_my_team_match);
		// Created here because onResume, which always runs after onCreate, shows this dialog
		// before each load.
		dialog=CustomProgressDialog.createDialog(this);
		TeamDBHelper db=new TeamDBHelper(this);
		teams=db.getMyTeam();
		db.closeDB();
		MyApplication.live_from_activity=3;
		backButton=(Button)this.findViewById(R.id.new_my_team_back_button);
		addButton=(Button)this.findViewById(R.id.new_my_team_add_button);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MyTeamMatchActivity.this.onBackPressed();
			}
		});
		addButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyTeamMatchActivity.this,InterestActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		
		listView=(ListView)this.findViewById(R.id.my_team_listview);
		listView.setCacheColorHint(0);
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				   //点击比赛条目跳转到比赛数据 
				   if(listData.get(position).get("title")!=null){
					  if(listData.get(position).get("title").equals("0")){
						  Match m=new Match();
						  // leagueId and state were stored as ints by addMatchToList, so they go
						  // through toString and are parsed back. For example, Integer 5 becomes
						  // "5" and then 5.
						  m.setLeagueid(Integer.parseInt(listData.get(position).get("leagueId").toString()));
						  m.setCode(listData.get(position).get("code").toString());
						  m.setHostName(listData.get(position).get("hostName").toString());
						  m.setGuestName(listData.get(position).get("guestName").toString());
						  m.setHostScore(listData.get(position).get("hostScore").toString());
						  m.setGuestScore(listData.get(position).get("guestScore").toString());
						  m.setBeginTime(listData.get(position).get("time").toString());
						  m.setPlace(listData.get(position).get("place").toString());
						  m.setCity(listData.get(position).get("city").toString());
						  m.setState(Integer.parseInt(listData.get(position).get("state").toString()));
						  MyApplication ma=(MyApplication)getApplication();
						  // The selected match is handed over through the Application object
						  // rather than through Intent extras.
						  ma.setCurrentMatch(m);
						  Intent intent=new Intent(MyTeamMatchActivity.this,MatchDataActivity.class);
						  startActivity(intent);
					  }
				   }
				    
			}});
		
		// Created on the main thread, so every branch below runs there. That lets worker threads
		// and the timer reach the views and the dialog only by posting these codes.
		myHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==NET_IS_CLOSE){
					dialog.dismiss();
					showToast(" 网络连接未开始");
				}else{
					//加载比赛失败
					if(msg.what==LOAD_MATCH_FAILED){
						dialog.dismiss();
						showToast("没有比赛");
						// A failed load hides the list, including any rows left from an earlier
						// load.
						listView.setVisibility(View.GONE);
					}else{
						if(msg.what==LOAD_MATCH_SUCCESS){
							dialog.dismiss();
							listView.setVisibility(View.VISIBLE);
							try {
								setData();
								contentAdapter=new TypeContentListViewAdapter(MyTeamMatchActivity.this,listData);
								listView.setAdapter(contentAdapter);
								// liveMatches was filled by addMatchToList during setData, so it
								// is only checked after setData returns.
								if(liveMatches!=null&&liveMatches.size()>0){
									// Any earlier timer is cancelled first, so that a reload does
									// not leave two timers each posting FRESH_DATA.
									if(autoFreshTimer!=null)
										autoFreshTimer.cancel();
									autoFreshTimer=new Timer();
									// The first refresh comes 60,000 ms after loading, then one
									// every 60,000 ms.
									autoFreshTimer.schedule(new AutoFreshTask(), 1000*60,1000*60);
								}
							} catch (ParseException e) {
								showToast("异常："+e.getMessage());
								e.printStackTrace();
							}
						}else{
							if(msg.what==FRESH_DATA_SUCCESS){
								// FreshDataThread changes the existing row maps in place, so a
								// notify is enough and no new adapter is needed.
								contentAdapter.notifyDataSetChanged();
							}else{
								if(msg.what==FRESH_DATA){
									// The network refresh runs on its own thread, because the
									// handler runs on the main thread.
									new Thread(new FreshDataThread()).start();
								}
							}
						}
					}
				}
			}
			
			
	};
	
	//如果没有关注球队，跳转到InterestActivity
	TeamDBHelper dbt=new TeamDBHelper(this);
	// Reads the followed teams again. If there are none, the user is sent to InterestActivity to
	// pick some.
	ArrayList<Team> tempTeams=dbt.getMyTeam();
	dbt.closeDB();
	if(tempTeams==null||tempTeams.size()<=0){
		showToast("您还没有关注的球队，请先添加关注球队");
		Intent intent=new Intent(this,InterestActivity.class);
		startActivity(intent);
	}
	
	}
	
	/**
	 * 取完比赛信息后，将比赛信息按照类别添加到listData中
	 * @throws ParseException 
	 */
	public void setData() throws ParseException{
		// onResume sets listData to null before each load. Without that, each call here would
		// append the groups again after the old rows.
		if(listData==null){
			listData=new ArrayList<HashMap<String,Object>>();
		}
		
		// Groups are added in a fixed order: finished, then live, then not started. Empty or
		// missing groups add no rows, including no header.
		if(over!=null&&over.size()>0){
			addMatchToList("已结束",over);
	   }
	   if(live!=null&&live.size()>0){
		   addMatchToList("进行中",live);
	   }
	   if(unBegin!=null&&unBegin.size()>0){
		    addMatchToList("未开始",unBegin);
	   }
	}
	
	/**
	 * 将一组同一状态的比賽信息放入listData中
	 * @param title  状态标题
	 * @param ms     比赛集合
	 */
	public void addMatchToList(String title,ArrayList<Match> ms){
		
		// The header row copies the fields of the first match and adds the section title. A group
		// of 2 matches therefore adds 3 rows. ms must not be empty, because get(0) is read here;
		// setData checks size > 0 before calling.
		HashMap<String, Object> hm=new HashMap<String, Object>();
		hm.put("type", 1);
		hm.put("title", title);
		hm.put("period", ms.get(0).getPeriod());
		hm.put("gameClock", ms.get(0).getGameClock());
		hm.put("state", ms.get(0).getState());
		hm.put("hostImage", ms.get(0).getHostHeaderUrl());
		hm.put("guestImage", ms.get(0).getGuestHeaderUrl());
		hm.put("hostName", ms.get(0).getHostName());
		hm.put("guestName",ms.get(0).getGuestName());
		hm.put("hostScore", ms.get(0).getHostScore());
		hm.put("guestScore",ms.get(0).getGuestScore());
		hm.put("code", ms.get(0).getCode());
		hm.put("leagueId",ms.get(0).getLeagueid());
		hm.put("place", ms.get(0).getPlace());
		hm.put("time",ms.get(0).getBeginTime());
		hm.put("city", ms.get(0).getCity());
		listData.add(hm);
		
		for(Match m:ms){
			HashMap<String, Object> hm1=new HashMap<String, Object>();
			hm1.put("type", 1);
			hm1.put("title", "0");
			hm1.put("period", m.getPeriod());
			hm1.put("gameClock",m.getGameClock());
			hm1.put("state", m.getState());
			hm1.put("hostImage", m.getHostHeaderUrl());
			hm1.put("guestImage", m.getGuestHeaderUrl());
			hm1.put("hostName", m.getHostName());
			hm1.put("guestName", m.getGuestName());
			hm1.put("hostScore", m.getHostScore());
			hm1.put("guestScore", m.getGuestScore());
			hm1.put("leagueId", m.getLeagueid());
			hm1.put("code", m.getCode());
			hm1.put("place", m.getPlace());
			hm1.put("time", m.getBeginTime());
			hm1.put("city", m.getCity());
			listData.add(hm1);
			// Matches are chosen for auto refresh by their state, not by the group they sit in.
			// liveMatches starts as null for each load because onResume resets it.
			if(m.getState()==MyApplication.MATCH_LIVE){
				if(liveMatches==null){
					liveMatches=new ArrayList<Match>();
				}
				liveMatches.add(m);
			}
		}
	}
	
	
	
	
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 初始化页面，获取关注的球队id,再根据所选球队获取比赛信息(已经结束，正在进行中，未开始)
	 */
	@Override
	protected void onResume() {
		TeamDBHelper db=new TeamDBHelper(this);
		teams=db.getMyTeam();
		db.closeDB();
		// Every reload clears the old lists first, so matches from before the resume cannot stay
		// in the new rows. With no followed teams, nothing is loaded and the list is hidden.
		if(teams!=null&&teams.size()>0){
			over=null;
			live=null;
			unBegin=null;
			listData=null;
			liveMatches=null;
			dialog.show();
			new Thread( new LoadMatchThread()).start();
		}else{
			listView.setVisibility(View.GONE);
		}
		super.onResume();
		   MobclickAgent.onResume(this);       
	}

	/*
	 * 取消自动更新定时器
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer, so no more FRESH_DATA messages are posted after the activity is gone.
		if(autoFreshTimer!=null){
			autoFreshTimer.cancel();
		}
	}

	@Override
	protected void onPause() {
		  MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 从API接口获取所有比赛信息
	 *
	 */
	 private class LoadMatchThread implements Runnable{
		public void run(){
				if(HttpHelper.checkNetWorkStatus(MyTeamMatchActivity.this)){
					StringBuilder url=new StringBuilder();
					// Sends one id parameter per team. For example, ids 3 and 7 give
					// "my_team.json?id=3&id=7&", and the substring below removes the final "&".
					url.append(MyApplication.matchHeader).append("/my_team.json?");
					for(Team t:teams){
						url.append("id=").append(t.getId()).append("&");
					}
					
					HttpResult result=null;
					try {
						// Any exception from the request leaves result null. The check below then
						// reports it as a failed load.
						result = HttpHelper.get(url.toString().substring(0,url.toString().length()-1), "UTF-8");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// A state of -1 from HttpHelper is treated the same as no response.
					if(result==null||result.getState()==-1){
						myHandler.sendEmptyMessage(LOAD_MATCH_FAILED);
					}else{
						if(result!=null){
							try {
								JSONObject jo=new JSONObject(result.getResult());
								JSONObject arrTemp=jo.getJSONObject("match");
								JSONArray arr;
								JSONObject o;
								
								//正在进行中的比赛
								 if(arrTemp.has("live")){
									 arr=arrTemp.getJSONArray("live");
									if(arr!=null&&arr.length()>0){
										live=new ArrayList<Match>();
										for(int i=0;i<arr.length();i++){
											 o=arr.getJSONObject(i);
											 // Entries whose "mid" is "-1" are skipped, so they
											 // never become rows.
											 if(o!=null&&!(o.getString("mid")).equals("-1")){
												 Match m=new Match();
												 // Each field is read with getString or getInt. If
												 // one entry lacks a key, a JSONException is thrown
												 // and the whole load fails, not just that entry.
												 m.setBeginTime(o.getString("dataTime"));
												 m.setBifen(o.getString("homeTeamPts")+":"+o.getString("visitorTeamPts"));
												 m.setCity(o.getString("city"));
												 m.setCode(o.getString("mid"));
												 m.setGuestHeaderUrl(o.getString("visitorImage"));
												 m.setGuestName(o.getString("visitorTeam"));
												 m.setGuestScore(o.getString("visitorTeamPts"));
												 m.setHostHeaderUrl(o.getString("homeImage"));
												 m.setHostName(o.getString("homeTeam"));
												 m.setHostScore(o.getString("homeTeamPts"));
												 m.setLeagueid(o.getInt("leagueId"));
												 m.setLunci(o.getInt("round"));
												 m.setState(o.getInt("state"));
												 m.setPeriod(o.getString("period"));
												 m.setGameClock(o.getString("gameClock"));
												 m.setPlace(o.getString("stadium"));
												 m.setId(o.getInt("hid"));
												 live.add(m);
											 }
										}
									}
								}
								 
								 //已经结束的比赛
								 if(arrTemp.has("over")){
									 arr=arrTemp.getJSONArray("over");
									if(arr!=null&&arr.length()>0){
										over=new ArrayList<Match>();
										for(int i=0;i<arr.length();i++){
											 o=arr.getJSONObject(i);
											 if(o!=null&&!(o.getString("mid")).equals("-1")){
												 Match m=new Match();
												 m.setBeginTime(o.getString("dataTime"));
												 m.setBifen(o.getString("homeTeamPts")+":"+o.getString("visitorTeamPts"));
												 m.setCity(o.getString("city"));
												 m.setCode(o.getString("mid"));
												 m.setGuestHeaderUrl(o.getString("visitorImage"));
												 m.setGuestName(o.getString("visitorTeam"));
												 m.setGuestScore(o.getString("visitorTeamPts"));
												 m.setHostHeaderUrl(o.getString("homeImage"));
												 m.setHostName(o.getString("homeTeam"));
												 m.setHostScore(o.getString("homeTeamPts"));
												 m.setLeagueid(o.getInt("leagueId"));
												 m.setLunci(o.getInt("round"));
												 m.setState(o.getInt("state"));
												 m.setPeriod(o.getString("period"));
												 m.setGameClock(o.getString("gameClock"));
												 m.setId(o.getInt("hid"));
												 m.setPlace(o.getString("stadium"));
												
												 over.add(m);
											 }
										}
									}
								}
								 
								 //未开始的比赛
								if(arrTemp.has("unBegin")){
				                	arr=arrTemp.getJSONArray("unBegin");
									if(arr!=null&&arr.length()>0){
										unBegin=new ArrayList<Match>();
										for(int i=0;i<arr.length();i++){
											 o=arr.getJSONObject(i);
											 if(o!=null&&!(o.getString("mid")).equals("-1")){
												 Match m=new Match();
												 m.setBeginTime(o.getString("dataTime"));
												 m.setBifen(o.getString("homeTeamPts")+":"+o.getString("visitorTeamPts"));
												 m.setCity(o.getString("city"));
												 m.setCode(o.getString("mid"));
												 m.setGuestHeaderUrl(o.getString("visitorImage"));
												 m.setGuestName(o.getString("visitorTeam"));
												 m.setGuestScore(o.getString("visitorTeamPts"));
												 m.setHostHeaderUrl(o.getString("homeImage"));
												 m.setHostName(o.getString("homeTeam"));
												 m.setHostScore(o.getString("homeTeamPts"));
												 m.setLeagueid(o.getInt("leagueId"));
												 m.setLunci(o.getInt("round"));
												 m.setState(o.getInt("state"));
												 m.setPeriod(o.getString("period"));
												 m.setGameClock(o.getString("gameClock"));
												 m.setId(o.getInt("hid"));
												 // Only matches that have not started get a league
												 // name, and only they are saved to the local match
												 // table below.
												 m.setLeague(o.getString("leagueName"));
												 m.setPlace(o.getString("stadium"));
												 unBegin.add(m);
											 }
										}
										// The save happens only when the unBegin array is
										// non-empty, and only after the whole array has been
										// parsed.
										MatchDBHelper db=new MatchDBHelper(MyTeamMatchActivity.this);
										db.add(unBegin);
										db.closeDB();
									}
								}
								
								// Success is posted even when all three groups are empty. The list
								// is then shown with no rows.
								myHandler.sendEmptyMessage(LOAD_MATCH_SUCCESS);
								
							} catch (JSONException e) {
								// Any JSON error, including a missing "match" object, reports that
								// there are no matches.
								myHandler.sendEmptyMessage(LOAD_MATCH_FAILED);
								e.printStackTrace();
							}
					}else{
							myHandler.sendEmptyMessage(LOAD_MATCH_FAILED);
					}
				}
			}else{
				// Without a network connection, the handler dismisses the dialog and shows a toast
				// instead of loading.
				myHandler.sendEmptyMessage(NET_IS_CLOSE);
			}
			}
}

	 /**
	  * 自动更新线程
	  */
	 private class FreshDataThread implements Runnable{
		@Override
		public void run() {
			// When no live match is left, or there are no rows, the timer is cancelled and
			// refreshing stops until the next load.
			if(liveMatches==null||liveMatches.size()<=0||listData==null||listData.size()<=0){
				            if(autoFreshTimer!=null)
							autoFreshTimer.cancel();
			}else{
				if(HttpHelper.checkNetWorkStatus(MyTeamMatchActivity.this)){
					StringBuffer url=new StringBuffer();
					url.append(MyApplication.API_URL_HEADER).append("/match/show.json?");
					for(Match m:liveMatches){
						// Each live match is identified as leagueId_code. For example, league 2
						// and code "1001" give "id=2_1001", and the last "&" is removed below.
						url.append("id=").append(m.getLeagueid()).append("_").append(m.getCode()).append("&");
					}
					HttpResult result=null;
					try {
						result = HttpHelper.get((url.toString().substring(0,url.toString().length()-1)), "UTF-8");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if(result==null||result.getState()==-1){
						// 一次刷新失败时列表保持不变, 下次定时刷新再试
						return;
					}else{
						  String data=result.getResult();
						  try {
							   // A response without a "schedule" array throws a JSONException.
							   // That exception is only logged, so the rows keep their old values.
							   JSONArray arr=new JSONObject(data).getJSONArray("schedule");
							   if(arr!=null&&arr.length()>0){
								   JSONObject o;
								   for(int i=0;i<arr.length();i++){
									   o=arr.getJSONObject(i);
									   
									   // Rows are matched by code. The header row copies the code
									   // of its first match, so it is updated together with that
									   // match's row.
									   for(HashMap<String, Object> hm:listData){
										   if((hm.get("code").toString()).equals(o.getString("mid"))){
											   hm.put("period",o.getString("period"));
											   hm.put("gameClock",o.getString("gameClock"));
											   hm.put("state",o.getInt("state"));
											   hm.put("hostScore",o.getString("homeTeamPts"));
											   hm.put("guestScore",o.getString("visitorTeamPts"));
											   //已结束的比赛不再自动更新
											   if(o.getInt("state")==MyApplication.MATCH_OVER){
												   // The loop walks backwards so that removing an entry
												   // does not shift the indices still to be checked.
												   // Once liveMatches is empty, the next run cancels
												   // the timer.
												   for(int j=liveMatches.size()-1;j>=0;j--){
													   if(o.getString("mid").equals(liveMatches.get(j).getCode()))
														   liveMatches.remove(j);
												   }
											   }
										   }
									   }
								   }
								   // The redraw is requested only when the schedule array had
								   // entries.
								   myHandler.sendEmptyMessage(FRESH_DATA_SUCCESS);
							   }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					   }
				}else{
					// With no network, each tick dismisses the dialog and shows the toast again
					// until the connection returns.
					myHandler.sendEmptyMessage(NET_IS_CLOSE);
				}
		}
	}
	 }
	 
	 
	 /**
	  * Runs on the Timer's own thread. It only posts FRESH_DATA, so the refresh thread is always
	  * started through the handler on the main thread.
	  */
	 private class AutoFreshTask extends TimerTask {
			@Override
			public void run() {
				myHandler.sendEmptyMessage(FRESH_DATA);
			}
			
		}
 }
