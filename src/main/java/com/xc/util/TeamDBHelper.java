/*
 * Wraps one SQLite database from DBHelper that holds saved teams in teamData and matches in
 * matchData. The constructor opens a writable handle that every method shares.
 * queryTheCursor(String) and the delete methods reopen it through openIfClosed after it has been
 * closed, for example by checkIfHasDataOfDay or closeDB. Read methods turn cursor rows into Team
 * or Match objects by column name, parsing the id columns from text to integers.
 */
package com.xc.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xc.model.Match;
import com.xc.model.Team;

import java.util.ArrayList;

public class TeamDBHelper {
	private DBHelper helper;
	private SQLiteDatabase db;

	public TeamDBHelper(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * @return 1代表插入，-1代表失败，已满时返回当前数量
	 */
	public int add(Team t) {
		// Counts saved teams by loading them all; the insert runs only while that count is below
		// MyApplication.max_myTeams, e.g. with a limit of 5 and 5 saved teams the method returns
		// 5.
		ArrayList<Team> ts = getMyTeam();
		int c = ts.size();
		if (c < MyApplication.max_myTeams) {
			db.beginTransaction();
			try {
				// Each value is bound as its String.valueOf text, so numeric fields are stored as
				// text and getMyTeam parses them back.
				db.execSQL("INSERT INTO teamData ( _teamID, _name,_league,_leagueid,_gamePlace,_gamePlaceID,_cityId,_cityName)"
						+ " VALUES ( ?,?,?,?,?,?,?,?)",
						new Object[] {
								String.valueOf(t.getId()),
								String.valueOf(t.getName()),
								String.valueOf(t.getLeagueName()),
								String.valueOf(t.getLeagueID()),
								String.valueOf(t.getGamePlace()),
								String.valueOf(t.getGamePlaceID()),
								String.valueOf(t.getCityId()),
								String.valueOf(t.getCityName()) });

				db.setTransactionSuccessful();
				return 1;
			} catch (Exception e) {
				return -1;
			} finally {
				// endTransaction runs even after the return inside try; it commits only when
				// setTransactionSuccessful was reached, otherwise the insert is rolled back.
				db.endTransaction();
			}
		}
		return c;
	}

	public boolean add(ArrayList<Match> ms) {
		boolean result = true;
		for (Match m : ms) {
			if (!checkMatchExist(m.getId()) && !result) {
				break;
			}
		}
		return result;
	}

	public Match getMatchById(int id) {
		String sql = "SELECT * FROM matchData " + "where _matchID = '" + id
				+ "'";
		Match m;
		// Returns the first row for this id or null when there is none; _matchID and _lunci must
		// hold integer text or parseInt throws.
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
			m.setCity(c.getString(c.getColumnIndex("_city")));
			c.close();
			return m;
		} else if (c != null) {
			c.close();
		}

		return null;
	}

	public boolean checkMatchExist(int id) {
		String sql = "SELECT * FROM matchData " + "where _matchID = '" + id
				+ "'";
		// True when at least one matchData row has this id; the cursor is closed before the count
		// is returned.
		Cursor c = queryTheCursor(sql);

		int count = c.getCount();
		c.close();
		c.deactivate();

		return count > 0;

	}

	/**
	 * Matches rows whose _time text falls within the day by string comparison, so day must use the
	 * same text format as the date part of _time. This method closes the shared database, and
	 * queryTheCursor or the delete methods reopen it on next use.
	 */
	public boolean checkIfHasDataOfDay(String day) {
		String sql = "SELECT * FROM matchData " + "where _time >= '" + day
				+ " 00:00:00' and _time <= '" + day + " 23:59:59'";
		Cursor c = queryTheCursor(sql);

		int count = c.getCount();
		c.close();
		c.deactivate();
		db.close();

		return count > 0;
	}

	public boolean deleteTeam(int id) {
		openIfClosed();
		try {

			// Returns true whenever execSQL throws nothing, even when no row had this id.
			db.execSQL("delete from teamData " + "where _teamID = " + id);
			return true;

		} catch (Exception e) {
			return false;
		}
	}

	public boolean deleteAllTeam() {
		openIfClosed();
		try {

			// Empties teamData; true means only that the statement ran without an exception.
			db.execSQL("delete from teamData");
			return true;

		} catch (Exception e) {
			return false;
		}
	}

	public ArrayList<Team> getMyTeam() {
		String sql = "SELECT * FROM teamData ";
		// Reads every teamData row in query order, and an empty table gives an empty list;
		// _teamID, _leagueid and _cityId must hold integer text.
		Cursor c = queryTheCursor(sql);
		Team t;
		ArrayList<Team> data = new ArrayList<Team>();
		while (c.moveToNext()) {
			t = new Team();
			t.setId(Integer.parseInt(c.getString(c.getColumnIndex("_teamID"))));
			t.setName(c.getString(c.getColumnIndex("_name")));
			t.setLeagueName(c.getString(c.getColumnIndex("_league")));
			t.setLeagueID(Integer.parseInt(c.getString(c
					.getColumnIndex("_leagueid"))));
			t.setGamePlace(c.getString(c.getColumnIndex("_gamePlace")));
			t.setGamePlaceID(c.getString(c.getColumnIndex("_gamePlaceID")));
			t.setCityId(Integer.parseInt(c.getString(c.getColumnIndex("_cityId"))));
			t.setCityName(c.getString(c.getColumnIndex("_cityName")));
			data.add(t);
		}

		c.close();
		return data;
	}

	public Cursor queryTheCursor() {
		// Unlike the overload, this does not reopen a closed database; the caller owns the
		// returned cursor and must close it.
		Cursor c = db.rawQuery("SELECT * FROM user", null);
		return c;
	}

	public Cursor queryTheCursor(String sql) {
		openIfClosed();
		// The caller owns the returned cursor and must close it.
		Cursor c = db.rawQuery(sql, null);
		return c;
	}

	// 数据库已被关闭时重新打开
	private void openIfClosed() {
		if (db == null || !db.isOpen()) {
			// A fresh handle from the helper replaces the closed one, so later calls use it.
			db = helper.getWritableDatabase();
		}
	}

	public void closeDB() {
		if (db != null) {
			db.close();
		}
	}

}
