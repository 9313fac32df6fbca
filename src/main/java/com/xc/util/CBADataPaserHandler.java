/*
 * Parses a basketball match XML document with SAX into a MatchBasketData holding two lists of
 * per-player BasketData. startDocument creates fresh containers, and startElement opens a text
 * buffer for each known stat tag or a new player record on boxscore. characters fills the buffer,
 * and endElement converts the buffer into the matching field of the current player. Each closing
 * boxscore files that player under host or guest by the last hostOrGuest value read, and
 * endDocument attaches both lists, so getData returns complete lists only after parsing finishes.
 */
package com.xc.util;

import com.xc.model.BasketData;
import com.xc.model.MatchBasketData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析CBA，NBA篮球比分数据
 * */
public class CBADataPaserHandler extends DefaultHandler {
	/**
	 * Replaced on every parse by startDocument, so one handler can parse several documents one
	 * after another.
	 */
	private MatchBasketData data = null;//一场比赛的数据
	private ArrayList<BasketData> hostData = null;//主队每个球员的比赛数据
	private ArrayList<BasketData> guestData = null;//客队每个球员的比赛数据
	private BasketData bd = null;//单个球员的比赛数据
	@SuppressWarnings("unused")
	private String preTeamTag;
	private String preTag;
	private StringBuilder sb = null;
	/**
	 * 0 sends the current player to the host list and any other value sends it to the guest list;
	 * it is not reset per player, so a boxscore without its own hostOrGuest tag inherits the
	 * previous player's side.
	 */
	private int hostOrGuest = 0;//是主队还是客队
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();

		data = new MatchBasketData();
		hostData = new ArrayList<BasketData>();
		guestData = new ArrayList<BasketData>();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text before the first tracked element is dropped because no buffer exists yet; each
		// chunk is trimmed before appending, since SAX may split one text node across several
		// calls.
		if(sb!= null){
			String str = new String(ch,start,length);
			sb.append(str.trim());
		}
		super.characters(ch, start, length);
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		preTag = localName;
		if(localName.equals("minute")){//上场时间
			sb = new StringBuilder();
		}else if(localName.equals("fieldGoalAttempted")){//中投出手
			sb = new StringBuilder();
		}else if(localName.equals("fieldGoalMade")){//中投命中
			sb = new StringBuilder();
		}else if(localName.equals("threeGoalAttempted")){//三分出手
			sb = new StringBuilder();
		}else if(localName.equals("threeGoalMade")){//三分命中
			sb = new StringBuilder();
		}
		else if(localName.equals("rebound")){//篮板
			sb = new StringBuilder();
		}else if(localName.equals("assist")){//助攻
			sb = new StringBuilder();
		}else if(localName.equals("foul")){//犯规
			sb = new StringBuilder();
		}else if(localName.equals("scoring")){//得分
			sb = new StringBuilder();
		}else if(localName.equals("hostOrGuest")){//主客
			sb = new StringBuilder();
		}else if(localName.equals("boxscore")){//单场比赛全景数据
			// Stat tags are written into whichever record was opened last, so they must appear
			// inside their boxscore element.
			bd = new BasketData();
		}else if(localName.equals("playerName")){//球员名字
			sb = new StringBuilder();
		}
		
		super.startElement(uri, localName, qName, attributes);
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals("minute")){//上场时间
			bd.setFenzhong(sb.toString());
		}else if(localName.equals("fieldGoalAttempted")){//中投出手
			// Integer.parseInt throws NumberFormatException for empty or non-numeric text, which
			// aborts the whole parse; text "12" becomes 12.
			bd.setZhongtouCount(Integer.parseInt(sb.toString()));
		}else if(localName.equals("fieldGoalMade")){//中投命中
			bd.setZhongtouJinqiu(Integer.parseInt(sb.toString()));
		}else if(localName.equals("threeGoalAttempted")){//三分出手
			bd.setSanfenCount(Integer.parseInt(sb.toString()));
		}else if(localName.equals("threeGoalMade")){//三分命中
			bd.setSanfenJinqiu(Integer.parseInt(sb.toString()));
		}
		else if(localName.equals("rebound")){//篮板
			// The single rebound total goes through setHouchangLanban; setLanban and
			// setQianchangLanban are never called here, so those fields keep 0.
			bd.setHouchangLanban(Integer.parseInt(sb.toString()));
		}else if(localName.equals("assist")){//助攻
			bd.setZhugong(Integer.parseInt(sb.toString()));
		}else if(localName.equals("foul")){//犯规
			bd.setFangui(Integer.parseInt(sb.toString()));
		}else if(localName.equals("scoring")){//得分
			bd.setDefen(Integer.parseInt(sb.toString()));
		}else if(localName.equals("hostOrGuest")){//主客
			hostOrGuest = Integer.parseInt(sb.toString());
		}else if(localName.equals("playerName")){//球员名字
			bd.setName(sb.toString());
		}else if(localName.equals("boxscore")){//单场比赛全景数据
			// For example, hostOrGuest text "1" parsed earlier in this boxscore puts the player in
			// guestData.
			if(hostOrGuest == 0){
				hostData.add(bd);
			}else{
				guestData.add(bd);
			}
			
		}
		
		super.endElement(uri, localName, qName);
	}
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// The lists are attached only here; getData called before the document ends returns a
		// match object without them.
		data.setHostData(hostData);
		data.setGuestData(guestData);
	}
	/**
	 * 返回解析好的数据
	 * */
	public MatchBasketData getData(){
		return data;
	}

}
