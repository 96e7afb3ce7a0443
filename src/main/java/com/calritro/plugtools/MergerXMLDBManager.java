/*
 * SQLite storage holding one row per plugin library package (name, version, type, libID, action
 * and module) keyed by an autoincrement _id. Each method opens the database, runs one statement
 * and closes it again, so no connection is held between calls. The action column carries states
 * such as "normal" and "del" that CtrlDynamicManager writes and later acts on. libid has no unique
 * constraint, so updates and deletes keyed on it affect every row with that ID. The keyword
 * methods splice the given column names into the SQL text and bind only the values, so callers
 * pass the FILED_ constants as names.
 */
package com.calritro.plugtools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MergerXMLDBManager extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "calritro_libdb";
	/**
	 * Raising this triggers onUpgrade, which discards all stored rows.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "libs_tables";

	// 数据表主键ID
	public static final String FILED_MAINID = "_id";
	// LIBID
	public static final String FILED_ID = "libid";
	// 名称
	public static final String FILED_NAME = "name";
	// 版本
	public static final String FILED_VERSION = "version";
	// 动态库类型
	public static final String FILED_TYPE = "type";

	public static final String FILED_ACTION = "action";
	public static final String FILED_MODULE = "module";

	/**
	 * Static, so every new instance replaces it; deleteDatabase uses the context of the most
	 * recently constructed instance.
	 */
	private static Context thisContext = null;

	public MergerXMLDBManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		thisContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No unique constraint on libid, so inserting an existing libID adds a second row, which
		// the "updel" path in CtrlDynamicManager relies on.
		String sql = "CREATE TABLE " 
				+ TABLE_NAME 
				+ " ("
				+ FILED_MAINID + " INTEGER primary key autoincrement,  "
				+ FILED_NAME 		+ " text, "
				+ FILED_VERSION 	+ " text, "
				+ FILED_TYPE 		+ " text, "
				+ FILED_ID 			+ " text, "
				+ FILED_ACTION 		+ " text, "
				+ FILED_MODULE 		+ " text" + ")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every stored library record and recreates an empty table; the next updateDBInfo
		// then re-inserts all entries from the XML.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		this.onCreate(db);
	}

	public void deleteDatabase(String databaseName) {
		thisContext.deleteDatabase(databaseName);
	}

	/**
	 * Returns an open cursor without closing the database; the caller owns the cursor and must
	 * close it.
	 */
	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}

	public List<BaseDataClass> selectAll() {
		List<BaseDataClass> dataList = new ArrayList<BaseDataClass>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
		// Each row is copied into a BaseDataClass; an empty table yields an empty list, never
		// null.
		while (cursor.moveToNext()) {
			BaseDataClass dataValue = new BaseDataClass();
			dataValue.setMainID(cursor.getInt(cursor
					.getColumnIndex(FILED_MAINID)));
			dataValue.setLibID(cursor.getString(cursor.getColumnIndex(FILED_ID)));
			dataValue.setName(cursor.getString(cursor.getColumnIndex(FILED_NAME)));
			dataValue.setType(cursor.getString(cursor.getColumnIndex(FILED_TYPE)));
			dataValue.setVersion(cursor.getString(cursor
					.getColumnIndex(FILED_VERSION)));
			dataValue.setAction(cursor.getString(cursor
					.getColumnIndex(FILED_ACTION)));
			dataValue.setModule(cursor.getString(cursor
					.getColumnIndex(FILED_MODULE)));

			dataList.add(dataValue);
		}
		cursor.close();
		db.close();

		return dataList;
	}

	/**
	 * 根据用户给定的关键字获取数据
	 * 
	 * @param keyWord
	 *            关键字名称
	 * @param contentWord
	 *            关键字内容
	 * @return 按关键字匹配的数据组
	 */
	public List<BaseDataClass> queryDataByCustom(String keyWord,
			String contentWord) {
		List<BaseDataClass> dataList = null;
		// Null or empty arguments return null, while a query with no matches returns an empty
		// list, so callers check for both.
		if (keyWord == null || contentWord == null || keyWord.equals("")
				|| contentWord.equals("")) {
			dataList = null;
		} else {
			dataList = new ArrayList<BaseDataClass>();
			SQLiteDatabase db = this.getReadableDatabase();
			// keyWord is part of the SQL text, so it must be a column name; only contentWord is
			// bound as a parameter.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
					+ " where " + keyWord + " = ?", new String[] { contentWord });
			while (cursor.moveToNext()) {
				BaseDataClass dataValue = new BaseDataClass();
				dataValue.setMainID(cursor.getInt(cursor
						.getColumnIndex(FILED_MAINID)));
				dataValue.setLibID(cursor.getString(cursor.getColumnIndex(FILED_ID)));
				dataValue.setName(cursor.getString(cursor
						.getColumnIndex(FILED_NAME)));
				dataValue.setType(cursor.getString(cursor
						.getColumnIndex(FILED_TYPE)));
				dataValue.setVersion(cursor.getString(cursor
						.getColumnIndex(FILED_VERSION)));
				dataValue.setAction(cursor.getString(cursor
						.getColumnIndex(FILED_ACTION)));
				dataValue.setModule(cursor.getString(cursor
						.getColumnIndex(FILED_MODULE)));

				dataList.add(dataValue);
			}
			cursor.close();
			db.close();
		}
		return dataList;
	}

	/**
	 * 入库动态库数据
	 * 
	 * @param name
	 * @param version
	 * @param libID
	 * @param type
	 * @param actionType
	 * @param module
	 * @return
	 */
	public long insert(String name, String version, String type, String libID,
			String actionType, String module) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FILED_NAME, name);
		cv.put(FILED_VERSION, version);
		cv.put(FILED_TYPE, type);
		cv.put(FILED_ID, libID);
		cv.put(FILED_ACTION, actionType);
		cv.put(FILED_MODULE, module);

		// The row id of the new record, or -1 if SQLite reports a failure.
		long row = db.insert(TABLE_NAME, null, cv);
		db.close();
		return row;
	}

	public void delete(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes by the libid column, not _id, so every row sharing that libID is removed.
		String where = FILED_ID + " = ?";
		String[] whereValue = { id };
		db.delete(TABLE_NAME, where, whereValue);
		db.close();
	}

	public void update(int id, String name, String version, String type,
			String libID, String actionType, String module) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Targets exactly one row, by its _id primary key.
		String where = FILED_MAINID + " = ?";
		String[] whereValue = { Integer.toString(id) };

		ContentValues cv = new ContentValues();
		cv.put(FILED_NAME, name);
		cv.put(FILED_VERSION, version);
		cv.put(FILED_TYPE, type);
		cv.put(FILED_ID, libID);
		cv.put(FILED_ACTION, actionType);
		cv.put(FILED_MODULE, module);

		db.update(TABLE_NAME, cv, where, whereValue);
		db.close();
	}

	public void updateByLibID(String name, String version, String type,
			String libID, String actionType, String module) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Every row with this libID gets all fields rewritten: two rows with libID 7 both take the
		// new name, version and action.
		String where = FILED_ID + " = ?";
		String[] whereValue = { libID };

		ContentValues cv = new ContentValues();
		cv.put(FILED_NAME, name);
		cv.put(FILED_VERSION, version);
		cv.put(FILED_TYPE, type);
		cv.put(FILED_ID, libID);
		cv.put(FILED_ACTION, actionType);
		cv.put(FILED_MODULE, module);

		db.update(TABLE_NAME, cv, where, whereValue);
		db.close();
	}

	/**
	 * update by custom key word
	 * 
	 * @param keyWord
	 *            key word
	 * @param keyContent
	 *            word content
	 * @param keyWordB
	 *            update key word
	 * @param newContent
	 *            update content
	 */
	public void updateByKeyWord(String keyWord, String keyContent,
			String keyWordB, String newContent) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = keyWord + " = ?";
		String[] whereValue = { keyContent };

		ContentValues cv = new ContentValues();
		// Only the column keyWordB changes: updateByKeyWord(FILED_ID, "7", FILED_ACTION, "del")
		// flags all libID 7 rows for deletion.
		cv.put(keyWordB, newContent);

		db.update(TABLE_NAME, cv, where, whereValue);
		db.close();
	}

	/**
	 * 删除根据关键字删除库数据信息
	 * @param keyWord 关键字
	 * @param keyContent 关键字内容
	 */
	public void deleteByKeyWord(String keyWord, String keyContent) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Used with FILED_ACTION and "del" once the flagged files have been removed.
		String where = keyWord + " = ?";
		String[] whereValue = { keyContent };

		db.delete(TABLE_NAME, where, whereValue);
		db.close();
	}
	
	
	/**
	 * Update by two key word
	 * 
	 * @param keyWord1
	 *            key word
	 * @param keyWord2
	 *            key word
	 * @param keyContent1
	 *            word content
	 * @param keyContent2
	 *            word content
	 * @param keyWordB
	 *            update key word
	 * @param newContent
	 *            update content
	 */
	public void updateByTwoKeyWord(String keyWord1, String keyWord2,
			String keyContent1,String keyContent2,
			String keyWordB, String newContent) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Both conditions must match, so only the row with this ID and name is changed while other
		// rows of the same ID keep their values.
		String where = keyWord1 + " = ? and " + keyWord2 + " = ?";
		String[] whereValue = { keyContent1,keyContent2 };

		ContentValues cv = new ContentValues();
		cv.put(keyWordB, newContent);

		db.update(TABLE_NAME, cv, where, whereValue);
		db.close();
	}
}
