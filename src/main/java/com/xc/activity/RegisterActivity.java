/*
 * Collects email, password, confirmation and nickname, checks them on the UI thread, then
 * registers and logs in on background threads. A tap on the register button runs checkRegister. If
 * it passes, the progress dialog is shown and RegisterThread posts the form. On a server Result of
 * 1, LoginThread fetches the profile and stores it as the application's current user and in the
 * local user database. Both threads report back only through myHandler message codes, handled on
 * the main thread, which closes the dialog and shows a toast or opens the next screen.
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
import com.xc.util.StringUtill;
import com.xc.util.UserDBHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends MyActivity{
	
	/**
	 * Message codes that the worker threads send to myHandler and that handleMessage switches on.
	 */
	private static int REGISTER_FAILED=-1;
	private static int REGISTER_SUCCESS=1;
	private static int SHOW_PROGRESS_DIALOG=2;
	private static int CLOSE_PROGRESS_DIALOG=-2;
	
	
	
	private CustomProgressDialog progressDialog;
	
	
	private EditText username;
	private EditText password;
	private EditText password2;
	private EditText nicheng;
	
	private Button backButton;
	
	private Button registerButton;
	
	private Handler myHandler; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Created before any listener is wired, so the register click and the handler can always
		// show and dismiss it.
		progressDialog=CustomProgressDialog.createDialog(this);
		
		username= (EditText)findViewById(R.id.register_username_textView);
		password= (EditText)findViewById(R.id.register_password_textView);
		password2= (EditText)findViewById(R.id.register_password2_textView);
		nicheng= (EditText)findViewById(R.id.register_nicheng_textView);
		
		username.setOnFocusChangeListener(new OnEditTextFocusChangManager());
		password.setOnFocusChangeListener(new OnEditTextFocusChangManager());
		password2.setOnFocusChangeListener(new OnEditTextFocusChangManager());
		nicheng.setOnFocusChangeListener(new OnEditTextFocusChangManager());
		
		backButton=(Button)findViewById(R.id.register_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		registerButton=(Button)findViewById(R.id.register_register_button);
		registerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A failed check has already shown its toast, so nothing else happens. On success
				// the HTTP work moves off the main thread, where Android forbids network calls.
				if(checkRegister()){
					progressDialog.show();
					 new Thread(new RegisterThread()).start();
				}
		
			}
		});
		
		// Built inside onCreate with no looper argument, so it binds to the main thread and
		// handleMessage may touch views. Clicks are dispatched only after onCreate returns, so
		// this field is set before RegisterThread can use it.
		myHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				
				if(msg.what==REGISTER_FAILED){
					progressDialog.dismiss();
					showToast("注册失败");
					MobclickAgent.onEvent(RegisterActivity.this, "user_register", "注册失败");
				}else if(msg.what==REGISTER_SUCCESS){
					progressDialog.dismiss();
					showToast("注册成功");
					MobclickAgent.onEvent(RegisterActivity.this, "user_register", "注册成功");
	    			// Opens the screen recorded in MyApplication.lastActivity if one is set,
	    			// otherwise NubbBallCityActivity.
	    			if(MyApplication.lastActivity!=null){
	    				Intent it1 = new Intent(RegisterActivity.this, MyApplication.lastActivity);
	    				startActivity(it1);
	    			}else{
			    		 Intent it2 = new Intent(RegisterActivity.this, NubbBallCityActivity.class);
	    				 startActivity(it2);
	    			}
				}else if(msg.what==SHOW_PROGRESS_DIALOG){
					progressDialog.show();
				}else if(msg.what==CLOSE_PROGRESS_DIALOG){
					progressDialog.dismiss();
				}
			}
			
		};
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, so the user sees one toast at a
	 * time: empty fields first, then email format, then password length, then the match. For
	 * example, a valid email with password 12345 passes the empty checks and fails on length,
	 * because 5 < 6.
	 */
	public boolean checkRegister(){
		boolean result=true;
		if(username.getText()==null||username.getText().toString().equals("")){
			this.showToast("邮箱不能为空");
			result=false;
		}else if(password.getText()==null||password.getText().toString().equals("")){
			this.showToast("密码不能为空");
			result=false;
		}else if(password2.getText()==null||password2.getText().toString().equals("")){
			this.showToast("确认密码不能为空");
			result=false;
		}else if(nicheng.getText()==null||nicheng.getText().toString().equals("")){
			this.showToast("昵称不能为空");
			result=false;
		}else if(!StringUtill.checkEmail(username.getText().toString())){
			this.showToast("邮箱格式不正确");
			result=false;
		}else if(password.getText().toString().length()<6){
			this.showToast("密码长度至少为6位");
			result=false;
		}else if(!password.getText().toString().equals(password2.getText().toString())){
			this.showToast("两次密码不一致");
			result=false;
		}
		return result;
	}
	
	//注册
    private class RegisterThread implements Runnable
    {

    @Override
    public void run()
    {

    	   String action="adduser.htm";
    	   StringBuilder url=new StringBuilder();
    	    url.append("http://i.sports.example/mobile/").append(action);
    	    // Email, password and nickname go as form fields to adduser.htm through
    	    // HttpHelper.doPost.
    	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
    	    
    	    nameValuePairs.add(new BasicNameValuePair("email", username.getText().toString())); 
    	    nameValuePairs.add(new BasicNameValuePair("pwd",password.getText().toString())); 
    	    nameValuePairs.add(new BasicNameValuePair("nicheng", nicheng.getText().toString()));

                String result=HttpHelper.doPost(url.toString(), nameValuePairs);
                try
                    {
                    // A reply that is not JSON, or that lacks an integer Result, throws
                    // JSONException and is reported as a registration failure.
                    JSONObject obj=new JSONObject(result);
                        if(obj.getInt("Result")==1)
                        {
                                   // Registering does not sign the user in. A second thread logs
                                   // in with the same credentials, so REGISTER_SUCCESS is sent
                                   // only after the profile has been stored.
                                   new Thread(new LoginThread()).start();
                        }else{
                            myHandler.sendEmptyMessage(REGISTER_FAILED);
                        }
                    }
                    catch (JSONException e)
                    {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(REGISTER_FAILED);
                }
    	
    	
    	
    	
      }
    
    }
    //登录
    private class LoginThread implements Runnable
    {
        @Override
        public void run() {

	    	   // query values are URL-encoded so characters like '&' or '+' survive
	    	   String encodedUsername;
	    	   String encodedPassword;
	    	   try {
	    		   encodedUsername=URLEncoder.encode(username.getText().toString(), "UTF-8");
	    		   encodedPassword=URLEncoder.encode(password.getText().toString(), "UTF-8");
	    	   } catch (UnsupportedEncodingException e) {
	    		   // Every Java platform must support UTF-8, so this branch only satisfies the
	    		   // checked exception.
	    		   myHandler.sendEmptyMessage(REGISTER_FAILED);
	    		   return;
	    	   }
	    	   StringBuilder url=new StringBuilder();
	    	    // Login is a GET request with the encoded credentials in the query string, built
	    	    // on MyApplication.urlHeader.
	    	    url.append(MyApplication.urlHeader).append("login.htm?")
	    	    .append("username=").append(encodedUsername)
	    	    .append("&pwd=").append(encodedPassword);
	    	    HttpResult userResult=HttpHelper.get(url.toString());
	    	    // A state of -1 from HttpHelper.get means the request itself failed, so no body is
	    	    // parsed.
	    	    if(userResult.getState()==-1){
	    	    	myHandler.sendEmptyMessage(REGISTER_FAILED);
	    	    	return;
	    	    }else{
	    	    	
    	            JSONObject obj;
						try {
							obj = new JSONObject(userResult.getResult());
							if(obj.getInt("Result")==1){
	    	            	// Only the first element of UserBase is read. optString fills any
	    	            	// missing field with an empty string instead of throwing.
	    	            	JSONArray users = obj.getJSONArray("UserBase");
	    	            	JSONObject userObj = (JSONObject)users.opt(0);
	    	            	
	    	            	User  user = new User();
	    	            	user.setUserId(userObj.optString("id"));
	    	            	user.setUsername(userObj.optString("RealName"));
	    	            	user.setCityName(userObj.optString("CityName"));
	    	            	user.setEmail(userObj.optString("Email"));
	    	            	user.setLastLoginIp(userObj.optString("LastLoginIp"));
	    	            	user.setLastLoginTime(userObj.optString("LastLoginTime"));
	    	            	user.setLogo(userObj.optString("Logo"));
	    	            	user.setScore(userObj.optString("Score"));
	    	            	// The password is taken from the input field, not from the reply.
	    	            	user.setPassword(password.getText().toString());
	    	            	// The current user is set and saved before REGISTER_SUCCESS is sent,
	    	            	// so the screen the handler opens already sees the logged-in user.
	    	            	MyApplication ma =(MyApplication)RegisterActivity.this.getApplication();
	    	            	ma.setCurrentUser(user);
	    	            	UserDBHelper db = new UserDBHelper(RegisterActivity.this);
	    	            	db.add(user);
	    	            	db.closeDB();
	    	                myHandler.sendEmptyMessage(REGISTER_SUCCESS);
						}else{
							myHandler.sendEmptyMessage(REGISTER_FAILED);
						}
						} catch (JSONException e) {
							myHandler.sendEmptyMessage(REGISTER_FAILED);
						}
    	              
                        
      }
      
      }
    }
    
    private class OnEditTextFocusChangManager implements android.view.View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		
			
		}
    }
    /**
     * Analytics session calls: each resume here is paired with the pause below.
     */
    @Override
    protected void onResume()
    {
        MobclickAgent.onResume(this);
        super.onResume();
    }
    @Override
    protected void onPause()
    {
        MobclickAgent.onPause(this);
        super.onPause();
    }
	
}
