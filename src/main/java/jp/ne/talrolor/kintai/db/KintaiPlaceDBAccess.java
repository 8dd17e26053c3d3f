/*
 * Opens a SQLite database file named "WorkPlace" with one WorkPlace table of workplaces, whose
 * times, payment unit and wages are stored as text. getInstance builds the object on its first
 * call and keeps it in a static field. The constructor points engine at it for the SQLiteBase
 * helpers. onUpgrade carries data across a version change: it reads every row into column-name
 * maps, drops and re-creates the table, and inserts the rows again in one transaction.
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

public class KintaiPlaceDBAccess extends SQLiteBase {
	private static final String TAG = DatabaseHelper.class.getName();

	private static SQLiteBase _engine = null;

	private static final String CREATE_TABLE = "CREATE TABLE WorkPlace (" +
		"WORK_PLACE_ID TEXT," +
		"WORK_PLACE_NAME TEXT," +
		"START_TIME TEXT," +
		"FINISH_TIME TEXT," +
		"BREAK_TIME TEXT," +
		"PAYMENT_UNIT TEXT," +
		"HOURLY_WAGE TEXT," +
		"ORVER_WAGE TEXT," +
		"NIGHT_WAGE TEXT," +
		"BREAK_NIGHT_TIME TEXT" +
		", PRIMARY KEY(WORK_PLACE_ID))";

	private static final String DROP_TABLE = "DROP TABLE IF EXISTS WorkPlace";

	private static final int versionNo = 0;
	
	/**
	 * 
	 * コンストラクタ.
	 *
	 * @param context
	 */
	public KintaiPlaceDBAccess(Context context){

		super(context, "WorkPlace", null, versionNo);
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
			// Only the first call's context is used; later calls return the stored instance.
			_engine = new KintaiPlaceDBAccess(context);
		}
		// インスタンスを返す
		return _engine;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		Log.v(TAG, "データベース更新[" + oldVersion + "->" + newVersion + "]");

		// データをすべて取得
	    Cursor cursor = db.query("WorkPlace", new String[]{"*"}, null, null, null,null,null);

	    // 一行目へ
	    cursor.moveToFirst();

	    // データを読み出して格納
	    List<HashMap<String, String>> workPlaceList = new ArrayList<HashMap<String, String>>();
	    // An empty table gives a getCount() of 0, so nothing is copied and the table comes back
	    // empty.
	    for(int i=0;i<cursor.getCount();i++) {
	        HashMap<String,String> map = new HashMap<String,String>();
	        for(int j=0; j<cursor.getColumnCount();j++){
	            map.put(cursor.getColumnName(j), cursor.getString(j));
	        }
	        workPlaceList.add(map);
	        cursor.moveToNext();
	    }

	    // 読み込み終了を教える
	    cursor.close();

		// The drop must come before onCreate, whose CREATE TABLE has no IF NOT EXISTS.
		db.execSQL(DROP_TABLE);
		onCreate(db);
		
		// データを追加する
		db.beginTransaction();
		
		try{

			// Placeholders map by position to the ten columns declared in CREATE_TABLE.
			SQLiteStatement insert = db.compileStatement("insert into WorkPlace values (?,?,?,?,?,?,?,?,?,?);");
			
			// データ設定
			for (HashMap<String, String> map : workPlaceList) {
	
				// Each value passes through StringUtil.defaultString, because bindString throws on
				// null, which getString returns for NULL cells and map.get returns for columns the
				// old table lacked.
				insert.bindString(1, StringUtil.defaultString(map.get("WORK_PLACE_ID")));
				insert.bindString(2, StringUtil.defaultString(map.get("WORK_PLACE_NAME")));
				insert.bindString(3, StringUtil.defaultString(map.get("START_TIME")));
				insert.bindString(4, StringUtil.defaultString(map.get("FINISH_TIME")));
				insert.bindString(5, StringUtil.defaultString(map.get("BREAK_TIME")));
				// Unlike the pattern table's upgrade, PAYMENT_UNIT here and BREAK_NIGHT_TIME below
				// are copied from the old row with no substitute value.
				insert.bindString(6, StringUtil.defaultString(map.get("PAYMENT_UNIT")));
				insert.bindString(7, StringUtil.defaultString(map.get("HOURLY_WAGE")));
				insert.bindString(8, StringUtil.defaultString(map.get("ORVER_WAGE")));
				insert.bindString(9, StringUtil.defaultString(map.get("NIGHT_WAGE")));
				insert.bindString(10, StringUtil.defaultString(map.get("BREAK_NIGHT_TIME")));
	
				insert.executeInsert();
			}

			db.setTransactionSuccessful();
		
		} finally{
			// A thrown insert skips setTransactionSuccessful, so endTransaction rolls back the
			// inserts and the exception leaves onUpgrade.
			db.endTransaction();
		}
	
	}
}
