/*
 * Robolectric tests for following teams through the league and team screens, the sectioned list of
 * followed teams' matches with its refresh timer, reordering and cancelling on the interest
 * screen, and the local match and team stores. setUp starts Host and launches the main activity;
 * restoreData puts both data files back after each test, because tests delete or edit them. Teams
 * are followed either through the UI or by writing them straight to TeamDBHelper with the static
 * follow helper. List state is read from private fields through Host.field.
 */
package com.xc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xc.activity.InterestActivity;
import com.xc.activity.MatchDataActivity;
import com.xc.activity.MyTeamMatchActivity;
import com.xc.activity.NubbBallCityActivity;
import com.xc.activity.R;
import com.xc.activity.SelectLeagueActivity;
import com.xc.activity.SelectMyTeamActivity;
import com.xc.model.Match;
import com.xc.model.Team;
import com.xc.util.MatchDBHelper;
import com.xc.util.MyApplication;
import com.xc.util.TeamDBHelper;
import com.xc.view.SelectItemView;
import com.xc.view.SelectTeamItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Followed teams, their matches and the local match store. */
@RunWith(RobolectricTestRunner.class)
public class MyTeamsTest {
	private NubbBallCityActivity main;

	@Before
	public void setUp() throws Exception {
		Host.start();
		main = Host.launch();
	}

	@After
	public void restoreData() throws Exception {
		// Both files are restored after each test, since some tests delete matches.tsv or
		// teams.tsv, or edit scores in them.
		Host.restore("matches.tsv");
		Host.restore("teams.tsv");
	}

	/** Follows a team through the league list, as a user does; the popup's answer is yes. */
	private SelectMyTeamActivity follow(SelectLeagueActivity leagues, int leagueRow, String team) {
		// League items sit at even child indices, so leagueRow 1 maps to child 2, which shows 中超.
		LinearLayout items = leagues.findViewById(R.id.select_league_linearLayout);
		((SelectItemView) items.getChildAt(leagueRow * 2)).findViewById(R.id.select_item_layout).performClick();
		SelectMyTeamActivity teams = Host.follow(leagues, SelectMyTeamActivity.class);
		LinearLayout list = teams.findViewById(R.id.select_team_linearLayout);
		Host.waitFor("the league's teams", () -> list.getChildCount() > 0);
		// Team items are also every second child, so the loop steps by 2.
		for (int i = 0; i < list.getChildCount(); i += 2) {
			SelectTeamItemView item = (SelectTeamItemView) list.getChildAt(i);
			if (item.getName().equals(team)) {
				item.performClick();
				// When a confirmation popup is showing, its question is checked and yes is
				// pressed; otherwise the click's own toast is the outcome, as for a team already
				// followed.
				PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				if (ask != null && ask.isShowing()) {
					assertEquals("确定要将" + team + "添加到您关注的球队吗", ((TextView) ask.getContentView().findViewById(R.id.select_team_title_textView)).getText().toString());
					ask.getContentView().findViewById(R.id.select_team_yes_button).performClick();
				}
				return teams;
			}
		}
		// Reaching here means no item of the league had the given name.
		throw new AssertionError("no team " + team);
	}

	private SelectLeagueActivity leagues() {
		return Robolectric.buildActivity(SelectLeagueActivity.class).setup().get();
	}

	/**
	 * Names come back in the stored order, so the tests can compare them with the order teams were
	 * followed or dragged into.
	 */
	private List<String> followed() {
		List<String> names = new ArrayList<String>();
		TeamDBHelper db = new TeamDBHelper(main);
		for (Team t : db.getMyTeam()) {
			names.add(t.getName());
		}
		db.closeDB();
		return names;
	}

	@Test
	public void followingATeamSavesItAndRefusesItAgainAndASixth() {
		SelectLeagueActivity leagues = leagues();
		LinearLayout items = leagues.findViewById(R.id.select_league_linearLayout);
		// The league list has 16 children; child 2 is the 中超 item.
		assertEquals(16, items.getChildCount());
		assertEquals("中超", ((TextView) items.getChildAt(2).findViewById(R.id.select_item_textView)).getText().toString());

		SelectMyTeamActivity nba = follow(leagues, 0, "湖人");
		// Six children at two per team means the NBA league lists three teams.
		assertEquals(3, ((LinearLayout) nba.findViewById(R.id.select_team_linearLayout)).getChildCount() / 2);
		assertEquals("湖人添加成功", ShadowToast.getTextOfLatestToast());
		// Following the same team again is refused with the "already followed" toast.
		follow(leagues, 0, "湖人");
		assertEquals("湖人已经是您关注的球队了", ShadowToast.getTextOfLatestToast());
		follow(leagues, 1, "成都蓉城");
		follow(leagues, 6, "广东");
		follow(leagues, 2, "利物浦");
		follow(leagues, 3, "巴塞罗那");
		assertEquals(List.of("湖人", "成都蓉城", "广东", "利物浦", "巴塞罗那"), followed());
		// A sixth team is refused with the five-team limit toast, and the store still holds five.
		follow(leagues, 7, "马赛");
		assertEquals("最多只能添加5个球队", ShadowToast.getTextOfLatestToast());
		assertEquals(5, followed().size());
	}

	private static void follow(TeamDBHelper db, int id, String name, int league) {
		Team t = new Team();
		t.setId(id);
		t.setName(name);
		t.setLeagueID(league);
		// The city id is set equal to the team id, so each team gets its own city.
		t.setCityId(id);
		db.add(t);
	}

	private void followLakersAndChengdu() {
		TeamDBHelper db = new TeamDBHelper(main);
		follow(db, 1, "湖人", 11);
		follow(db, 21, "成都蓉城", 10);
		db.closeDB();
	}

	private List<HashMap<String, Object>> rows(MyTeamMatchActivity m) {
		return Host.field(m, "listData");
	}

	private String sections(MyTeamMatchActivity m) {
		StringBuilder b = new StringBuilder();
		for (HashMap<String, Object> r : rows(m)) {
			// Rows whose "title" is "0" are matches and print their code; any other row is a
			// section header and prints its title.
			b.append("0".equals(r.get("title")) ? r.get("code") : r.get("title")).append(' ');
		}
		return b.toString().trim();
	}

	private MyTeamMatchActivity myTeams() {
		main.findViewById(R.id.type_first_add_button).performClick();
		return Host.follow(main, MyTeamMatchActivity.class);
	}

	@Test
	public void noFollowedTeamSendsTheUserToPickOne() {
		MyTeamMatchActivity m = myTeams();
		assertEquals("您还没有关注的球队，请先添加关注球队", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, m.findViewById(R.id.my_team_listview).getVisibility());
		assertNotNull(Host.follow(m, InterestActivity.class));
	}

	@Test
	public void myTeamsMatchesComeInSectionsAndNotBegunOnesAreStored() throws Exception {
		followLakersAndChengdu();
		MyTeamMatchActivity m = myTeams();
		Host.waitFor("my teams' matches", () -> rows(m) != null);
		// Rows run: header, 1001, 3001, header, 1002, header, 3002, so position 4 is the live
		// match 1002 and position 2 is 3001.
		assertEquals("已结束 1001 3001 进行中 1002 未开始 3002", sections(m));
		MatchDBHelper db = new MatchDBHelper(m);
		// Only the match that has not begun, 3002, is saved to the store; the live match 1002 is
		// not.
		Match stored = db.getMatchById(3002);
		assertEquals("山东泰山", stored.getHostName());
		assertNull(db.getMatchById(1002));
		db.closeDB();

		// a failed refresh keeps the list
		new File(Host.DATA, "matches.tsv").delete();
		((Handler) Host.field(m, "myHandler")).sendEmptyMessage(7);
		long failed = System.currentTimeMillis() + 1000;
		Host.waitFor("the failed refresh", () -> System.currentTimeMillis() > failed);
		assertEquals(View.VISIBLE, m.findViewById(R.id.my_team_listview).getVisibility());
		Host.restore("matches.tsv");

		// coming back reloads, and the reload's refresh timer replaces the first one
		Timer firstRefresh = Host.field(m, "autoFreshTimer");
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(m);
		Host.waitFor("my teams' matches again", () -> rows(m) != null);
		assertThrows(IllegalStateException.class, () -> firstRefresh.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));

		// the live row takes the server's new score on the refresh tick
		Host.edit("matches.tsv", "1002\t0\t08:00\t3\t1\t1\t3\t05:12\t88\t79", "1002\t0\t08:00\t3\t1\t1\t4\t00:30\t95\t90");
		((Handler) Host.field(m, "myHandler")).sendEmptyMessage(7);
		// Row 4 is the live match, so its hostScore must become "95" and its period "4".
		Host.waitFor("the refresh", () -> "95".equals(rows(m).get(4).get("hostScore")));
		assertEquals("4", rows(m).get(4).get("period"));

		ListView list = m.findViewById(R.id.my_team_listview);
		// Position 2 is match 3001, which opens MatchDataActivity and becomes the application's
		// current match.
		list.performItemClick(null, 2, 2);
		Host.follow(m, MatchDataActivity.class);
		assertEquals("3001", ((MyApplication) m.getApplication()).getCurrentMatch().getCode());
		// Position 0 is a section header, and clicking it starts nothing.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void failedLoadsSaySo() throws Exception {
		followLakersAndChengdu();
		// With teams.tsv gone, the my-teams load toasts 没有比赛 and hides the list, and the team list
		// toasts 获取球队数据失败.
		new File(Host.DATA, "teams.tsv").delete();
		MyTeamMatchActivity m = myTeams();
		Host.waitFor("the failure", () -> "没有比赛".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, m.findViewById(R.id.my_team_listview).getVisibility());

		SelectLeagueActivity leagues = leagues();
		((LinearLayout) leagues.findViewById(R.id.select_league_linearLayout)).getChildAt(0).findViewById(R.id.select_item_layout).performClick();
		Host.follow(leagues, SelectMyTeamActivity.class);
		Host.waitFor("the failure", () -> "获取球队数据失败".equals(ShadowToast.getTextOfLatestToast()));

		// without a network the spinner goes and the user is told
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the team screen toast 网络连接不可用 and leaves its private
		// dialog hidden.
		shadowOf(cm).setActiveNetworkInfo(null);
		((LinearLayout) leagues.findViewById(R.id.select_league_linearLayout)).getChildAt(0).findViewById(R.id.select_item_layout).performClick();
		SelectMyTeamActivity offline = Host.follow(leagues, SelectMyTeamActivity.class);
		Host.waitFor("the refusal", () -> "网络连接不可用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(((Dialog) Host.field(offline, "dialog")).isShowing());
	}

	private static String listed(InterestActivity a) {
		RelativeLayout list = a.findViewById(R.id.inter_teams_linerlayout);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			b.append(((TextView) list.getChildAt(i).findViewById(R.id.inter_item_textView)).getText()).append(' ');
		}
		return b.toString().trim();
	}

	/**
	 * The event is sent straight to the row, so y is in the row's own coordinates and x stays at
	 * 10.
	 */
	private static void touch(View v, int action, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	@Test
	public void followedTeamsCanBeCancelledAndDraggedUpAndTheOrderIsKept() {
		TeamDBHelper db = new TeamDBHelper(main);
		follow(db, 1, "湖人", 11);
		follow(db, 21, "成都蓉城", 10);
		follow(db, 11, "广东", 9);
		db.closeDB();
		ActivityController<InterestActivity> c = Robolectric.buildActivity(InterestActivity.class).setup();
		InterestActivity a = c.get();
		RelativeLayout list = a.findViewById(R.id.inter_teams_linerlayout);
		Host.waitFor("the followed teams", () -> list.getChildCount() == 3);
		assertEquals("湖人 成都蓉城 广东", listed(a));

		// drag 广东 up onto 成都蓉城
		View third = list.getChildAt(2);
		// The drag distance is worked out from the row height, so the rows must be laid out first.
		Host.waitFor("the rows laid out", () -> list.getChildAt(0).getHeight() > 0);
		touch(third, MotionEvent.ACTION_DOWN, 10);
		// Moving from y 10 to 10 minus half a row height drags the third row onto the second, and
		// the two swap places.
		touch(third, MotionEvent.ACTION_MOVE, 10 - list.getChildAt(0).getHeight() / 2);
		touch(third, MotionEvent.ACTION_UP, 10 - list.getChildAt(0).getHeight() / 2);
		assertEquals("湖人 广东 成都蓉城", listed(a));

		// Cancelling the first row removes 湖人 and shows 取消关注成功.
		list.getChildAt(0).findViewById(R.id.inter_item_quxiao).performClick();
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("成都蓉城 广东", listed(a));
		Host.waitFor("the rows laid out", () -> list.getChildAt(0).getHeight() > 0);
		touch(list.getChildAt(1), MotionEvent.ACTION_DOWN, 10);
		// A move of 60 pixels up drags 广东 above 成都蓉城.
		touch(list.getChildAt(1), MotionEvent.ACTION_MOVE, -60);
		touch(list.getChildAt(1), MotionEvent.ACTION_UP, -60);
		assertEquals("广东 成都蓉城", listed(a));
		// The new order is read back from the store after pause.
		c.pause();
		assertEquals(List.of("广东", "成都蓉城"), followed());

		// Both the add layout and the qianjin button lead to the league list.
		a.findViewById(R.id.inter_add_layout).performClick();
		assertNotNull(Host.follow(a, SelectLeagueActivity.class));
		a.findViewById(R.id.inter_qianjin_button).performClick();
		assertNotNull(Host.follow(a, SelectLeagueActivity.class));
	}

	@Test
	public void followedTeamsLoadWhenTheFirstLayoutComesAfterTheFirstCheck() throws Exception {
		followLakersAndChengdu();
		// visible() is held back, so the screen has no layout when the first timer check runs.
		ActivityController<InterestActivity> c = Robolectric.buildActivity(InterestActivity.class).create().start().resume();
		// the timer's first check arrives while the screen has no layout yet
		shadowOf(Looper.getMainLooper()).idle();
		// After the queue is drained, this spins until some other thread posts new work (the
		// timer's check); the next idle() runs that check before any layout exists.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Once the layout arrives, the two followed teams must still be listed.
		c.visible();
		RelativeLayout list = c.get().findViewById(R.id.inter_teams_linerlayout);
		Host.waitFor("the followed teams", () -> list.getChildCount() == 2);
		c.pause();
		assertEquals(List.of("湖人", "成都蓉城"), followed());

		// left before its list was read, the screen keeps the followed teams
		Robolectric.buildActivity(InterestActivity.class).create().start().resume().pause();
		assertEquals(List.of("湖人", "成都蓉城"), followed());
	}

	/**
	 * The code is the id as a string, the league is always 10, lunci is id mod 30, and both scores
	 * are "0".
	 */
	private static Match match(int id, String time, int state) {
		Match m = new Match();
		m.setId(id);
		m.setCode("" + id);
		m.setLeagueid(10);
		m.setHostName("主队" + id);
		m.setGuestName("客队" + id);
		m.setBeginTime(time);
		m.setState(state);
		m.setLunci(id % 30);
		m.setHostScore("0");
		m.setGuestScore("0");
		return m;
	}

	@Test
	public void matchStoreReplacesOnSaveKeepsAlertsAndReadsByIdsDayAndNewest() {
		MatchDBHelper db = new MatchDBHelper(RuntimeEnvironment.getApplication());
		ArrayList<Match> ms = new ArrayList<Match>();
		for (int i = 0; i < 25; i++) {
			// 25 matches, ids 100 to 124, start at 19:30 on days 1 to 25 of one month.
			ms.add(match(100 + i, String.format("2026-11-%02d 19:30:00", i + 1), 0));
		}
		db.add(ms);
		// the 20 newest saved up to a day, or nothing when fewer were saved
		assertEquals(20, db.getMatchOf20("2026-12-01").size());
		assertNull(db.getMatchOf20("2026-11-10"));
		// saved again: the old row is replaced, not doubled
		Match renamed = match(103, "2026-11-04 20:00:00", 0);
		renamed.setHostName("新主队");
		ArrayList<Match> again = new ArrayList<Match>();
		again.add(renamed);
		// Saving id 103 again replaces the row, so that day holds one match for league 10 and none
		// for league 11.
		db.add(again);
		assertEquals("新主队", db.getMatchById(103).getHostName());
		assertEquals(1, db.getMatchOfDay("2026-11-04", 10).size());
		assertEquals(0, db.getMatchOfDay("2026-11-04", 11).size());
		// Ids are passed as one comma-separated string.
		assertEquals(2, db.getMatchByIds("101,124").size());
		assertNull(db.getMatchById(999));

		// 86400000 ms is one day, so match 200 starts a day from now.
		String future = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
		ArrayList<Match> soon = new ArrayList<Match>();
		soon.add(match(200, future, 0));
		db.add(soon);
		// asking whether a day has matches leaves the store writable
		assertTrue(db.checkIfHasDataOfDay("2026-11-04"));
		// Alerts are set on future match 200 and past match 101; only 200 is returned as coming
		// from now, and after its alert is deleted none are left.
		db.setMatchAlert(200);
		db.setMatchAlert(101);
		List<Match> alerts = db.getMatchAlertFromNow();
		assertEquals(1, alerts.size());
		assertEquals(200, alerts.get(0).getId());
		db.deleteMatchAlert(200);
		assertEquals(0, db.getMatchAlertFromNow().size());
		db.closeDB();

		TeamDBHelper teams = new TeamDBHelper(RuntimeEnvironment.getApplication());
		follow(teams, 1, "湖人", 11);
		// The team store's day check runs before deleteAllTeam, which must still return true and
		// leave no followed teams.
		teams.checkIfHasDataOfDay("2026-11-04");
		assertTrue(teams.deleteAllTeam());
		assertEquals(0, teams.getMyTeam().size());
		teams.closeDB();
	}
}
