package jp.ne.talrolor.kintai;

/**
 * アプリ共通の定数。
 */
public class AppConst {

	/** TRN_WORK の全項目（テーブル作成順） */
	public static final String[] TRN_WORK_COL_ALL = {
		"WORK_DATE", "DAY_OF_WEEK", "START_TIME", "FINISH_TIME", "BREAK_TIME", "WORK_TIME", "WORK_NOTE",
		"WORK_PATTEN_ID", "WORK_BASIC_TIME", "WORK_ORVER_TIME", "WORK_NIGHT_TIME", "BREAK_NIGHT_TIME",
		"WORK_PLACE_ID", "WORK_HOLIDAY_FLG" };

	/** TRN_WORK_PATTEN の全項目（テーブル作成順） */
	public static final String[] TRN_WORK_PATTEN_COL_ALL = {
		"PATTEN_ID", "PATTEN_NAME", "START_TIME", "FINISH_TIME", "BREAK_TIME", "PAYMENT_UNIT",
		"HOURLY_WAGE", "ORVER_WAGE", "NIGHT_WAGE", "BREAK_NIGHT_TIME" };

	/** TRN_WORK_PATTEN の最大ID（PATTEN_ID は文字列のため数値で比べる） */
	public static final String[] TRN_WORK_PATTEN_COL_ID_MAX = { "MAX(CAST(PATTEN_ID AS INTEGER)) AS PATTEN_ID" };

	/** 勤務先の全項目（バックアップファイルの並び） */
	public static final String[] TRN_WORK_PLACE_COL_ALL = {
		"WORK_PLACE_ID", "WORK_PLACE_NAME", "START_TIME", "FINISH_TIME", "BREAK_TIME", "BREAK_NIGHT_TIME",
		"PAYMENT_UNIT", "HOURLY_WAGE", "ORVER_WAGE", "NIGHT_WAGE", "ROUND_TIME", "BASE_TIME", "CUTOFF_DATE",
		"ICON_ID", "HOLIDAY_HOURLY_WAGE", "HOLIDAY_OVER_WAGE", "HOLIDAY_NIGHT_WAGE" };

	/** 曜日（日曜始まり） */
	public static final String[] DAY_OF_WEEK_JP = { "日", "月", "火", "水", "木", "金", "土" };

	/** 曜日（日曜始まり、日本語以外） */
	public static final String[] DAY_OF_WEEK_EN = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
}
