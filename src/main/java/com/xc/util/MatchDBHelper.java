/*
 * Stores match records in the matchData table and turns query rows back into Match objects. Each
 * write runs in its own transaction and reports failure as false instead of throwing. Each reader
 * builds Match objects column by column and fills a different subset of fields. The batch add
 * replaces any stored row with the same match id, and the alert flag in _alert is reset to 0 by
 * add, toggled by the alert setters and read back by getMatchAlertFromNow.
 */
package com.xc.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xc.model.Match;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Wraps the matchData table around one database handle that is opened in the constructor and
 * shared by every method. Cursors come from queryTheCursor, which reopens the handle if it has
 * been closed, and the writing methods reopen it through openIfClosed.
 */
public class MatchDBHelper {

	/**
	 * Opens the database. openIfClosed asks it again whenever db has been closed.
	 */
	private DBHelper helper;
	/**
	 * Shared by every method. closeDB and checkIfHasDataOfDay close it, and the next call that
	 * goes through openIfClosed replaces it.
	 */
	private SQLiteDatabase db;

	public MatchDBHelper(Context c) {
		helper = new DBHelper(c);
		db = helper.getWritableDatabase();
	}

	/**
	 * Inserts one row with _alert fixed at 0 and _time taken from getBeginTime. If execSQL throws,
	 * setTransactionSuccessful is skipped, so endTransaction in the finally block rolls the insert
	 * back before false is returned. No duplicate check is made here.
	 */
	public boolean add(Match m) {
		openIfClosed();
		db.beginTransaction(); // 开始事务
		try {
			db.execSQL(
					"INSERT INTO matchData ( _matchID, _bifen,_hostTeam,_hostHeader,_guestTeam,_guestHeader,_place,_league,_leagueid,_time,_lunci,_state,_city,_code,_alert,_hostScore,_guestScore) VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,0,?,?)",
					new Object[] { m.getId(), m.getBifen(),
							m.getHostName(), m.getHostHeaderUrl(),
							m.getGuestName(),
							m.getGuestHeaderUrl(), m.getPlace(),
							m.getLeague(), m.getLeagueid(),
							m.getBeginTime(), m.getLunci(),
							m.getState(), m.getCity(),
							m.getCode(), m.getHostScore(),
							m.getGuestScore() });
			db.setTransactionSuccessful();
		} catch (Exception es) {
			return false;
		} finally {
			db.endTransaction(); // 若无显式调用事务成功，则回滚事务
		}
		return true;
	}

	/**
	 * Replaces each match in order by deleting any row with the same id, then inserting. Each
	 * match commits on its own, so a failure stops the loop with false while earlier matches stay
	 * stored. An empty list returns true.
	 */
	public boolean add(ArrayList<Match> ms) {
		boolean result = true;
		for (Match m : ms) {
			if (checkMatchExist(m.getId()))
				deleteMatch(m.getId());
			result = add(m);
			if (!result)
				break;
		}
		return result;

	}

	/**
	 * matchId is an int, so the concatenated SQL holds only a number. Returns true even when no
	 * row matched.
	 */
	public boolean deleteMatch(int matchId) {
		openIfClosed();
		db.beginTransaction(); // 开始事务
		try {
			db.execSQL("delete from matchData where _matchID = " + matchId);
			db.setTransactionSuccessful();
		} catch (Exception es) {
			return false;

		} finally {
			db.endTransaction(); // 若无显式调用事务成功，则回滚事务

		}
		return true;
	}

	/**
	 * Clears the flag so getMatchAlertFromNow stops returning this match. Returns true even when
	 * no row has this id.
	 */
	public boolean deleteMatchAlert(int matchId) {
		openIfClosed();
		db.beginTransaction(); // 开始事务
		try {
			db.execSQL("update matchData set _alert = 0 where _matchID = "
					+ matchId);
			db.setTransactionSuccessful();
		} catch (Exception es) {
			return false;

		} finally {
			db.endTransaction(); // 若无显式调用事务成功，则回滚事务

		}
		return true;
	}

	public boolean setMatchAlert(int matchId) {
		openIfClosed();
		db.beginTransaction(); // 开始事务
		try {
			db.execSQL("update matchData set _alert = 1 where _matchID = "
					+ matchId);
			db.setTransactionSuccessful();
		} catch (Exception es) {
			return false;

		} finally {
			db.endTransaction(); // 若无显式调用事务成功，则回滚事务
		}
		return true;
	}

	/**
	 * Returns the first row with this id, or null when there is none. Scores and begin time stay
	 * unset. Integer.parseInt throws NumberFormatException if _matchID or _lunci holds null or
	 * non-numeric text.
	 */
	public Match getMatchById(int id) {
		Match m = null;
		String sql = "SELECT * FROM matchData where _matchID = '" + id + "'";
		Cursor c = queryTheCursor(sql);
		if (c.moveToNext()) {
			m = new Match();
			m.setId(Integer.parseInt(c.getString(c.getColumnIndex("_matchID"))));
			m.setBifen(c.getString(c.getColumnIndex("_bifen")));
			m.setHostName(c.getString(c.getColumnIndex("_hostTeam")));
			m.setGuestName(c.getString(c.getColumnIndex("_guestTeam")));
			m.setPlace(c.getString(c.getColumnIndex("_place")));
			m.setLeague(c.getString(c.getColumnIndex("_league")));
			m.setTime(c.getString(c.getColumnIndex("_time")));
			m.setLunci(Integer.parseInt(c.getString(c.getColumnIndex("_lunci"))));
			m.setHostHeaderUrl(c.getString(c.getColumnIndex("_hostHeader")));
			m.setGuestHeaderUrl(c.getString(c.getColumnIndex("_guestHeader")));
			m.setLeagueid(c.getInt(c.getColumnIndex("_leagueid")));
			m.setCity(c.getString(c.getColumnIndex("_city")));
			m.setCode(c.getString(c.getColumnIndex("_code")));
			m.setState(c.getInt(c.getColumnIndex("_state")));

			c.close();

		} else {
			if (c != null)
				c.close();
		}
		return m;

	}

	/**
	 * The comparison is on text. It follows time order because yyyy-MM-dd HH:mm:ss is zero-padded
	 * with the largest unit first, so stored _time values must use this same pattern.
	 */
	public ArrayList<Match> getMatchAlertFromNow() {
		ArrayList<Match> data = new ArrayList<Match>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sql = "SELECT * FROM matchData where _alert = 1 and  _time > '"+sdf.format(new Date())+"'";
		Cursor c = queryTheCursor(sql);
		while (c.moveToNext()) {
			Match m = new Match();
			m.setId(Integer.parseInt(c.getString(c.getColumnIndex("_matchID"))));
			m.setBifen(c.getString(c.getColumnIndex("_bifen")));
			m.setHostName(c.getString(c.getColumnIndex("_hostTeam")));
			m.setGuestName(c.getString(c.getColumnIndex("_guestTeam")));
			m.setPlace(c.getString(c.getColumnIndex("_place")));
			m.setLeague(c.getString(c.getColumnIndex("_league")));
			m.setTime(c.getString(c.getColumnIndex("_time")));
			m.setLunci(Integer.parseInt(c.getString(c.getColumnIndex("_lunci"))));
			m.setHostHeaderUrl(c.getString(c.getColumnIndex("_hostHeader")));
			m.setGuestHeaderUrl(c.getString(c.getColumnIndex("_guestHeader")));
			m.setCity(c.getString(c.getColumnIndex("_city")));
			m.setCode(c.getString(c.getColumnIndex("_code")));
			m.setState(c.getInt(c.getColumnIndex("_state")));
			m.setLeagueid(c.getInt(c.getColumnIndex("_leagueid")));

			data.add(m);
		}
		c.close();
		return data;
	}
	
	/**
	 * ids is spliced into the IN list as given, so "12,15" yields _matchID in (12,15). This reader
	 * alone fills both scores, as strings, and copies _time into the begin time.
	 */
	public ArrayList<Match> getMatchByIds(String ids) {
		ArrayList<Match> data = new ArrayList<Match>();
		 
		String sql = "SELECT * FROM matchData where _matchID in ("+ids+ ")";
		Cursor c = queryTheCursor(sql);
		while (c.moveToNext()) {
			Match m = new Match();
			m.setId(Integer.parseInt(c.getString(c.getColumnIndex("_matchID"))));
			m.setBifen(c.getString(c.getColumnIndex("_bifen")));
			m.setHostName(c.getString(c.getColumnIndex("_hostTeam")));
			m.setGuestName(c.getString(c.getColumnIndex("_guestTeam")));
			m.setPlace(c.getString(c.getColumnIndex("_place")));
			m.setLeague(c.getString(c.getColumnIndex("_league")));
			m.setTime(c.getString(c.getColumnIndex("_time")));
			m.setLunci(Integer.parseInt(c.getString(c.getColumnIndex("_lunci"))));
			m.setHostHeaderUrl(c.getString(c.getColumnIndex("_hostHeader")));
			m.setGuestHeaderUrl(c.getString(c.getColumnIndex("_guestHeader")));
			m.setCity(c.getString(c.getColumnIndex("_city")));
			m.setCode(c.getString(c.getColumnIndex("_code")));
			m.setHostScore(c.getInt(c.getColumnIndex("_hostScore"))+"");
			m.setGuestScore(c.getInt(c.getColumnIndex("_guestScore"))+"");
			m.setState(c.getInt(c.getColumnIndex("_state")));
			m.setLeagueid(c.getInt(c.getColumnIndex("_leagueid")));
			m.setBeginTime(m.getTime());

			data.add(m);
		}
		c.close();
		return data;
	}
	/**
	 * Takes the _time of the 20th row, by descending _id, among rows at or before lastDay
	 * midnight. It truncates that time to its day's midnight and returns every row after it, up to
	 * lastDay midnight. A 20th row at d 19:30:00 gives the lower bound d 00:00:00. Returns null
	 * when fewer than 20 rows qualify or when anything in the try throws.
	 */
	public ArrayList<Match> getMatchOf20(String lastDay) {
	 
			String tempSql = "select _id,_time from matchData where _time <= '"
					+ lastDay + " 00:00:00' order by _id desc";
			Cursor tempC = queryTheCursor(tempSql);
			int index = 0;
			String date = null;
			while (tempC.moveToNext()) {
				++index;
				if (index == 20) {
					date = tempC.getString(tempC.getColumnIndex("_time"));
					break;
				}
			}
			tempC.close();
			ArrayList<Match> list = null;
			if (date != null) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf4 = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:SS");
					// Keeps only the date part of the found time and appends midnight.
					date = sdf.format(sdf4.parse(date)) + " 00:00:00";
					list = new ArrayList<Match>();
					String sql = "SELECT *"
							+ " FROM matchData where  _time > '" + date
							+ "' and _time <= '" + lastDay + " 00:00:00'";
					Cursor c = queryTheCursor(sql);
					while (c.moveToNext()) {
						Match m = new Match();
						m.setId(Integer.parseInt(c.getString(c
								.getColumnIndex("_matchID"))));
						m.setBifen(c.getString(c.getColumnIndex("_bifen")));
						m.setHostName(c.getString(c.getColumnIndex("_hostTeam")));
						m.setGuestName(c.getString(c
								.getColumnIndex("_guestTeam")));
						m.setPlace(c.getString(c.getColumnIndex("_place")));
						m.setLeague(c.getString(c.getColumnIndex("_league")));
						m.setTime(c.getString(c.getColumnIndex("_time")));
						m.setLunci(Integer.parseInt(c.getString(c
								.getColumnIndex("_lunci"))));
						m.setHostHeaderUrl(c.getString(c
								.getColumnIndex("_hostHeader")));
						m.setGuestHeaderUrl(c.getString(c
								.getColumnIndex("_guestHeader")));
						m.setCity(c.getString(c.getColumnIndex("_city")));
						m.setCode(c.getString(c.getColumnIndex("_code")));
						// State, league id and scores stay unset in this reader.
						m.setBeginTime(m.getTime());
						list.add(m);
					}
					c.close();
					return list;
				} catch (Exception e) {
					list = null;
				}
			}
	 
		return null;

	}

	/**
	 * add(ArrayList) calls this to decide whether to delete before inserting.
	 */
	public boolean checkMatchExist(int id) {
		String sql = "SELECT * FROM matchData where _matchID = '" + id + "'";
		Cursor c = queryTheCursor(sql);
		int count = c.getCount();
		c.close();
		c.deactivate();
		return count > 0;

	}

	/**
	 * day must be yyyy-MM-dd. The two bounds span that whole day up to its last full second.
	 */
	public boolean checkIfHasDataOfDay(String day) {

		String sql = "SELECT * FROM matchData where _time >= '" + day
				+ " 00:00:00' and _time <= '" + day + " 23:59:59'";
		Cursor c = queryTheCursor(sql);
		int count = c.getCount();
		c.close();
		c.deactivate();
		// Closes the shared handle. queryTheCursor and the add, delete and alert methods reopen it.
		db.close();
		return count > 0;

	}
	
	
	/**
	 * Uses the same day window, narrowed to one league. leagueId is bound as an argument, while
	 * day is spliced into the text. City, state, league id and scores stay unset.
	 */
	public ArrayList<Match> getMatchOfDay(String day,int leagueId) {
		String sql = "SELECT * FROM matchData where _time >= '" + day
				+ " 00:00:00' and _time <= '" + day + " 23:59:59' and _leagueid = ?";
		openIfClosed();
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(leagueId) });
		ArrayList<Match> data = new ArrayList<Match>();
		while (c.moveToNext()) {
			Match m = new Match();
			m.setId(Integer.parseInt(c.getString(c
					.getColumnIndex("_matchID"))));
			m.setBifen(c.getString(c.getColumnIndex("_bifen")));
			m.setHostName(c.getString(c.getColumnIndex("_hostTeam")));
			m.setGuestName(c.getString(c.getColumnIndex("_guestTeam")));
			m.setPlace(c.getString(c.getColumnIndex("_place")));
			m.setLeague(c.getString(c.getColumnIndex("_league")));
			m.setTime(c.getString(c.getColumnIndex("_time")));
			m.setLunci(Integer.parseInt(c.getString(c
					.getColumnIndex("_lunci"))));
			m.setHostHeaderUrl(c.getString(c
					.getColumnIndex("_hostHeader")));
			m.setGuestHeaderUrl(c.getString(c
					.getColumnIndex("_guestHeader")));
			m.setCode(c.getString(c.getColumnIndex("_code")));
			data.add(m);
		}
		c.close();
		c.deactivate();
		return data;

	}
 

	/**
	 * Uses db as it stands, without openIfClosed, so the handle must be open. The caller must
	 * close the cursor.
	 */
	public Cursor queryTheCursor() {
		Cursor c = db.rawQuery("SELECT * FROM user", null);

		return c;
	}

	// 数据库已被关闭时重新打开
	private void openIfClosed() {
		if (db == null || !db.isOpen())
			db = helper.getWritableDatabase();
	}

	/**
	 * Reopens if needed and runs sql with no bound arguments. The caller must close the returned
	 * cursor.
	 */
	public Cursor queryTheCursor(String sql) {
		openIfClosed();
		Cursor c = db.rawQuery(sql, null);
		return c;
	}

	/**
	 * Not final: later calls that go through openIfClosed reopen the database.
	 */
	public void closeDB() {
		if (db != null)
			db.close();
	}

}
