/*
 * Runs the app's main screen: a sliding panel (mainView) laid over a league list, plus a four-page
 * ViewPager. The pages are a DayLeagueGame, two MyWebView pages that load per-league video and
 * news URLs, and an NBARankView. Picking a list row sets currentLeagueId, reloads those pages and
 * slides the panel shut. Drags, the type_first_more_button click and row picks set endMargin and
 * moveType and then call startMove, whose Timer posts changeMargin messages that myHandler turns
 * into 50-pixel margin steps on the UI thread. isChangeMargin is shared by all of these and blocks
 * new drags or slides until endMargin is reached. A background thread checks for a newer version,
 * and the same handler shows the update dialog, the download progress and the install intent.
 */
package com.xc.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.xc.model.HttpResult;
import com.xc.util.HttpHelper;
import com.xc.util.MyActivity;
import com.xc.util.MyApplication;
import com.xc.util.TypeFirstListViewAdapter;
import com.xc.view.CustomDialog;
import com.xc.view.DayLeagueGame;
import com.xc.view.MyWebView;
import com.xc.view.NBARankView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The panel's position lives in mainView's RelativeLayout left margin, from 0 (closed) to maxRight
 * * ScreenWidth (open); every touch and click path changes it through the fields below and
 * myHandler.
 */
public class NubbBallCityActivity extends MyActivity implements
		GestureDetector.OnGestureListener {

	/**
	 * One listener instance serves every button and tab label, telling them apart by view id.
	 */
	private MyOnViewClickListener onViewClickListener;

	/*
	 * 由于使用了RelativeLayout布局，所以需要用到RelativeLayout.LayoutParams设置LinearLayout的坐标
	 */
	private LinearLayout mainView;

	/**
	 * Message code that myHandler treats as one slide step; it must differ from the version and
	 * download codes below, since one handler serves all of them.
	 */
	private int changeMargin = 1;

	private Timer timer;
	private Handler myHandler;
	/**
	 * myHandler sets this to 50 before each step, so every tick moves the margin 50 pixels
	 * whatever callers stored.
	 */
	private double speed = 0d;

	/**
	 * True from startMove until myHandler reaches endMargin; while set, the touch listeners pass
	 * events on, and clicks and row picks start no new slide.
	 */
	private boolean isChangeMargin = false;

	private LinearLayout leagueLayout;

	private ViewPager contentListView;

	private TypeFirstListViewAdapter adapter;

	private TextView bifenTextView;
	private TextView shipinTextView;
	private TextView xinwenTextView;
	private TextView paimingTextView;

	private RelativeLayout titleLayout;
	private ListView listView;
	private OnListViewTouch viewTouchListener;

	private OnMainViewTouch listener;
	/**
	 * Target left margin of the running slide: 0 to close or maxRight * ScreenWidth to open;
	 * myHandler clamps to it on the last step.
	 */
	private int endMargin;
	private int moveType; // -1,left;1,right;

	// View第0个是比分，第一个是视频
	private ArrayList<View> views;
	/**
	 * Screen width in pixels read from MyApplication; onCreate treats a value of 0 or less as the
	 * first launch and sets up nothing else.
	 */
	private int ScreenWidth;
	/**
	 * League type (a MyApplication constant) whose news and video URLs the web views load and
	 * whose name the JavaScript bridge uses for titles; picking row 0 leaves it unchanged.
	 */
	private int currentLeagueId = MyApplication.NBA;

	private TextView titleTextView;

	private ArrayList<HashMap<String, Object>> leagueData;
	/**
	 * Fraction of ScreenWidth the panel slides right when open; on a 480-pixel screen the open
	 * margin is (int)(0.8 * 480) = 384.
	 */
	private double maxRight = 0.8;

	private MyPagerAdapter pageViewAdapter;

	private DayLeagueGame bifenView;
	private MyWebView videoWebView;
	private MyWebView webView;

	private TextView shipinView;

	private NBARankView paiming;

	/**
	 * List index of the last row that started a slide; picking that same index again skips the
	 * reload in onItemClick.
	 */
	private int oldLeagueId;

	/**
	 * Message codes posted to myHandler by the version and download threads; each differs from
	 * changeMargin and from the others.
	 */
	private int CHECK_VERSION_SUCCESS = 7;
	private int NO_SDK = -6;
	private int DOWN_LOAD_APK = 8;
	private int DOWN_LOAD_APK_SUCCESS = 9;
	private int DOWN_LOAD_APK_FAILED = -9;

	/**
	 * apk_save_path is set by the download thread before it writes; apk_size comes from the
	 * server's size field and is the progress divisor; apk_name is fixed once per activity from
	 * the current time.
	 */
	private String apk_save_path;
	private int apk_size;
	private String apk_name = String.valueOf(System.currentTimeMillis())
			+ ".apk";
	/**
	 * Number of DOWN_LOAD_APK messages handled, one per read of up to 1024 bytes.
	 */
	private int apk_downLoad_size = 0;
	private CustomDialog edtionDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// On this path only FirstActivity is started and no view field is assigned, which is why
		// onDestroy checks views for null.
		if (((MyApplication) this.getApplication()).getWidth() <= 0) {
			// 应用第一次启动
			Intent intent = new Intent(NubbBallCityActivity.this,
					FirstActivity.class);
			startActivity(intent);
		} else {
			UmengUpdateAgent.update(this);
			ScreenWidth = ((MyApplication) this.getApplication()).getWidth();
			onViewClickListener = new MyOnViewClickListener();

			mainView = (LinearLayout) this.findViewById(R.id.main_layout);
			contentListView = (ViewPager) this.findViewById(R.id.main_ScrollView);

			this.findViewById(R.id.type_first_add_button).setOnClickListener(
					onViewClickListener);

			titleLayout = (RelativeLayout) this
					.findViewById(R.id.type_first_content_title_layout);

			// The same OnMainViewTouch instance serves mainView and titleLayout, so drags on
			// either move the panel and share x_move and oldX.
			listener = new OnMainViewTouch();
			mainView.setOnTouchListener(listener);

			viewTouchListener = new OnListViewTouch();

			listView = (ListView) this.findViewById(R.id.type_main_listView);
			// Row order matches the list: index 0 has type 0, and indexes 1 to 8 each carry one
			// league constant.
			leagueData = getTypeData();
			adapter = new TypeFirstListViewAdapter(NubbBallCityActivity.this,
					leagueData);
			listView.setAdapter(adapter);
			listView.setCacheColorHint(0);
			listView.setHorizontalFadingEdgeEnabled(false);
			listView.setVerticalFadingEdgeEnabled(false);
			listView.setDivider(null);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index,
						long id) {
					// Type 0 (the first row) hides leagueLayout and its tab labels; any league row
					// shows it.
					int tempLeagueId = (Integer) leagueData.get(index).get("type");
					if (tempLeagueId == 0) {
						leagueLayout.setVisibility(View.GONE);
					} else {
						leagueLayout.setVisibility(View.VISIBLE);
					}
					// Index 0 shows the date-less list on page 0 (refreshData with true and -1).
					// Any other index passes its type to the game view, sets currentLeagueId and
					// reloads the video, news and rank pages for it.
					if (oldLeagueId != index) {
						DayLeagueGame dlg = (DayLeagueGame) views.get(0);
						if (index == 0) {
							dlg.hideDateSelect(false);
							contentListView.setCurrentItem(0);

							titleTextView.setText("新球城");

							dlg.refreshData(null, true, -1);
							MobclickAgent.onEvent(NubbBallCityActivity.this,
									"first_click", "热门比赛");
						} else {
							titleTextView.setText(leagueData.get(index).get("name")
									.toString());
							MobclickAgent.onEvent(NubbBallCityActivity.this,
									"first_click",
									leagueData.get(index).get("name").toString());

							dlg.hideDateSelect(true);
							dlg.refreshData(null, false, Integer
									.parseInt(leagueData.get(index).get("type")
											.toString()));
							currentLeagueId = Integer.parseInt(leagueData.get(index)
									.get("type").toString());

							webView.webView.loadUrl(MyApplication
									.getNewsUrlByType(currentLeagueId));

							videoWebView.webView
									.loadUrl(MyApplication
											.getVedioUrlByType(currentLeagueId));
							paiming.refresh(currentLeagueId);
						}
						pageViewAdapter.notifyDataSetChanged();
					}
					// Closes the panel after a pick (endMargin 0, moving left); oldLeagueId is
					// only recorded here, so a pick made while a slide runs still reloads but
					// leaves oldLeagueId as it was.
					if (!isChangeMargin) {
						speed = 1;
						endMargin = 0;
						moveType = -1;
						isChangeMargin = true;
						startMove();
						oldLeagueId = index;
					}
				}

			});
			titleLayout.setOnTouchListener(listener);

			// A Handler built with no Looper binds to the creating thread, the UI thread here, so
			// the Timer and both worker threads reach views only by posting messages to it.
			myHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == changeMargin) {
						RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mainView
								.getLayoutParams();
						ViewGroup.LayoutParams titleP = titleLayout
								.getLayoutParams();
						// Each step pins the title, pager and league bar widths to ScreenWidth, so
						// they keep full width while mainView's growing margin pushes it right.
						titleP.width = ScreenWidth;
						titleLayout.setLayoutParams(titleP);

						ViewGroup.LayoutParams lp = contentListView
								.getLayoutParams();
						lp.width = ScreenWidth;
						contentListView.setLayoutParams(lp);
						ViewGroup.LayoutParams leagueP = leagueLayout
								.getLayoutParams();
						leagueP.width = ScreenWidth;
						leagueLayout.setLayoutParams(leagueP);
						// Moves 50 pixels per 10 ms tick toward endMargin, then clamps, cancels
						// the timer and clears isChangeMargin. Example: opening on a 480-pixel
						// screen from 0 gives 50, 100, ... 400, clamped to 384 on the eighth tick.
						if (moveType == 1) {
							speed = 50;
							p.leftMargin = (int) (p.leftMargin + speed);
							if (p.leftMargin >= endMargin) {
								isChangeMargin = false;
								timer.cancel();
								p.leftMargin = endMargin;
							}
						} else {
							speed = 50;
							p.leftMargin = (int) (p.leftMargin - speed);
							if (p.leftMargin <= endMargin) {
								isChangeMargin = false;
								timer.cancel();
								p.leftMargin = endMargin;
							}
						}
						mainView.setLayoutParams(p);
					} else if (msg.what == CHECK_VERSION_SUCCESS) {
						setVersionMessage(msg.obj.toString());
					} else if (msg.what == DOWN_LOAD_APK) {
						apk_downLoad_size = apk_downLoad_size + 1;
						TextView temp = (TextView) edtionDialog
								.findViewById(R.id.jindu);
						// Progress is ticks * 100 / apk_size with integer division, capped at 99
						// so 100% never shows; the success message closes the dialog instead.
						// Example: apk_size 2000 after 500 ticks shows 25%.
						int jindu = apk_downLoad_size * 100 / apk_size;
						if (jindu >= 100) {
							jindu = 99;
						}
						temp.setText(String.valueOf(jindu) + "%");
					} else if (msg.what == DOWN_LOAD_APK_SUCCESS) {
						((MyApplication) getApplication())
								.setHasCheckVersion(true);
						edtionDialog.dismiss();
						File file = new File(apk_save_path);
						Intent intent = new Intent();
						// 执行动作
						intent.setAction(Intent.ACTION_VIEW);
						// 执行的数据类型
						intent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						startActivity(intent);
					} else if (msg.what == DOWN_LOAD_APK_FAILED) {
						NubbBallCityActivity.this.showToast("下载失败："
								+ msg.obj.toString());
					} else if (msg.what == NO_SDK) {
						NubbBallCityActivity.this.showToast("找不到内存卡");
					}
				}
			};

			// News page (views index 2); JavaScript is enabled so page scripts can call the myOb
			// bridge added below.
			webView = new MyWebView(NubbBallCityActivity.this);

			WebSettings webSettings = webView.webView.getSettings();
			webSettings.setJavaScriptEnabled(true);// 可用JS
			webView.webView.setHorizontalScrollBarEnabled(false);// 水平不显示
			webView.webView.setVerticalScrollBarEnabled(false); // 垂直不显示
			webView.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

			// Every link the page follows goes through openLink with the current league's news URL
			// as its home site; returning true stops the WebView from loading it on its own.
			webView.webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					openLink(view, url, MyApplication.getNewsUrlByType(currentLeagueId));
					return true;
				}
			});
			webView.webView.loadUrl(MyApplication
					.getNewsUrlByType(currentLeagueId));
			// Exposes test(url) to page scripts as myOb; a call opens NewsDetailActivity with that
			// URL and a title chosen from currentLeagueId, falling back to the NBA title when no
			// branch matches.
			webView.webView.addJavascriptInterface(new Object() {
				public void test(String url) {
					Intent intent = new Intent(NubbBallCityActivity.this,
							NewsDetailActivity.class);
					Bundle bd = new Bundle();
					bd.putString("url", url);
					intent.putExtras(bd);
					String title = "NBA新闻";
					if (currentLeagueId == MyApplication.CBA) {
						title = "CBA新闻";
					} else if (currentLeagueId == MyApplication.ZHONGCHAO) {
						title = "中超新闻";
					} else if (currentLeagueId == MyApplication.YINGCHAO) {
						title = "英超新闻";
					} else if (currentLeagueId == MyApplication.XIJIA) {
						title = "西甲新闻";
					} else if (currentLeagueId == MyApplication.YIJIA) {
						title = "意甲新闻";
					} else if (currentLeagueId == MyApplication.CBA) {
						title = "CBA新闻";
					} else if (currentLeagueId == MyApplication.FAJIA) {
						title = "法甲新闻";
					} else if (currentLeagueId == MyApplication.DEJIA) {
						title = "德甲新闻";
					}
					intent.putExtra("title", title);
					startActivity(intent);
				}

			}, "myOb");

			// Video page (views index 1), set up like the news page but tied to the video URL and
			// the video titles.
			videoWebView = new MyWebView(NubbBallCityActivity.this);
			WebSettings videoWebSettings = videoWebView.webView.getSettings();
			videoWebSettings.setJavaScriptEnabled(true);// 可用JS
			videoWebView.webView.setHorizontalScrollBarEnabled(false);// 水平不显示
			videoWebView.webView.setVerticalScrollBarEnabled(false); // 垂直不显示
			videoWebView.webView
					.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			videoWebView.webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					openLink(view, url, MyApplication.getVedioUrlByType(currentLeagueId));
					return true;
				}
			});
			videoWebView.webView.loadUrl(MyApplication
					.getVedioUrlByType(currentLeagueId));
			videoWebView.webView.addJavascriptInterface(new Object() {
				public void test(String url) {
					Intent intent = new Intent(NubbBallCityActivity.this,
							NewsDetailActivity.class);
					Bundle bd = new Bundle();
					bd.putString("url", url);
					intent.putExtras(bd);
					String title = "NBA视频";
					if (currentLeagueId == MyApplication.CBA) {
						title = "CBA视频";
					} else if (currentLeagueId == MyApplication.ZHONGCHAO) {
						title = "中超视频";
					} else if (currentLeagueId == MyApplication.YINGCHAO) {
						title = "英超视频";
					} else if (currentLeagueId == MyApplication.XIJIA) {
						title = "西甲视频";
					} else if (currentLeagueId == MyApplication.YIJIA) {
						title = "意甲视频";
					} else if (currentLeagueId == MyApplication.CBA) {
						title = "CBA视频";
					} else if (currentLeagueId == MyApplication.FAJIA) {
						title = "法甲视频";
					} else if (currentLeagueId == MyApplication.DEJIA) {
						title = "德甲视频";
					}
					intent.putExtra("title", title);
					startActivity(intent);
				}
			}, "myOb");

			LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			lay.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			// This order fixes the tab mapping that the click and page-change listeners use: 0
			// bifenView, 1 videoWebView, 2 webView, 3 paiming.
			views = new ArrayList<View>();
			bifenView = new DayLeagueGame(NubbBallCityActivity.this,
					viewTouchListener);
			paiming = new NBARankView(NubbBallCityActivity.this);
			views.add(bifenView);
			views.add(videoWebView);
			views.add(webView);
			views.add(paiming);

			// leagueLayout must be found before any drag or handler step, since both set its
			// width; it starts hidden, matching the state that picking row 0 sets.
			leagueLayout = (LinearLayout) findViewById(R.id.league_layout);
			leagueLayout.setVisibility(View.GONE);
			((DayLeagueGame) views.get(0)).hideDateSelect(false);

			pageViewAdapter = new MyPagerAdapter();
			contentListView.setAdapter(pageViewAdapter);
			contentListView
					.setOnPageChangeListener(new MyPagerChangeListener());
			// PageViewOnTouch lets drags on the pager move the panel while it is open.
			contentListView.setOnTouchListener(new PageViewOnTouch());

			bifenTextView = (TextView) this
					.findViewById(R.id.league_title_bifen_textView);
			shipinTextView = (TextView) this
					.findViewById(R.id.league_title_shipin_textView);
			xinwenTextView = (TextView) this
					.findViewById(R.id.league_title_xinwen_textView);
			paimingTextView = (TextView) this
					.findViewById(R.id.league_title_paiming_textView);
			bifenTextView.setOnClickListener(onViewClickListener);
			shipinTextView.setOnClickListener(onViewClickListener);
			xinwenTextView.setOnClickListener(onViewClickListener);
			paimingTextView.setOnClickListener(onViewClickListener);

			this.findViewById(R.id.type_first_more_button).setOnClickListener(
					onViewClickListener);

			titleTextView = (TextView) NubbBallCityActivity.this
					.findViewById(R.id.type_first_content_title);
			// Skipped once MyApplication reports the check as done, which this class sets only
			// after a successful download; the reply comes back as CHECK_VERSION_SUCCESS.
			if (!((MyApplication) NubbBallCityActivity.this.getApplication())
					.isHasCheckVersion()) {
				new Thread(new CheckNewEditionThread()).start();
			}
		}
	}

	/**
	 * Parses the check reply. When result is "true" and version_index exceeds the installed
	 * versionCode, it shows a dialog that lists the message lines. With compel set, the negative
	 * button changes its label and quits the app through MyApplication. Any parse or lookup
	 * failure is printed, and no dialog appears.
	 */
	public void setVersionMessage(String msg) {
		try {
			JSONObject obj = new JSONObject(msg);
			if (obj.getString("result").equals("true")) {
				JSONObject o = obj.getJSONObject("data");
				PackageManager packageManager = NubbBallCityActivity.this
						.getPackageManager();
				PackageInfo packInfo = packageManager.getPackageInfo(
						NubbBallCityActivity.this.getPackageName(), 0);
				int currentVersionIndex = packInfo.versionCode;
				if (currentVersionIndex < o.getInt("version_index")) {
					apk_size = o.getInt("size");
					String versionMsg = o.getString("message");
					final boolean force = o.getBoolean("compel");
					String title = "发现新版本,是否更新？";
					String no = "取消";
					if (force) {
						no = "退出";
						title = "当前版本已经不能使用了，请更新游戏";
					}
					final String apk_url = o.getString("update_url");
					// split takes a regular expression, so the pipe is escaped; "a|b" becomes two
					// dialog rows, and tapping a row only toasts its text.
					final String[] versionMsgLines = versionMsg.split("\\|");
					new AlertDialog.Builder(NubbBallCityActivity.this)
							.setTitle(title)
							.setItems(versionMsgLines,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											Toast.makeText(
													NubbBallCityActivity.this,
													versionMsgLines[which],
													Toast.LENGTH_SHORT).show();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										// The progress dialog is shown before the download thread
										// starts, because DOWN_LOAD_APK messages look up its jindu
										// TextView.
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.cancel();
											dialog.dismiss();
											edtionDialog = new CustomDialog(
													NubbBallCityActivity.this, 180,
													180, R.layout.my_dialog,
													android.R.layout.select_dialog_singlechoice);
											edtionDialog.show();
											new Thread(
													new DownLoadApkThread(apk_url))
													.start();
										}
									})
							.setNegativeButton(no,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.cancel();
											dialog.dismiss();
											if (force) {
												((MyApplication) NubbBallCityActivity.this
														.getApplication()).exit();
											}
										}
									}).create().show();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Builds the nine list rows: two image resources under firstImg and secondImg, the league
	 * constant under type, and a display name. The first row has type 0 and no name key, so
	 * callers read name only for the other rows.
	 */
	public ArrayList<HashMap<String, Object>> getTypeData() {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("firstImg", R.drawable.first_list_hot);
		hm.put("secondImg", R.drawable.first_list_host_text);
		hm.put("type", 0);
		data.add(hm);

		HashMap<String, Object> hm1 = new HashMap<String, Object>();
		hm1.put("firstImg", R.drawable.first_type_list_nba_logo);
		hm1.put("secondImg", R.drawable.first_type_list_nba_text);
		hm1.put("type", MyApplication.NBA);
		hm1.put("name", "NBA");
		data.add(hm1);

		HashMap<String, Object> hm2 = new HashMap<String, Object>();
		hm2.put("firstImg", R.drawable.first_type_list_cba_logo);
		hm2.put("secondImg", R.drawable.first_type_list_cba_text);
		hm2.put("type", MyApplication.CBA);
		hm2.put("name", "CBA");
		data.add(hm2);

		HashMap<String, Object> hm3 = new HashMap<String, Object>();
		hm3.put("firstImg", R.drawable.first_type_list_yingchao_logo);
		hm3.put("secondImg", R.drawable.first_type_list_yingchao_text);
		hm3.put("type", MyApplication.YINGCHAO);
		hm3.put("name", "英超");
		data.add(hm3);

		HashMap<String, Object> hm4 = new HashMap<String, Object>();
		hm4.put("firstImg", R.drawable.first_type_list_xijia_logo);
		hm4.put("secondImg", R.drawable.first_type_list_xijia_text);
		hm4.put("type", MyApplication.XIJIA);
		hm4.put("name", "西甲");
		data.add(hm4);

		HashMap<String, Object> hm5 = new HashMap<String, Object>();
		hm5.put("firstImg", R.drawable.first_type_list_yijia_logo);
		hm5.put("secondImg", R.drawable.first_type_list_yijia_text);
		hm5.put("type", MyApplication.YIJIA);
		hm5.put("name", "意甲");
		data.add(hm5);

		HashMap<String, Object> hm6 = new HashMap<String, Object>();
		hm6.put("firstImg", R.drawable.first_type_list_dejia_logo);
		hm6.put("secondImg", R.drawable.first_type_list_dejia_text);
		hm6.put("type", MyApplication.DEJIA);
		hm6.put("name", "德甲");
		data.add(hm6);

		HashMap<String, Object> hm7 = new HashMap<String, Object>();
		hm7.put("firstImg", R.drawable.first_type_list_fajia_logo);
		hm7.put("secondImg", R.drawable.first_type_list_fajia_text);
		hm7.put("type", MyApplication.FAJIA);
		hm7.put("name", "法甲");
		data.add(hm7);

		HashMap<String, Object> hm8 = new HashMap<String, Object>();
		hm8.put("firstImg", R.drawable.first_type_list_zhongchao_logo);
		hm8.put("secondImg", R.drawable.first_type_list_zhongchao_text);
		hm8.put("type", MyApplication.ZHONGCHAO);
		hm8.put("name", "中超");
		data.add(hm8);
		return data;
	}

	/**
	 * Returns nine maps whose type is the string "-1" at positions 0 and 4 and "1" everywhere
	 * else.
	 */
	public ArrayList<HashMap<String, Object>> getContentData() {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("type", "-1");
		data.add(hm);

		HashMap<String, Object> hm1 = new HashMap<String, Object>();
		hm1.put("type", "1");
		data.add(hm1);

		HashMap<String, Object> hm2 = new HashMap<String, Object>();
		hm2.put("type", "1");
		data.add(hm2);

		HashMap<String, Object> hm3 = new HashMap<String, Object>();
		hm3.put("type", "1");
		data.add(hm3);

		HashMap<String, Object> hm4 = new HashMap<String, Object>();
		hm4.put("type", "-1");
		data.add(hm4);

		HashMap<String, Object> hm5 = new HashMap<String, Object>();
		hm5.put("type", "1");
		data.add(hm5);

		HashMap<String, Object> hm6 = new HashMap<String, Object>();
		hm6.put("type", "1");
		data.add(hm6);

		HashMap<String, Object> hm7 = new HashMap<String, Object>();
		hm7.put("type", "1");
		data.add(hm7);

		HashMap<String, Object> hm8 = new HashMap<String, Object>();
		hm8.put("type", "1");
		data.add(hm8);
		return data;
	}

	/**
	 * Runs on the Timer's own thread and only posts changeMargin, so the margin itself changes on
	 * the handler's thread.
	 */
	private class ChangeMarginTask extends TimerTask {

		@Override
		public void run() {
			myHandler.sendEmptyMessage(changeMargin);
		}
	}

	/**
	 * These gesture callbacks log at most and return false, leaving the event unconsumed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("cityTest", "onFling.........");
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mainView
				.getLayoutParams();
		p.leftMargin = (int) (p.leftMargin + (p.leftMargin + (e2.getX() - e1.getX())));
		mainView.setLayoutParams(p);

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.i("cityTest", "onScroll.........");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/*
	 * 设置移动动画 fromX、fromY：起始坐标 toX、toY：结束坐标，动画持续1秒
	 */
	public void beginMove(View view, float fromX, float fromY, float toX,
			float toY, final RelativeLayout.LayoutParams p) {
		TranslateAnimation translateAnimation = new TranslateAnimation(fromX,
				toX, fromY, toY);
		translateAnimation.setDuration(1000);
		translateAnimation
				.setAnimationListener(new android.view.animation.Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {

					}

					// A TranslateAnimation moves only the drawing; when it ends, the three widths
					// are reset to ScreenWidth, as myHandler does on each step.
					public void onAnimationEnd(Animation animation) {
						ViewGroup.LayoutParams titleP = titleLayout
								.getLayoutParams();
						titleP.width = ScreenWidth;
						titleLayout.setLayoutParams(titleP);

						ViewGroup.LayoutParams lp = contentListView
								.getLayoutParams();
						lp.width = ScreenWidth;
						contentListView.setLayoutParams(lp);

						ViewGroup.LayoutParams leagueP = leagueLayout
								.getLayoutParams();
						leagueP.width = ScreenWidth;
						leagueLayout.setLayoutParams(leagueP);
					}
				});
		view.startAnimation(translateAnimation);
	}

	/**
	 * Callers set endMargin and moveType first. A fresh Timer ticks at once and then every 10 ms
	 * until myHandler cancels it at endMargin.
	 */
	public void startMove() {
		isChangeMargin = true;
		timer = new Timer();
		ChangeMarginTask task = new ChangeMarginTask();
		timer.schedule(task, new Date(System.currentTimeMillis()), 10);
	}

	/**
	 * Drags the panel with the finger, then on release picks open or closed and finishes the slide
	 * with startMove; while a slide runs it returns false and moves nothing.
	 */
	private class OnMainViewTouch implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			if (isChangeMargin) {
				return false;
			} else {
				float x = event.getX();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// x_move sums oldX - x over the gesture, so it is positive when the finger has
					// moved left, toward closing.
					x_move = 0;
					oldX = x;
					break;
				case MotionEvent.ACTION_MOVE:
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mainView
							.getLayoutParams();
					// Stops at the ends: a leftward move at margin 0, or a rightward move at the
					// open margin, clamps the margin and returns early, so it never passes 0 or
					// maxRight * ScreenWidth.
					if ((oldX - x) > 0 && p.leftMargin <= 0) {
						oldX = x;
						p.leftMargin = 0;
						mainView.setLayoutParams(p);
						return true;
					} else if ((oldX - x) <= 0
							&& p.leftMargin >= (int) (maxRight * ScreenWidth)) {
						oldX = x;
						p.leftMargin = (int) (maxRight * ScreenWidth);
						mainView.setLayoutParams(p);
						return true;
					}
					x_move = x_move + (oldX - x);
					// Leftward moves take effect only once net leftward travel reaches 30 pixels;
					// rightward moves apply while it is under 30. Example: four 10-pixel left
					// steps give x_move 10, 20, 30, 40; the first two are ignored, and the third
					// and fourth move the panel.
					if ((x_move >= 30 && oldX - x >= 0)
							|| (x_move < 30 && oldX - x <= 0)) {

						p.leftMargin = (int) (p.leftMargin + (x - oldX));
						p.width = ScreenWidth;
						mainView.setLayoutParams(p);
						Log.i("city", "move;x=" + x + ";oldx=" + oldX + ";move="
								+ (oldX - x));
					}
					oldX = x;

					break;
				case MotionEvent.ACTION_UP:
					RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) mainView
							.getLayoutParams();
					// Release rule: within about 0.1 * ScreenWidth of closed it closes, at 0.7 *
					// ScreenWidth or more it opens, and in between x_move decides (0 or more
					// closes). Example for 480 pixels: margin 40 closes, 350 opens, and 200 after
					// a rightward drag opens.
					if (p2.leftMargin <= ScreenWidth * (1 - maxRight - 0.1)) {
						endMargin = 0;
						moveType = -1;
					} else if (p2.leftMargin >= ScreenWidth * (maxRight - 0.1)) {
						endMargin = (int) (ScreenWidth * maxRight);
						moveType = 1;
					} else {
						if (x_move >= 0) {
							endMargin = 0;
							moveType = -1;
						} else {
							endMargin = (int) (ScreenWidth * maxRight);
							moveType = 1;
						}
					}
					// Snaps any overshoot back into range before the slide starts.
					if (p2.leftMargin <= 0) {
						p2.leftMargin = 0;
						mainView.setLayoutParams(p2);
					}
					if (oldX - x <= 0
							&& p2.leftMargin >= (int) (maxRight * ScreenWidth)) {
						p2.leftMargin = (int) (maxRight * ScreenWidth);
						mainView.setLayoutParams(p2);
					}
					// Runs on every release, even when the margin already equals endMargin; the
					// first tick then clamps and stops the timer.
					startMove();
					isChangeMargin = true;
					break;
				default:
					break;
				}
				// Runs for every handled event, so the title, pager and league bar stay at screen
				// width during the drag.
				ViewGroup.LayoutParams titleP2 = titleLayout.getLayoutParams();
				titleP2.width = ScreenWidth;
				titleLayout.setLayoutParams(titleP2);

				ViewGroup.LayoutParams lp = contentListView.getLayoutParams();
				lp.width = ScreenWidth;
				contentListView.setLayoutParams(lp);

				ViewGroup.LayoutParams leagueP = leagueLayout.getLayoutParams();
				leagueP.width = ScreenWidth;
				leagueLayout.setLayoutParams(leagueP);
				return true;
			}
		}
	}

	/**
	 * Consumes nothing; each event goes on to the view's own handling.
	 */
	private class OnListViewTouch implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}

	}

	/**
	 * Dispatches by view id: type_first_more_button toggles the panel, the four tab labels
	 * highlight and switch pages, and type_first_add_button opens MyTeamMatchActivity; each click
	 * is logged with MobclickAgent.
	 */
	private class MyOnViewClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (v.getId() == R.id.type_first_more_button) {
				if (!isChangeMargin) {
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mainView
							.getLayoutParams();
					speed = 1;
					// A margin of 0 or less counts as closed, so the click opens to maxRight *
					// ScreenWidth; otherwise it closes to 0. The click does nothing while a slide
					// runs.
					if (p.leftMargin <= 0) {
						endMargin = (int) (maxRight * ScreenWidth);
						moveType = 1;
					} else {
						endMargin = 0;
						moveType = -1;
					}
					isChangeMargin = true;
					startMove();

				}
			} else if (v.getId() == R.id.league_title_bifen_textView) {
				setAllTitleUnclick();
				bifenTextView
						.setBackgroundResource(R.drawable.type_first_main_type_click);
				// Each size check keeps setCurrentItem within the pages that exist in views.
				if (views != null && views.size() >= 1) {
					contentListView.setCurrentItem(0);
				}
				MobclickAgent.onEvent(NubbBallCityActivity.this, "first_click",
						"比分");
			} else if (v.getId() == R.id.league_title_shipin_textView) {
				setAllTitleUnclick();
				shipinTextView
						.setBackgroundResource(R.drawable.type_first_main_type_click);
				if (views != null && views.size() >= 2) {
					contentListView.setCurrentItem(1);
				}
				MobclickAgent.onEvent(NubbBallCityActivity.this, "first_click",
						"视频");
			} else if (v.getId() == R.id.league_title_xinwen_textView) {
				setAllTitleUnclick();
				xinwenTextView
						.setBackgroundResource(R.drawable.type_first_main_type_click);
				if (views != null && views.size() >= 3) {
					contentListView.setCurrentItem(2);
				}
				MobclickAgent.onEvent(NubbBallCityActivity.this, "first_click",
						"新闻");
			} else if (v.getId() == R.id.league_title_paiming_textView) {
				setAllTitleUnclick();
				paimingTextView
						.setBackgroundResource(R.drawable.type_first_main_type_click);
				if (views != null && views.size() >= 4) {
					contentListView.setCurrentItem(3);
				}
				MobclickAgent.onEvent(NubbBallCityActivity.this, "first_click",
						"排名");
			} else if (v.getId() == R.id.type_first_add_button) {
				Intent intent = new Intent(NubbBallCityActivity.this,
						MyTeamMatchActivity.class);
				startActivity(intent);
				MobclickAgent.onEvent(NubbBallCityActivity.this, "first_click",
						"我的球队");
			}
		}
	}

	/**
	 * Keeps the tab highlight in step when pages are swiped; the index follows the order of views.
	 */
	private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageSelected(int index) {
			setAllTitleUnclick();
			switch (index) {
			case 0:
				bifenTextView
						.setBackgroundResource(R.drawable.type_first_main_type_click);
				break;
			case 1:
				shipinTextView
						.setBackgroundResource(R.drawable.type_first_main_type_click);
				break;
			case 2:
				xinwenTextView
						.setBackgroundResource(R.drawable.type_first_main_type_click);
				break;
			case 3:
				paimingTextView
						.setBackgroundResource(R.drawable.type_first_main_type_click);
				break;
			default:
				break;
			}
		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
	}

	/**
	 * Resets all four tab labels to the normal background; callers then highlight the one for the
	 * chosen page.
	 */
	public void setAllTitleUnclick() {
		bifenTextView
				.setBackgroundResource(R.drawable.type_first_main_type_normal);
		shipinTextView
				.setBackgroundResource(R.drawable.type_first_main_type_normal);
		xinwenTextView
				.setBackgroundResource(R.drawable.type_first_main_type_normal);
		paimingTextView
				.setBackgroundResource(R.drawable.type_first_main_type_normal);
	}

	/**
	 * Serves the fixed views list as pages; each page object is the view itself, which
	 * isViewFromObject relies on.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			try {
				((ViewPager) container).removeView(views.get(position));
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// addView throws IllegalStateException while the view still has a parent, so the view
			// is removed from the pager and added again.
			try {
				((ViewPager) container).addView(views.get(position));
			} catch (IllegalStateException e) {
				contentListView.removeView(views.get(position));
				((ViewPager) container).addView(views.get(position));
			}

			return views.get(position);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * No pager state is saved, and restoreState does nothing.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	/**
	 * Drag state shared by both touch listeners: oldX is the last x seen, and x_move is the net
	 * leftward travel of the current gesture.
	 */
	private float x_move = 0;
	private float oldX = 0;

	/**
	 * Same drag-and-release logic as OnMainViewTouch, but active only while the panel is open; at
	 * margin 0 it returns true and moves nothing.
	 */
	private class PageViewOnTouch implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			RelativeLayout.LayoutParams p22 = (RelativeLayout.LayoutParams) mainView
					.getLayoutParams();
			if (p22.leftMargin == 0) {
				return true;
			} else {
				if (isChangeMargin) {
					return false;
				} else {
					float x = event.getX();
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x_move = 0;
						oldX = x;
						break;
					case MotionEvent.ACTION_MOVE:
						RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mainView
								.getLayoutParams();
						if ((oldX - x) > 0 && p.leftMargin <= 0) {
							oldX = x;
							p.leftMargin = 0;
							mainView.setLayoutParams(p);
							return true;
						} else if ((oldX - x) <= 0
								&& p.leftMargin >= (int) (maxRight * ScreenWidth)) {
							oldX = x;
							p.leftMargin = (int) (maxRight * ScreenWidth);
							mainView.setLayoutParams(p);
							return true;
						}
						x_move = x_move + (oldX - x);
						if ((x_move >= 30 && oldX - x >= 0)
								|| (x_move < 30 && oldX - x <= 0)) {
							// A jump of more than 100 pixels between events moves the panel only
							// 20 pixels that way. Example: x - oldX of 150 adds 20, -150 subtracts
							// 20, and 40 adds 40.
							if (Math.abs(x - oldX) > 100 && x - oldX > 0) {
								p.leftMargin = p.leftMargin + 20;
							} else if (Math.abs(x - oldX) > 100 && x - oldX < 0) {
								p.leftMargin = p.leftMargin - 20;
							} else {
								p.leftMargin = (int) (p.leftMargin + (x - oldX));
							}
							p.width = ScreenWidth;
							mainView.setLayoutParams(p);
							Log.i("city", "move;x=" + x + ";oldx=" + oldX
									+ ";move=" + (oldX - x));
						}
						oldX = x;

						break;
					case MotionEvent.ACTION_UP:
						RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) mainView
								.getLayoutParams();
						if (p2.leftMargin <= ScreenWidth * (1 - maxRight - 0.1)) {
							endMargin = 0;
							moveType = -1;
						} else if (p2.leftMargin >= ScreenWidth * (maxRight - 0.1)) {
							endMargin = (int) (ScreenWidth * maxRight);
							moveType = 1;
						} else {
							if (x_move >= 0) {
								endMargin = 0;
								moveType = -1;
							} else {
								endMargin = (int) (ScreenWidth * maxRight);
								moveType = 1;
							}
						}
						if (p2.leftMargin <= 0) {
							p2.leftMargin = 0;
							mainView.setLayoutParams(p2);
						}
						if (oldX - x <= 0
								&& p2.leftMargin >= (int) (maxRight * ScreenWidth)) {
							p2.leftMargin = (int) (maxRight * ScreenWidth);
							mainView.setLayoutParams(p2);
						}
						startMove();
						isChangeMargin = true;
						break;
					default:
						break;
					}
					ViewGroup.LayoutParams titleP2 = titleLayout
							.getLayoutParams();
					titleP2.width = ScreenWidth;
					titleLayout.setLayoutParams(titleP2);

					ViewGroup.LayoutParams lp = contentListView
							.getLayoutParams();
					lp.width = ScreenWidth;
					contentListView.setLayoutParams(lp);

					ViewGroup.LayoutParams leagueP = leagueLayout
							.getLayoutParams();
					leagueP.width = ScreenWidth;
					leagueLayout.setLayoutParams(leagueP);
					return true;
				}

			}

		}
	}

	/*
	 * 当窗口焦点改变时，调用的方法
	 * 
	 * @see
	 * android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/*
	 * 按返回键时退出应用
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		((MyApplication) this.getApplication()).exit();
		super.onBackPressed();
	}

	/*
	 * 只有联赛页面所在站点的链接在页面内打开(页面可调用myOb), 其他链接交给系统浏览器
	 */
	private void openLink(WebView view, String url, String pageUrl) {
		// Hosts are compared ignoring case. A URL with no host, or with a different host, goes to
		// an ACTION_VIEW intent, and when no app can take it the error is only printed.
		String host = Uri.parse(url).getHost();
		if (host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
			view.loadUrl(url);
		} else {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// views is null when onCreate took the first-launch path, so auto refresh is stopped only
		// after a normal start.
		if (views != null)
			((DayLeagueGame) views.get(0)).stopAutoFresh();
	};

	@Override
	protected void onResume() {
		// MobclickAgent tracks the session by pairing this onResume call with the one in onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	};

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	};

	/**
	 * Runs off the UI thread. With a network, it fetches the version URL with pid=1 and posts the
	 * body as CHECK_VERSION_SUCCESS. A state of -1, or no network, posts nothing, so no dialog
	 * appears.
	 */
	private class CheckNewEditionThread implements Runnable {
		@Override
		public void run() {
			if (HttpHelper.checkNetWorkStatus(NubbBallCityActivity.this)) {
				HttpResult result = HttpHelper.get(MyApplication.CHECK_VERSION_URL
						+ "?pid=1");
				if (result.getState() != -1) {
					Message msg = new Message();
					msg.what = CHECK_VERSION_SUCCESS;
					msg.obj = result.getResult();
					myHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Streams apk_url into apk_save_path on external storage, posting DOWN_LOAD_APK after each
	 * read and DOWN_LOAD_APK_SUCCESS at the end. Without mounted storage it posts NO_SDK. Any
	 * exception posts DOWN_LOAD_APK_FAILED with its message, or toString when the message is null.
	 */
	private class DownLoadApkThread implements Runnable {

		private String apk_url;

		public DownLoadApkThread(String apk_url) {
			this.apk_url = apk_url;
		}

		@Override
		public void run() {
			InputStream is = null;
			OutputStream os = null;
			try {
				URL url = new URL(apk_url);
				URLConnection con = url.openConnection();
				// 读取资源的流。
				is = con.getInputStream();
				byte[] bs = new byte[1024];
				int len;
				// 得到SD 卡的状态
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 设置保存文件的路径。
					apk_save_path = Environment.getExternalStorageDirectory()
							+ "/xinchuan/" + apk_name;

					File file = new File(apk_save_path);
					if (!file.exists()) {
						// 创建这个路径的文件。
						file.createNewFile();
					}
					// 读取的资源保存到本地。
					os = new FileOutputStream(file);
					// A read may return fewer than 1024 bytes, so only len bytes are written; the
					// progress count goes up per read, not per byte.
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
						myHandler.sendEmptyMessage(DOWN_LOAD_APK);
					}
					os.close();
					is.close();
					myHandler.sendEmptyMessage(DOWN_LOAD_APK_SUCCESS);
				} else {
					myHandler.sendEmptyMessage(NO_SDK);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = DOWN_LOAD_APK_FAILED;
				msg.obj = e.getMessage() != null ? e.getMessage() : e.toString();
				myHandler.sendMessage(msg);
			} finally {
				// Closes whichever stream is still open on every exit path; errors from closing
				// are dropped.
				try {
					if (os != null)
						os.close();
					if (is != null)
						is.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
