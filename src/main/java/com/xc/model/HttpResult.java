/*
 * Holds the status code and decoded body of one HttpHelper GET. After an IOException, state is -1
 * and result stays null.
 */
package com.xc.model;

/**
 * 一次HTTP请求的结果, state为-1表示请求失败
 */
public class HttpResult {
	// HTTP状态码, 失败时为-1
	private int state;
	// 返回的内容
	private String result;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
