/*
 * Lets the user write a comment on the current match. An EditText holds the text, and a panel that
 * can be toggled holds smiley buttons that insert codes at the cursor. The send button starts a
 * SendThread, which posts the text and passes the result to myHandler as a message code. The
 * handler runs on the main thread: it dismisses the progress dialog, shows a toast and logs an
 * event, and it closes the page only on success.
 */
package com.xc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.xc.model.Match;
import com.xc.util.CustomProgressDialog;
import com.xc.util.HttpHelper;
import com.xc.util.MyActivity;
import com.xc.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 撰写评论页面
 */
public class SendMessageActivity extends MyActivity {
	/**
	 * SEND_SUCCESS and SEND_FAILED are the msg.what codes that SendThread passes to myHandler.
	 */
	private static int SEND_SUCCESS = 1;
	private static int SEND_FAILED = -1;

	/**
	 * 表情按钮, 顺序与R.array.default_smiley_texts一致
	 */
	private static final int[] SMILEY_BUTTONS = { R.id.bq_weixiao,
			R.id.bq_fandui, R.id.bq_zhadan, R.id.bq_cy, R.id.bq_zhici,
			R.id.bq_zhutou, R.id.bq_touxiao, R.id.zuqiu, R.id.bq_dao,
			R.id.bq_dabing, R.id.bq_bishou, R.id.bq_dabian, R.id.bq_han,
			R.id.bq_yeah, R.id.wushou, R.id.bq_bye, R.id.wen, R.id.bq_ok,
			R.id.bq_hanxiao, R.id.aixin, R.id.bq_meigui, R.id.bq_nanguo,
			R.id.bq_shuai, R.id.bq_kulou };

	private EditText box;
	private View smileyLayout;
	private CustomProgressDialog progressDialog;
	/**
	 * This is assigned later in onCreate than the send listener, but clicks are only delivered
	 * after onCreate returns, so SendThread finds it set.
	 */
	private Handler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message);
		progressDialog = CustomProgressDialog.createDialog(this);
		box = (EditText) findViewById(R.id.sendMessage_box);
		smileyLayout = findViewById(R.id.sendMessage_biaoqing_layout);
		findViewById(R.id.sendMessage_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		findViewById(R.id.sendMessage_biaoqing).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any state other than VISIBLE, including INVISIBLE, switches to VISIBLE.
						smileyLayout.setVisibility(smileyLayout.getVisibility() == View.VISIBLE ? View.GONE
								: View.VISIBLE);
					}
				});
		// The codes pair with SMILEY_BUTTONS by index, so the string array needs at least
		// SMILEY_BUTTONS.length (24) entries, and its order must match the buttons.
		final String[] codes = getResources().getStringArray(
				R.array.default_smiley_texts);
		for (int i = 0; i < SMILEY_BUTTONS.length; i++) {
			// Each listener captures its own final copy, so button i always inserts codes[i].
			final String code = codes[i];
			findViewById(SMILEY_BUTTONS[i]).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The code is inserted at the selection start without replacing
							// selected text. A caret at the end appends, so "平局" followed by a
							// smiley becomes "平局" plus that code.
							box.getText().insert(box.getSelectionStart(), code);
						}
					});
		}
		findViewById(R.id.sendMessage_send).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Text that is only whitespace is refused, but accepted text is sent
						// untrimmed.
						if (box.getText().toString().trim().equals("")) {
							showToast("评论内容不能为空");
							return;
						}
						// The dialog is shown before the thread starts. The handler dismisses it
						// on both outcomes, so every send ends with exactly one dismiss.
						progressDialog.show();
						new Thread(new SendThread(box.getText().toString()))
								.start();
					}
				});
		// Because it is created on the main thread, handleMessage runs there and may show toasts
		// and finish the activity.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				if (msg.what == SEND_SUCCESS) {
					showToast("发表成功");
					MobclickAgent.onEvent(SendMessageActivity.this, "send_message", "发表成功");
					// Only success closes the page, so after a failure the text stays in the box
					// for another try.
					finish();
				} else {
					showToast("发表失败");
					MobclickAgent.onEvent(SendMessageActivity.this, "send_message", "发表失败");
				}
			}
		};
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 发表评论: 比赛ID与CheatView查询时一样是联赛ID接比赛编号; 在本场签主场成功后按同城(1)发表
	 */
	private class SendThread implements Runnable {
		private String content;

		public SendThread(String content) {
			this.content = content;
		}

		@Override
		public void run() {
			// Expects MyApplication to already hold a current match and a logged-in user.
			MyApplication ma = (MyApplication) getApplication();
			Match m = ma.getCurrentMatch();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The leading "" makes both + steps string concatenation. For example, league 3 with
			// code "1002" gives "31002", not an arithmetic sum.
			params.add(new BasicNameValuePair("matchID", "" + m.getLeagueid() + m.getCode()));
			params.add(new BasicNameValuePair("userid", ma.getCurrentUser().getUserId()));
			params.add(new BasicNameValuePair("content", content));
			// If the user has checked in at this match, the value is 1; otherwise it is
			// MyApplication.cityType.
			params.add(new BasicNameValuePair("cityType", ""
					+ (m.isHasQiandao() ? 1 : MyApplication.cityType)));
			// doPost returns "" on any network or non-2xx failure. new JSONObject("") then throws,
			// which lands in the SEND_FAILED branch.
			String result = HttpHelper.doPost(MyApplication.urlHeader
					+ "addComment.htm", params);
			try {
				// Only a "Result" of exactly 1 counts as success. A missing or non-integer key
				// throws JSONException, which is also treated as failure.
				myHandler.sendEmptyMessage(new JSONObject(result).getInt("Result") == 1 ? SEND_SUCCESS
						: SEND_FAILED);
			} catch (JSONException e) {
				myHandler.sendEmptyMessage(SEND_FAILED);
			}
		}
	}
}
