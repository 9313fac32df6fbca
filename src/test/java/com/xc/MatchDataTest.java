/*
 * Robolectric tests that open match screens by match code through Host and check what each screen
 * shows: header texts, the two basketball box scores, football stats with their card icons, the
 * live and news pages, failure toasts and check-in by city. Before each test, setUp calls
 * Host.start, clears the static MyApplication.city and launches the main activity that openMatch
 * starts from. Private view fields are read by name through Host.field, and Host.waitFor polls
 * until loaded content appears. Tests that change data with Host.edit put it back with
 * Host.restore in a finally block, so later tests see the original files.
 */
package com.xc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xc.activity.FirstActivity;
import com.xc.activity.MatchDataActivity;
import com.xc.activity.NewsDetailActivity;
import com.xc.activity.NubbBallCityActivity;
import com.xc.activity.R;
import com.xc.model.BasketData;
import com.xc.model.MatchBasketData;
import com.xc.util.MyApplication;
import com.xc.view.BasketDataListView;
import com.xc.view.MyWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The match screen: a match opened from its row in the hot list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Geocoding.class)
public class MatchDataTest {
	/**
	 * The launched main activity; every Host.openMatch call in these tests starts from it.
	 */
	private NubbBallCityActivity main;

	@Before
	public void setUp() throws Exception {
		Host.start();
		// The city is a static field and outlives each activity, so it is cleared here; check-in
		// tests then wait for it to be set, or assert that it stays null.
		MyApplication.city = null;
		main = Host.launch();
	}

	/**
	 * The view found by id is cast to TextView, so an id that is missing or belongs to another
	 * kind of view fails the test with an exception rather than an assertion.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Both the basketball box score and the football stats view are added as children of this
	 * private layout, so the helpers below wait on its children.
	 */
	private static LinearLayout stats(MatchDataActivity m) {
		return Host.field(m, "live_data_data_layout");
	}

	/** The texts of a box score's rows, a row a line, cells joined by spaces. */
	private static String rows(BasketDataListView v) {
		// Each child of basket_data is one player row; its first child holds the cells, and any
		// other children of the row are skipped.
		LinearLayout data = v.findViewById(R.id.basket_data);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < data.getChildCount(); i++) {
			ViewGroup cells = (ViewGroup) ((ViewGroup) data.getChildAt(i)).getChildAt(0);
			for (int j = 0; j < cells.getChildCount(); j++) {
				// A space goes only before the second and later cells, so an empty last cell
				// leaves a trailing space before the newline, as in the basketball rows checked in
				// the CBA test.
				b.append(j > 0 ? " " : "").append(((TextView) cells.getChildAt(j)).getText());
			}
			// Every row, the last one included, ends with a newline, so split("\n") yields one
			// piece per row.
			b.append('\n');
		}
		return b.toString();
	}

	private static BasketDataListView boxScore(MatchDataActivity m) {
		// The type is checked as well as the count so that the cast below cannot fail on some
		// other first child.
		Host.waitFor("the box score", () -> stats(m).getChildCount() > 0 && stats(m).getChildAt(0) instanceof BasketDataListView);
		return (BasketDataListView) stats(m).getChildAt(0);
	}

	@Test
	public void headerShowsTheMatchAndNbaBoxScoreSwitchesTeams() {
		MatchDataActivity m = Host.openMatch(main, "1002");
		View screen = m.getWindow().getDecorView();
		// substring(5) drops the "yyyy-" part of the ISO date, leaving "MM-dd", so the header must
		// show today's month and day followed by the match time.
		assertEquals(java.time.LocalDate.now().toString().substring(5) + " 08:00", text(screen, R.id.live_data_time));
		assertEquals("北岸花园", text(screen, R.id.live_data_address));
		assertEquals("Live", text(screen, R.id.live_data_state));
		assertEquals("凯尔特人", text(screen, R.id.live_data_host_name));
		assertEquals("湖人", text(screen, R.id.live_data_guest_name));
		assertNotNull(((ImageView) m.findViewById(R.id.live_data_host_header)).getDrawable());

		BasketDataListView box = boxScore(m);
		assertEquals("凯尔特人", text(box, R.id.basket_host_name));
		assertEquals("湖人", text(box, R.id.basket_guest_name));
		String visitors = rows(box);
		assertEquals(5, visitors.split("\n").length);
		// threes made and attempted are kept apart
		BasketData james = ((MatchBasketData) Host.field(m, "currentData")).getHostData().get(0);
		// Threes made (1) and attempted (4) are read from separate fields.
		assertEquals(1, james.getSanfenJinqiu());
		assertEquals(4, james.getSanfenCount());
		// The whole row text, trailing newline included, is matched, so any change to cell order
		// or number format breaks this check.
		assertTrue(visitors, visitors.startsWith("詹姆斯 31 9/17 7 8 1 23 44.5\n"));
		assertTrue(visitors, visitors.contains("戴维斯 30 8/14 11 2 2 20 41.0\n"));
		assertEquals("88", text(screen, R.id.live_data_host_score));
		assertEquals("79", text(screen, R.id.live_data_guest_score));

		// Clicking the host name swaps in the other team's six rows; clicking the guest name
		// afterwards must give back exactly the first text.
		box.findViewById(R.id.basket_host_name).performClick();
		String home = rows(box);
		assertEquals(6, home.split("\n").length);
		assertTrue(home, home.startsWith("塔图姆 30 9/18 8 4 2 25 42.0\n"));
		box.findViewById(R.id.basket_guest_name).performClick();
		assertEquals(visitors, rows(box));

		// 刷新 loads it again
		Button refresh = m.findViewById(R.id.live_data_refresh);
		assertEquals("刷新", refresh.getText().toString());
		// After the refresh, boxScore waits again, and the reloaded rows must match the first load
		// word for word.
		refresh.performClick();
		assertEquals(visitors, rows(boxScore(m)));
	}

	@Test
	public void cbaBoxScoreListsBothTeamsWithTheirOwnNames() {
		MatchDataActivity m = Host.openMatch(main, "2001");
		View screen = m.getWindow().getDecorView();
		BasketDataListView box = boxScore(m);
		assertEquals("广东", text(box, R.id.basket_host_name));
		assertEquals("辽宁", text(box, R.id.basket_guest_name));
		// CBA rows end with an empty last cell, hence the space before each newline; rows(box) is
		// also the assertion message.
		assertTrue(rows(box), rows(box).startsWith("郭艾伦 30 8/15 3 6 2 22 \n"));
		box.findViewById(R.id.basket_host_name).performClick();
		assertTrue(rows(box), rows(box).startsWith("赵睿 28 6/12 4 4 2 17 \n"));
		assertEquals("65", text(screen, R.id.live_data_host_score));
		assertEquals("60", text(screen, R.id.live_data_guest_score));
	}

	private static LinearLayout football(MatchDataActivity m) {
		// Waiting for a view deep inside the stats layout ensures the whole football view has been
		// added before its first child is taken.
		Host.waitFor("the match stats", () -> stats(m).findViewById(R.id.hostShemenTextView) != null);
		return (LinearLayout) stats(m).getChildAt(0);
	}

	private static String column(View stats, int id) {
		LinearLayout l = stats.findViewById(id);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.getChildCount(); i++) {
			View c = l.getChildAt(i);
			// A child is either a TextView read as it is, or a card row whose text sits in
			// host_pai_textView or guest_pai_textView, whichever that row has; each entry ends
			// with ';', so two events read "a;b;".
			b.append(c instanceof TextView ? ((TextView) c).getText() : text(c, c.findViewById(R.id.host_pai_textView) != null ? R.id.host_pai_textView : R.id.guest_pai_textView)).append(';');
		}
		return b.toString();
	}

	private static int card(View stats, int column, int index) {
		// The card column's child at index is a row whose first child's first child is the card
		// ImageView.
		ViewGroup pai = (ViewGroup) ((LinearLayout) stats.findViewById(column)).getChildAt(index);
		ImageView image = (ImageView) ((ViewGroup) pai.getChildAt(0)).getChildAt(0);
		// The shadow reports the drawable resource the image was created from, which the tests
		// compare with R.drawable.huangpai or R.drawable.hongpai.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void cslStatsShowShotsGoalsAndCards() {
		MatchDataActivity m = Host.openMatch(main, "3001");
		assertEquals("已结束", text(m.getWindow().getDecorView(), R.id.live_data_state));
		assertEquals("2", text(m.getWindow().getDecorView(), R.id.live_data_host_score));
		View s = football(m);
		// The four values per team are joined with spaces and checked in a single assertion.
		assertEquals("14 6 2 11", text(s, R.id.hostShemenTextView) + " " + text(s, R.id.hostJiaoqiuTextView) + " "
				+ text(s, R.id.hostYueweiTextView) + " " + text(s, R.id.hostFanguiTextView));
		assertEquals("9 3 4 15", text(s, R.id.guestShemenTextView) + " " + text(s, R.id.guestJiaoqiuTextView) + " "
				+ text(s, R.id.guestYueweiTextView) + " " + text(s, R.id.guestFanguiTextView));
		// The expected texts keep three spaces between the name and the minute, and the events are
		// listed in the order the server gave them.
		assertEquals("费利佩   23;费利佩   71;", column(s, R.id.match_data_jinqiu_host));
		assertEquals("武磊   55;", column(s, R.id.match_data_jinqiu_guest));
		assertEquals("奥斯卡   33;吕文君   62;吕文君   80;", column(s, R.id.match_data_pai_guest));
		assertEquals(R.drawable.huangpai, card(s, R.id.match_data_pai_guest, 1));
		assertEquals(R.drawable.hongpai, card(s, R.id.match_data_pai_guest, 2));
		assertEquals(R.drawable.huangpai, card(s, R.id.match_data_pai_host, 0));
	}

	@Test
	public void otherFootballReadsOneEventAsAnObjectAndSeveralAsAnArray() {
		MatchDataActivity m = Host.openMatch(main, "5001");
		View s = football(m);
		assertEquals("11 5 2 10", text(s, R.id.hostShemenTextView) + " " + text(s, R.id.hostJiaoqiuTextView) + " "
				+ text(s, R.id.hostYueweiTextView) + " " + text(s, R.id.hostFanguiTextView));
		// Here each goal column has one entry and each card column has two, so the single-event
		// and several-event cases are both covered; texts take the 分钟 suffix and cards read
		// "name(number)".
		assertEquals("姆巴佩   12分钟;", column(s, R.id.match_data_jinqiu_host));
		assertEquals("莱万多夫   44分钟;", column(s, R.id.match_data_jinqiu_guest));
		assertEquals("巴尔韦德(8);琴加(18);", column(s, R.id.match_data_pai_host));
		assertEquals("佩德里(8);阿劳霍(4);", column(s, R.id.match_data_pai_guest));
		// The second card in the guest column must show the red-card drawable.
		assertEquals(R.drawable.hongpai, card(s, R.id.match_data_pai_guest, 1));
	}

	@Test
	public void matchNotBegunLoadsNoStats() throws Exception {
		MatchDataActivity m = Host.openMatch(main, "3002");
		assertEquals("未开始", text(m.getWindow().getDecorView(), R.id.live_data_state));
		// A match that has not begun gets the 比赛未开始 toast when the screen opens.
		assertEquals("比赛未开始", ShadowToast.getTextOfLatestToast());
		// The sleep and a waitFor whose condition is already true come before the count check, so
		// stats arriving late would still show up as a child and fail it.
		Thread.sleep(300);
		Host.waitFor("idle", () -> true);
		assertEquals(0, stats(m).getChildCount());
	}

	@Test
	public void failedStatsRequestSaysTryAgain() throws Exception {
		// the server no longer knows the match the list shows
		Host.edit("matches.tsv", "1001\t11\t1001", "1001\t11\t1009");
		try {
			Host.openMatch(main, "1001");
			Host.waitFor("the failure", () -> "网络不给力，请重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Host.restore("matches.tsv");
		}

		// a box score that is not well-formed XML
		MatchDataActivity m = Host.openMatch(main, "1002");
		boxScore(m);
		// The toast is reset so that an earlier message cannot satisfy the wait below.
		ShadowToast.reset();
		// An '&' is put next to the host score; with it the box score is not well-formed XML, so
		// the refresh must fail with the same retry toast.
		Host.edit("matches.tsv", "\t05:12\t88\t79", "\t05:12\t88&\t79");
		try {
			m.findViewById(R.id.live_data_refresh).performClick();
			Host.waitFor("the failure", () -> "网络不给力，请重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Host.restore("matches.tsv");
		}
	}

	@Test
	public void aMatchScreenWithoutAMatchGoesBackAndCloses() {
		// Built directly rather than through openMatch, the screen has no match and must start
		// FirstActivity.
		ActivityController<MatchDataActivity> c = Robolectric.buildActivity(MatchDataActivity.class).setup();
		assertEquals(FirstActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		// The controller is driven through pause, stop and destroy so that the screen's teardown
		// also runs without a match.
		c.pause().stop().destroy();
	}

	private static LinearLayout live(MatchDataActivity m) {
		// Opening the live page starts its load; the helper then waits on the private zhibo_load
		// flag, which is cast to Boolean and would fail if it were null.
		m.findViewById(R.id.live_data_zhibo_button).performClick();
		LinearLayout page = Host.field(m, "zhibo_layout");
		Host.waitFor("the live page", () -> (Boolean) Host.field(m, "zhibo_load"));
		return page;
	}

	@Test
	public void liveLinksOpenTheirPagesAndMatchesWithoutSaySo() {
		MatchDataActivity m = Host.openMatch(main, "1002");
		LinearLayout page = live(m);
		page.findViewById(R.id.video_text_live_video_live_button).performClick();
		NewsDetailActivity video = Host.follow(m, NewsDetailActivity.class);
		assertEquals("赛事直播", text(video.getWindow().getDecorView(), R.id.news_detail_title));
		// The shadow WebView reports the last URL loaded; the video link for match 1002 is built
		// from the match code.
		assertEquals("http://nba.scoreapp.example/wap/nba/live/1002.shtml", shadowOf((WebView) video.findViewById(R.id.news_detail_webview)).getLastLoadedUrl());
		page.findViewById(R.id.video_text_live_text_live_button).performClick();
		assertEquals("http://nba.scoreapp.example/wap/nba/text/1002.shtml", Host.follow(m, NewsDetailActivity.class).getIntent().getStringExtra("url"));

		m = Host.openMatch(main, "2001");
		page = live(m);
		// The CBA match hides the video button and its separator, leaving only the text-live link.
		assertEquals(View.GONE, page.findViewById(R.id.video_text_live_video_live_button).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.video_text_live_fenge).getVisibility());
		page.findViewById(R.id.video_text_live_text_live_button).performClick();
		assertEquals("http://cba.scoreapp.example/wap/cba/text/2001.shtml", Host.follow(m, NewsDetailActivity.class).getIntent().getStringExtra("url"));

		m = Host.openMatch(main, "3001");
		page = live(m);
		// Match 3001 has no live links: the page gets no children and the 没有直播 toast is shown.
		assertEquals(0, page.getChildCount());
		assertEquals("没有直播", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newsPageKeepsItsOwnLinksAndSendsOthersToTheBrowser() {
		MatchDataActivity m = Host.openMatch(main, "2001");
		m.findViewById(R.id.live_data_news_button).performClick();
		MyWebView news = Host.field(m, "webView");
		// News for match 2001 loads the URL that MyApplication gives for type 9.
		assertEquals(MyApplication.getNewsUrlByType(9), shadowOf(news.webView).getLastLoadedUrl());
		// A link on the same CBA news host is handled inside the view: the client returns true,
		// loads the URL itself and starts no activity.
		assertTrue(shadowOf(news.webView).getWebViewClient().shouldOverrideUrlLoading(news.webView, "http://cba.scoreapp.example/wap/cba/xw/1.shtml"));
		assertEquals("http://cba.scoreapp.example/wap/cba/xw/1.shtml", shadowOf(news.webView).getLastLoadedUrl());
		assertEquals(null, shadowOf(m).getNextStartedActivity());
		// A link to any other host is handed to an ACTION_VIEW intent carrying that URL.
		shadowOf(news.webView).getWebViewClient().shouldOverrideUrlLoading(news.webView, "http://elsewhere.example/page");
		Intent browser = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://elsewhere.example/page", browser.getDataString());
	}

	private static void checkIn(MatchDataActivity m) {
		// The cheat button relabels the refresh button to 签主场; the label check guards against the
		// next click refreshing instead of checking in.
		m.findViewById(R.id.live_data_cheat_button).performClick();
		Button button = m.findViewById(R.id.live_data_refresh);
		assertEquals("签主场", button.getText().toString());
		button.performClick();
	}

	@Test
	public void checkInSucceedsInTheMatchsCityAndFailsElsewhere() {
		// Host.locatedIn sets the city that the Host.Geocoding shadow hands back for the device's
		// location.
		Host.locatedIn("成都市");
		MatchDataActivity m = Host.openMatch(main, "3001");
		// Check-in must wait for the city lookup to finish; before it does, the city is still
		// null.
		Host.waitFor("the city", () -> "成都市".equals(MyApplication.city));
		checkIn(m);
		assertEquals("同城签到成功", ShadowToast.getTextOfLatestToast());
		assertTrue(((MyApplication) m.getApplication()).getCurrentMatch().isHasQiandao());

		m = Host.openMatch(main, "3002");
		checkIn(m);
		// The failure message names the match's city, 济南, and the city where the user is.
		assertEquals("同城签到失败，您现在不在济南,所在城市：成都市", ShadowToast.getTextOfLatestToast());
		assertFalse(((MyApplication) m.getApplication()).getCurrentMatch().isHasQiandao());
	}

	@Test
	public void checkInWithoutACitySaysSo() throws Exception {
		Host.locatedIn(null);
		MatchDataActivity m = Host.openMatch(main, "3001");
		// The sleep lets the null lookup finish before check-in, which then reports 获取城市失败.
		Thread.sleep(300);
		checkIn(m);
		assertEquals(null, MyApplication.city);
		assertEquals("获取城市失败", ShadowToast.getTextOfLatestToast());

		// once the screen is gone, a new location is no longer looked up
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(m);
		Host.locatedIn("成都市");
		Host.waitFor("idle", () -> true);
		Thread.sleep(300);
		Host.waitFor("idle", () -> true);
		assertEquals(null, MyApplication.city);
	}
}
