/*
 * Reads and writes work records in the TRN_WORK table through a shared SQLiteBase, and builds the
 * per-day list used for a work sheet. The select helpers return rows as column-name maps ordered
 * by WORK_DATE, or null when the query throws. getWorkList uses those queries with the cutoff day
 * to choose either a whole calendar month or a period running from the day after the previous
 * month's cutoff to this month's cutoff. It then adds a placeholder for every day without a saved
 * row, sorts by date and blanks the shown date on repeats. Writes key each record on WORK_DATE
 * plus WORK_PLACE_ID.
 */
package jp.ne.talrolor.kintai.logic;

import android.content.ContentValues;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.AppConst;
import jp.ne.talrolor.kintai.db.SQLiteBase;
import jp.ne.talrolor.kintai.dto.KintaiDto;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.utility.DateUtil;

public class KintaiDBLogic {
	/**
	 * Static, so each new KintaiDBLogic replaces the connection that every instance, old or new,
	 * uses from then on.
	 */
	private static SQLiteBase base;

	public KintaiDBLogic(SQLiteBase dbBase) {
		base = dbBase;
	}

	/**
	 * Rows with WORK_DATE in the inclusive range from..to for one workplace; a null workPlaceId
	 * falls back to all workplaces. The bounds are bound as strings, so they must use the same
	 * zero-padded yyyy/MM/dd form as the stored dates for the range to hold.
	 */
	public List<HashMap<String, String>> selectTargetBetweenDays(String from, String to, String workPlaceId) {
		if (workPlaceId == null) {
			return selectTargetBetweenDays(from, to);
		}
		List<HashMap<String, String>> resultData = null;
		String[] args = { from, to, workPlaceId };
		try {
			resultData =  base.select("TRN_WORK"
					, AppConst.TRN_WORK_COL_ALL
					, "WORK_DATE BETWEEN ? AND ? AND WORK_PLACE_ID=?"
					, args, null, null, "WORK_DATE");
		} catch (Exception e) {
			// Any failure is only printed; callers get null instead of an exception, as in the
			// other list selects below.
			e.printStackTrace();
			resultData = null;
		}
		return resultData;
	}

	public List<HashMap<String, String>> selectTargetBetweenDays(String from, String to) {
		List<HashMap<String, String>> resultData = null;
		String[] args = { from, to };
		try {
			resultData =  base.select("TRN_WORK"
					, AppConst.TRN_WORK_COL_ALL
					, "WORK_DATE BETWEEN ? AND ?"
					, args, null, null, "WORK_DATE");
		} catch (Exception e) {
			e.printStackTrace();
			resultData = null;
		}
		return resultData;
	}

	public List<HashMap<String, String>> selectAll() {
		List<HashMap<String, String>> resultData = null;
		try {
			resultData = base.select("TRN_WORK", AppConst.TRN_WORK_COL_ALL, null, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			resultData = null;
		}
		return resultData;
	}

	public List<HashMap<String, String>> selectTargetMonthAll(String targetDate, String placeId) {

		if (placeId == null) {
			return selectTargetMonthAll(targetDate);
		}
		List<HashMap<String, String>> resultData = null;
		String[] args = { targetDate, placeId };
		try {
			// Prefix match: the first argument binds to @VVV, so rows whose WORK_DATE starts with
			// targetDate (a yyyy/MM month) match, and the plain ? after it takes the workplace id.
			resultData =  base.select(
					"TRN_WORK",
					AppConst.TRN_WORK_COL_ALL,
					"WORK_DATE LIKE @VVV || '%' AND WORK_PLACE_ID=?",
					args,
					null, null, "WORK_DATE");
		} catch (Exception e) {
			e.printStackTrace();
			resultData = null;
		}
		return resultData;

	}

	public List<HashMap<String, String>> selectTargetMonthAll(String targetDate) {
		List<HashMap<String, String>> resultData = null;
		String[] args = { targetDate };
		try {
			resultData =  base.select(
					"TRN_WORK",
					AppConst.TRN_WORK_COL_ALL,
					"WORK_DATE LIKE @VVV || '%' ",
					args,
					null, null, "WORK_DATE");
		} catch (Exception e) {
			e.printStackTrace();
			resultData = null;
		}
		return resultData;
	}

	/**
	 * Every record that uses the given work pattern, across all workplaces, oldest date first.
	 */
	public List<HashMap<String, String>> selectTargetPattern(String patternId) {
		List<HashMap<String, String>> resultData = null;
		String[] args = { patternId };
		try {
			resultData =  base.select(
					"TRN_WORK",
					AppConst.TRN_WORK_COL_ALL,
					"WORK_PATTEN_ID=?",
					args,
					null, null, "WORK_DATE");
		} catch (Exception e) {
			e.printStackTrace();
			resultData = null;
		}
		return resultData;
	}

	public List<HashMap<String, String>> selectTargetWorkPlace(String workPlaceId) {
		List<HashMap<String, String>> resultData = null;
		String[] args = { workPlaceId };
		try {
			resultData =  base.select(
					"TRN_WORK",
					AppConst.TRN_WORK_COL_ALL,
					"WORK_PLACE_ID=?",
					args,
					null, null, "WORK_DATE");
		} catch (Exception e) {
			e.printStackTrace();
			resultData = null;
		}
		return resultData;
	}

	/**
	 * Same as getWorkList, except that today's date can move the period forward one month once
	 * today is past the cutoff day.
	 */
	public List<KintaiDto> getWorkListByCurrentdate(
			String targetYearMonth,
			String workPlaceIdList,
			int cutoffDate,
			SparseArray<WorkPlace> workplaces) {
			return getWorkList(targetYearMonth, workPlaceIdList, cutoffDate, workplaces, true);
	}

	public List<KintaiDto> getWorkList(
			String targetYearMonth,
			String workPlaceIdList,
			int cutoffDate,
			SparseArray<WorkPlace> workplaces) {
			return getWorkList(targetYearMonth, workPlaceIdList, cutoffDate, workplaces, false);
	}

	/**
	 * Returns one entry per saved record plus a placeholder for each day in the period that has no
	 * record for any of the given workplaces. workPlaceIdList is not read; the workplaces map
	 * decides both which workplaces are queried and which rows get full details.
	 */
	private List<KintaiDto> getWorkList(
			String targetYearMonth,
			String workPlaceIdList,
			int cutoffDate,
			SparseArray<WorkPlace> workplaces,
			boolean isCurrentDate) {

		List<KintaiDto> resultList = new ArrayList<KintaiDto>();

		List<KintaiDto> defaultList = new ArrayList<KintaiDto>();
		// カレンダー生成
		Calendar calendar = Calendar.getInstance();
		String calendarDate = targetYearMonth;
		// Example: cutoff 20 and today is day 25, so with isCurrentDate the month is advanced
		// through DateUtil.getSpecifiedMonth. A cutoff of 0 means month-end closing and never
		// shifts.
		if (0 != cutoffDate && cutoffDate < calendar.get(Calendar.DATE)) {
			if(isCurrentDate){
				// 今日が締め日を過ぎている場合は翌月分を対象にする
				calendarDate = DateUtil.getSpecifiedMonth(targetYearMonth, 1);
			}
		}

		// calendarDate is yyyy/MM: characters 0-3 hold the year and 5-6 the month.
		int year = Integer.parseInt(calendarDate.substring(0, 4));
		int month = Integer.parseInt(calendarDate.substring(5, 7));
		// Calendar months are 0-based; day 1 is set so that getActualMaximum below reports this
		// month's length.
		calendar.set(year, month-1, 1);

		List<HashMap<String, String>> workDateList = new ArrayList<HashMap<String, String>>();
		if(0 == cutoffDate){
			// 各勤務先ごとの情報を連結
			// 1ヶ月分の情報が取れる場合
			for(int index = 0;index < workplaces.size();index++){
				// Queried per workplace and concatenated, so one day can appear once for each
				// workplace.
				List<HashMap<String, String>> moveList = selectTargetMonthAll(calendarDate, String.valueOf(workplaces.get(workplaces.keyAt(index)).getWorkPlaceID()));

				workDateList.addAll(moveList);
			}
			// 日付の補完が必要な場合、補完する
			defaultList.addAll(getDefaultKintaiDataList(calendarDate, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), workDateList));
		}
		else{
			// 前月の締め日翌日から
			String previousTargetYearMonth = DateUtil.getSpecifiedMonth(calendarDate, -1);
			// Example: cutoff 20 gives the previous month's day 21 through this month's day 20,
			// both inclusive.
			String targetDatePrevious = String.format("%s/%02d", previousTargetYearMonth, cutoffDate + 1);
			// 当月の締め日まで
			String targetDateCurrent = String.format("%s/%02d", calendarDate, cutoffDate);

			// カレンダーを1ヶ月前に設定
			month = Integer.parseInt(calendarDate.substring(5, 7)) - 1;
			// Points the calendar at the previous month to learn its length; for January month-1
			// is -1, which the lenient Calendar rolls into December of the year before.
			calendar.set(year, month-1, 1);

			for(int index = 0;index < workplaces.size();index++){
				workDateList.addAll(selectTargetBetweenDays(targetDatePrevious, targetDateCurrent, String.valueOf(workplaces.get(workplaces.keyAt(index)).getWorkPlaceID())));
			}

			// 先月分の日付を補完する
			defaultList.addAll(getDefaultKintaiDataList(previousTargetYearMonth, cutoffDate, workDateList, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
			// 当月分の日付を補完する
			defaultList.addAll(getDefaultKintaiDataList(calendarDate, cutoffDate, workDateList));

		}
		// Converts each saved row; a row whose workplace is absent from the map keeps only its
		// date and weekday and is marked with pattern 0.
		for (HashMap<String, String> data : workDateList) {
			KintaiDto dto = new KintaiDto();
			int workPlaceId = Integer.valueOf(data.get("WORK_PLACE_ID"));
			dto.setWorkDate(data.get("WORK_DATE"));
			dto.setWorkDateView(data.get("WORK_DATE"));
			dto.setDayOfWeek(data.get("DAY_OF_WEEK"));

			if (workplaces.get(workPlaceId) == null) {
				// 勤務先の登録がない場合はパターンなし
				dto.setPatternId("0");
			}
			else{
				dto.setWorkStartTime(data.get("START_TIME"));
				dto.setWorkEndTime(data.get("FINISH_TIME"));
				dto.setWorkBreakTime(data.get("BREAK_TIME"));
				dto.setWorkBreakNightTime(data.get("BREAK_NIGHT_TIME"));
				dto.setWorkDayTime(data.get("WORK_TIME"));
				dto.setWorkNote(data.get("WORK_NOTE"));
				dto.setPatternId(data.get("WORK_PATTEN_ID"));
				dto.setWorkBasicTime(data.get("WORK_BASIC_TIME"));
				dto.setWorkOverTime(data.get("WORK_ORVER_TIME"));
				dto.setWorkNightTime(data.get("WORK_NIGHT_TIME"));
				dto.setWorkPlaceId(data.get("WORK_PLACE_ID"));
				// The map is keyed by workplace id, so the icon comes from the same entry checked
				// above.
				dto.setWorkPlaceIconId(workplaces.get(Integer.parseInt(dto.getWorkPlaceId())).getIconID());
				dto.setWorkHolidayFlg(data.get("WORK_HOLIDAY_FLG"));

			}
			resultList.add(dto);
		}
		resultList.addAll(defaultList);
		// String order equals date order because WORK_DATE is zero-padded yyyy/MM/dd;
		// Collections.sort is stable, so rows of one date keep the workplace order they were
		// queried in.
		Collections.sort(resultList, new Comparator<KintaiDto>() {

			@Override
			public int compare(KintaiDto dtoA, KintaiDto dtoB) {

				return dtoA.getWorkDate().compareTo(dtoB.getWorkDate());
			}

		});
		// 同じ日付が続く場合、2件目以降は日付を表示しない
		String compareDate = null;
		// Example: three rows dated day 5 from different workplaces keep the date text only on the
		// first; the other two get a null view date.
		for (KintaiDto kintaiDto : resultList) {

			if (compareDate == null) {
				compareDate = kintaiDto.getWorkDate();
			}
			else {
				if (compareDate.equals(kintaiDto.getWorkDate())) {
					kintaiDto.setWorkDateView(null);
				}
				else {
					compareDate = kintaiDto.getWorkDate();
				}
			}
		}
		return resultList;
	}

	/**
	 * Fills days 1 to cutoffDate by using startDate 0; the whole-month case passes the month
	 * length as cutoffDate.
	 */
	private List<KintaiDto> getDefaultKintaiDataList(
			String targetDate
			, int cutoffDate
			, List<HashMap<String, String>> workData) {

		return getDefaultKintaiDataList(targetDate, 0, workData, cutoffDate);
	}

	/**
	 * Loop index i stands for day i+1, so days startDate+1 through endDate are covered; startDate
	 * 20 and endDate 31 cover days 21 to 31. A day counts as present if any saved row, from any
	 * workplace, has that exact WORK_DATE.
	 */
	private List<KintaiDto> getDefaultKintaiDataList(
			String yearMonth
			, int startDate
			, List<HashMap<String, String>> savedData
			, int endDate) {

		Calendar calendar = Calendar.getInstance();
		List<KintaiDto> resultList = new ArrayList<KintaiDto>();
		int year = Integer.parseInt(yearMonth.substring(0, 4));
		int month = Integer.parseInt(yearMonth.substring(5, 7));

		// 0始まりなので
		for (int i = startDate; i < endDate; i++) {
			boolean isExistData = true;
			String workDate = String.format("%s/%02d", yearMonth, i + 1);

			// 毎日をチェックする
			for (HashMap<String, String> compareWork : savedData) {

				if (workDate.equals(compareWork.get("WORK_DATE"))) {
					isExistData = false;
				}
			}

			if (isExistData) {
				KintaiDto dto = new KintaiDto();
				dto.setWorkDate(workDate);
				dto.setWorkDateView(workDate);
				// 曜日だけ設定する
				calendar.set(year, month - 1, i + 1);
				// Calendar.DAY_OF_WEEK gives 1 for Sunday through 7 for Saturday; the number is
				// stored as text.
				dto.setDayOfWeek(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)));
				dto.setPatternId("0");
				resultList.add(dto);
			}
		}

		return resultList;
	}

	/**
	 * First record for the day and workplace, or null if none; unlike the list selects, exceptions
	 * are not caught here.
	 */
	public HashMap<String, String> select(String targetDate, String workPlaceId) {

		String[] args = {targetDate, workPlaceId};
		List<HashMap<String, String>> resultData = base.select("TRN_WORK", AppConst.TRN_WORK_COL_ALL, "WORK_DATE=? and WORK_PLACE_ID=?", args, null, null, null);
		return (resultData.size() > 0) ? resultData.get(0) : null;
	}

	/**
	 * Upsert on date plus workplace. DAY_OF_WEEK is written into the caller's ContentValues before
	 * either branch. Returns the id from base.insert for a new row, or 0 when an existing row was
	 * updated.
	 */
	public long insert(String targetDate, String workPlaceId, ContentValues values) {
		long id = 0L;
		String[] args = { targetDate, workPlaceId };
		values.put("DAY_OF_WEEK", Integer.valueOf(DateUtil.getDayOfWeek(targetDate)));
		List<HashMap<String, String>> resultData = base.select("TRN_WORK", AppConst.TRN_WORK_COL_ALL, "WORK_DATE=? and WORK_PLACE_ID=?"
				, args, null, null, null);

		if (resultData.size() == 0) {
			id = base.insert("TRN_WORK", values);
		}
		else {
			base.update("TRN_WORK", values, "WORK_DATE=? and WORK_PLACE_ID=?", args);
		}

		return id;
	}

	/**
	 * Unlike insert, this only changes records matching the date and workplace; returns what
	 * base.update returns.
	 */
	public int update(String targetDate, String workPlaceId, ContentValues values) {
		String[] args = {targetDate, workPlaceId};
		return base.update("TRN_WORK", values, "WORK_DATE=? and WORK_PLACE_ID=?", args);

	}

	public int delete(String targetDate, String workPlaceId) {
		String[] args = {targetDate, workPlaceId};
		return base.delete("TRN_WORK", "WORK_DATE=? and WORK_PLACE_ID=?", args);
	}


	/**
	 * Removes every work record regardless of date or workplace.
	 */
	public int deleteAll() {
		return base.deleteAll("TRN_WORK");
	}

}
