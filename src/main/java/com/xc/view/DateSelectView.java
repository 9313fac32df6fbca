/*
 * Shows a month calendar of match counts for one league, lets the user page between months and
 * sends a picked day to parentHandler. The constructor inflates a five-row grid and starts a timer
 * that posts CHANGE_WIDTH to myHandler every 20 ms. Once the last row has a measured width, the
 * cells are made square and gathered row by row into days, and the first month's counts are
 * fetched. Each fetch runs in a LoadDataThread that posts its outcome back to myHandler, which
 * calls setData to fill the cells. The shared isload flag blocks month changes while a fetch is
 * pending.
 */
package com.xc.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xc.activity.R;
import com.xc.model.HttpResult;
import com.xc.util.HttpHelper;
import com.xc.util.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日期选择器
 */
public class DateSelectView extends LinearLayout {

	/**
	 * Kept for inflating the layout and for the toasts in showToast.
	 */
	private Context context;

	private LinearLayout first;

	private LinearLayout second;

	private LinearLayout third;

	private LinearLayout forth;

	private LinearLayout five;

	private TextView title;

	private TextView left;

	private TextView right;

	/**
	 * One listener serves both month buttons and every day cell that setData fills; onClick tells
	 * them apart by view id.
	 */
	private ViewClickListener listener;

	/**
	 * Created on the thread that runs the constructor, so messages from the timer and the loading
	 * thread are handled there.
	 */
	private Handler myHandler;

	/**
	 * Receives REFRESH_LEAGUE_DATA with a date string when a filled day is clicked.
	 */
	private Handler parentHandler;

	private Timer timer;

	/**
	 * Message codes handled by myHandler; REFRESH_LEAGUE_DATA goes to parentHandler instead.
	 */
	private int CHANGE_WIDTH = 1;

	private int NET_IS_CLOSE = -2;

	private int NET_ERROR = -3;

	private SimpleDateFormat sdf;

	/**
	 * The month on display; after a successful page it is the 15th of that month.
	 */
	private Date currentDate;

	private int LOAD_DATA_SUCCESS = 4;

	private int REFRESH_LEAGUE_DATA = 6;

	/**
	 * Grid cells in row order, filled once by changeViewWidth; setData places each day by an
	 * offset into this list.
	 */
	private ArrayList<TextView> days = new ArrayList<TextView>();

	/**
	 * True while a month fetch is pending; the month buttons refuse to page while it is set.
	 */
	private boolean isload = false;

	private int leagueId;

	public DateSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造器-参数1：主框架曲的Context；参数2：联赛ID；参数3：联赛矩阵Handler
	 */
	public DateSelectView(Context context, int leagueId, Handler parentHandler) {

		super(context);

		this.context = context;

		this.leagueId = leagueId;

		this.parentHandler = parentHandler;

		// 获取视图填充器
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 填充自定义View
		layoutInflater.inflate(R.layout.date_select_pop, this);

		// 各行与标题
		first = (LinearLayout) this.findViewById(R.id.date_select_first_line);

		second = (LinearLayout) this
				.findViewById(R.id.date_select_second_line);

		third = (LinearLayout) this.findViewById(R.id.date_select_third_line);

		forth = (LinearLayout) this.findViewById(R.id.date_select_forth_line);

		five = (LinearLayout) this.findViewById(R.id.date_select_five_line);

		title = (TextView) this.findViewById(R.id.date_select_title);

		// 按钮事件监听
		listener = new ViewClickListener();

		left = (TextView) this.findViewById(R.id.date_select_left_button);// 上个月按钮

		right = (TextView) this.findViewById(R.id.date_select_right_button);// 下个月按钮

		// 设置侦听器
		left.setOnClickListener(listener);

		right.setOnClickListener(listener);

		// 声明Handler
		myHandler = new Handler() {
			public void handleMessage(Message msg) {

				if (msg.what == CHANGE_WIDTH) {

					// 当子视图宽度未取得时不进行处理
					if (five.getChildAt(6).getWidth() <= 0) {

						return;
					}

					// 得到任意一个子View的宽度
					int width = five.getChildAt(6).getWidth();

					// 填充框布局
					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) five
							.getChildAt(6).getLayoutParams();

					// 将宽度转换成高度（正方形）
					p.height = width;

					// 改变表格宽度
					changeViewWidth(first, p);

					// Rows append their cells to days from the first row to the fifth, which fixes
					// the cell order setData relies on; every cell gets the same params object.
					changeViewWidth(second, p);

					changeViewWidth(third, p);

					changeViewWidth(forth, p);

					changeViewWidth(five, p);

					// 关闭定时器, 并丢弃它已发出的消息, 以免表格再次加入days
					timer.cancel();
					myHandler.removeMessages(CHANGE_WIDTH);

					// 加载当前月比赛数情况
					new Thread(new LoadDataThread(currentDate.getYear() + 1900,
							currentDate.getMonth() + 1, leagueId)).start();

				} else if (msg.what == NET_IS_CLOSE) {

					showToast("网络未开启");

					// Each reply branch clears the flag so the month buttons work again.
					isload = false;

				} else if (msg.what == NET_ERROR) {

					showToast("网络异常");

					isload = false;

				} else if (msg.what == LOAD_DATA_SUCCESS) {

					// obj holds the response body posted by LoadDataThread.
					setData(msg.obj.toString());

					isload = false;

				}
			}
		};

		// 定时检查表格宽度，取得后将格子设为正方形
		timer = new Timer();

		// First check after 20 ms, then every 20 ms until the CHANGE_WIDTH branch cancels the
		// timer.
		timer.schedule(new ChangeWidthTask(), 20, 20);

		sdf = new SimpleDateFormat("yyyy年MM月");

		currentDate = new Date();

		// The title shows the current month at once, before any data arrives.
		title.setText(sdf.format(currentDate));

	}

	/**
	 * 初始化所有显示比赛数的背景及文本
	 */
	public void initDayTextView() {

		// The background, text and click listener are cleared, so a cell left blank by the new
		// month sends no day. The ids and text colour set by the last setData stay on each cell.
		for (TextView tv : days) {

			tv.setBackgroundDrawable(null);

			tv.setText("");

			tv.setOnClickListener(null);

		}

	}

	/**
	 * 设置日历数据
	 */
	public void setData(String data) {

		try {

			// Expects a matchs array with one entry per day in date order, each with a yyyy-MM-dd
			// date and an index field; an empty array makes getJSONObject(0) throw, which is shown
			// as a toast.
			JSONObject object = new JSONObject(data);

			// 解析当月的数据
			JSONArray arr = object.getJSONArray("matchs");

			// 取出第一个数据,判断第一天Index
			JSONObject o1 = arr.getJSONObject(0);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			// getDay gives 0 for Sunday up to 6 for Saturday, and that becomes the first day's
			// cell; a month starting on a Wednesday puts day 1 in days[3].
			Date date = sdf.parse(o1.getString("date"));

			// 适配第一天（1-1号）对应的表格索引
			int index = date.getDay();

			// 系统时间
			Date today = new Date();

			// 为每一天赋上相关信息
			for (int i = 0; i < arr.length(); i++) {

				// 取出每个日期的比赛数
				JSONObject od = arr.getJSONObject(i);

				// 取出日期
				Date date1 = sdf.parse(od.getString("date"));

				// A positive index marks a day with matches, which gets a filled background and
				// white text; today gets its own variant.
				if (od.getInt("index") > 0) {

					// 当天如果是今天且有比赛
					if (isOneDay(date1, today)) {

						days.get(index)
								.setBackgroundResource(
										R.drawable.date_select_has_game_today);

					} else {

						days.get(index).setBackgroundResource(
								R.drawable.date_select_has_game);

					}

					days.get(index).setTextColor(Color.WHITE);

				} else {

					// 当天如果是今天
					if (isOneDay(date1, today)) {

						days.get(index).setBackgroundResource(
								R.drawable.date_select_today);

					}

					// Days without matches get dark text, and only today gets a background.
					days.get(index).setTextColor(0xff2d3e50);

				}

				days.get(index).setText(date1.getDate() + "");

				// Ids from 6666 upward encode the entry's position i, which onClick turns back
				// into a day number.
				days.get(index).setId(6666 + i);

				days.get(index).setOnClickListener(listener);

				// With 35 cells, a 31-day month whose first day is a Saturday (index 6) reaches
				// index 35 on day 30, which wraps to cell 0.
				index++;

				// 五行放不下时, 余下的日子从第一行开头的空格接着放
				if (index == days.size()) index = 0;

			}

		} catch (JSONException e) {

			// Parse failures only toast and log; cells already filled during this call keep their
			// new contents.
			showToast("解析数据出错:" + e.getMessage().toString());

			e.printStackTrace();

		} catch (ParseException e) {

			showToast("解析数据出错:" + e.getMessage().toString());

			e.printStackTrace();
		}

	}

	/**
	 * 判断两个时间是否是同一天
	 */
	public boolean isOneDay(Date d1, Date d2) {

		// Compares year, month and day in the default time zone and ignores the time of day.
		if (d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth()
				&& d1.getDate() == d2.getDate()) {

			return true;

		} else {

			return false;

		}

	}

	/**
	 * 弹出消息
	 */
	public void showToast(String str) {

		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();

	}

	/**
	 * 按钮监听
	 */
	private class ViewClickListener implements View.OnClickListener {

		public void onClick(View v) {

			// 上一月
			if (v.getId() == R.id.date_select_left_button) {

				if (isload) {

					showToast("正在加载...");

					return;

				} else {

					// getMonth is zero-based, so its raw value is the previous month's number: in
					// March it is 2, which gives year-2-15.
					String temp = (currentDate.getYear() + 1900) + "-"
							+ (currentDate.getMonth()) + "-" + "15";

					// 跨年
					if (currentDate.getMonth() <= 0) {

						// In January getMonth is 0, so go back one year and use month 12.
						temp = (currentDate.getYear() + 1899) + "-" + 12 + "-"
								+ "15";

					}

					try {

						sdf = new SimpleDateFormat("yyyy-MM-dd");

						// If parsing fails, currentDate keeps its old value, but the grid is still
						// cleared and reloaded for it.
						currentDate = sdf.parse(temp);

					} catch (ParseException e) {

						showToast("出现异常:" + e.getMessage().toString());

						e.printStackTrace();

					}

					// 初始化所有显示比赛数的背景及文本
					initDayTextView();

					sdf = new SimpleDateFormat("yyyy年MM月");

					title.setText(sdf.format(currentDate));

					// After initDayTextView clears the grid, three cells show a loading label
					// until setData redraws the grid.
					days.get(16).setText("加");

					days.get(16).setTextColor(Color.WHITE);

					days.get(17).setText("载");

					days.get(17).setTextColor(Color.WHITE);

					days.get(18).setText("中");

					days.get(18).setTextColor(Color.WHITE);

					// 加载当月数据, 加载完成前不再换月
					isload = true;
					new Thread(new LoadDataThread(
							currentDate.getYear() + 1900, currentDate
									.getMonth() + 1, leagueId)).start();

				}

			} else if (v.getId() == R.id.date_select_right_button) {

				// 下一月
				if (isload) {

					showToast("正在加载...");

					return;

				} else {

					// getMonth plus 2 is next month's 1-based number: in March, 2 + 2 gives 4.
					String temp = (currentDate.getYear() + 1900) + "-"
							+ (currentDate.getMonth() + 2) + "-" + "15";

					// 跨年
					if (currentDate.getMonth() + 2 >= 13) {

						// In December 11 + 2 is 13, so move to January of the next year.
						temp = (currentDate.getYear() + 1901) + "-" + 1 + "-"
								+ "15";

					}
					try {

						sdf = new SimpleDateFormat("yyyy-MM-dd");

						currentDate = sdf.parse(temp);

					} catch (ParseException e) {

						showToast("出现异常:" + e.getMessage().toString());

						e.printStackTrace();

					}

					// 初始化所有显示比赛数的背景及文本
					initDayTextView();

					sdf = new SimpleDateFormat("yyyy年MM月");

					title.setText(sdf.format(currentDate));

					days.get(16).setText("加");

					days.get(16).setTextColor(Color.WHITE);

					days.get(17).setText("载");

					days.get(17).setTextColor(Color.WHITE);

					days.get(18).setText("中");

					days.get(18).setTextColor(Color.WHITE);

					// 加载当月数据, 加载完成前不再换月
					isload = true;
					new Thread(new LoadDataThread(
							currentDate.getYear() + 1900, currentDate
									.getMonth() + 1, leagueId)).start();

				}

			} else {

				// Reverses the id scheme from setData; position i is read as day i + 1, so id 6670
				// gives day 5 of the shown month.
				int index = v.getId() - 6666;

				// Month and day are not zero-padded, so the string looks like year-3-5.
				String tt = (currentDate.getYear() + 1900) + "-"
						+ (currentDate.getMonth() + 1) + "-" + (index + 1);

				// 通过消息通知联赛矩阵刷新比赛数据
				Message msg = new Message();

				msg.what = REFRESH_LEAGUE_DATA;

				msg.obj = tt;

				parentHandler.sendMessage(msg);

			}

		}

	}

	/**
	 * 加载当前月的比赛数据
	 */
	private class LoadDataThread implements Runnable {

		/**
		 * Month is 1-based here, because every caller adds 1 to getMonth.
		 */
		private int year;

		private int month;

		private int league;

		public LoadDataThread(int year, int month, int league) {

			this.year = year;

			this.month = month;

			this.league = league;

		}

		public void run() {

			// The month buttons set isload before starting this thread, and it is set here once
			// this check passes. Each reply branch in myHandler clears it again.
			if (!HttpHelper.checkNetWorkStatus(context)) {

				// 当网络没开时，通过handler返回主线程
				myHandler.sendEmptyMessage(NET_IS_CLOSE);

				return;
			}

			// 网络加载
			isload = true;

			StringBuffer url = new StringBuffer();

			url.append(MyApplication.API_URL_HEADER);

			url.append("/match/month/query/count.json?year=").append(year)
					.append("&month=").append(month).append("&leagueId=")
					.append(league);

			// The request runs on this worker thread; a state of -1 is reported as NET_ERROR, and
			// any other state sends the result as the message obj.
			HttpResult rs = HttpHelper.get(url.toString());

			// 当请求出现异常时
			if (rs.getState() == -1) {

				myHandler.sendEmptyMessage(NET_ERROR);

			} else {

				Message msg = new Message();

				msg.what = LOAD_DATA_SUCCESS;

				msg.obj = rs.getResult();

				myHandler.sendMessage(msg);

			}

		}

	}

	/**
	 * 改变宽度定时器
	 */
	private class ChangeWidthTask extends TimerTask {
		@Override
		public void run() {

			// Runs on the timer's own thread, so it only posts to myHandler, where the views can
			// be changed.
			myHandler.sendEmptyMessage(CHANGE_WIDTH);

		}
	}

	/**
	 * 设置表格视图
	 */
	public void changeViewWidth(LinearLayout l, LinearLayout.LayoutParams p) {

		// Sets every child of the row to the given params and appends it to days, so calling this
		// twice for a row would list its cells twice.
		int len = l.getChildCount();

		for (int i = 0; i < len; i++) {

			l.getChildAt(i).setLayoutParams(p);

			days.add((TextView) l.getChildAt(i));

		}

	}

}
