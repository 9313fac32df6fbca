/*
 * Holds one team's ids, league, home venue and city, plus a moving flag that is UI state rather
 * than team data. There are only getters and setters.
 */
package com.xc.model;

/**
 * 一支球队
 */
public class Team {
	// 球队ID
	private int id;
	// 球队名称
	private String name;
	// 联赛ID
	private int leagueID;
	// 联赛名称
	private String leagueName;
	// 主场
	private String gamePlace;
	// 主场ID
	private String gamePlaceID;
	// 城市ID
	private int cityId;
	// 城市名称
	private String cityName;
	// 是否正在拖动
	private boolean moving;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * League and city ids are ints, but gamePlaceID is a String, so compare each with its own
	 * type.
	 */
	public int getLeagueID() {
		return leagueID;
	}

	public void setLeagueID(int leagueID) {
		this.leagueID = leagueID;
	}

	public String getLeagueName() {
		return leagueName;
	}

	public void setLeagueName(String leagueName) {
		this.leagueName = leagueName;
	}

	public String getGamePlace() {
		return gamePlace;
	}

	public void setGamePlace(String gamePlace) {
		this.gamePlace = gamePlace;
	}

	public String getGamePlaceID() {
		return gamePlaceID;
	}

	public void setGamePlaceID(String gamePlaceID) {
		this.gamePlaceID = gamePlaceID;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * The flag defaults to false, and nothing in this class resets it.
	 */
	public boolean isMoving() {
		return moving;
	}

	public void setMoving(boolean moving) {
		this.moving = moving;
	}
}
