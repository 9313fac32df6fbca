/*
 * Shows a login form prefilled with the last user stored by UserDBHelper, and on submit sends the
 * credentials to the server on a background thread. LoginThread builds the request, parses the
 * JSON reply, saves the user into MyApplication and the local database, and reports the outcome to
 * myHandler with LOGIN_SUCCESS or LOGIN_FAILED. The handler, running on the main thread, closes
 * the progress dialog, shows a toast, logs a Umeng event and on success opens the next page.
 */
package com.xc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.xc.model.HttpResult;
import com.xc.model.User;
import com.xc.util.CustomProgressDialog;
import com.xc.util.HttpHelper;
import com.xc.util.MyActivity;
import com.xc.util.MyApplication;
import com.xc.util.UserDBHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个登陆页面
 *
 */

public class LoginActivity extends MyActivity {
	private EditText username, password;
	private Button backButton, loginButton, registerButton;
	private CustomProgressDialog progressDialog;

	/**
	 * Message codes passed from LoginThread to myHandler through msg.what.
	 */
	private static int LOGIN_SUCCESS = 1;
	private static int LOGIN_FAILED =-1;
	private static int NO_NET = -2;

	private Handler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);

		progressDialog = CustomProgressDialog.createDialog(this);
		this.username = (EditText) this
				.findViewById(R.id.login_username_textView);
		this.password = (EditText) this
				.findViewById(R.id.login_password_textView);
		this.username
				.setOnFocusChangeListener(new OnEditTextFocusChangManager());
		this.password
				.setOnFocusChangeListener(new OnEditTextFocusChangManager());

		this.loginButton = (Button) this.findViewById(R.id.login_login_button);
		this.registerButton = (Button) this
				.findViewById(R.id.login_register_button);
		this.backButton = (Button) this.findViewById(R.id.login_back_button);
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LoginActivity.this.onBackPressed();
			}
		});
		this.registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				LoginActivity.this.startActivity(intent);
			}
		});
		this.loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both fields must be non-empty; otherwise a toast is shown and no request is
				// started.
				if (username.getText() == null
						|| username.getText().toString().equals("")) {
					showToast("请输入用户名");
					return;
				}
				if (password.getText() == null
						|| password.getText().toString().equals("")) {
					showToast("密码不能为空");
					return;
				}
				progressDialog.show();
                // The dialog stays open until myHandler receives a result; the network call runs
                // off the main thread because Android forbids network access there.
                Thread thread = new Thread(new LoginThread());
                thread.start();
			}
		});

		myHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what==LOGIN_FAILED) {
					LoginActivity.this.progressDialog.dismiss();
					LoginActivity.this.showToast("登陆失败");
                    MobclickAgent.onEvent(LoginActivity.this,"user_login","登陆失败");
				} 
				else if (msg.what==LOGIN_SUCCESS) {
					LoginActivity.this.progressDialog.dismiss();
					LoginActivity.this.showToast("登陆成功");
                    MobclickAgent.onEvent(LoginActivity.this,"user_login","登陆成功");
					Intent intent = null;
					// When MyApplication.lastActivity is set, login continues to that activity
					// class; otherwise NubbBallCityActivity opens.
					if(MyApplication.lastActivity!=null)
					{
						intent = new Intent(LoginActivity.this,
							MyApplication.lastActivity);
						LoginActivity.this.startActivity(intent);
					}
					else
					{
						intent = new Intent(LoginActivity.this,
								NubbBallCityActivity.class);
							LoginActivity.this.startActivity(intent);	
					}
						
				}	
			}
		};
        // Prefills the form with the email and password saved by the last successful login, so the
        // user can resubmit directly.
        UserDBHelper db = new UserDBHelper(this);

        User user= db.findLastLoginUser();
        db.closeDB();
        if(user!=null)
        {
        	this.username.setText(user.getEmail());
        	this.password.setText(user.getPassword());
        }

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

	private class LoginThread implements Runnable {
		@Override
		public void run() {
			StringBuilder url = new StringBuilder();
			// 参数值经URL编码, 以免'&'和'+'等字符被改变
			try {
				// The URL is urlHeader + login.htm?username=...&pwd=...; for example a password
				// a&b+c is sent as a%26b%2Bc.
				url.append(MyApplication.urlHeader).append("login.htm?username=")
						.append(URLEncoder.encode(username.getText().toString(), "UTF-8"))
						.append("&pwd=").append(URLEncoder.encode(password.getText().toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, but the checked exception
				// still needs a path, and it reports failure so the dialog is closed.
				myHandler.sendEmptyMessage(LOGIN_FAILED);
				return;
			}
            HttpResult result = HttpHelper.get(url.toString());
            if(result.getState()==-1)
            {
            	myHandler.sendEmptyMessage(LOGIN_FAILED);
            }
            else
            {
            	try
            	{
            	 JSONObject o = new JSONObject(result.getResult());

                    // The reply counts as success only when its Result field is 1; user details
                    // come from the first element of the UserBase array, and optString yields an
                    // empty string for any missing field.
                    if(o.getInt("Result") ==1)
                    {
                       JSONObject o1 = (JSONObject) o.getJSONArray("UserBase").opt(0);
                       User user = new User();
                       user.setUserId(o1.optString("id"));
                       user.setUsername(o1.optString("RealName"));
                       user.setCityName(o1.optString("CityName"));
                       user.setEmail(o1.optString("Email"));
                       user.setLastLoginIp(o1.optString("LastLoginIp"));
                       user.setLastLoginTime(o1.optString("LastLoginTime"));
                       user.setLogo(o1.optString("Logo"));
                       user.setScore(o1.optString("Score"));
                       // The password is taken from the form, not the reply, and stored with the
                       // user so the next launch can prefill it.
                       user.setPassword(password.getText().toString());
                       ((MyApplication)LoginActivity.this.getApplication()).setCurrentUser(user);
                       
                       UserDBHelper db = new UserDBHelper(LoginActivity.this);
                       db.add(user);
                       db.closeDB();
                       // Success is signaled only after the user is set on the application and
                       // saved, so the next page can read it.
                       myHandler.sendEmptyMessage(LOGIN_SUCCESS);
                    }
                    else
                    {
                    	myHandler.sendEmptyMessage(LOGIN_FAILED);
                    }
            	}
            	catch(JSONException ex)
            	{
            		// A malformed or incomplete reply, including a missing Result or UserBase
            		// field, is treated as a failed login.
            		myHandler.sendEmptyMessage(LOGIN_FAILED);
            	}

            }

		}

	}

	private class OnEditTextFocusChangManager implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {

		}
	}

}
