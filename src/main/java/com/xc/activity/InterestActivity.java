/*
 * Lists the user's followed teams, lets a team be dragged upward to swap places with the row at
 * the drop point, and saves the new order. A Timer polls every 200 ms through a main-thread
 * Handler until the title has a height, since row positions are computed from it; then teams are
 * read from TeamDBHelper and laid out. onPause rewrites the team table from the in-memory list and
 * onResume reloads it.
 */
package com.xc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.xc.model.Team;
import com.xc.util.MyActivity;
import com.xc.util.TeamDBHelper;
import com.xc.view.InterstateItemView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我关注的球队界面
 */
public class InterestActivity extends MyActivity {
    /**
     * Null until the first load, which onResume and onPause use to tell whether the list has been
     * read.
     */
    private ArrayList<Team> teams; //team池
	private Button backButton;
    private RelativeLayout teamsLinearLayout; //team列表显示的地方
	private Button qianjinButton;//添加新team
	private RelativeLayout addNewLayout;//添加新team

    private TextView title_textView;
    private int oldX,oldY;//记录下一次开始的x,y
    private int downIndex;//记录鼠标按下team的index
    /**
     * Running vertical drag distance in pixels for the current touch; negative means the item
     * moved up, and it is reset to zero on release.
     */
    private int count=0;//的移动形变量
    private Handler myHandler;
    private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.interest_teams);
        teamsLinearLayout =(RelativeLayout) this.findViewById(R.id.inter_teams_linerlayout);
        qianjinButton = (Button) this.findViewById(R.id.inter_qianjin_button);
        qianjinButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(InterestActivity.this, SelectLeagueActivity.class);
				InterestActivity.this.startActivity(intent);				
			}
        	
        });
        this.backButton = (Button) this.findViewById(R.id.inter_team_back);
        backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				InterestActivity.this.onBackPressed();//返回
			}
        	
        });
        this.title_textView = (TextView) this.findViewById(R.id.inter_title_textView);

        this.addNewLayout = (RelativeLayout) this.findViewById(R.id.inter_add_layout);
        addNewLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(InterestActivity.this, SelectLeagueActivity.class);
				InterestActivity.this.startActivity(intent);
			}
        	
        });

        // TimerTask runs on the Timer thread, so it only sends message 1; view work happens here
        // on the main thread.
        myHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//标题已完成布局时加载球队列表，然后停止计时器
				if(msg.what==1)
				{
                    if(InterestActivity.this.title_textView.getHeight()!=0)
                    {
                        pageLoadFinish();
                        timer.cancel();
                    }
				}
			}
        	
        };
        this.timer = new Timer();
        //每0.2秒发送一次检查页面是否加载完毕的消息
        TimerTask task = new TimerTask(){

            @Override
            public void run() {
                myHandler.sendEmptyMessage(1);
            }

        };
        timer.schedule(task, 10, 200);
	}
	
	//页面加载完毕以后从数据库里读出关注的球队
	public void pageLoadFinish()
	{
        TeamDBHelper db = new TeamDBHelper(this);
        teams = db.getMyTeam();
        db.closeDB();
        initTeamList();
	}
	public void initTeamList()
	{
		if(teamsLinearLayout!=null)
			teamsLinearLayout.removeAllViews();
        // Rows are stacked by top margin: row i sits (title height + 20) * i pixels down, e.g. 140
        // px for row 2 with a 50 px title.
        for(int i=0;i<teams.size();i++)
        {
        	Team t = teams.get(i);
        	InterstateItemView v1 = new InterstateItemView(this);
        	v1.setData(t.getName(), t.getId(), new ItemTouchListener());
        	v1.setIndex(i);
        	RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) v1.getLayoutParams();
        	if(params==null)
        	{
        		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	}
        	params.setMargins(0,(title_textView.getHeight()+20)*i, 0, 0);
        	this.teamsLinearLayout.addView(v1, i, params);
        }

	}

    /**
     *args：移动team的index
     *args：鼠标的落点和鼠标起始位置的距离，如果为负值，交换球队的位置
     */
    public void replaceView(int oldIndex,int count)
    {
    	int height = this.teamsLinearLayout.getChildAt(0).getHeight();//取球队view高度
    	
    	int newIndex = 0;
    	// Integer division truncates toward zero, so with 60 px rows a drag of -150 from index 3
    	// gives 3 + (-2) - 1 = 0, and any upward drag shorter than one row still moves the team up
    	// by one; results below zero are clamped to 0.
    	if(count<=0)
    		newIndex = oldIndex+(count/height)-1;//取落点的index
    	if(newIndex<0)
    		newIndex = 0;
		Team oldTeam = teams.get(oldIndex);//取出原来的team
    	Team newTeam = teams.get(newIndex);//取出落点上的team
    	
    	// Builds a new list with only the two positions swapped, then redraws all rows from it.
    	ArrayList<Team> temp = new ArrayList<Team>();
    	for(int i=0;i<teams.size();i++) //交换team
    	{
    		if(i==oldIndex)
    			temp.add(newTeam);
    		else if(i==newIndex)
    			temp.add(oldTeam);
    		else
    			temp.add(teams.get(i));
    	}
    	this.teams = temp;
    	this.initTeamList();//重绘team列表
    }
    /**
     * 执行鼠标行为的监听器
     *
     */
    private class ItemTouchListener implements View.OnTouchListener
    {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			  int x = (int)event.getX();//取当前鼠标的x，y座标
			  int y = (int)event.getY();
			  switch(event.getAction())
			  {
			  case MotionEvent.ACTION_DOWN://鼠标按下的时候
				  Log.i("new", "x="+x+";y="+y);
				  oldX=x;
				  oldY=y;
				  InterstateItemView iv = (InterstateItemView) v;
				  downIndex = iv.getIndex();//取当前按下的team的index
				  teams.get(iv.getIndex()).setMoving(true);//设置当前team为可移动状态
				  break;
			  case MotionEvent.ACTION_MOVE:
				  // Only while the total drag is upward does the row follow the finger.
				  count+=(y-oldY);
				  if(count<0)
				  v.layout(v.getLeft(), v.getTop()+(y-oldY), v.getRight(), v.getBottom()+(y-oldY));
				  oldX=x;
				  break;
			  case MotionEvent.ACTION_UP:
				  // A release after an upward drag reorders the list; count is cleared either way
				  // so the next touch starts from zero.
				  if(count<0)
				  {
					  replaceView(downIndex,count);//交换team
				  }
				  count=0;
				  break;
				  
			  }
			return true;
		}
    }
	@Override
	protected void onResume() {
		super.onResume();
		// On first resume teams is still null and the timer does the loading; later resumes, such
		// as coming back from league selection, reread the table.
		if(this.teams!=null)
			this.pageLoadFinish();
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        TeamDBHelper db = new TeamDBHelper(this);
        //球队列表还没读出时不改写数据库
        if(teams!=null)
        	db.deleteAllTeam();
        if(teams!=null&&teams.size()>0)
        {
        	for(Team t:teams)
        		db.add(t);
        }
        db.closeDB();
        MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
 

}
