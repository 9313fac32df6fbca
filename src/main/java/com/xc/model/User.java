/*
 * Holds the signed-in user's profile as MyApplication.getCurrentUser returns it: id, email,
 * nickname, password, avatar path, score, city and last-login details, all as Strings.
 */
package com.xc.model;

/**
 * 登录用户
 */
public class User {
	// 用户ID
	private String userId;
	// 邮箱
	private String email;
	// 昵称
	private String username;
	// 密码
	private String password;
	// 头像路径
	private String logo;
	// 积分
	private String score;
	// 城市
	private String cityName;
	// 最后登录IP
	private String lastLoginIp;
	// 最后登录时间
	private String lastLoginTime;

	/**
	 * SendThread sends this unchanged as the "userid" form field.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * The score is a String, so it must be parsed before any arithmetic.
	 */
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLastLoginIp() {
		return lastLoginIp;
	}

	public void setLastLoginIp(String lastLoginIp) {
		this.lastLoginIp = lastLoginIp;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
}
