/*
 * Opens the local message SQLite database at a fixed path in read-write mode and closes it at once
 * without reading anything.
 */
package com.melnoren.ydyl.io.rong.utils;

import android.database.sqlite.SQLiteDatabase;

public class MessageUtils {

	public void syncRemoteMessage() {
		// 读取本地数据库的路径
		String localMessageDatabasePath = "/data/data/io.rong.app/files/YOUR_RONG_APP_KEY/47143/storage";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(localMessageDatabasePath, null, SQLiteDatabase.OPEN_READWRITE);
		db.close();
		
	}
}
