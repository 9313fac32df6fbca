package com.xc.activity;

import com.baidu.mapapi.MKGeneralListener;

/**
 * 百度地图的通用回调
 */
public class BMapApiDemoApp {

	/**
	 * 地图引擎的通用回调
	 */
	public static class MyGeneralListener implements MKGeneralListener {
	}
}
