package com.xc.model;

import java.util.ArrayList;

/**
 * 单场比赛足球信息类
 * */
public class FootBallData {
	/**
	 * Shot, corner, offside and foul totals are kept as text as received; nothing in this class
	 * parses them.
	 */
	private String shemen;
	private String jiaoqiu;
	private String yuewei;
	private String fangui;
	private ArrayList<String> jinqiu;
	private ArrayList<String> hongpai;
	private ArrayList<String> huangpai;
	
	/**
	 * @return 射门
	 */
	public String getShemen() {
		return shemen;
	}
	/**
	 * @param shemen 射门
	 */
	public void setShemen(String shemen) {
		this.shemen = shemen;
	}
	/**
	 * @return 角球
	 */
	public String getJiaoqiu() {
		return jiaoqiu;
	}
	/**
	 * @param jiaoqiu 角球
	 */
	public void setJiaoqiu(String jiaoqiu) {
		this.jiaoqiu = jiaoqiu;
	}
	/**
	 * @return 越位
	 */
	public String getYuewei() {
		return yuewei;
	}
	/**
	 * @param yuewei 越位
	 */
	public void setYuewei(String yuewei) {
		this.yuewei = yuewei;
	}
	/**
	 * @return 犯规
	 */
	public String getFangui() {
		return fangui;
	}
	/**
	 * @param fangui 犯规
	 */
	public void setFangui(String fangui) {
		this.fangui = fangui;
	}
	/**
	 * @return 进球信息
	 */
	public ArrayList<String> getJinqiu() {
		// Returns the stored list itself, so caller changes show here; null until setJinqiu is
		// called.
		return jinqiu;
	}
	/**
	 * @param jinqiu 进球信息
	 */
	public void setJinqiu(ArrayList<String> jinqiu) {
		this.jinqiu = jinqiu;
	}
	/**
	 * @return 红牌信息
	 */
	public ArrayList<String> getHongpai() {
		// Returns the stored list itself; null until setHongpai is called.
		return hongpai;
	}
	/**
	 * @param hongpai 红牌信息
	 */
	public void setHongpai(ArrayList<String> hongpai) {
		this.hongpai = hongpai;
	}
	/**
	 * @return 黄牌信息
	 */
	public ArrayList<String> getHuangpai() {
		// Returns the stored list itself; null until setHuangpai is called.
		return huangpai;
	}
	/**
	 * @param huangpai 黄牌信息
	 */
	public void setHuangpai(ArrayList<String> huangpai) {
		this.huangpai = huangpai;
	}
	
	
}
