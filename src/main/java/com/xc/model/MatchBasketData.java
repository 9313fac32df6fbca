/*
 * Holds both team names, their integer scores and per-player BasketData lists for one basketball
 * match. Both lists start empty rather than null, so callers can add to them straight away.
 */
package com.xc.model;

import java.util.ArrayList;

/**
 * 一场篮球比赛的双方球员数据
 */
public class MatchBasketData {
	// 联赛ID
	private int leagueId;
	// 主队名称
	private String hostName;
	// 客队名称
	private String guestName;
	// 主队得分
	private int hostScore;
	// 客队得分
	private int guestScore;
	// 主队每个球员的数据
	private ArrayList<BasketData> hostData = new ArrayList<BasketData>();
	// 客队每个球员的数据
	private ArrayList<BasketData> guestData = new ArrayList<BasketData>();

	public int getLeagueId() {
		return leagueId;
	}

	public void setLeagueId(int leagueId) {
		this.leagueId = leagueId;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getGuestName() {
		return guestName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public int getHostScore() {
		return hostScore;
	}

	public void setHostScore(int hostScore) {
		this.hostScore = hostScore;
	}

	public int getGuestScore() {
		return guestScore;
	}

	public void setGuestScore(int guestScore) {
		this.guestScore = guestScore;
	}

	/**
	 * Returns the list itself, not a copy, so adding to it changes this object.
	 */
	public ArrayList<BasketData> getHostData() {
		return hostData;
	}

	/**
	 * Replaces the whole list; after passing null, getHostData returns null.
	 */
	public void setHostData(ArrayList<BasketData> hostData) {
		this.hostData = hostData;
	}

	public ArrayList<BasketData> getGuestData() {
		return guestData;
	}

	public void setGuestData(ArrayList<BasketData> guestData) {
		this.guestData = guestData;
	}
}
