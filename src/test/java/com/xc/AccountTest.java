/*
 * Robolectric tests that drive the comment, login, registration, settings and avatar screens
 * against the app's server, whose data files under Host.DATA some tests edit and then restore.
 * setUp clears MyApplication's static city and lastActivity and launches the main activity, so
 * every test starts from the same state. Helpers wrap logging in, writing a comment, registering
 * and opening settings. Requests run off the main thread, so results are polled with Host.waitFor
 * rather than asserted immediately.
 */
package com.xc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xc.activity.LoginActivity;
import com.xc.activity.MatchDataActivity;
import com.xc.activity.NubbBallCityActivity;
import com.xc.activity.PersonSetActivity;
import com.xc.activity.R;
import com.xc.activity.RegisterActivity;
import com.xc.activity.SendMessageActivity;
import com.xc.activity.SetHeaderActivity;
import com.xc.model.HttpResult;
import com.xc.model.User;
import com.xc.util.HttpHelper;
import com.xc.util.MyApplication;
import com.xc.view.HeaderView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Comments, writing one, login, register, personal settings and the avatar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Geocoding.class)
public class AccountTest {
	private NubbBallCityActivity main;

	@Before
	public void setUp() throws Exception {
		Host.start();
		// These static fields outlive a single test in the same JVM, so they are reset before each
		// one.
		MyApplication.city = null;
		MyApplication.lastActivity = null;
		Host.Geocoding.city = null;
		main = Host.launch();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static LinearLayout comments(MatchDataActivity m) {
		return m.findViewById(R.id.live_cheat_LinearLayout);
	}

	/** Each listed comment as "same-city or other-city row: name: text". */
	private static String listed(MatchDataActivity m, int index) {
		// A row counts as same-city only if it contains a tongcheng_name view. For example, "非同城
		// 教练老李: 还有机会[足球]" is an other-city row.
		View row = comments(m).getChildAt(index);
		boolean same = row.findViewById(R.id.tongcheng_name) != null;
		return (same ? "同城 " + text(row, R.id.tongcheng_name) + ": " + text(row, R.id.tongcheng_value)
				: "非同城 " + text(row, R.id.feitongcheng_name) + ": " + text(row, R.id.feitongcheng_value));
	}

	private static MatchDataActivity commentsOf(NubbBallCityActivity main, String code) {
		// The comments tab loads in the background, so callers must wait for its rows.
		MatchDataActivity m = Host.openMatch(main, code);
		m.findViewById(R.id.live_data_cheat_button).performClick();
		return m;
	}

	private static void waitForComments(MatchDataActivity m, int count) {
		// The first row must not hold is_loading_img, so a loading placeholder does not count as a
		// loaded list.
		Host.waitFor(count + " comments", () -> comments(m).getChildCount() == count && comments(m).getChildAt(0).findViewById(R.id.is_loading_img) == null);
	}

	@Test
	public void commentsListNewestFirstWithSmileysAvatarsAndPages() throws Exception {
		MatchDataActivity m = commentsOf(main, "1002");
		waitForComments(m, 10);
		assertEquals("非同城 教练老李: 还有机会[足球]", listed(m, 0));
		assertEquals("同城 球迷小王: 稳住", listed(m, 1));
		View newest = comments(m).getChildAt(0);
		// A comment from today shows only its time.
		assertEquals("08:50:00", text(newest, R.id.feitongcheng_time));
		Spanned content = (Spanned) ((TextView) newest.findViewById(R.id.feitongcheng_value)).getText();
		ImageSpan[] smileys = content.getSpans(0, content.length(), ImageSpan.class);
		assertEquals(1, smileys.length);
		// The single smiley span starts right after the four characters of plain text.
		assertEquals("还有机会".length(), content.getSpanStart(smileys[0]));
		assertNotNull(((ImageView) newest.findViewById(R.id.feitongcheng_header)).getDrawable());

		// the bottom of the list asks for the next page, the last one; a failed request keeps this page
		ScrollView scroll = m.findViewById(R.id.live_scrollView);
		// Scrolling to the bottom needs the list to be taller than the ScrollView, so the test
		// first waits for layout.
		Host.waitFor("the list laid out", () -> comments(m).getHeight() > scroll.getHeight());
		// Without comments.tsv the next-page request fails. The finally block restores the file so
		// later steps and tests see the data again.
		new File(Host.DATA, "comments.tsv").delete();
		scroll.scrollTo(0, comments(m).getHeight() - scroll.getHeight());
		// A move event with the view scrolled to the bottom is what asks for the next page.
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
		try {
			Host.waitFor("the failure", () -> "加载数据出错".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Host.restore("comments.tsv");
		}
		// The failed page load leaves the first page's 10 rows in place.
		assertEquals(10, comments(m).getChildCount());
		assertEquals("非同城 教练老李: 还有机会[足球]", listed(m, 0));
		Host.waitFor("the list laid out", () -> comments(m).getHeight() > scroll.getHeight());
		scroll.scrollTo(0, comments(m).getHeight() - scroll.getHeight());
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
		// The last page has 2 comments and replaces the rows instead of being appended.
		waitForComments(m, 2);
		assertEquals("非同城 教练老李: 湖人加油", listed(m, 0));
		// Yesterday is now minus 86,400,000 ms. Comments not from today show an MM-dd date before
		// the time.
		String yesterday = new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
		assertEquals(yesterday + " 21:30:00", text(comments(m).getChildAt(0), R.id.feitongcheng_time));
		Host.waitFor("the layout", () -> true);
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
		// Scrolling again after the last page ends with the no-more-data toast.
		assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());

		// Refresh goes back to the first page, newest first.
		m.findViewById(R.id.live_refresh_button).performClick();
		waitForComments(m, 10);
		assertEquals("非同城 教练老李: 还有机会[足球]", listed(m, 0));
	}

	@Test
	public void matchWithoutCommentsSaysSo() {
		MatchDataActivity m = commentsOf(main, "3002");
		// A match with no comments shows a toast and adds no rows.
		Host.waitFor("no comments", () -> "暂无评论".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, comments(m).getChildCount());
	}

	/**
	 * Opens LoginActivity from the given activity and types the credentials. It waits until login
	 * starts another activity, then follows it to the expected class.
	 */
	private static <T extends Activity> T login(Activity from, String email, String password, Class<T> then) {
		LoginActivity login = Host.follow(from, LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username_textView)).setText(email);
		((EditText) login.findViewById(R.id.login_password_textView)).setText(password);
		login.findViewById(R.id.login_login_button).performClick();
		// A pending started activity shows that login finished and moved on.
		Host.waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		return Host.follow(login, then);
	}

	private static SendMessageActivity write(MatchDataActivity m, String text) {
		m.findViewById(R.id.live_zhuanxie_button).performClick();
		SendMessageActivity send = Host.follow(m, SendMessageActivity.class);
		EditText box = send.findViewById(R.id.sendMessage_box);
		box.setText(text);
		// Putting the caret at the end makes smiley buttons append after the typed text.
		box.setSelection(box.length());
		return send;
	}

	@Test
	public void writingNeedsALoginThenTheCommentIsListedAfterRefresh() {
		MatchDataActivity m = commentsOf(main, "4001");
		Host.waitFor("no comments", () -> "暂无评论".equals(ShadowToast.getTextOfLatestToast()));
		m.findViewById(R.id.live_zhuanxie_button).performClick();
		// Tapping write while logged out records the match page as lastActivity, and login returns
		// there.
		assertEquals(MatchDataActivity.class, MyApplication.lastActivity);
		m = login(m, "fan@example.com", "123456", MatchDataActivity.class);

		SendMessageActivity send = write(m, "");
		send.findViewById(R.id.sendMessage_send).performClick();
		// Empty content is refused before any request is made.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		View panel = send.findViewById(R.id.sendMessage_biaoqing_layout);
		send.findViewById(R.id.sendMessage_biaoqing).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		((EditText) send.findViewById(R.id.sendMessage_box)).append("平局");
		send.findViewById(R.id.bq_weixiao).performClick();
		send.findViewById(R.id.sendMessage_biaoqing).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		send.findViewById(R.id.sendMessage_send).performClick();
		// The send page only finishes on success.
		Host.waitFor("the comment sent", send::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

		m.findViewById(R.id.live_data_cheat_button).performClick();
		MatchDataActivity shown = m;
		shown.findViewById(R.id.live_refresh_button).performClick();
		waitForComments(shown, 1);
		// No check-in was made for this match, so the comment is listed as other-city.
		assertEquals("非同城 球迷小王: 平局[微笑]", listed(shown, 0));
	}

	@Test
	public void checkedInUsersWriteAsSameCityAndAFailedPostSaysSo() {
		// Sets the city the geocoding shadow reports, so the match's city check can pass.
		Host.locatedIn("成都市");
		MatchDataActivity m = commentsOf(main, "3001");
		Host.waitFor("the city", () -> "成都市".equals(MyApplication.city));
		// Refreshing live data with a matching city checks the user in. The comment below is then
		// posted with cityType 1 and listed as same-city.
		m.findViewById(R.id.live_data_refresh).performClick();
		assertEquals("同城签到成功", ShadowToast.getTextOfLatestToast());
		m.findViewById(R.id.live_zhuanxie_button).performClick();
		m = login(m, "coach@example.com", "654321", MatchDataActivity.class);
		SendMessageActivity send = write(m, "主场签到");
		send.findViewById(R.id.sendMessage_send).performClick();
		Host.waitFor("the comment sent", send::isFinishing);
		m.findViewById(R.id.live_data_cheat_button).performClick();
		m.findViewById(R.id.live_refresh_button).performClick();
		MatchDataActivity shown = m;
		waitForComments(shown, 2);
		assertEquals("同城 教练老李: 主场签到", listed(shown, 0));

		// a user the server does not know
		((MyApplication) m.getApplication()).getCurrentUser().setUserId("999");
		SendMessageActivity refused = write(m, "再来一条");
		refused.findViewById(R.id.sendMessage_send).performClick();
		Host.waitFor("the refusal", () -> "发表失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!refused.isFinishing());
	}

	/**
	 * Starts LoginActivity directly from the main activity.
	 */
	private LoginActivity openLogin() {
		Intent intent = new Intent(main, LoginActivity.class);
		main.startActivity(intent);
		return Host.follow(main, LoginActivity.class);
	}

	private static void tapLogin(LoginActivity login, String email, String password) {
		((EditText) login.findViewById(R.id.login_username_textView)).setText(email);
		((EditText) login.findViewById(R.id.login_password_textView)).setText(password);
		login.findViewById(R.id.login_login_button).performClick();
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordsAndRemembersTheLastUser() {
		LoginActivity login = openLogin();
		assertEquals("", text(login.getWindow().getDecorView(), R.id.login_username_textView));
		tapLogin(login, "", "123456");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		tapLogin(login, "fan@example.com", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		tapLogin(login, "fan@example.com", "wrong-password");
		Host.waitFor("the refusal", () -> "登陆失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed login leaves no current user.
		assertEquals(null, ((MyApplication) login.getApplication()).getCurrentUser());

		tapLogin(login, "fan@example.com", "123456");
		Host.waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(NubbBallCityActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		User user = ((MyApplication) login.getApplication()).getCurrentUser();
		assertEquals("球迷小王", user.getUsername());
		assertEquals("成都", user.getCityName());

		LoginActivity again = openLogin();
		assertEquals("fan@example.com", text(again.getWindow().getDecorView(), R.id.login_username_textView));
		// A second login page is pre-filled with the last successful credentials.
		assertEquals("123456", text(again.getWindow().getDecorView(), R.id.login_password_textView));
	}

	@Test
	public void anEmailWithPlusAndAPasswordWithAmpersandLogIn() {
		// nanoTime keeps the email unique across runs, so it is never refused as taken. The '+'
		// and the '&' test the UTF-8 URL-encoding in HttpHelper.doPost.
		String email = "qiu+mi" + System.nanoTime() + "@example.org";
		RegisterActivity r = register(email, "goal&2026", "goal&2026", "新球迷");
		Host.waitFor("the registration", () -> shadowOf(r).peekNextStartedActivity() != null);
		LoginActivity login = openLogin();
		tapLogin(login, email, "goal&2026");
		// Waiting for any login toast means a failure shows up as a wrong message rather than a
		// timeout.
		Host.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast().startsWith("登陆"));
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fills in all four fields and taps register. Callers check the toast and whether another
	 * activity started.
	 */
	private RegisterActivity register(String email, String password, String password2, String nickname) {
		LoginActivity login = openLogin();
		login.findViewById(R.id.login_register_button).performClick();
		RegisterActivity r = Host.follow(login, RegisterActivity.class);
		((EditText) r.findViewById(R.id.register_username_textView)).setText(email);
		((EditText) r.findViewById(R.id.register_password_textView)).setText(password);
		((EditText) r.findViewById(R.id.register_password2_textView)).setText(password2);
		((EditText) r.findViewById(R.id.register_nicheng_textView)).setText(nickname);
		r.findViewById(R.id.register_register_button).performClick();
		return r;
	}

	@Test
	public void registerRefusesEachBrokenRule() {
		// Each row gives email, password, confirmation and nickname, breaks one rule, and lists
		// the toast expected for it.
		String[][] cases = { { "", "abcdef", "abcdef", "新人", "邮箱不能为空" }, { "a@example.com", "", "abcdef", "新人", "密码不能为空" },
				{ "a@example.com", "abcdef", "", "新人", "确认密码不能为空" }, { "a@example.com", "abcdef", "abcdef", "", "昵称不能为空" },
				{ "not-an-email", "abcdef", "abcdef", "新人", "邮箱格式不正确" }, { "a@example", "abcdef", "abcdef", "新人", "邮箱格式不正确" },
				{ "a@example.com", "abc", "abc", "新人", "密码长度至少为6位" }, { "a@example.com", "abcdef", "abcdeg", "新人", "两次密码不一致" } };
		for (String[] c : cases) {
			RegisterActivity r = register(c[0], c[1], c[2], c[3]);
			assertEquals(c[0] + "/" + c[1] + "/" + c[2] + "/" + c[3], c[4], ShadowToast.getTextOfLatestToast());
			// No started activity means the form was refused without registering.
			assertEquals(null, shadowOf(r).peekNextStartedActivity());
		}
	}

	@Test
	public void registeringANewEmailLogsInAndATakenOneIsRefused() throws Exception {
		String email = "new" + System.nanoTime() + "@example.com";
		RegisterActivity r = register(email, "secret1", "secret1", "新球迷");
		Host.waitFor("the registration", () -> shadowOf(r).peekNextStartedActivity() != null);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(NubbBallCityActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		User user = ((MyApplication) r.getApplication()).getCurrentUser();
		assertEquals(email, user.getEmail());
		assertEquals("新球迷", user.getUsername());

		// An email already in use is refused, and the page stays where it is.
		RegisterActivity taken = register("fan@example.com", "secret1", "secret1", "冒名");
		Host.waitFor("the refusal", () -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(taken).peekNextStartedActivity());

		// an error page instead of the server's answer
		ShadowToast.reset();
		// Host.edit changes a row of users.tsv so registration gets an error page instead of the
		// server's answer. The finally block restores the file.
		Host.edit("users.tsv", "2\tcoach@example.com\t654321\t教练老李\t上海\t35\t/images/header/2.png", "2");
		try {
			RegisterActivity failed = register("late" + System.nanoTime() + "@example.com", "secret1", "secret1", "迟到");
			Host.waitFor("the refusal", () -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
			// Host.field reads the page's progressDialog, which must be dismissed after the
			// failure.
			assertFalse(((Dialog) Host.field(failed, "progressDialog")).isShowing());
		} finally {
			Host.restore("users.tsv");
		}
	}

	private PersonSetActivity settings() {
		LoginActivity login = openLogin();
		tapLogin(login, "fan@example.com", "123456");
		Host.waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
		// nothing in the app opens it: the host starts the declared activity
		return Robolectric.buildActivity(PersonSetActivity.class).setup().get();
	}

	@Test
	public void settingsShowTheUserAndOpenAvatarHomeAndExit() {
		PersonSetActivity set = settings();
		assertEquals("fan@example.com", text(set.getWindow().getDecorView(), R.id.set_email));
		assertEquals("球迷小王", text(set.getWindow().getDecorView(), R.id.set_nicheng));
		set.findViewById(R.id.set_set_header).performClick();
		assertNotNull(Host.follow(set, SetHeaderActivity.class));
		set.findViewById(R.id.set_home_Button).performClick();
		assertEquals(NubbBallCityActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

		set.findViewById(R.id.set_set_exit).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(ask).getMessage().toString());
		// Cancelling the exit dialog keeps the page open.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!set.isFinishing());
		set.findViewById(R.id.set_set_exit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming exit must report status 0 from Host.exitStatus.
		assertEquals(0, Host.exitStatus(() -> {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
		assertTrue(set.isFinishing());
		// Exit finishes the main activity as well, because every MyActivity registers itself with
		// MyApplication.
		assertTrue(main.isFinishing());
	}

	/** The avatar the server now gives the user, as the bytes it serves. */
	private static byte[] serverAvatar() {
		// Logs in over HttpHelper.get and pulls the "Logo" path out of the JSON with a regex.
		HttpResult login = HttpHelper.get(MyApplication.urlHeader + "login.htm?username=fan@example.com&pwd=123456");
		String logo = login.getResult().replaceAll(".*\"Logo\":\"([^\"]+)\".*", "$1");
		assertTrue(logo, logo.startsWith("/upload/"));
		HttpResult image = HttpHelper.get(MyApplication.webUrl + logo);
		// If the image response declares no charset, get decodes it as ISO-8859-1, and re-encoding
		// with that charset returns the exact bytes.
		return image.getResult().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	private static File newestJpeg() {
		// Picks the .jpg in the xinchuan folder whose name sorts last.
		File[] files = new File(Environment.getExternalStorageDirectory(), "xinchuan").listFiles((d, n) -> n.endsWith(".jpg"));
		File newest = null;
		for (File f : files) {
			newest = newest == null || f.getName().compareTo(newest.getName()) > 0 ? f : newest;
		}
		return newest;
	}

	@Test
	public void aDefaultAvatarIsSavedAsJpegAndUploaded() throws Exception {
		PersonSetActivity set = settings();
		set.findViewById(R.id.set_set_header).performClick();
		SetHeaderActivity header = Host.follow(set, SetHeaderActivity.class);
		LinearLayout items = header.findViewById(R.id.set_header_items);
		assertEquals(3, items.getChildCount());
		// In this layout, the second item of the second row is header5.
		HeaderView fifth = (HeaderView) ((ViewGroup) items.getChildAt(1)).getChildAt(1);
		assertEquals(R.drawable.header5, fifth.getHeaderId());
		fifth.performClick();
		assertTrue(fifth.isSelect());
		HeaderView first = (HeaderView) ((ViewGroup) items.getChildAt(0)).getChildAt(0);
		first.performClick();
		assertTrue(first.isSelect() && !fifth.isSelect());
		// The selected item gets one overlay child and the deselected one has none.
		assertEquals(1, ((ViewGroup) first.getChildAt(0)).getChildCount());
		assertEquals(0, ((ViewGroup) fifth.getChildAt(0)).getChildCount());

		header.findViewById(R.id.set_header_wancheng).performClick();
		Host.waitFor("the upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		byte[] saved = Files.readAllBytes(newestJpeg().toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so a JPEG file was saved.
		assertEquals((byte) 0xFF, saved[0]);
		assertEquals((byte) 0xD8, saved[1]);
		assertArrayEquals(saved, serverAvatar());
		// Choosing a default avatar saves its drawable resource id under headValue.
		assertEquals("" + R.drawable.header1, header.getSharedPreferences("header", 0).getString("headValue", ""));
	}

	@Test
	public void aPhotoIsCroppedPreviewedAndUploadedOrDropped() throws Exception {
		SetHeaderActivity anonymous = Robolectric.buildActivity(SetHeaderActivity.class).setup().get();
		// Taking a photo without a logged-in user leads to LoginActivity.
		anonymous.findViewById(R.id.set_header_paizhao).performClick();
		assertNotNull(Host.follow(anonymous, LoginActivity.class));

		PersonSetActivity set = settings();
		set.findViewById(R.id.set_set_header).performClick();
		SetHeaderActivity header = Host.follow(set, SetHeaderActivity.class);
		LinearLayout preview = header.findViewById(R.id.set_header_paizhaoyuelan2);
		// In the first round the preview is dropped with its second button; in the second round it
		// is kept.
		for (int round = 0; round < 2; round++) {
			header.findViewById(R.id.set_header_paizhao).performClick();
			Intent camera = shadowOf(header).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			photo.eraseColor(0xff3366cc);
			// Simulates the camera returning a bitmap in the "data" extra; the page then starts a
			// crop intent.
			shadowOf(header).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
			Intent crop = shadowOf(header).getNextStartedActivity();
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			Bitmap cropped = Bitmap.createBitmap(228, 228, Bitmap.Config.ARGB_8888);
			cropped.eraseColor(0xffcc3366);
			shadowOf(header).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
			// A cropped photo adds two preview children, the second being the drop button.
			assertEquals(2, preview.getChildCount());
			if (round == 0) {
				assertEquals("放弃", ((TextView) preview.getChildAt(1)).getText().toString());
				preview.getChildAt(1).performClick();
				assertEquals(0, preview.getChildCount());
			}
		}
		// a new photo taken after a kept one is the one cropped
		header.findViewById(R.id.set_header_paizhao).performClick();
		Intent camera = shadowOf(header).getNextStartedActivity();
		Bitmap another = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		shadowOf(header).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", another));
		// The crop intent carries the newest photo, not the one kept earlier.
		assertSame(another, shadowOf(header).getNextStartedActivity().getParcelableExtra("data"));
		header.findViewById(R.id.set_header_wancheng).performClick();
		Host.waitFor("the upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// A photo upload records headType "2".
		assertEquals("2", header.getSharedPreferences("header", 0).getString("headType", ""));
		assertArrayEquals(Files.readAllBytes(newestJpeg().toPath()), serverAvatar());
	}
}
