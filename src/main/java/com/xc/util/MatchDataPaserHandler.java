/*
 * Builds one MatchBasketData from a SAX parse of player statistics such as assists, rebounds and
 * points. startElement records which team section is open and gives each value tag a fresh text
 * buffer. characters appends trimmed text to that buffer, and endElement parses it into the
 * current player row or the match totals. Closing a homeBoxscore or visitBoxscore element files
 * the row and starts a new one, with home rows going to the guest list and visit rows to the host
 * list. endDocument attaches both lists.
 */
package com.xc.util;

import com.xc.model.BasketData;
import com.xc.model.MatchBasketData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MatchDataPaserHandler extends DefaultHandler {

	private MatchBasketData data = null;
	private ArrayList<BasketData> hostData = null;
	private ArrayList<BasketData> guestData = null;
	private String preTag;
	/**
	 * Row being filled. It is null until the first team-section start tag, and after each section
	 * closes it is always a fresh instance.
	 */
	private BasketData bd = null;
	/**
	 * Never reset to null, so text from any later element also appends here until the next value
	 * tag replaces the buffer. Trimming drops the whitespace between tags.
	 */
	private StringBuilder sb = null;
	/**
	 * Last team-section tag seen, which decides the side a teamName belongs to.
	 */
	private String preTeamTag;

	@Override
	public void startDocument() throws SAXException {
		// Resets the result and both lists but not bd, sb or preTeamTag, so a reused handler keeps
		// the previous parse's leftovers. Every result is tagged with the NBA league id.
		super.startDocument();
		data = new MatchBasketData();
		data.setLeagueId(MyApplication.NBA);
		hostData = new ArrayList<BasketData>();
		guestData = new ArrayList<BasketData>();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (sb != null) {
			// SAX may split one text node over several calls, and appending keeps the pieces
			// together.
			String str = new String(ch, start, length);
			sb.append(str.trim());
		}
		super.characters(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		preTag = localName;

		// Created here only when null. After the first section closes, endElement has already
		// supplied a new row.
		if (localName.equals("homeBoxscore")) {
			if (bd == null)
				bd = new BasketData();
			preTeamTag = "homeBoxscore";
		} else if (localName.equals("visitBoxscore")) {
			if (bd == null)
				bd = new BasketData();
			preTeamTag = "visitBoxscore";

		} else if (localName.equals("schedule")) {
			preTeamTag = "schedule";
		} else if (localName.equals("visitStar")) {
			preTeamTag = "visitStar";
		} else if (localName.equals("visitTotal")) {
			preTeamTag = "visitTotal";
		} else if (localName.equals("homeStar")) {

			preTeamTag = "homeStar";
		} else if (localName.equals("homeTotal")) {

			preTeamTag = "homeTotal";
		}

		else if (localName.equals("assists")) {
			// Each value tag starts an empty buffer so the previous value's text does not carry
			// over.
			sb = new StringBuilder();

		} else if (localName.equals("blocks")) {
			sb = new StringBuilder();

		} else if (localName.equals("defensiverebounds")) {
			sb = new StringBuilder();

		} else if (localName.equals("FGattempted")) {
			sb = new StringBuilder();

		} else if (localName.equals("FGmade")) {
			sb = new StringBuilder();

		} else if (localName.equals("FTattempted")) {
			sb = new StringBuilder();

		} else if (localName.equals("FTmade")) {
			sb = new StringBuilder();

		} else if (localName.equals("fantasy")) {
			sb = new StringBuilder();

		} else if (localName.equals("fouls")) {
			sb = new StringBuilder();

		} else if (localName.equals("homeScore")) {
			sb = new StringBuilder();

		} else if (localName.equals("minutes")) {
			sb = new StringBuilder();

		} else if (localName.equals("offensiverebounds")) {
			sb = new StringBuilder();

		} else if (localName.equals("points")) {
			sb = new StringBuilder();

		} else if (localName.equals("steals")) {
			sb = new StringBuilder();

		} else if (localName.equals("personid")) {
			sb = new StringBuilder();

		} else if (localName.equals("threeattempted")) {
			sb = new StringBuilder();

		} else if (localName.equals("threemade")) {
			sb = new StringBuilder();

		} else if (localName.equals("turnovers")) {
			sb = new StringBuilder();

		} else if (localName.equals("visitorScore")) {
			sb = new StringBuilder();

		} else if (localName.equals("personCnname")) {
			sb = new StringBuilder();

		} else if (localName.equals("teamName")) {
			sb = new StringBuilder();

		}

		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("homeBoxscore")) {
			// Home rows go to guestData, which matches homeScore and the home teamName, both also
			// stored on the guest side.
			guestData.add(bd);
			bd = new BasketData();
		} else if (localName.equals("visitBoxscore")) {
			hostData.add(bd);
			bd = new BasketData();
		}

		else if (localName.equals("assists")) {
			// Integer.parseInt throws NumberFormatException on empty or non-numeric text, and that
			// ends the parse. The null checks only cover values met before any team section or
			// value tag.
			if (bd != null && sb != null)
				bd.setZhugong(Integer.parseInt(sb.toString()));
		} else if (localName.equals("blocks")) {
			if (bd != null && sb != null)
				bd.setGaimao(Integer.parseInt(sb.toString()));
		} else if (localName.equals("defensiverebounds")) {
			if (bd != null && sb != null)
				bd.setHouchangLanban(Integer.parseInt(sb.toString()));
		} else if (localName.equals("FGattempted")) {
			if (bd != null && sb != null)
				bd.setZhongtouCount(Integer.parseInt(sb.toString()));
		} else if (localName.equals("FGmade")) {
			if (bd != null && sb != null)
				bd.setZhongtouJinqiu(Integer.parseInt(sb.toString()));
		} else if (localName.equals("FTattempted")) {
			if (bd != null && sb != null)
				bd.setFaqiuCount(Integer.parseInt(sb.toString()));
		} else if (localName.equals("FTmade")) {
			if (bd != null && sb != null)
				bd.setFanqiuJinqiu(Integer.parseInt(sb.toString()));
		} else if (localName.equals("fantasy")) {
			if (bd != null && sb != null)
				bd.setFantasy(sb.toString());
		} else if (localName.equals("fouls")) {
			if (bd != null && sb != null)
				bd.setFangui(Integer.parseInt(sb.toString()));
		} else if (localName.equals("homeScore")) {
			// Needs no null check, because the homeScore start tag has just created sb.
			data.setGuestScore(Integer.parseInt(sb.toString()));
		} else if (localName.equals("minutes")) {
			if (bd != null && sb != null)
				bd.setFenzhong(sb.toString());
		} else if (localName.equals("offensiverebounds")) {
			if (bd != null && sb != null)
				bd.setQianchangLanban(Integer.parseInt(sb.toString()));
		} else if (localName.equals("points")) {
			if (bd != null && sb != null)
				bd.setDefen(Integer.parseInt(sb.toString()));
		} else if (localName.equals("steals")) {
			if (bd != null && sb != null)
				bd.setQiangduan(Integer.parseInt(sb.toString()));
		} else if (localName.equals("personid")) {
			if (bd != null && sb != null)
				bd.setId(Integer.parseInt(sb.toString()));
		} else if (localName.equals("threeattempted")) {
			if (bd != null && sb != null)
				bd.setSanfenCount(Integer.parseInt(sb.toString()));
		} else if (localName.equals("threemade")) {
			if (bd != null && sb != null)
				bd.setSanfenJinqiu(Integer.parseInt(sb.toString()));
		} else if (localName.equals("turnovers")) {
			if (bd != null && sb != null)
				bd.setShiwu(Integer.parseInt(sb.toString()));
		} else if (localName.equals("visitorScore")) {
			data.setHostScore(Integer.parseInt(sb.toString()));
		} else if (localName.equals("personCnname")) {
			if (bd != null && sb != null)
				bd.setName(sb.toString());
		} else if (localName.equals("teamName")) {
			// teamName is assigned by the most recent team-section tag and ignored inside the
			// schedule, star and total sections. A teamName before any such tag throws
			// NullPointerException, because preTeamTag is still null. The home side's name goes
			// with its rows and score, to the guest.
			if (preTeamTag.equals("homeBoxscore")) {
				data.setGuestName(sb.toString());
			} else if (preTeamTag.equals("visitBoxscore")) {
				data.setHostName(sb.toString());
			}
		}

		super.endElement(uri, localName, qName);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		data.setHostData(hostData);
		data.setGuestData(guestData);
	}

	public MatchBasketData getData() {
		return this.data;
	}

}
