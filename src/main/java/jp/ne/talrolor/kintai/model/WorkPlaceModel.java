/*
 * Reads and writes WorkPlace rows through an ORMLite DAO taken from a DatabaseHelper. Every method
 * that touches the DAO builds its own DatabaseHelper from the stored context and closes it in a
 * finally block, so the helper is released at the end of each call, including on failure. Failures
 * are logged: the finders return null, the deletes return 0 and save returns nothing, so callers
 * see failure only through those values. The SparseArray variants reuse findAll and findCutoffDate
 * and re-key the rows by work-place ID. save gives a record with no ID the next free ID through
 * setNewWorkPlaceID before writing it.
 */
package jp.ne.talrolor.kintai.model;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.db.DatabaseHelper;
import jp.ne.talrolor.kintai.entity.WorkPlace;

/**
 * (概要) <br />
 * 勤務先データのモデルクラス
 * 
 * 
 */
public class WorkPlaceModel {
    /** デバッグログ用のタグです */
    private static final String TAG = BaseModel.class.getSimpleName();

    /**
     * Set once by the constructor and used to build a fresh DatabaseHelper on every call.
     */
    private Context context;

    public WorkPlaceModel(final Context context) {
        this.context = context;
    }

    /**
     * Returns every WorkPlace row from queryForAll, or null if getting the DAO or running the
     * query throws.
     */
    public List<WorkPlace> findAll() {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<WorkPlace, Integer> dao =
                    dbHelper.getDao(WorkPlace.class);
            return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "例外が発生しました", e);
            return null;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Returns the rows whose cutoffDate column equals the argument; given 20, it returns every
     * work place with cutoff 20. Returns null on any exception.
     */
    public List<WorkPlace> findCutoffDate(Integer cutoffDate) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<WorkPlace, Integer> dao =
                    dbHelper.getDao(WorkPlace.class);
            QueryBuilder<WorkPlace, Integer> queryBuilder = dao.queryBuilder();
            Where<WorkPlace, Integer> where = queryBuilder.where();
            where.eq("cutoffDate", cutoffDate);
            return where.query();
        } catch (Exception e) {
            Log.e(TAG, "例外が発生しました", e);
            return null;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Holds no helper itself, because findAll opens and closes its own. SparseArray.put replaces
     * an earlier entry with the same key, so if an ID repeats, only the last row for it is kept.
     */
    public SparseArray<WorkPlace> findAllMap() {
        SparseArray<WorkPlace> map = new SparseArray<WorkPlace>();
        for (WorkPlace wp : findAll()) {
            map.put(wp.getWorkPlaceID(), wp);
        }
        return map;
    }

    /**
     * Does the same re-keying as findAllMap, applied to the rows findCutoffDate returns for one
     * cutoff value.
     */
    public SparseArray<WorkPlace> findCutoffDate2Map(Integer cutoffDate) {
        SparseArray<WorkPlace> map = new SparseArray<WorkPlace>();
        for (WorkPlace wp : findCutoffDate(cutoffDate)) {
            map.put(wp.getWorkPlaceID(), wp);
        }
        return map;
    }

    /**
     * Returns one WorkPlace per distinct cutoffDate value. Rows with cutoffs 10, 20 and 20 give
     * two objects, one for 10 and one for 20. Returns null on failure.
     */
    public List<WorkPlace> findGroupByCutoffDate() {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<WorkPlace, Integer> dao =
                    dbHelper.getDao(WorkPlace.class);

            QueryBuilder<WorkPlace, Integer> qb = dao.queryBuilder();
            // Grouping by cutoffDate and selecting only that column means each returned object is
            // filled from that column alone. Callers should rely only on its cutoffDate.
            qb.groupBy("cutoffDate");
            qb.selectColumns("cutoffDate");
            return qb.query();
        } catch (Exception e) {
            Log.e(TAG, "例外が発生しました", e);
            return null;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Turns each row into a map from upper-case string keys to string values, one map per row, in
     * queryForAll order. Non-string fields go through String.valueOf. On an exception, the partly
     * built list is dropped and null is returned.
     */
    public List<HashMap<String, String>> findAll2HashMap() {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        try {
            Dao<WorkPlace, Integer> dao =
                    dbHelper.getDao(WorkPlace.class);
            for (WorkPlace workPlace : dao.queryForAll()) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("WORK_PLACE_ID", String.valueOf(workPlace.getWorkPlaceID()));
                map.put("WORK_PLACE_NAME", workPlace.getWorkPlaceName());
                map.put("START_TIME", workPlace.getStartTime());
                map.put("FINISH_TIME", workPlace.getFinishTime());
                map.put("BREAK_TIME", workPlace.getBreakTime());
                map.put("BREAK_NIGHT_TIME", workPlace.getBreakNightTime());
                map.put("PAYMENT_UNIT", String.valueOf(workPlace.getPaymentUnit()));
                map.put("HOURLY_WAGE", String.valueOf(workPlace.getHourlyWage()));
                map.put("ORVER_WAGE", String.valueOf(workPlace.getOrverWage()));
                map.put("NIGHT_WAGE", String.valueOf(workPlace.getNightWage()));
                map.put("ROUND_TIME", String.valueOf(workPlace.getRoundTime()));
                map.put("BASE_TIME", workPlace.getBaseTime());
                map.put("CUTOFF_DATE", String.valueOf(workPlace.getCutoffDate()));
                map.put("ICON_ID", String.valueOf(workPlace.getIconID()));
                map.put("HOLIDAY_HOURLY_WAGE",
                        String.valueOf(workPlace.getHolidayHourlyWage()));
                map.put("HOLIDAY_OVER_WAGE",
                        String.valueOf(workPlace.getHolidayOverWage()));
                map.put("HOLIDAY_NIGHT_WAGE",
                        String.valueOf(workPlace.getHolidayNightWage()));
                list.add(map);
            }
            return list;
        } catch (Exception e) {
            Log.e(TAG, "例外が発生しました", e);
            return null;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Looks up one row by primary key. queryForId gives null when no row matches, and this method
     * also returns null on an exception, so the caller cannot tell the two cases apart.
     */
    public WorkPlace findById(Integer id) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<WorkPlace, Integer> dao =
                    dbHelper.getDao(WorkPlace.class);
            return dao.queryForId(id);
        } catch (Exception e) {
            Log.e(TAG, "例外が発生しました", e);
            return null;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Inserts the record or updates it by ID. Exceptions are logged and swallowed, so the caller
     * gets no signal that the write failed.
     */
    public void save(WorkPlace workPlace) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<WorkPlace, Integer> dao =
                    dbHelper.getDao(WorkPlace.class);
            // A null ID marks a new record. It must get an ID before createOrUpdate, which finds
            // the existing row by ID.
            if (workPlace.getWorkPlaceID() == null) {
                setNewWorkPlaceID(dao, workPlace);
            }
            // Updates the row with this ID if one exists, and inserts it otherwise.
            dao.createOrUpdate(workPlace);
        } catch (Exception e) {
            Log.e(TAG, "例外が発生しました", e);
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Sets the entity's ID to the highest stored workPlaceID plus one, or to 1 when the table is
     * empty. With IDs 1, 2 and 5 stored, the new record gets 6.
     */
    private void setNewWorkPlaceID(Dao<WorkPlace, Integer> dao, WorkPlace workPlace)
            throws SQLException {
        QueryBuilder<WorkPlace, Integer> queryBuilder = dao.queryBuilder();
        // Descending order with a limit of 1 fetches only the row that holds the current maximum
        // ID.
        queryBuilder.orderBy("workPlaceID", false).limit(1L);
        WorkPlace prevWP = queryBuilder.queryForFirst();
        if (prevWP == null) {
            workPlace.setWorkPlaceID(1);
        } else {
            workPlace.setWorkPlaceID(prevWP.getWorkPlaceID() + 1);
        }
    }

    /**
     * Deletes the row with this entity's ID and returns the number of rows removed. The result is
     * 0 when nothing matched or an exception occurred.
     */
    public int delete(WorkPlace workPlace) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<WorkPlace, Integer> dao =
                    dbHelper.getDao(WorkPlace.class);
            return dao.delete(workPlace);
        } catch (Exception e) {
            Log.e(TAG, "例外が発生しました", e);
            return 0;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Works like delete but takes the key alone. Returns the number of rows removed, or 0 on
     * failure.
     */
    public int deleteById(Integer id) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<WorkPlace, Integer> dao =
                    dbHelper.getDao(WorkPlace.class);
            return dao.deleteById(id);
        } catch (Exception e) {
            Log.e(TAG, "例外が発生しました", e);
            return 0;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Removes every row by loading them all with findAll and passing that list to the DAO's
     * collection delete. Returns the count, or 0 on failure. findAll opens and closes a second
     * DatabaseHelper while this method's own helper is still open.
     */
    public int deleteAll() {
    	DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            Dao<WorkPlace, Integer> dao =
            		dbHelper.getDao(WorkPlace.class);

            return dao.delete(findAll());
        } catch (Exception e) {
            Log.e(TAG, "例外が発生しました", e);
            return 0;
        } finally {
            dbHelper.close();
        }
    }


}
