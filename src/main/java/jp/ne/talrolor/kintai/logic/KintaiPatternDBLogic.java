/*
 * Manages work patterns in TRN_WORK_PATTEN keyed by PATTEN_ID, over a SQLiteBase held in a static
 * field, so the latest constructed instance sets it for all. Lookups return column-name maps,
 * insert acts as an upsert, and selectMaxId supplies the next id to assign.
 */
package jp.ne.talrolor.kintai.logic;

import android.content.ContentValues;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.AppConst;
import jp.ne.talrolor.kintai.db.SQLiteBase;
import jp.ne.talrolor.kintai.utility.StringUtil;

public class KintaiPatternDBLogic {
	private static SQLiteBase base;
    private final String TAG = this.getClass().toString();

	public KintaiPatternDBLogic(SQLiteBase dbBase) {
		base = dbBase;
	}
	public HashMap<String, String> select(String patternId) {

		String[] args = {patternId};
		List<HashMap<String, String>> resultData = base.select("TRN_WORK_PATTEN", AppConst.TRN_WORK_PATTEN_COL_ALL, "PATTEN_ID=?", args, null, null, null);
		return (resultData.size() > 0) ? resultData.get(0) : null;
	}
	/**
	 * Returns the PATTEN_ID read from the first row of the TRN_WORK_PATTEN_COL_ID_MAX query plus
	 * one, e.g. 7 gives 8; an empty result or blank value gives 1, and a non-numeric value makes
	 * parseInt throw.
	 */
	public int selectMaxId() {

		List<HashMap<String, String>> resultData = base.select("TRN_WORK_PATTEN", AppConst.TRN_WORK_PATTEN_COL_ID_MAX, null, null, null, null, null);

        if(resultData.size() > 0){
			String patternId = resultData.get(0).get("PATTEN_ID");
            Log.d(TAG,"selectMaxId: " + patternId);
			// 何もデータがない場合は1を返す
			if (StringUtil.isEmpty(patternId)) {
				return 1;
			}
			// 1増やして返す
			return 1 + Integer.parseInt(resultData.get(0).get("PATTEN_ID"));
		}

		return 1;

	}
	public List<HashMap<String, String>> selectAll() {
		return  base.select("TRN_WORK_PATTEN", AppConst.TRN_WORK_PATTEN_COL_ALL, null, null, null, null, null);
	}
	/**
	 * Indexes all patterns by PATTEN_ID; if two rows share an id, the later one wins.
	 */
	public HashMap<String, HashMap<String, String>> selectAllMap() {
		HashMap<String, HashMap<String, String>> result = new HashMap<String, HashMap<String, String>>();
		List<HashMap<String, String>> trnWorkList = selectAll();
		if (trnWorkList != null) {
			for (HashMap<String, String> trnWork : trnWorkList) {
				result.put(trnWork.get("PATTEN_ID"), trnWork);
			}
		}
		return result;
	}

	public int update(String patternId, ContentValues values) {
		String[] args = {patternId};
		return base.update("TRN_WORK_PATTEN", values, "PATTEN_ID=?", args);

	}
	public int delete(String patternId) {
		String[] args = {patternId};
		return base.delete("TRN_WORK_PATTEN", "PATTEN_ID=?", args);

	}

	public int deleteAll() {
		return base.deleteAll("TRN_WORK_PATTEN");
	}
	/**
	 * Updates the pattern when PATTEN_ID already exists and inserts it otherwise; returns
	 * base.insert's id for a new row, or 0 after an update.
	 */
	public long insert(String patternId, ContentValues values) {
		long id = 0L;
		String[] args = {patternId};
		List<HashMap<String, String>> resultData =  base.select("TRN_WORK_PATTEN", AppConst.TRN_WORK_PATTEN_COL_ALL, "PATTEN_ID=?", args, null, null, null);
		if (resultData.size() == 0) {
			id = base.insert("TRN_WORK_PATTEN", values);
		}
		else{
			base.update("TRN_WORK_PATTEN", values, "PATTEN_ID=?", args);
		}

		return id;
	}
}
