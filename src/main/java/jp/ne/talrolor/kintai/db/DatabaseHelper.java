/*
 * Creates and migrates the "timecard.db" SQLite database through OrmLite. On first open, the
 * WorkPlace table is built from the WorkPlace entity's mapping. When the stored version is older
 * than DATABASE_VERSION, onUpgrade adds columns with raw SQL and seeds them from existing ones.
 * The context kept by the constructor is used only inside onUpgrade, to build a second helper that
 * the finally block closes.
 */
package jp.ne.talrolor.kintai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import jp.ne.talrolor.kintai.entity.WorkPlace;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = DatabaseHelper.class.getName();

	/**
	 * Each ALTER adds a column that is NULL in every existing row until the update statements
	 * below fill it.
	 */
	private static final String ALTER_TABLE_COLUMN_ADD_HOLIDAY_HOURLY_WAGE = "alter table WorkPlace add column holidayHourlyWage BigDecimal ";
	private static final String ALTER_TABLE_COLUMN_ADD_HOLIDAY_OVER_WAGE = "alter table WorkPlace add column holidayOverWage BigDecimal ";
	private static final String ALTER_TABLE_COLUMN_ADD_HOLIDAY_NIGHT_WAGE = "alter table WorkPlace add column holidayNightWage BigDecimal ";
	private static final String ALTER_TABLE_COLUMN_ADD_ICON_ID = "alter table WorkPlace add column iconID integer ";
	/**
	 * Gives each row that existed before version 2 an iconID equal to its own workPlaceID.
	 */
	private static final String UPDATE_ICON_ID = "update WorkPlace set iconID = workPlaceID";
	/**
	 * SQLite matches column names without regard to case, so holidayhourlyWage is the
	 * holidayHourlyWage column added above; each row's new holiday column is copied from that same
	 * row's column named after the equals sign.
	 */
	private static final String UPDATE_HOLIDAY_HOLIDAY_HOURLY_WAGE = "update WorkPlace set holidayhourlyWage = orverWage";
	private static final String UPDATE_HOLIDAY_HOLIDAY_OVER_WAGE = "update WorkPlace set holidayoverWage = orverWage";
	private static final String UPDATE_HOLIDAY_HOLIDAY_NIGHT_WAGE = "update WorkPlace set holidaynightWage = nightWage";
	
	private static final String DATABASE_NAME = "timecard.db";
	
	/**
	 * Raising this number needs a matching if (oldVersion < n) block in onUpgrade, or upgraded
	 * databases never get the new columns.
	 */
	private static final int DATABASE_VERSION = 3;

	private Context context = null;

	/**
	 * 
	 * コンストラクタ.
	 *
	 * @param context
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		Log.v(TAG, "データベース新規作成");
		try {
			// If table creation fails, the catch only logs it and onCreate returns normally.
			TableUtils.createTable(connectionSource, WorkPlace.class);
		} catch (SQLException e) {
			Log.e(TAG, "データベースを作成できませんでした", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		Log.v(TAG, "データベース更新[" + oldVersion + "->" + newVersion + "]");
		
		try {
			DatabaseHelper helper = new DatabaseHelper(context);
			try {
				// Each version's statements run when the stored version is older, so 1 -> 3 runs
				// both steps in order.
				if (oldVersion < 2) {
					db.execSQL(ALTER_TABLE_COLUMN_ADD_ICON_ID);
					db.execSQL(UPDATE_ICON_ID);
				}
				if (oldVersion < 3) {
					db.execSQL(ALTER_TABLE_COLUMN_ADD_HOLIDAY_HOURLY_WAGE);
					db.execSQL(ALTER_TABLE_COLUMN_ADD_HOLIDAY_OVER_WAGE);
					db.execSQL(ALTER_TABLE_COLUMN_ADD_HOLIDAY_NIGHT_WAGE);
					db.execSQL(UPDATE_HOLIDAY_HOLIDAY_HOURLY_WAGE);
					db.execSQL(UPDATE_HOLIDAY_HOLIDAY_OVER_WAGE);
					db.execSQL(UPDATE_HOLIDAY_HOLIDAY_NIGHT_WAGE);
				}
			} catch (Exception e) {
				// Thrown on, so the upgrade is rolled back, the stored version stays and the next
				// open tries again.
				Log.e(TAG, "例外が発生しました", e);
				throw e;
			} finally {
				helper.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "例外が発生しました", e);
			throw e;
		}
	}
}
