/*
 * Shows the current user's email and username, taken from the application object, and routes three
 * buttons. One button opens SetHeaderActivity, one opens NubbBallCityActivity, and one asks for
 * confirmation before calling the application's exit.
 */
package com.xc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.xc.util.MyActivity;
import com.xc.util.MyApplication;

public class PersonSetActivity extends MyActivity implements View.OnClickListener{
	private TextView email;
	private TextView nicheng;
	private Button setHeader;
	private Button returnButton;
	private Button homeButton;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.set);
        
        email = (TextView)findViewById(R.id.set_email);
        nicheng = (TextView)findViewById(R.id.set_nicheng);
        setHeader = (Button)findViewById(R.id.set_set_header);
        returnButton = (Button)findViewById(R.id.set_set_exit);
        homeButton = (Button)findViewById(R.id.set_home_Button);
        
        // getCurrentUser must already return a user when this screen is created, because its
        // result is dereferenced with no check.
        email.setText(((MyApplication)getApplication()).getCurrentUser().getEmail());
        nicheng.setText(((MyApplication)getApplication()).getCurrentUser().getUsername());
        
        setHeader.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by view id, so if two of them shared an id the first matching branch
		// would take the click.
		if(v.getId()==setHeader.getId()){
			Intent intent = new Intent(this,SetHeaderActivity.class);
            startActivity(intent);
		}else if(v.getId()==homeButton.getId()){
			Intent intent = new Intent(this,NubbBallCityActivity.class);
            startActivity(intent);
		}else if(v.getId()==returnButton.getId()){
			// The dialog cannot be cancelled, so the back key does not close it and only its two
			// buttons do.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示信息").setCancelable(false)
					.setMessage("确定要退出吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									dialog.dismiss();
									((MyApplication) PersonSetActivity.this.getApplication()).exit();
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									dialog.dismiss();
								}
							});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	@Override
	protected void onResume() {
		// Umeng session tracking needs this call paired with the one in onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
