/*
 * Shows a paged list of user comments for the current match inside a scroll view, with the data
 * fetched from a web service on a background thread. loadMessage or the refresh button adds the
 * shared loading view and starts LoadMessageThread. That thread builds the request from the
 * current match and currentPage, parses the JSON into messages, downloads each distinct avatar
 * into headerImages, and posts a result code to myHandler. On success the handler calls
 * setMessage, which rebuilds cheatLayout from messages; on failure undoNextPage rolls back a page
 * step or the layout is cleared. Dragging to the bottom advances currentPage while it stays within
 * maxCount.
 */
package com.xc.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.LocationListener;
import com.xc.activity.LoginActivity;
import com.xc.activity.MatchDataActivity;
import com.xc.activity.R;
import com.xc.activity.SendMessageActivity;
import com.xc.model.HttpResult;
import com.xc.model.Match;
import com.xc.model.MyMessage;
import com.xc.model.User;
import com.xc.util.CustomProgressDialog;
import com.xc.util.HttpHelper;
import com.xc.util.MyApplication;
import com.xc.util.SimlePaser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛实况转播的评论页面View
 */
public class CheatView extends LinearLayout {

	/**
	 * These codes are Message.what values that myHandler branches on.
	 */
	private static int NET_IS_CLOSE = -10; // 网路未连接

	private static int LOAD_DATA_FAILED = -1; // 加载数据失败

	private static int LOAD_DATA_SUCCESS = 1; // 加载数据成功

	private static int LOAD_MESSAGE_SUCCESS = 2; // 留言加载成功

	private static int NO_MESSAGE_DATA = -3; // 无数据

	private static int IS_LOADDING = 4; // 正在加载

	/**
	 * Holds one inflated row per message, plus the shared loading view while a request is running.
	 */
	private LinearLayout cheatLayout;

	private LinearLayout showMoreLayout;

	private ScrollView scrollView;

	/**
	 * Replaced by a new list on each parsed response, so it holds only the most recently loaded
	 * page.
	 */
	private ArrayList<MyMessage> messages;

	/**
	 * The avatars of messages by their Logo path, downloaded by LoadMessageThread, so that
	 * setMessage on the UI thread makes no network call.
	 */
	private HashMap<String, Bitmap> headerImages;

	private Context context;

	private String state;

	private int id;

	private Bitmap hostImage, guestImage;

	private CustomProgressDialog dialog;

	private NewIsLoaddingView loading;

	private Handler myHandler;

	LocationListener mLocationListener = null;

	/**
	 * The 1-based page number sent as pageNo; it is reset to 1 by refresh and stepped back by
	 * undoNextPage when a later page fails.
	 */
	private int currentPage = 1;

	/**
	 * Set from allPage in each successful response; the touch listener stops paging once
	 * currentPage would exceed it.
	 */
	private int maxCount = 1;

	/**
	 * Sent as rowNumber; a page with fewer rows than this is taken as the last one.
	 */
	private int pageCount = 10;

	private ArrayList<WeakReference<Bitmap>> weakImg = new ArrayList<WeakReference<Bitmap>>();

	private ArrayList<SoftReference<View>> softViews = new ArrayList<SoftReference<View>>();

	private int currentImgIndex = 0;

	/**
	 * Keeps the "no more data" toast to one showing until refresh clears the flag.
	 */
	private boolean hasAlert = false;

	private Timer isLoaddingTimer;

	private boolean isLoadding = false;

	/**
	 * The index at which setMessage inserts the next row; it is reset to 0 whenever the rows are
	 * cleared.
	 */
	private int viewCount = 0;

	public CheatView(Context context) {
		super(context);
		initView(context);
	}

	public CheatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Called from both constructors; it only inflates the layout, wires the listeners and creates
	 * myHandler. No data is requested until loadMessage runs.
	 */
	public void initView(Context context) {
		this.context = context;
		// 初始化页面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cheat_view, this);
		// 创建加载中视图
		loading = new NewIsLoaddingView(context);
		loading.start();
		cheatLayout = (LinearLayout) findViewById(R.id.live_cheat_LinearLayout);
		showMoreLayout = (LinearLayout) findViewById(R.id.showMoreLayout);
		showMoreLayout.setVisibility(View.GONE);
		scrollView = (ScrollView) findViewById(R.id.live_scrollView);

		// 给撰写按钮注册点击事件
		findViewById(R.id.live_zhuanxie_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent;
						// 如果是登录的，则进入发送消息页面，否则进入登录页面
						if (((MyApplication) ((Activity) context)
								.getApplication()).getCurrentUser() == null) {
							intent = new Intent(context, LoginActivity.class);
							MyApplication.lastActivity = MatchDataActivity.class;
						} else {
							intent = new Intent(context,
									SendMessageActivity.class);
						}
						context.startActivity(intent);
					}
				});
		// 给刷新按钮注册点击事件，即重新加载评论数据
		findViewById(R.id.live_refresh_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 加载最新数据
						hasAlert = false;
						currentPage = 1;
						if (cheatLayout != null) {
							cheatLayout.removeAllViews();
						}
						cheatLayout
								.addView(loading);
						viewCount = 0;
						new Thread(new LoadMessageThread()).start();
					}
				});
		scrollView = (ScrollView) findViewById(R.id.live_scrollView);
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false at the end lets the ScrollView still handle the gesture and
				// scroll itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					isLoadding = false;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					int mLastY = CheatView.this.scrollView.getScrollY();
					// For example, a page of 7 messages with pageCount 10 triggers the toast on
					// the first drag, even before the bottom is reached.
					if ((messages == null || messages.size() < pageCount)
							&& !hasAlert) {
						Toast.makeText(context, "没有数据了", Toast.LENGTH_SHORT)
								.show();
						hasAlert = true;
					}
					// 滚动到底部时加载下一页
					if (mLastY == (cheatLayout.getHeight() - scrollView
							.getHeight())) {
						// For example, with currentPage 3 and maxCount 3, 4 > 3, so only the toast
						// shows and no request is made.
						if (currentPage + 1 > maxCount) {
							if(!hasAlert){
								Toast.makeText(context, "没有数据了", Toast.LENGTH_SHORT)
								.show();
								hasAlert = true;
							}
						} else {
							currentPage++;
							// The loading view goes after the last row, and scrolling stays
							// disabled until the handler re-enables it on success or through
							// undoNextPage.
							cheatLayout.addView(loading,
									cheatLayout.getChildCount());
							CheatView.this.scrollView.scrollTo(0,
									scrollView.getScrollY() + loading.getHeight() + 40);
							scrollView.setEnabled(false);
							new Thread(new LoadMessageThread()).start();
							isLoadding = true;
						}
					}
				}
				return false;
			}
		});
		// 主线程
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == LOAD_MESSAGE_SUCCESS) {
					// On success the rows of the previous page are replaced rather than appended,
					// and the list is scrolled back to the top.
					showMoreLayout.setVisibility(View.GONE);
					scrollView.setEnabled(true);
					// 回滚
					scrollView.scrollTo(0, 0);
					// 通过布局动态添加留言
					cheatLayout.setGravity(Gravity.TOP);
					try {
						setMessage();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (msg.what == NO_MESSAGE_DATA) {
					// A failed later page keeps the rows already shown; a failed first page clears
					// the layout, which also removes the loading view.
					if (!undoNextPage() && cheatLayout != null) {
						cheatLayout.removeAllViews();
					}
					Toast.makeText(context, "暂无评论", Toast.LENGTH_SHORT).show();
				} else if (msg.what == LOAD_DATA_FAILED) {
					if (!undoNextPage() && cheatLayout != null) {
						cheatLayout.removeAllViews();
					}
					Toast.makeText(context, "加载数据出错", Toast.LENGTH_SHORT).show();
				} else if (msg.what == NET_IS_CLOSE) {
					if (!undoNextPage() && cheatLayout != null) {
						cheatLayout.removeAllViews();
					}
					Toast.makeText(context, "加载数据出错", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	// 加载留言
	public void loadMessage() {

		cheatLayout.addView(loading);
		cheatLayout.setGravity(Gravity.CENTER);
		new Thread(new LoadMessageThread()).start();
		User user = ((MyApplication) ((Activity) context).getApplication())
				.getCurrentUser();
		if (user != null) {
			TextView tv = (TextView) findViewById(R.id.live_username_textview);
			tv.setText(user.getUsername());
		}
	}

	/**
	 * 下一页没有加载成功时, 保留当前页, 只去掉加载视图, 页码退回并恢复滚动; 第一页返回false
	 */
	private boolean undoNextPage() {
		if (currentPage <= 1) {
			return false;
		}
		currentPage--;
		cheatLayout.removeView(loading);
		scrollView.setEnabled(true);
		return true;
	}

	public void close() {
		if (loading != null) {
			loading.cancle();
		}
	}

	/**
	 * Runs on the handler's thread after LoadMessageThread has set messages and headerImages. It
	 * throws ParseException if an edit time does not match the yyyy-MM-dd HH:mm:ss pattern.
	 */
	public void setMessage() throws ParseException {

		if (cheatLayout != null) {
			cheatLayout.removeAllViews();
		}
		viewCount = 0;
		LayoutInflater flater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm:ss");
		SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm:ss");
		Date date = new Date();
		// Builds the epoch milliseconds of today's 00:00:00 and 23:59:59. getYear counts from 1900
		// and getMonth from 0, hence the +1900 and +1.
		long begin = sdf.parse(
				date.getYear() + 1900 + "-" + (date.getMonth() + 1) + "-"
						+ date.getDate() + " 00:00:00").getTime();
		long end = sdf.parse(
				date.getYear() + 1900 + "-" + (date.getMonth() + 1) + "-"
						+ date.getDate() + " 23:59:59").getTime();
		Bitmap bmp;
		for (int i = 0; i < messages.size(); i++) {
			MyMessage m = messages.get(i);
			View v;
			// cityType 2 uses the feitongcheng layout and any other value uses tongcheng; both
			// branches fill the name, content, time and avatar the same way.
			if (m.getCityType() == 2) {
				v = flater.inflate(R.layout.feitongcheng_view, null);
				// 用户名
				((TextView) v.findViewById(R.id.feitongcheng_name)).setText(m
						.getUsername());
				// 内容
				((TextView) v.findViewById(R.id.feitongcheng_value))
						.setText(new SimlePaser(context).replace(URLDecoder.decode(m
								.getContent())));
				// 时间
				String time = m.getEditTime();

				// 设置留言时间，如果是今天的留言则只显示时间，否则显示月日和时间
				if (sdf.parse(time).getTime() > begin
						&& sdf.parse(time).getTime() < end) {
					((TextView) v.findViewById(R.id.feitongcheng_time))
							.setText(sdf3.format(sdf.parse(time)));
				} else {
					((TextView) v.findViewById(R.id.feitongcheng_time))
							.setText(sdf2.format(sdf.parse(time)));
				}
				// 头像
				bmp = headerImages.get(m.getUserHeader());
				((ImageView) v.findViewById(R.id.feitongcheng_header))
						.setImageBitmap(bmp);
				weakImg.add(new WeakReference<Bitmap>(bmp));
				// Inserting at viewCount keeps the rows in the order of messages.
				cheatLayout.addView(v, viewCount);
				viewCount++;

				this.softViews.add(new SoftReference<View>(v));
			} else {

				v = flater.inflate(R.layout.tongcheng_view, null);

				// 用户名
				((TextView) v.findViewById(R.id.tongcheng_name)).setText(m
						.getUsername());
				// 内容
				((TextView) v.findViewById(R.id.tongcheng_value))
						.setText(new SimlePaser(context).replace(URLDecoder.decode(m
								.getContent())));
				// 时间
				String time = m.getEditTime();
				// 设置留言时间，如果是今天的留言则只显示时间，否则显示月日和时间
				if (sdf.parse(time).getTime() > begin
						&& sdf.parse(time).getTime() < end) {
					((TextView) v.findViewById(R.id.tongcheng_time))
							.setText(sdf3.format(sdf.parse(time)));
				} else {
					((TextView) v.findViewById(R.id.tongcheng_time))
							.setText(sdf2.format(sdf.parse(time)));
				}
				// 头像
				bmp = headerImages.get(m.getUserHeader());
				((ImageView) v.findViewById(R.id.tongcheng_header))
						.setImageBitmap(bmp);

				weakImg.add(new WeakReference<Bitmap>(bmp));
				cheatLayout.addView(v, viewCount);
				viewCount++;
				this.softViews.add(new SoftReference<View>(v));
			}
		}
	}

	// 下载图片，失败时使用默认头像
	public Bitmap getBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);

			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_header);
		}
		return bitmap;
	}

	/**
	 * This runs off the UI thread and reports every outcome as a message to myHandler. It writes
	 * messages, headerImages and maxCount, which the handler and the touch listener read.
	 */
	private class LoadMessageThread implements Runnable {
		@Override
		public void run() {
			// Checks the network before building any request and reports NET_IS_CLOSE if it is
			// down.
			if (!HttpHelper.checkNetWorkStatus(context)) {
				myHandler.sendEmptyMessage(NET_IS_CLOSE);
				return;
			}
			StringBuffer url = new StringBuffer();
			Match m = ((MyApplication) ((Activity) context).getApplication())
					.getCurrentMatch();
			// The league id and code are appended with nothing between them, so league 12 and code
			// 345 give matchID=12345.
			url.append(MyApplication.urlHeader)
					.append("findMatchComment.htm?matchID=")
					.append(m.getLeagueid()).append(m.getCode())
					.append("&pageNo=").append(currentPage)
					.append("&rowNumber=").append(pageCount);
			HttpResult result = HttpHelper.get(url.toString());
			// A state of -1 from HttpHelper is reported as a load failure.
			if (result.getState() == -1) {
				myHandler.sendEmptyMessage(LOAD_DATA_FAILED);
				return;
			}
			String data = result.getResult();
			try {
				// 当数据为空的的时候返回数据没有数据
				if (data.indexOf("CommentList") == -1) {
					myHandler.sendEmptyMessage(NO_MESSAGE_DATA);
				} else {

					JSONObject obj = new JSONObject(data);

					// Any Result other than 1 is a failure, even when CommentList is present.
					if (obj.getInt("Result") != 1) {
						myHandler.sendEmptyMessage(LOAD_DATA_FAILED);
						return;
					}
					maxCount = obj.getInt("allPage");
					JSONArray arr = new JSONArray(obj.getString("CommentList"));
					messages = new ArrayList<MyMessage>();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject o = (JSONObject) arr.get(i);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						MyMessage msg = new MyMessage();
						msg.setCityType(o.getInt("cityType"));
						msg.setContent(o.getString("content"));
						String temp = o.getString("jointime");
						Date date = null;
						try {
							// The last two characters of jointime are dropped before parsing, so
							// the string must carry two characters beyond the yyyy-MM-dd HH:mm:ss
							// pattern.
							date = sdf.parse(temp.substring(0,
									temp.length() - 2));
						} catch (ParseException e) {
							e.printStackTrace();
							// 加载数据出错
							myHandler.sendEmptyMessage(LOAD_DATA_FAILED);
							return;
						}// 将date类型转换为字符串
						// Writing the time back in the plain pattern lets setMessage parse it with
						// the same format.
						msg.setEditTime(sdf.format(date));
						msg.setId(o.getInt("id"));
						msg.setUserHeader(o.getString("Logo"));
						msg.setUsername(o.getString("Uname"));
						messages.add(msg);
					}
					// 头像在这个线程里下载, 主线程只显示
					HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();
					for (MyMessage mm : messages) {
						// 同一用户的头像只下载一次
						if (!images.containsKey(mm.getUserHeader())) {
							images.put(mm.getUserHeader(), getBitMap(MyApplication.webUrl + mm.getUserHeader()));
						}
					}
					headerImages = images;
					myHandler.sendEmptyMessage(LOAD_MESSAGE_SUCCESS);

					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(LOAD_DATA_FAILED);
			}
		}
	}

}
