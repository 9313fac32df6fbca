/*
 * Base activity: onCreate registers each instance with MyApplication through addActivity, so
 * subclasses must call super.onCreate to be registered. showToast shows a short toast.
 */
package com.xc.util;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 所有页面的父类: 创建时登记到MyApplication, 退出时由MyApplication.exit统一关闭
 */
public class MyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MyApplication) getApplication()).addActivity(this);
	}

	public void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
