package com.xc.activity;

import android.util.Log;

import com.baidu.mapapi.MKGeneralListener;

/**
 * 百度地图的通用回调
 */
public class BMapApiDemoApp {

	/**
	 * 地图引擎的网络及授权结果, 只记录日志: 签主场在拿不到城市时会提示获取城市失败
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int error) {
			Log.i("BMapApiDemoApp", "network state: " + error);
		}

		@Override
		public void onGetPermissionState(int error) {
			Log.i("BMapApiDemoApp", "permission state: " + error);
		}
	}
}
