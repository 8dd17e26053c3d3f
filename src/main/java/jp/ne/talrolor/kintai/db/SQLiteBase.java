package jp.ne.talrolor.kintai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base for the table helpers. Each write opens the database, runs in a transaction, then closes
 * it.
 */
public abstract class SQLiteBase extends SQLiteOpenHelper {

	/**
	 * Must be set by the subclass constructor before any method runs. Every subclass here sets it
	 * to itself.
	 */
	protected SQLiteBase engine = null;
	
	private SQLiteDatabase db = null;

	/**
	 * Set by setInsertData and reused by insert(table) and update(table, ...) until the next call.
	 * It is null before the first call.
	 */
	private ContentValues _values = null;
	
	public SQLiteBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * DBへの接続、挿入、接続の切断
	 * @param table 挿入するTabless
	 * @return 挿入した行のID
	 */
	public long insert(String table){
		
		return this.insert(table, this._values);
	}

	/**
	 * DBへの接続、挿入、接続の切断
	 * @param table 挿入するTabless
	 * @return 挿入した行のID
	 */
	public long insert(String table, ContentValues values){

		long n;
		try {
			db = engine.getWritableDatabase();
		} catch (SQLiteException e) {
			// A database that cannot be opened returns -1 instead of throwing. The same applies to
			// delete, deleteAll and update.
			return -1;
		}
		db.beginTransaction();
		try {
			// SQLiteDatabase.insert itself returns -1 on a constraint error, so -1 covers both
			// failure paths.
			n = db.insert(table, null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			n = -1;
			e.printStackTrace();
		}finally{
			// Without setTransactionSuccessful having run, this rolls the change back before the
			// close.
			db.endTransaction();
			db.close();
		}
		
		return n;
	}

	/**
	 * 接続、削除、切断
	 * @param table 削除するTables
	 * @param whereClause WHERE句のフィールド
	 * @param whereArgs WHERE句のフィールドに対する値
	 * @return 処理の結果
	 */
	public int delete(String table, String whereClause, String[] whereArgs){
		
		int n;
		try {
			db = engine.getWritableDatabase();
		} catch (SQLiteException e) {
			return -1;
		}
		db.beginTransaction();
		try {
			n = db.delete(table, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			n = -1;
			e.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
		
		return n;
	}

	/**
	 * 接続、削除、切断
	 * @param table 削除するTables
	 * @return 処理の結果
	 */
	public int deleteAll(String table){
		
		int n;
		try {
			db = engine.getWritableDatabase();
		} catch (SQLiteException e) {
			return -1;
		}
		db.beginTransaction();
		try {
			// A null where clause deletes every row and returns the number removed.
			n = db.delete(table, null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			n = -1;
			e.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
		
		return n;
	}

	/**
	 * 接続、更新、切断
	 * @param table 更新するTables
	 * @param whereClause WHERE句のフィールド
	 * @param whereArgs WHERE句のフィールドに対する値
	 * @return 更新数
	 */
	public int update(String table, String whereClause, String[] whereArgs){

		return this.update(table, this._values, whereClause, whereArgs);
	}

	/**
	 * 接続、更新、切断
	 * @param table 更新するTables
	 * @param values 値
	 * @param whereClause WHERE句のフィールド
	 * @param whereArgs WHERE句のフィールドに対する値
	 * @return 更新数
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs){

		int n;
		try {
			db = engine.getWritableDatabase();
		} catch (SQLiteException e) {
			return -1;
		}
		db.beginTransaction();
		try {
			n = db.update(table, values, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			n = -1;
			e.printStackTrace();
		}finally{
			db.endTransaction();
			db.close();
		}
		
		return n;
	}

	/**
	 * 接続、SELECT、切断
	 * @param table 取得するTables
	 * @return 取得結果を格納したListオブジェクト（0件の場合は0件のListオブジェクト）
	 */
	public List<HashMap<String, String>> select(String table, String[] columns,
			String selection, String[] selectionArgs,
			String groupBy, String having,
			String orderBy){
		
		// Unlike the write methods, an open failure here is thrown to the caller.
		db = engine.getReadableDatabase();
        Cursor cur = db.query(table, columns, selection, selectionArgs,groupBy, having, orderBy);

	    // 一行目へ
        cur.moveToFirst();

	    // データを読み出して格納
	    List<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
	    // No matching rows gives an empty list, never null.
	    for(int i=0;i<cur.getCount();i++) {
	        HashMap<String,String> map = new HashMap<String,String>();
	        // Reads columns by position, up to columns.length. Columns must be non-null when any
	        // row matches.
	        for(int j=0; j<columns.length;j++){
	            map.put(cur.getColumnName(j), cur.getString(j));
	        }
	        results.add(map);
	        cur.moveToNext();
	    }

	    // 読み込み終了を教える
	    cur.close();
        db.close();

		// データを返す
		return results;
	}

	/**
	 * 挿入データの設定
	 * @param fields フィールド
	 * @param values 値
	 */
	public void setInsertData(String[] fields, String[] values){

		ContentValues cv = new ContentValues();
		// データ設定
		if(fields!= null && values != null){
			// The loop follows fields. A missing or null value stores SQL NULL for that field, and
			// extra values are ignored.
			for(int i=0;i<fields.length;i++){
				if(i<values.length && values[i] != null){
					cv.put(fields[i], values[i]);
				} else {
					cv.putNull(fields[i]);
				}
			}
		}
		this._values = cv;
	}
	
	public void execSQL(String strSQL){
		// Opens the database like the other methods, since a previous call has closed it.
		db = engine.getWritableDatabase();
		db.execSQL(strSQL);
		db.close();
	}
}
