/*
 * Estimates pay for a period by joining work records, work patterns and the workplaces that share
 * a cutoff day, then formats the total as a currency string.
 */
package jp.ne.talrolor.kintai.logic;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.dto.KintaiDto;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.CommonUtil;

/**
 * 業務ロジック<br>
 * 勤怠検索ロジック等
 */
public class KintaiUtilLogic {

	private Context _context;
	private KintaiDBLogic kintaiDBLogic;
	private KintaiPatternDBLogic kintaiPatternDBLogic;
	private WorkPlaceModel workPlaceModel;

	/**
	 * Each construction also replaces the static connection held by every KintaiDBLogic and
	 * KintaiPatternDBLogic.
	 */
	public KintaiUtilLogic(Context context) {
		super();

		this._context = context;
		// DB接続生成
		kintaiDBLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(context));
		kintaiPatternDBLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(this._context));
		workPlaceModel = new WorkPlaceModel(this._context);
	}

	/**
	 * 現在の給与を返す
	 *
	 * @param targetDate 対象月
	 * @param cutoffDate 締め日
	 * @return 概算給与
	 */
	public String getMonthSalay(String targetDate, Integer cutoffDate){
		// 勤務先
		SparseArray<WorkPlace> workPlaces = new SparseArray<WorkPlace>();
	    // Only workplaces returned by findCutoffDate are used, keyed by id so KintaiDBLogic can
	    // look them up per row; cutoffDate is unboxed to int later, so it must not be null.
	    List<WorkPlace> workPlaceList = workPlaceModel.findCutoffDate(cutoffDate);
	    for (WorkPlace workPlace : workPlaceList) {
		workPlaces.put(workPlace.getWorkPlaceID(), workPlace);
	    }

		// 勤務表一覧
		List<KintaiDto> workList =  kintaiDBLogic.getWorkListByCurrentdate(targetDate, null, cutoffDate, workPlaces);
		if (workList == null) {
			return null;
		}
		// 勤怠マスタ一覧
		List<HashMap<String, String>> patternList = kintaiPatternDBLogic.selectAll();
		// MapでIDから参照する
		// HashMap<patternId, HashMap<PatternDatas>>
		HashMap<String, HashMap<String, String>> workPatterns = new HashMap<String, HashMap<String, String>>();
		// Pattern rows are indexed by PATTEN_ID so the summing step can find each record's
		// pattern.
		if (patternList != null) {
			for (HashMap<String, String> pattern : patternList) {
				workPatterns.put(pattern.get("PATTEN_ID"), pattern);
			}
		}
	    // 月の集計から給与を算出
	    return CommonUtil.getCurrencyAmount(CommonUtil.getMonthSumDate(workList, workPatterns, workPlaces).getWorkSalary());
	}
}
