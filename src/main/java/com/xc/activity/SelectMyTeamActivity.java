/*
 * Lists the teams of one league and lets the user add one to their followed teams. onCreate reads
 * leagueID from the intent (-1 if absent), shows the progress dialog and starts LoadTeamsThread.
 * That thread checks the network, fetches the league's teams, fills the teams field and posts a
 * result code. The main-thread handler then builds rows with setTeamData or shows an error toast.
 * Tapping a row checks the stored followed teams for the same id and, if the team is new, opens a
 * bottom popup whose confirm button saves it through TeamDBHelper.
 */
package com.xc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.xc.model.HttpResult;
import com.xc.model.Team;
import com.xc.util.CustomProgressDialog;
import com.xc.util.HttpHelper;
import com.xc.util.MyActivity;
import com.xc.util.MyApplication;
import com.xc.util.TeamDBHelper;
import com.xc.view.SelectTeamItemView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectMyTeamActivity extends MyActivity implements View.OnClickListener{
	
	
	private Button backButton;
	private LinearLayout itemLayout;
	private int leagueID;
	private Handler myHandler;
	private ArrayList<Team> teams;
	
	/**
	 * Result codes from LoadTeamsThread. Each one that myHandler receives dismisses the progress
	 * dialog.
	 */
	private int LOAD_TEAM_SUCCESS=1;
	private int LOAD_TEAM_FAILED=-1;
	private int PARSER_DATA_FAILED=-2;
	private int NET_UNAVLIABLE=-3;
    
	private CustomProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_team);
		
		leagueID=this.getIntent().getIntExtra("leagueID", -1);
		myHandler=new Handler(){
			// This and sendMessageAtTime only call super, so dispatch and sending keep the default
			// Handler behaviour.
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The worker fills teams before it sends this code, so the list is ready here, and
				// the rows are built before the dialog closes.
				if(msg.what==LOAD_TEAM_SUCCESS){
					setTeamData();
					dialog.dismiss();
				}else if(msg.what==LOAD_TEAM_FAILED){
					dialog.dismiss();
					Toast.makeText(SelectMyTeamActivity.this, "获取球队数据失败", Toast.LENGTH_SHORT).show();
				}else if(msg.what==PARSER_DATA_FAILED){
					dialog.dismiss();
					Toast.makeText(SelectMyTeamActivity.this, "解析数据失败", Toast.LENGTH_SHORT).show();
				}else if(msg.what==NET_UNAVLIABLE){
					dialog.dismiss();
					Toast.makeText(SelectMyTeamActivity.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				return super.sendMessageAtTime(msg, uptimeMillis);
			}
			
			
		};
		
		dialog=CustomProgressDialog.createDialog(SelectMyTeamActivity.this);
		backButton=(Button)this.findViewById(R.id.select_team_back_button);
		itemLayout=(LinearLayout)this.findViewById(R.id.select_team_linearLayout);
		
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The dialog was created above, before this call; the handler dismisses it when one of the
		// four codes arrives.
		dialog.show();
		 new Thread(new LoadTeamsThread()).start();
	}
	
	//加载球队数据
	  private class LoadTeamsThread implements Runnable
	    {

	        @Override
	        public void run()
	        {
	            
	        // Checked first, so an offline device gets its own message instead of a generic load
	        // failure.
	        if(!HttpHelper.checkNetWorkStatus(SelectMyTeamActivity.this))
	           {
	               myHandler.sendEmptyMessage(NET_UNAVLIABLE);
	               return;
	           }else{
	        	   
	        	   StringBuilder url=new StringBuilder();
	        	     // leagueID is sent as matchType. When no extra was passed, the request
	        	     // carries -1.
	        	     url.append(MyApplication.urlHeader).append("getTeamOfLeague.htm?")
	        	    .append("matchType=").append(leagueID);
	        	    HttpResult data=HttpHelper.get(url.toString());
	        	    if(data.getState()==-1){
	        	    	myHandler.sendEmptyMessage(LOAD_TEAM_FAILED);
	        	    }else{
	        	    	String result=data.getResult();
	        	    	JSONObject obj;
						try {
							obj = new JSONObject(result);
							
							// getString turns a numeric Result into text, so both 1 and "1" pass
							// this check.
							if(obj.getString("Result").equals("1")){
			        	    	// The inner catch covers any failure while reading Teams. A team
			        	    	// with a missing or mistyped key reports PARSER_DATA_FAILED
			        	    	// instead of ending the thread with an exception.
			        	    	try {
			        	    		parserData(obj.getString("Teams"));
			        	    		myHandler.sendEmptyMessage(LOAD_TEAM_SUCCESS);
								} catch (Exception e) {
									e.printStackTrace();
									myHandler.sendEmptyMessage(PARSER_DATA_FAILED);
								}
			        	    }else{
			        	        myHandler.sendEmptyMessage(LOAD_TEAM_FAILED);
			        	    }
							
						} catch (JSONException e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(PARSER_DATA_FAILED);
						}
	        	    }
	           }
	        }
	        /**
	         * Appends one Team per array element to the shared teams list, creating the list on
	         * first use. Every key is read with getInt or getString, which throw when a key is
	         * absent or has the wrong type, so one bad entry aborts the parse. An empty array
	         * leaves an empty list and therefore no rows.
	         */
	        public void parserData(String data) throws JSONException{
	       
	            if(teams==null)
	                {
	                teams=new ArrayList<Team>();
	                }
	           
	            JSONArray arr=new JSONArray(data);
	            for(int i=0;i<arr.length();i++)
	                {
	                JSONObject teamJson=(JSONObject)arr.get(i);
	                Team t=new Team();
	                t.setId(teamJson.getInt("id"));
	                t.setName(teamJson.getString("name"));
	                t.setCityId(teamJson.getInt("cityId"));
	                t.setCityName(teamJson.getString("cityName"));
	                t.setLeagueID(teamJson.getInt("leagueid"));
	                t.setGamePlace(teamJson.getString("cmsStadium"));
	                t.setGamePlaceID(teamJson.getString("cmsStadiumid"));
	                t.setLeagueName(teamJson.getString("league"));
	                teams.add(t);
	            }
	        
	        }
	        
	    }
	/**
	 * Runs on the main thread after LOAD_TEAM_SUCCESS. Each team adds a clickable row and then a
	 * spacer, and count tracks the next index: for three teams, rows land at 0, 2 and 4 and
	 * spacers at 1, 3 and 5.
	 */
	public  void setTeamData(){
		
		int count=0;
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(50, 15);
		for(int i=0;i<teams.size();i++){
	
			TextView view=new TextView(SelectMyTeamActivity.this);
			view.setLayoutParams(p);
			Team t=teams.get(i);
			SelectTeamItemView v=new SelectTeamItemView(SelectMyTeamActivity.this);
			v.setData(t.getName(), t.getId(), t);	
			v.setOnClickListener(SelectMyTeamActivity.this);
			
			itemLayout.addView(v, count);
			count++;
			
			itemLayout.addView(view, count);
			count++;
		}
		
	}
	@Override
	public void onClick(View v) {
	    	// The cast holds because this activity is set as the click listener only on
	    	// SelectTeamItemView rows.
	    	final SelectTeamItemView sv=(SelectTeamItemView)v;
	    	final TeamDBHelper db=new TeamDBHelper(this);
	    	final Team select=(Team)sv.getObject();
	    	// A team counts as already followed when its id matches alone. A match shows a toast
	    	// and returns before any popup appears.
	    	ArrayList<Team> ts=db.getMyTeam();
	    	for(Team t:ts){
	    		if(t.getId()==select.getId()){
	    			showToast(select.getName()+"已经是您关注的球队了");
	    			return;
	    		}
	    	}
			
	    	  LinearLayout view =(LinearLayout)getLayoutInflater().inflate(R.layout.select_team_alert, null);
	    	 	TextView title=(TextView)view.findViewById(R.id.select_team_title_textView);
	    	 	title.setText("确定要将"+select.getName()+"添加到您关注的球队吗");
	    	  //球队操作对话框
	    	  final PopupWindow mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
              // Focus and a background drawable let the popup receive the back key and outside
              // touches, which dismiss it.
              mPopupWindow.setFocusable(true);
              mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
              mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            view.findViewById(R.id.select_team_yes_button).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						dialog.cancel();
						dialog.dismiss();
						
						// db.add returns 1 when the team is added and -1 on failure. Any other
						// value is shown as reaching the MyApplication.max_myTeams limit.
						int result=db.add(select);
						// The helper opened when the row was tapped is closed right after this
						// single add.
						db.closeDB();
						if(result==1){
							Toast.makeText(SelectMyTeamActivity.this, sv.getName()+"添加成功", Toast.LENGTH_SHORT).show();
			    			// The analytics label carries the league id, not the team id.
			    			MobclickAgent.onEvent(SelectMyTeamActivity.this, "add_team", "添加球队成功，ID："+leagueID);
			    			
						}else if(result==-1){
							Toast.makeText(SelectMyTeamActivity.this, sv.getName()+"添加失败", Toast.LENGTH_SHORT).show();
			    			MobclickAgent.onEvent(SelectMyTeamActivity.this, "add_team", "添加球队失败，ID："+leagueID);
						}else{
							Toast.makeText(SelectMyTeamActivity.this, "最多只能添加"+MyApplication.max_myTeams+"个球队", Toast.LENGTH_SHORT).show();
			    			
						}
						mPopupWindow.dismiss();
					}
				});
            view.findViewById(R.id.select_team_no_button).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					dialog.cancel();
					dialog.dismiss();
					mPopupWindow.dismiss();
				}
			});
			
				
	}
	/**
	 * Shows a non-cancelable notice with the given text as its message. Inside this method the
	 * local dialog hides the progress-dialog field. The neutral button's empty listener still
	 * closes the alert, because AlertDialog buttons dismiss it by default.
	 */
	public void showSimpleDialog(String title,String id){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示信息")
		.setCancelable(false)
        .setMessage(title)
        	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.cancel();
	                	dialog.dismiss();
	                }
	            })
	            .setNeutralButton("取消", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
				    			
		                }
		            });
		final AlertDialog dialog = builder.create();
		dialog.show();
	}
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from leaking if the activity is destroyed while
		// loading is still in progress.
		dialog.dismiss();
		super.onDestroy();
	}
	 @Override
	    protected void onResume()
	    {
	        // Analytics session tracking, paired with the call in onPause.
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
