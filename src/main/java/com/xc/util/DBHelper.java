/*
 * Creates the app's local SQLite database with three tables for matches, teams and users, each
 * keyed by an autoincrement integer _id, with mostly text columns.
 */
package com.xc.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	/**
	 * Android calls onUpgrade when this number exceeds the version stored in an existing database
	 * file.
	 */
	private static final int DATABASE_VERSION = 1;  

	private static final String DATABASE_NAME = "xc_db";  

	public DBHelper(Context context) {  

		super(context, DATABASE_NAME, null, DATABASE_VERSION);  

	}  

	@Override  

	public void onCreate(SQLiteDatabase db) {  

		// onCreate runs only when the database file does not yet exist; IF NOT EXISTS also lets
		// these statements run again without error.
		db.execSQL("CREATE TABLE IF NOT EXISTS matchData(_id INTEGER PRIMARY KEY AUTOINCREMENT,_matchID VARCHAR, _bifen VARCHAR,_hostTeam VARCHAR,_hostHeader VARCHAR,_guestTeam VARCHAR," +
				"_guestHeader VARCHAR,_place VARCHAR,_league VARCHAR,_leagueid VARCHAR,_time VARCHAR,_lunci VARCHAR,_state VARCHAR,_city VARCHAR,_alert INTEGER,_code VARCHAR,_hostScore INTEGER,_guestScore INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS teamData(_id INTEGER PRIMARY KEY AUTOINCREMENT,_teamID VARCHAR, _name VARCHAR,_league VARCHAR,_leagueid VARCHAR,_gamePlace VARCHAR,_gamePlaceID VARCHAR,_cityId VARCHAR,_cityName VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS user(_id INTEGER PRIMARY KEY AUTOINCREMENT,_userID VARCHAR, _username VARCHAR," +
				" _password VARCHAR,_header VARCHAR,_score VARCHAR,col3 VARCHAR)");
		
	}  

	@Override  

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  



	}  
}
