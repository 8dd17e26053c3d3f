/*
 * Opens a SQLite database file named "TRN_WORK_PATTEN" with one table of work patterns, and keeps
 * one shared instance in a static field. Any version change rebuilds that table. onUpgrade reads
 * every row into a list of column-name maps, drops the table, re-creates it through onCreate, and
 * writes the rows back in one transaction. A column absent from the old table simply has no key in
 * its map, so the insert step decides what that column receives.
 */
package jp.ne.talrolor.kintai.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.utility.StringUtil;

public class KintaiPatternDBAccess extends SQLiteBase {
	private static final String TAG = DatabaseHelper.class.getName();

	private static SQLiteBase _engine = null;

	private static final String CREATE_TABLE = "CREATE TABLE TRN_WORK_PATTEN (" +
			"PATTEN_ID TEXT," +
			"PATTEN_NAME TEXT," +
			"START_TIME TEXT," +
			"FINISH_TIME TEXT," +
			"BREAK_TIME TEXT," +
			"PAYMENT_UNIT TEXT," +
			"HOURLY_WAGE TEXT," +
			"ORVER_WAGE TEXT," +
			"NIGHT_WAGE TEXT," +
			"BREAK_NIGHT_TIME TEXT" +
			", PRIMARY KEY(PATTEN_ID))";

	private static final String DROP_TABLE = "DROP TABLE IF EXISTS TRN_WORK_PATTEN";

	/**
	 * Raising this value makes every existing database run the full copy, drop and re-create in
	 * onUpgrade.
	 */
	private static final int tableVersion = 5;
	
	/**
	 * 
	 * コンストラクタ.
	 *
	 * @param context
	 */
	public KintaiPatternDBAccess(Context context){

		super(context, "TRN_WORK_PATTEN", null, tableVersion);
		this.engine = this;
	}
	
	/**
	 * インスタンスを取得する
	 * @param context コンテキスト
	 * @return SQLiteBaseクラスのインスタンス
	 */
	public static SQLiteBase getInstance(Context context){
		
		// nullの場合は新しくインスタンスを取得
		if(_engine == null){
			_engine = new KintaiPatternDBAccess(context);
		}
		// インスタンスを返す
		return _engine;
	}

	/**
	 * データベース作成
	 * @param db データベースオブジェクト
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v(TAG, "データベース更新[" + oldVersion + "->" + newVersion + "]");

		// データをすべて取得
	    Cursor cursor = db.query("TRN_WORK_PATTEN", new String[]{"*"}, null, null, null,null,null);

	    // 一行目へ
	    cursor.moveToFirst();

	    // データを読み出して格納
	    List<HashMap<String, String>> workPattenList = new ArrayList<HashMap<String, String>>();
	    // With no rows, getCount() is 0, so the loop body never runs and an empty table is
	    // re-created.
	    for(int i=0;i<cursor.getCount();i++) {
	        HashMap<String,String> map = new HashMap<String,String>();
	        for(int j=0; j<cursor.getColumnCount();j++){
	            map.put(cursor.getColumnName(j), cursor.getString(j));
	        }
	        workPattenList.add(map);
	        cursor.moveToNext();
	    }

	    // 読み込み終了を教える
	    cursor.close();

		// Dropping first lets onCreate's plain CREATE TABLE succeed, since it has no IF NOT
		// EXISTS.
		db.execSQL(DROP_TABLE);
		onCreate(db);
		
		// データを追加する
		db.beginTransaction();
		
		try{

			// The ten placeholders fill the ten columns of CREATE_TABLE in declaration order.
			SQLiteStatement insert = db.compileStatement("insert into TRN_WORK_PATTEN values (?,?,?,?,?,?,?,?,?,?);");
			
			// データ設定
			for (HashMap<String, String> map : workPattenList) {
	
				// bindString throws on null, and map.get returns null for a NULL cell or a missing
				// column, so each value passes through StringUtil.defaultString first.
				insert.bindString(1, StringUtil.defaultString(map.get("PATTEN_ID")));
				insert.bindString(2, StringUtil.defaultString(map.get("PATTEN_NAME")));
				insert.bindString(3, StringUtil.defaultString(map.get("START_TIME")));
				insert.bindString(4, StringUtil.defaultString(map.get("FINISH_TIME")));
				insert.bindString(5, StringUtil.defaultString(map.get("BREAK_TIME")));
				String paymentUnit = map.get("PAYMENT_UNIT");
				// A pattern with no PAYMENT_UNIT value is written with "0", for example one read
				// from a table without that column.
				if(StringUtil.isEmpty(paymentUnit)){
					insert.bindString(6, "0");
				} else {
					insert.bindString(6, paymentUnit);
				}
				insert.bindString(7, StringUtil.defaultString(map.get("HOURLY_WAGE")));
				insert.bindString(8, StringUtil.defaultString(map.get("ORVER_WAGE")));
				insert.bindString(9, StringUtil.defaultString(map.get("NIGHT_WAGE")));
				// BREAK_NIGHT_TIME is written as "00:00" for every row, whatever the old row held.
				insert.bindString(10, "00:00");
	
				insert.executeInsert();
			}

			db.setTransactionSuccessful();
		
		} finally{
			// If an insert throws, setTransactionSuccessful is skipped and the exception
			// propagates. The open helper's own transaction around onUpgrade then rolls back the
			// drop too, and the stored version stays unchanged.
			db.endTransaction();
		}
		
		
	}

}
