package com.xc.model;

/**
 * 篮球比赛单个球员数据
 * */
public class BasketData {
	//名字
	private String name;
	//上场时间
	private String fenzhong;
	//命中/出手
	private String mingzhong;
	//篮板
	private int lanban;
	//得分
	private int defen;
	//助攻
	private int zhugong;
	//犯规
	private int fangui;
	//幻想值 
	private String fantasy;
	//进攻篮板
	private int qianchangLanban;
	//防守篮板
	private int houchangLanban;
	//中投出手
	private int zhongtouCount;
	//中投进球
	private int zhongtouJinqiu;
	//三分出手
	private int sanfenCount;
	//三分进球
	private int sanfenJinqiu;
	//罚球命中
	private int faqiuCount;
	//罚球进球
	private int fanqiuJinqiu;
	//失误
	private int shiwu;
	//抢断
	private int qiangduan;
	//盖帽
	private int gaimao;
	//id
	private int id;
	
	
	/**
	 * @return 名字
	 */
	public String getName() {
		// Every accessor stores and returns the value unchanged with no checks; unset ints read as
		// 0 and unset strings as null.
		return name;
	}
	/**
	 * @param name 名字
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return 上场时间
	 */
	public String getFenzhong() {
		// Playing time stays as the text received; this class never parses it.
		return fenzhong;
	}
	/**
	 * @param fenzhong 上场时间
	 */
	public void setFenzhong(String fenzhong) {
		this.fenzhong = fenzhong;
	}
	
	/**
	 * @return 命中/出手
	 */
	public String getMingzhong() {
		// Made/attempted is one string and is not kept in step with the count fields below.
		return mingzhong;
	}
	/**
	 * @param mingzhong 命中/出手
	 */
	public void setMingzhong(String mingzhong) {
		this.mingzhong = mingzhong;
	}
	/**
	 * @return 篮板
	 */
	public int getLanban() {
		return lanban;
	}
	/**
	 * @param lanban 篮板
	 */
	public void setLanban(int lanban) {
		this.lanban = lanban;
	}
	/**
	 * @return 得分
	 */
	public int getDefen() {
		return defen;
	}
	/**
	 * @param defen 得分
	 */
	public void setDefen(int defen) {
		this.defen = defen;
	}
	/**
	 * 
	 * @return 助攻
	 */
	public int getZhugong() {
		return zhugong;
	}
	/**
	 * @param zhugong 助攻
	 */
	public void setZhugong(int zhugong) {
		this.zhugong = zhugong;
	}
	/**
	 * @return 犯规
	 */
	public int getFangui() {
		return fangui;
	}
	/**
	 * @param fangui 犯规
	 */
	public void setFangui(int fangui) {
		this.fangui = fangui;
	}
	/**
	 * @return 幻想值
	 */
	public String getFantasy() {
		return fantasy;
	}
	/**
	 * @param fantasy 幻想值
	 */
	public void setFantasy(String fantasy) {
		this.fantasy = fantasy;
	}
	/**
	 * @return 后场篮板
	 */
	public int getHouchangLanban() {
		// Per the field comments, houchang is the defensive count and qianchang the offensive one;
		// lanban is a separate field.
		return houchangLanban;
	}
	/**
	 * @param houchangLanban 后场篮板
	 */
	public void setHouchangLanban(int houchangLanban) {
		this.houchangLanban = houchangLanban;
	}
	/**
	 * @return 前场篮板
	 */
	public int getQianchangLanban() {
		return qianchangLanban;
	}
	/**
	 * @param qianchangLanban 前场篮板
	 */
	public void setQianchangLanban(int qianchangLanban) {
		this.qianchangLanban = qianchangLanban;
	}
	/**
	 * @return 中投出手
	 */
	public int getZhongtouCount() {
		return zhongtouCount;
	}
	/**
	 * @param zhongtouCount 中投出手
	 */
	public void setZhongtouCount(int zhongtouCount) {
		this.zhongtouCount = zhongtouCount;
	}
	/**
	 * @return 中投进球
	 */
	public int getZhongtouJinqiu() {
		return zhongtouJinqiu;
	}
	/**
	 * @param zhongtouJinqiu 中投进球
	 */
	public void setZhongtouJinqiu(int zhongtouJinqiu) {
		// Made and attempted are set independently; nothing checks made against attempted.
		this.zhongtouJinqiu = zhongtouJinqiu;
	}
	/**
	 * @return 三分出手
	 */
	public int getSanfenCount() {
		return sanfenCount;
	}
	/**
	 * @param sanfenCount 三分出手
	 */
	public void setSanfenCount(int sanfenCount) {
		this.sanfenCount = sanfenCount;
	}
	/**
	 * @return 三分进球
	 */
	public int getSanfenJinqiu() {
		return sanfenJinqiu;
	}
	/**
	 * @param sanfenJinqiu 三分进球
	 */
	public void setSanfenJinqiu(int sanfenJinqiu) {
		this.sanfenJinqiu = sanfenJinqiu;
	}
	/**
	 * @return 罚球命中
	 */
	public int getFaqiuCount() {
		return faqiuCount;
	}
	/**
	 * @param faqiuCount 罚球命中
	 */
	public void setFaqiuCount(int faqiuCount) {
		this.faqiuCount = faqiuCount;
	}
	/**
	 * @return 罚球进球
	 */
	public int getFanqiuJinqiu() {
		// The free-throw pair uses two spellings, faqiuCount and fanqiuJinqiu; callers must use
		// them as written.
		return fanqiuJinqiu;
	}
	/**
	 * @param fanqiuJinqiu 罚球进球
	 */
	public void setFanqiuJinqiu(int fanqiuJinqiu) {
		this.fanqiuJinqiu = fanqiuJinqiu;
	}
	/**
	 * @return 失误
	 */
	public int getShiwu() {
		return shiwu;
	}
	/**
	 * @param shiwu 失误
	 */
	public void setShiwu(int shiwu) {
		this.shiwu = shiwu;
	}
	/**
	 * @return 抢断
	 */
	public int getQiangduan() {
		return qiangduan;
	}
	/**
	 * @param qiangduan 抢断
	 */
	public void setQiangduan(int qiangduan) {
		this.qiangduan = qiangduan;
	}
	/**
	 * @return 盖帽
	 */
	public int getGaimao() {
		return gaimao;
	}
	/**
	 * @param gaimao 盖帽
	 */
	public void setGaimao(int gaimao) {
		this.gaimao = gaimao;
	}
	/**
	 * @return id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id id
	 */
	public void setId(int id) {
		// No uniqueness or range check is applied to the id.
		this.id = id;
	}
	
	
}
