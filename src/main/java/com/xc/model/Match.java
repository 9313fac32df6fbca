/*
 * Holds one match's schedule, teams, score, live state and check-in flag, with getters and setters
 * and no other logic.
 */
package com.xc.model;

/**
 * 一场比赛
 */
public class Match {
	// 本地库中的比赛ID
	private int id;
	// 服务器的比赛编号(mid)
	private String code;
	// 联赛ID
	private int leagueid;
	// 联赛名称
	private String league;
	// 轮次
	private int lunci;
	// 开赛时间 yyyy-MM-dd HH:mm:ss
	private String beginTime;
	// 本地库中保存的时间
	private String time;
	// 场地
	private String place;
	// 城市
	private String city;
	// 主队名称
	private String hostName;
	// 客队名称
	private String guestName;
	// 主队Logo路径
	private String hostHeaderUrl;
	// 客队Logo路径
	private String guestHeaderUrl;
	// 主队得分
	private String hostScore;
	// 客队得分
	private String guestScore;
	// 比分 主:客
	private String bifen;
	// 比赛状态 0未开始 1进行中 2已结束
	private int state;
	// 第几节
	private String period;
	// 比赛时间
	private String gameClock;
	// 是否已在本场签主场
	private boolean hasQiandao;

	/**
	 * The id is the local-database key and is separate from code, which is what gets sent to the
	 * server.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * SendMessageActivity writes this code right after the league ID to form matchID. For example,
	 * league 3 and code "1002" give "31002".
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getLeagueid() {
		return leagueid;
	}

	public void setLeagueid(int leagueid) {
		this.leagueid = leagueid;
	}

	public String getLeague() {
		return league;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public int getLunci() {
		return lunci;
	}

	public void setLunci(int lunci) {
		this.lunci = lunci;
	}

	/**
	 * Kept as text; nothing here parses or checks the format.
	 */
	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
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

	public String getHostHeaderUrl() {
		return hostHeaderUrl;
	}

	public void setHostHeaderUrl(String hostHeaderUrl) {
		this.hostHeaderUrl = hostHeaderUrl;
	}

	public String getGuestHeaderUrl() {
		return guestHeaderUrl;
	}

	public void setGuestHeaderUrl(String guestHeaderUrl) {
		this.guestHeaderUrl = guestHeaderUrl;
	}

	/**
	 * Scores are Strings here, while MatchBasketData stores them as ints.
	 */
	public String getHostScore() {
		return hostScore;
	}

	public void setHostScore(String hostScore) {
		this.hostScore = hostScore;
	}

	public String getGuestScore() {
		return guestScore;
	}

	public void setGuestScore(String guestScore) {
		this.guestScore = guestScore;
	}

	public String getBifen() {
		return bifen;
	}

	public void setBifen(String bifen) {
		this.bifen = bifen;
	}

	/**
	 * No range check is done, so values outside 0 to 2 are stored as given.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getGameClock() {
		return gameClock;
	}

	public void setGameClock(String gameClock) {
		this.gameClock = gameClock;
	}

	/**
	 * When this is true, SendThread posts the comment with cityType 1, whatever
	 * MyApplication.cityType holds.
	 */
	public boolean isHasQiandao() {
		return hasQiandao;
	}

	public void setHasQiandao(boolean hasQiandao) {
		this.hasQiandao = hasQiandao;
	}
}
