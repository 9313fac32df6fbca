/*
 * Holds process-wide state: the activities opened so far, screen size, the current match and user,
 * and a version-check flag. It also holds static league ids, match-state codes, server addresses
 * and news and video page lookups by league id. exit finishes every registered activity and then
 * ends the process.
 */
package com.xc.util;

import android.app.Activity;
import android.app.Application;

import com.xc.model.Match;
import com.xc.model.User;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
	/**
	 * Created in onCreate, which Android runs before any activity, so addActivity and exit can
	 * rely on it. Activities are only added here, never removed.
	 */
	private List<Activity> activityList = null;
	/**
	 * getNewsUrlByType and getVedioUrlByType compare against these league ids, and the SAX handler
	 * tags its result with NBA. They are not final, so reassigning one changes those lookups.
	 */
	public static int NBA = 11;
	public static int  CBA = 9;
	public static int ZHONGCHAO = 10;
	public static int YIJIA = 7;
	public static int XIJIA = 16;
	public static int YINGCHAO = 15;
	public static int FAJIA = 19;
	public static int DEJIA = 8;
	
	private boolean hasCheckVersion = false;
	private int width;
	private int height;
	 
	private Match currentMatch;
	private User currentUser;

	public static int MATCH_LIVE = 1;
	public static int MATCH_OVER = 2;
	public static int MATCH_NO_BEGIN = 3;

	public static int cityType = 2; //默认值
	public static int max_myTeams = 5;
	public static String matchHeader = "http://statapi.scoreapp.example:2012/mobile/match";
	public static String CHECK_VERSION_URL = "http://i.scoreapp.example:8083/version/check";
	public static String API_URL_HEADER = "http://statapi.scoreapp.example:2012/mobile";
	public static String match_data_urlHeader = "http://statapi.scoreapp.example:2012/";
	public static String webUrl = "http://i.scoreapp.example";
	
	public static String urlHeader = "http://i.scoreapp.example/mobile/";
	
	public static String city;
	public static Class<?> lastActivity;

	/**
	 * Null until assigned elsewhere.
	 */
	public static ArrayList<Match> alertMatches; 
	public static int live_from_activity = 0;
 

	public void onCreate() {
		super.onCreate();
		activityList = new LinkedList<Activity>();
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * After each registered activity is finished, System.exit(0) terminates the process, so
	 * nothing after this call runs.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
	}

	public boolean isHasCheckVersion() {
		return hasCheckVersion;
	}

	public void setHasCheckVersion(boolean hasCheckVersion) {
		this.hasCheckVersion = hasCheckVersion;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Match getCurrentMatch() {
		return currentMatch;
	}

	public void setCurrentMatch(Match currentMatch) {
		this.currentMatch = currentMatch;
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	/**
	 * An unknown id returns an empty string. FAJIA and DEJIA map to the same page.
	 */
	public static String getNewsUrlByType(int type) {
		String url = "";
		if (type == NBA) {
			url ="http://nba.scoreapp.example/wap/nba/xw/index.shtml";
		} else if (type == CBA) {
			url ="http://cba.scoreapp.example/wap/cba/xw/index.shtml";
		}else if (type == ZHONGCHAO) {
			url ="http://zhongchao.scoreapp.example/wap/zhongchao/xw/index.shtml";
		}else if (type == YINGCHAO) {
			url ="http://gjzt.scoreapp.example/wap/yc/xw/index.shtml";
		}else if (type == YIJIA) {
			url ="http://gjzt.scoreapp.example/wap/yj/xw/index.shtml";
		}else if (type == XIJIA) {
			url ="http://gjzt.scoreapp.example/wap/xj/xw/index.shtml";
		}else if (type == FAJIA) {
			url ="http://gjzt.scoreapp.example/wap/djfj/xw/index.shtml";
		}else if (type == DEJIA) {
			url ="http://gjzt.scoreapp.example/wap/djfj/xw/index.shtml";
		}

		return url;
	}
	
	
	/**
	 * Mirrors the news lookup for video pages, with the same empty-string default and the same
	 * shared FAJIA and DEJIA page.
	 */
	public static String getVedioUrlByType(int type) {
		String url = "";
		if (type == NBA) {
			url ="http://nba.scoreapp.example/wap/nba/video/index.shtml";
		} else if (type == CBA) {
			url ="http://cba.scoreapp.example/wap/cba/video/index.shtml";
		}else if (type == ZHONGCHAO) {
			url ="http://zhongchao.scoreapp.example/wap/zhongchao/video/index.shtml";
		}else if (type == YINGCHAO) {
			url ="http://gjzt.scoreapp.example/wap/yc/video/index.shtml";
		}else if (type == YIJIA) {
			url ="http://gjzt.scoreapp.example/wap/yj/video/index.shtml";
		}else if (type == XIJIA) {
			url ="http://gjzt.scoreapp.example/wap/xj/video/index.shtml";
		}else if (type == FAJIA) {
			url ="http://gjzt.scoreapp.example/wap/djfj/video/index.shtml";
		}else if (type == DEJIA) {
			url ="http://gjzt.scoreapp.example/wap/djfj/video/index.shtml";
		}

		return url;
	}
	
	

}
