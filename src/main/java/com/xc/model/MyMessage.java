/*
 * Holds one comment as received: its id, the author's name and avatar path, URL-encoded content,
 * the edit time, and a cityType of 1 (same city) or 2 (other city).
 */
package com.xc.model;

/**
 * 一条比赛评论
 */
public class MyMessage {
	// 评论ID
	private int id;
	// 用户名
	private String username;
	// 头像路径
	private String userHeader;
	// 内容(URL编码)
	private String content;
	// 发表时间 yyyy-MM-dd HH:mm:SS
	private String editTime;
	// 1同城 2非同城
	private int cityType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserHeader() {
		return userHeader;
	}

	public void setUserHeader(String userHeader) {
		this.userHeader = userHeader;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Stored exactly as given; nothing here decodes it.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public String getEditTime() {
		return editTime;
	}

	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}

	/**
	 * These are the same codes SendThread posts as cityType, where 1 means same city.
	 */
	public int getCityType() {
		return cityType;
	}

	public void setCityType(int cityType) {
		this.cityType = cityType;
	}
}
