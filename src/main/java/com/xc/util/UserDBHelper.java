/*
 * Stores and reads logged-in user records in the user table through a writable database opened in
 * the constructor. add inserts inside a transaction, findLastLoginUser reads back the newest row,
 * and the queryTheCursor methods return raw cursors that callers must close. closeDB releases the
 * shared connection, so it belongs after every other call.
 */
package com.xc.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xc.model.User;

import java.util.List;

public class UserDBHelper {
	private DBHelper helper;
	private SQLiteDatabase db;


	public UserDBHelper(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}
	/**
	 * **************************************************************
	 * 添加登录用户
	 */
	public boolean add(User user) {
		// The insert is committed only if setTransactionSuccessful runs. An exception skips that
		// call, so endTransaction in finally rolls the insert back before false is returned.
		db.beginTransaction();	//开始事务
		try{
			// Each value passes through String.valueOf, so a null field is stored as the text
			// "null". The email goes into the _username column.
			db.execSQL("INSERT INTO user (_userID, _username, _password,_header,_score) VALUES ( ?,?,?,?,? )",
					new Object[] { String.valueOf(user.getUserId()), String.valueOf(user.getEmail()),
							String.valueOf(user.getPassword()), String.valueOf(user.getLogo()),
							String.valueOf(user.getScore()) });
			db.setTransactionSuccessful();	//设置事务处理成功，不设置会自动回滚不提交
		}catch (Exception e){
			return false;
		}
		finally{
			db.endTransaction();	//处理完成
		}
		return true;
	}
	
	public void deleteUser(User user) {
	}

	public void update(User user) {
	}

	public List<User> query(){
		return null;
	}

	/**
	 * 查询最近登录用户的信息
	 */
	public User findLastLoginUser() {
		User user = null;
		// Descending _id puts the most recently inserted row first. The loop reads only that row
		// and breaks, and user stays null when the table is empty.
		Cursor c = queryTheCursor("SELECT * FROM user order by _id desc ");
		while (c.moveToNext()) {
			user = new User();
			user.setUserId(c.getString(c.getColumnIndex("_userID")));
			user.setEmail(c.getString(c.getColumnIndex("_username")));
			user.setUsername(user.getEmail());
			user.setLogo(c.getString(c.getColumnIndex("_header")));
			user.setScore(c.getString(c.getColumnIndex("_score")));
			user.setPassword(c.getString(c.getColumnIndex("_password")));
			break;
		}
		c.close();
		return user;
	}

	/**
	 * 查询所有的用户
	 */
	public Cursor queryTheCursor() {
		Cursor c = db.rawQuery("SELECT * FROM user", null);
		return c;
	}

	/**
	 * 执行给定的查询语句
	 */
	public Cursor queryTheCursor(String sql) {
		Cursor c = db.rawQuery(sql, null);
		return c;
	}
	// 关闭数据库
	public void closeDB() {
		// 释放数据库资源
		if (db != null) {
			db.close();
		}
	}


}
