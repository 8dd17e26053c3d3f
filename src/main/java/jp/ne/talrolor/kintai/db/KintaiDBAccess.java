/*
 * Opens a SQLite database file named "TRN_WORK" with one table of daily work records keyed by date
 * and workplace, and keeps a single instance in a static field. The constructor sets engine to
 * this object, so the insert, update, delete and select helpers inherited from SQLiteBase open
 * this database.
 */
package jp.ne.talrolor.kintai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class KintaiDBAccess extends SQLiteBase {
	private static final String TAG = DatabaseHelper.class.getName();

	private static SQLiteBase _engine = null;

	private static final String CREATE_TABLE = "CREATE TABLE TRN_WORK (" +
		"WORK_DATE TEXT," +
		"DAY_OF_WEEK TEXT," +
		"START_TIME TEXT," +
		"FINISH_TIME TEXT," +
		"BREAK_TIME TEXT," +
		"WORK_TIME TEXT," +
		"WORK_NOTE TEXT," +
		"WORK_PATTEN_ID TEXT DEFAULT '0'," +
		"WORK_BASIC_TIME TEXT," +
		"WORK_ORVER_TIME TEXT," +
		"WORK_NIGHT_TIME TEXT," +
		"BREAK_NIGHT_TIME TEXT," +
		"WORK_PLACE_ID TEXT," +
		"WORK_HOLIDAY_FLG TEXT" +
		", PRIMARY KEY(WORK_DATE,WORK_PLACE_ID))";

	private static final String DROP_TABLE = "DROP TABLE IF EXISTS TRN_WORK";

	private static final int tableVersion = 11;
	
	private static final String VER11_ALTER_TABLE_SQL = "ALTER TABLE TRN_WORK ADD COLUMN WORK_HOLIDAY_FLG TEXT";
	/**
	 * 
	 * コンストラクタ.
	 *
	 * @param context
	 */
	public KintaiDBAccess(Context context){

		super(context, "TRN_WORK", null, tableVersion);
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
			// Only the first call's context is used; later calls return the stored instance and
			// ignore their argument.
			_engine = new KintaiDBAccess(context);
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
		
		// バージョン11
		if(newVersion == 11){
			// Runs only when the target version is exactly 11; CREATE_TABLE already contains
			// WORK_HOLIDAY_FLG, so new installs go through onCreate and never run this ALTER.
			db.execSQL(VER11_ALTER_TABLE_SQL);
		}
	}

}
