/*
 * Drives the app's main screen end to end under Robolectric, against the servers that Host starts
 * on a copy of the data files. Each test launches the app through Host and reads the activity's
 * private views and row lists by reflection. It waits on the main looper until the app's threads
 * have answered, and checks rows, dialogs, toasts, started intents and loaded URLs through
 * Robolectric shadows. Match rows are found by code in the list's data and built through the list
 * adapter at data index plus one. Tests that rewrite or delete data files depend on the @After
 * step to copy them back before the next test.
 */
package com.xc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xc.activity.MatchDataActivity;
import com.xc.activity.NewsDetailActivity;
import com.xc.activity.NubbBallCityActivity;
import com.xc.activity.R;
import com.xc.model.Match;
import com.xc.util.MyApplication;
import com.xc.view.DateSelectView;
import com.xc.view.DayLeagueGame;
import com.xc.view.MyWebView;
import com.xc.view.NBARankView;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, from the launcher, against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Assigned by each test from Host.launch or Host.follow; every helper below reads it, so none
	 * may run before it is set.
	 */
	private NubbBallCityActivity main;

	@Before
	public void setUp() throws Exception {
		// Mounts external storage for every test, while the data copy and server start happen only
		// once per JVM, guarded inside Host.start.
		Host.start();
	}

	@After
	public void restoreData() throws Exception {
		// Runs after each test whether it passed or failed, because tests rewrite or delete these
		// three files under Host.DATA and the servers read that copy.
		Host.restore("matches.tsv");
		Host.restore("version.properties");
		Host.restore("standings.tsv");
	}

	/**
	 * ISO yyyy-MM-dd text of today shifted by offset, e.g. -1 gives yesterday, the same form the
	 * heading rows carry as their title.
	 */
	private static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}

	/**
	 * The match list view, held in the activity's private field bifenView.
	 */
	private DayLeagueGame scores() {
		return Host.field(main, "bifenView");
	}

	/**
	 * The list's backing rows: a row whose title is "0" is a match, any other title is a day
	 * heading; the list is null when a league's day has no match, as the league test asserts.
	 */
	private List<HashMap<String, Object>> rows() {
		return Host.field(scores(), "listData");
	}

	/**
	 * Returns -1 rather than failing, so that waits can poll on it until the row appears.
	 */
	private int rowOf(String code) {
		List<HashMap<String, Object>> rows = rows();
		for (int i = 0; i < rows.size(); i++) {
			if ("0".equals(rows.get(i).get("title")) && code.equals(rows.get(i).get("code"))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Builds a fresh row view with no convertView; the adapter position is the data index plus
	 * one, the same offset the item clicks use.
	 */
	private View bind(int row) {
		ListView list = scores().findViewById(R.id.day_league_game_listview);
		return list.getAdapter().getView(row + 1, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The resource id the drawable was created from, so icons and backgrounds compare against
	 * R.drawable constants.
	 */
	private static int resourceOf(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/**
	 * Heading titles in list order, which are the days loaded so far.
	 */
	private List<String> headings() {
		List<String> days = new ArrayList<String>();
		for (HashMap<String, Object> r : rows()) {
			if (!"0".equals(r.get("title"))) {
				days.add(r.get("title").toString());
			}
		}
		return days;
	}

	@Test
	public void hotListShowsDaysWithStatesScoresAndLogos() {
		// Host.launch has already waited for the progress layout to go, so the rows are loaded
		// here: yesterday, today and tomorrow, in that order.
		main = Host.launch();
		assertEquals(List.of(day(-1), day(0), day(1)), headings());

		View live = bind(rowOf("1002"));
		assertEquals("第3节 05:12", text(live, R.id.new_today_match_stateText));
		assertEquals(R.drawable.live, resourceOf(((ImageView) live.findViewById(R.id.new_today_match_stateImage)).getDrawable()));
		assertEquals("凯尔特人", text(live, R.id.new_today_match_homeName));
		// Each score is split into hundreds, tens and ones views; 88 fills tens and ones, and the
		// hundreds view stays empty below 100.
		assertEquals("88", text(live, R.id.new_today_match_home_score_s) + text(live, R.id.new_today_match_home_score_g));
		assertEquals("", text(live, R.id.new_today_match_home_score_b));
		assertNotNull(((ImageView) live.findViewById(R.id.new_today_match_homeHeader)).getDrawable());
		// The logo shown in the row is also cached as a file on the mounted external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "xinchuan/teamHeader_201312/凯尔特人.nubb").length() > 0);

		// over 100: the hundreds digit, then tens and ones
		View over = bind(rowOf("1001"));
		assertEquals("108", text(over, R.id.new_today_match_home_score_b) + text(over, R.id.new_today_match_home_score_s)
				+ text(over, R.id.new_today_match_home_score_g));
		assertEquals("", text(over, R.id.new_today_match_stateText));
		assertEquals(R.drawable.jieshu, resourceOf(((ImageView) over.findViewById(R.id.new_today_match_stateImage)).getDrawable()));

		// a football match not begun: its start time and the football score background
		View unbegun = bind(rowOf("3002"));
		assertEquals("19:35", text(unbegun, R.id.new_today_match_stateText).trim());
		assertEquals(R.drawable.new_unbegin, resourceOf(((ImageView) unbegun.findViewById(R.id.new_today_match_stateImage)).getDrawable()));
		assertEquals(R.drawable.football_score_bg, resourceOf(unbegun.findViewById(R.id.new_first_today_score_view).getBackground()));
		// A match not yet begun still shows score digits: the guest's tens view holds 0.
		assertEquals("0", text(unbegun, R.id.new_today_match_guest_score_s));

		ListView list = scores().findViewById(R.id.day_league_game_listview);
		// The click stores match 1002 as the application's current match, with its league id,
		// guest name and state, and starts MatchDataActivity.
		list.performItemClick(null, rowOf("1002") + 1, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(MatchDataActivity.class.getName(), opened.getComponent().getClassName());
		Match current = ((MyApplication) main.getApplication()).getCurrentMatch();
		assertEquals("1002", current.getCode());
		assertEquals(11, current.getLeagueid());
		assertEquals("湖人", current.getGuestName());
		assertEquals(1, current.getState());

		// a heading row opens nothing
		list.performItemClick(null, 1, 0);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void hotListTopLoadsEarlierDaysAndBottomLaterDays() throws Exception {
		main = Host.launch();
		DayLeagueGame g = scores();
		ListView list = g.findViewById(R.id.day_league_game_listview);
		// Kept so that its cancellation can be proved later: scheduling on a cancelled Timer
		// throws IllegalStateException.
		Timer firstRefresh = Host.field(g, "autoFreshTimer");
		list.setSelection(0);
		// The idle scroll state is fed straight to the listener below, so the list must first be
		// laid out at its top.
		Host.waitFor("the top of the list", () -> list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getLayoutParams() != null);
		// a failed request lets the top ask again
		new File(Host.DATA, "matches.tsv").delete();
		g.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.waitFor("the failure", () -> !(Boolean) Host.field(g, "load_more_pre"));
		Host.restore("matches.tsv");
		g.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Once the file is back, the retry prepends one day, making four headings.
		Host.waitFor("earlier days", () -> headings().size() == 4);
		// the new page's refresh timer replaces the first one
		assertThrows(IllegalStateException.class, () -> firstRefresh.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
		assertEquals(List.of(day(-2), day(-1), day(0), day(1)), headings());
		// Index 0 is now the new earliest heading, so index 1 is its first match.
		assertEquals("2003", rows().get(1).get("code"));

		// With data indexes shifted by one, rows().size() + 1 is the position the wait checks as
		// the last visible one.
		list.setSelection(rows().size() + 1);
		Host.waitFor("the bottom of the list", () -> list.getLastVisiblePosition() == rows().size() + 1);
		g.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.waitFor("later days", () -> headings().size() == 5);
		// The later page adds a heading three days ahead; there is no heading for the day after
		// tomorrow.
		assertEquals(day(3), headings().get(4));
		assertEquals("8002", rows().get(rows().size() - 1).get("code"));

		// while a new date loads there is no day to page from
		g.refreshData(new Date(), true, -1);
		g.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.waitFor("the day", () -> rows() != null && headings().size() == 3);
	}

	@Test
	public void liveRowsTakeTheServersNewScoresAndFinishedOnesLeaveTheLiveSet() throws Exception {
		main = Host.launch();
		DayLeagueGame g = scores();
		// The auto-refresh timer exists once the hot list has loaded, and three matches are held
		// as live.
		assertNotNull(Host.field(g, "autoFreshTimer"));
		List<Match> live = Host.field(g, "liveMatches");
		assertEquals(3, live.size());

		// Host.edit fails unless the exact old line is present; 1002 gets scores 101 and 99 with
		// new state columns, and 2001 a new period, clock and score.
		Host.edit("matches.tsv", "1002\t0\t08:00\t3\t1\t1\t3\t05:12\t88\t79", "1002\t0\t08:00\t3\t1\t2\t4\t00:00\t101\t99");
		Host.edit("matches.tsv", "2001\t0\t19:35\t11\t12\t1\t3\t02:40\t65\t60", "2001\t0\t19:35\t11\t12\t1\t4\t01:10\t80\t78");
		// the 60 s tick of AutoFreshTask
		Handler handler = Host.field(g, "myHandler");
		// Posting the message directly skips the timer; the wait polls until row 1002's hostScore
		// reads 101.
		handler.sendEmptyMessage(7);
		Host.waitFor("the refresh", () -> "101".equals(rows().get(rowOf("1002")).get("hostScore")));

		View finished = bind(rowOf("1002"));
		assertEquals("101", text(finished, R.id.new_today_match_home_score_b) + text(finished, R.id.new_today_match_home_score_s)
				+ text(finished, R.id.new_today_match_home_score_g));
		assertEquals(R.drawable.jieshu, resourceOf(((ImageView) finished.findViewById(R.id.new_today_match_stateImage)).getDrawable()));
		assertEquals("第4节 01:10", text(bind(rowOf("2001")), R.id.new_today_match_stateText));
		// Match 1002 has finished, so the live set drops from three to two and no remaining entry
		// carries its code.
		assertEquals(2, live.size());
		for (Match m : live) {
			assertFalse(m.getCode().equals("1002"));
		}
	}

	/**
	 * One single-pointer event at (x, 20), with down time and event time both now; only x varies
	 * between calls.
	 */
	private void touch(View v, int action, float x) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
	}

	/**
	 * The main content's left margin: 0 while the menu is closed, the open offset while it is
	 * open.
	 */
	private int margin() {
		return ((RelativeLayout.LayoutParams) main.findViewById(R.id.main_layout).getLayoutParams()).leftMargin;
	}

	/**
	 * Menu rows as the tests show them: 0 the hot list, 1 NBA, 2 CBA, 3 英超, 8 中超; the id passed
	 * equals the position.
	 */
	private void selectLeague(int row) {
		ListView leagues = main.findViewById(R.id.type_main_listView);
		leagues.performItemClick(null, row, row);
	}

	@Test
	public void leagueMenuOpensAndALeagueRowLoadsThatLeague() {
		main = Host.launch();
		// The open offset is 80% of the application's stored width, cut to an int, e.g. a width of
		// 480 gives 384.
		int open = (int) (0.8 * ((MyApplication) main.getApplication()).getWidth());
		ListView leagues = main.findViewById(R.id.type_main_listView);
		View hot = leagues.getAdapter().getView(0, null, leagues);
		assertEquals(View.GONE, hot.findViewById(R.id.type_first_third_img).getVisibility());
		// Passing the hot row as convertView checks that rebinding it for NBA turns the image back
		// on.
		View nba = leagues.getAdapter().getView(1, hot, leagues);
		assertEquals(View.VISIBLE, nba.findViewById(R.id.type_first_third_img).getVisibility());
		// The same button toggles the menu; the moves are animated, so each state is awaited
		// through the margin.
		main.findViewById(R.id.type_first_more_button).performClick();
		Host.waitFor("the menu to open", () -> margin() == open);
		main.findViewById(R.id.type_first_more_button).performClick();
		Host.waitFor("the menu to close", () -> margin() == 0);

		// a sideways drag on the title bar opens it too
		View screen = main.getWindow().getDecorView();
		// A drag from x 80 to 300 in two moves on the decor view, with y held at 20.
		touch(screen, MotionEvent.ACTION_DOWN, 80);
		touch(screen, MotionEvent.ACTION_MOVE, 200);
		touch(screen, MotionEvent.ACTION_MOVE, 300);
		touch(screen, MotionEvent.ACTION_UP, 300);
		Host.waitFor("the menu to open", () -> margin() == open);

		selectLeague(1);
		assertEquals("NBA", text(main.getWindow().getDecorView(), R.id.type_first_content_title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.league_layout).getVisibility());
		Host.waitFor("NBA's matches", () -> rows() != null && rowOf("1002") >= 0);
		// A league list has no heading rows here: its single row is match 1002.
		assertEquals(1, rows().size());
		// Choosing a league also points the news and video pages at URLs built from its league id,
		// 11 for NBA.
		assertEquals(MyApplication.getNewsUrlByType(11), shadowOf(((MyWebView) Host.field(main, "webView")).webView).getLastLoadedUrl());
		assertEquals(MyApplication.getVedioUrlByType(11), shadowOf(((MyWebView) Host.field(main, "videoWebView")).webView).getLastLoadedUrl());
		Host.waitFor("the menu to close", () -> margin() == 0);

		selectLeague(3);
		assertEquals("英超", text(main.getWindow().getDecorView(), R.id.type_first_content_title));
		// With no match that day, the load view shows the no_match picture and the rows stay null.
		Host.waitFor("no 英超 match today", () -> resourceOf(scores().findViewById(R.id.day_league_game_load).getBackground()) == R.drawable.no_match);
		assertEquals(null, rows());
		Host.waitFor("the menu to close", () -> margin() == 0);

		selectLeague(0);
		assertEquals("新球城", text(main.getWindow().getDecorView(), R.id.type_first_content_title));
		// Back on the hot list, the league layout is hidden and the three day headings return.
		assertEquals(View.GONE, main.findViewById(R.id.league_layout).getVisibility());
		Host.waitFor("the hot list", () -> rows() != null && headings().size() == 3);
	}

	@Test
	public void dayBarAndDatePopupLoadTheChosenDay() {
		main = Host.launch();
		selectLeague(8);
		Host.waitFor("中超 today", () -> rows() != null && rowOf("3002") >= 0);
		// Month, day and short weekday in the default locale, used to predict the day bar's title.
		SimpleDateFormat title = new SimpleDateFormat("MM月dd日 E");
		DayLeagueGame g = scores();

		g.findViewById(R.id.day_league_game_title_next_day).performClick();
		Host.waitFor("no match tomorrow", () -> resourceOf(g.findViewById(R.id.day_league_game_load).getBackground()) == R.drawable.no_match);
		// 86400000 ms is one day, so this is tomorrow's title.
		assertEquals(title.format(new Date(System.currentTimeMillis() + 86400000L)), text(g, R.id.day_league_game_title_current_day));

		// Two taps back from tomorrow reach yesterday.
		g.findViewById(R.id.day_league_game_title_pre_day).performClick();
		g.findViewById(R.id.day_league_game_title_pre_day).performClick();
		Host.waitFor("中超 yesterday", () -> rows() != null && rowOf("3001") >= 0);

		g.findViewById(R.id.day_league_game_title_date_view).performClick();
		PopupWindow pop = Host.field(g, "dateSelectPop");
		DateSelectView calendar = Host.field(g, "dateView");
		List<TextView> cells = Host.field(calendar, "days");
		YearMonth month = YearMonth.now();
		// Cells get day numbers as the month's counts arrive; counting only numeric cells, the
		// total equals the month length, e.g. 30 for a 30-day month.
		Host.waitFor("this month's counts", () -> countDays(cells) == month.lengthOfMonth());
		TextView today = cellOf(cells, LocalDate.now().getDayOfMonth());
		// 中超 has match 3002 today, so today's cell gets the has-game-today background.
		assertEquals(R.drawable.date_select_has_game_today, resourceOf(today.getBackground()));

		calendar.findViewById(R.id.date_select_right_button).performClick();
		// Also waits for isload to clear, so the left tap does not begin while the next month is
		// still loading.
		Host.waitFor("next month", () -> countDays(cells) == month.plusMonths(1).lengthOfMonth() && !(Boolean) Host.field(calendar, "isload"));
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(java.sql.Date.valueOf(month.plusMonths(1).atDay(15))),
				text(calendar, R.id.date_select_title));
		calendar.findViewById(R.id.date_select_left_button).performClick();
		// A background on today's cell shows that the reload has marked the games again.
		Host.waitFor("this month again", () -> countDays(cells) == month.lengthOfMonth() && cellOf(cells, LocalDate.now().getDayOfMonth()).getBackground() != null);

		cellOf(cells, LocalDate.now().getDayOfMonth()).performClick();
		Host.waitFor("中超 today", () -> rows() != null && rowOf("3002") >= 0);
		// Picking a day closes the popup and loads that day's matches.
		assertFalse(pop.isShowing());
	}

	/**
	 * Empty or non-numeric cells are not counted.
	 */
	private static int countDays(List<TextView> cells) {
		int n = 0;
		for (TextView t : cells) {
			n += t.getText().toString().matches("\\d+") ? 1 : 0;
		}
		return n;
	}

	/**
	 * The first cell whose text is exactly that number; fails the test if there is none.
	 */
	private static TextView cellOf(List<TextView> cells, int dayOfMonth) {
		for (TextView t : cells) {
			if (t.getText().toString().equals("" + dayOfMonth)) {
				return t;
			}
		}
		throw new AssertionError("no cell for day " + dayOfMonth);
	}

	@Test
	public void calendarPlacesEveryDayOfALongMonthStartingLateInTheWeek() {
		main = Host.launch();
		// A calendar built on its own with a plain Handler, then measured 300 wide and laid out so
		// that its cells exist before data arrives.
		DateSelectView calendar = new DateSelectView(main, 10, new Handler());
		calendar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		calendar.layout(0, 0, 300, calendar.getMeasuredHeight());
		Host.waitFor("this month's counts", () -> countDays(Host.field(calendar, "days")) == YearMonth.now().lengthOfMonth());
		calendar.initDayTextView();
		// January 2027 begins on a Friday: its 31 days need 36 cells
		StringBuilder json = new StringBuilder("{\"matchs\":[");
		for (int d = 1; d <= 31; d++) {
			// Thirty-one entries, where days divisible by 7 (7, 14, 21, 28) get index 2 and all
			// others 0.
			json.append(d > 1 ? "," : "").append("{\"date\":\"2027-01-").append(d < 10 ? "0" : "").append(d).append("\",\"index\":").append(d % 7 == 0 ? 2 : 0).append('}');
		}
		calendar.setData(json.append("]}").toString());
		List<TextView> cells = Host.field(calendar, "days");
		assertEquals(31, countDays(cells));
		// Day 1 sits at index 5, after five empty cells.
		assertEquals("1", cells.get(5).getText().toString());
		// Day 7 has index 2 and gets the has-game background; day 8, with index 0, is checked by
		// its exact text color.
		assertEquals(R.drawable.date_select_has_game, resourceOf(cellOf(cells, 7).getBackground()));
		assertEquals(-13812144, cellOf(cells, 8).getCurrentTextColor());
		// the last day goes to the first row's first cell, which January leaves empty
		assertEquals("31", cells.get(0).getText().toString());
	}

	/**
	 * Calls test(url) on the page's JavaScript bridge registered as myOb, by reflection, as the
	 * page's script would.
	 */
	private void callPage(MyWebView page, String url) throws Exception {
		Object js = shadowOf(page.webView).getJavascriptInterface("myOb");
		Method test = js.getClass().getMethod("test", String.class);
		test.setAccessible(true);
		test.invoke(js, url);
	}

	@Test
	public void newsAndVideoPagesOpenTheirLinksWithTheLeaguesTitle() throws Exception {
		main = Host.launch();
		selectLeague(1);
		MyWebView news = Host.field(main, "webView");
		// the league's own links load in place, others go to the system
		WebViewClient client = shadowOf(news.webView).getWebViewClient();
		client.shouldOverrideUrlLoading(news.webView, "http://nba.scoreapp.example/wap/nba/xw/2.shtml");
		assertEquals("http://nba.scoreapp.example/wap/nba/xw/2.shtml", shadowOf(news.webView).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(news.webView, "http://elsewhere.example/page.html");
		assertEquals("http://nba.scoreapp.example/wap/nba/xw/2.shtml", shadowOf(news.webView).getLastLoadedUrl());
		Intent outside = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://elsewhere.example/page.html", outside.getDataString());
		assertEquals(View.VISIBLE, news.findViewById(R.id.myviewLoadingLayout).getVisibility());
		// The loading layout stays visible until progress reaches 100.
		shadowOf(news.webView).getWebChromeClient().onProgressChanged(news.webView, 100);
		assertEquals(View.GONE, news.findViewById(R.id.myviewLoadingLayout).getVisibility());
		callPage(news, "http://nba.scoreapp.example/wap/nba/xw/1.shtml");
		// The bridge call starts NewsDetailActivity, titled by league and page kind: NBA news
		// here, CBA video below.
		NewsDetailActivity detail = Host.follow(main, NewsDetailActivity.class);
		assertEquals("NBA新闻", text(detail.getWindow().getDecorView(), R.id.news_detail_title));
		android.webkit.WebView page = detail.findViewById(R.id.news_detail_webview);
		assertEquals("http://nba.scoreapp.example/wap/nba/xw/1.shtml", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertEquals(View.GONE, detail.findViewById(R.id.news_detail_progress_layout).getVisibility());

		// The menu must be closed again before the next league row is tapped.
		Host.waitFor("the menu to close", () -> margin() == 0);
		selectLeague(2);
		MyWebView video = Host.field(main, "videoWebView");
		// The CBA row loads its video page for league id 9.
		assertEquals(MyApplication.getVedioUrlByType(9), shadowOf(video.webView).getLastLoadedUrl());
		callPage(video, "http://cba.scoreapp.example/wap/cba/video/1.shtml");
		detail = Host.follow(main, NewsDetailActivity.class);
		assertEquals("CBA视频", text(detail.getWindow().getDecorView(), R.id.news_detail_title));
	}

	@Test
	public void standingsShowBothConferencesAndOtherLeaguesTheDevelopingPanel() throws Exception {
		main = Host.launch();
		NBARankView rank = Host.field(main, "paiming");
		Host.waitFor("the standings", () -> rank.findViewById(R.id.nba_rank_progress_layout).getVisibility() == View.GONE);
		ListView table = rank.findViewById(R.id.nba_rank_listview);
		// Four rows for the whole table; 30/8 is 30 of 38 games, 0.78947, shown as 78.95%.
		assertEquals(4, table.getAdapter().getCount());
		View first = table.getAdapter().getView(0, null, table);
		assertEquals("1 雷霆 30/8 78.95%", text(first, R.id.nba_rank_index) + " " + text(first, R.id.nba_rank_name) + " "
				+ text(first, R.id.nba_rank_shengfu) + " " + text(first, R.id.nba_rank_shengcha));

		rank.findViewById(R.id.nba_rank_east_button).performClick();
		// The east button filters the table to three rows; 29 of 38 games gives 76.32%.
		assertEquals(3, table.getAdapter().getCount());
		View east = table.getAdapter().getView(0, null, table);
		assertEquals("凯尔特人 29/9 76.32%", text(east, R.id.nba_rank_name) + " " + text(east, R.id.nba_rank_shengfu) + " "
				+ text(east, R.id.nba_rank_shengcha));

		// taps while the table reloads show what has come, then the whole table
		rank.refresh(MyApplication.NBA);
		rank.findViewById(R.id.nba_rank_west_button).performClick();
		rank.findViewById(R.id.nba_rank_east_button).performClick();
		Host.waitFor("the standings", () -> rank.findViewById(R.id.nba_rank_progress_layout).getVisibility() == View.GONE);
		assertEquals(4, table.getAdapter().getCount());
		rank.findViewById(R.id.nba_rank_east_button).performClick();
		assertEquals(3, table.getAdapter().getCount());

		selectLeague(2);
		// A league other than NBA shows the developing panel instead of a table.
		assertEquals(View.VISIBLE, rank.findViewById(R.id.nba_rank_developing).getVisibility());
		Host.waitFor("the menu to close", () -> margin() == 0);
		// a failed request says so
		new File(Host.DATA, "standings.tsv").delete();
		selectLeague(1);
		assertEquals(View.GONE, rank.findViewById(R.id.nba_rank_developing).getVisibility());
		Host.waitFor("the failure", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void noNetworkShowsTheNetworkOffPicture() {
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Host.launch is not used, since it waits for the hot list's progress to go; this test
		// waits for the network-off picture instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		org.robolectric.android.controller.ActivityController<com.xc.activity.FirstActivity> first = org.robolectric.Robolectric
				.buildActivity(com.xc.activity.FirstActivity.class).setup();
		first.windowFocusChanged(true);
		main = Host.follow(first.get(), NubbBallCityActivity.class);
		Host.waitFor("the network-off picture",
				() -> resourceOf(main.findViewById(R.id.day_league_game_load).getBackground()) == R.drawable.net_is_close);
	}

	@Test
	public void newerVersionOffersTheDownloadAndAsksToInstallIt() throws Exception {
		// Raising version_index from 1 to 2 makes the server report a newer version than the
		// app's.
		Host.edit("version.properties", "version_index=1", "version_index=2");
		main = Host.launch();
		Host.waitFor("the version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本,是否更新？", shadowOf(dialog).getTitle().toString());
		// The offer lists its change notes one item a line.
		assertEquals("比分刷新更及时", dialog.getListView().getAdapter().getItem(0));
		assertEquals("修复若干问题", dialog.getListView().getAdapter().getItem(1));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the positive click, which shows the progress dialog holding the jindu view.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = Host.field(main, "edtionDialog");
		assertNotNull(progress.findViewById(R.id.jindu));
		Host.waitFor("the install request", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file is 64 KiB, 65536 bytes, and is handed to the installer as an APK.
		assertEquals(64 * 1024, new File(install.getData().getPath()).length());
		assertFalse(progress.isShowing());
		assertTrue(((MyApplication) main.getApplication()).isHasCheckVersion());
	}

	@Test
	public void cancelClosesTheOfferAndAForcedVersionsExitEndsTheApp() throws Exception {
		// Index 3 also counts as newer, so the offer appears as before.
		Host.edit("version.properties", "version_index=1", "version_index=3");
		main = Host.launch();
		Host.waitFor("the version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.waitFor("the offer to close", () -> !dialog.isShowing());
		// Cancelling a normal offer leaves the app running.
		assertFalse(main.isFinishing());

		// With compel true the offer becomes forced; resetting clears the old dialog so that the
		// wait sees only the new one.
		Host.edit("version.properties", "compel=false", "compel=true");
		ShadowAlertDialog.reset();
		NubbBallCityActivity forced = Host.launch();
		Host.waitFor("the version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog force = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前版本已经不能使用了，请更新游戏", shadowOf(force).getTitle().toString());
		assertEquals("退出", force.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Host.exitStatus turns System.exit into a returned status; idling inside the runnable
		// lets the exit happen there, and both launched activities end up finishing.
		assertEquals(0, Host.exitStatus(() -> {
			force.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
		assertTrue(forced.isFinishing());
		assertTrue(main.isFinishing());
	}
}
