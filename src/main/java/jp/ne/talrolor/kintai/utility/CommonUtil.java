/*
 * Static helpers for a work-time app: they check and split time strings of hours (0 to 47,
 * optionally negative) and two-digit minutes, format money and weekday names by device locale, and
 * read and write the default SharedPreferences. getMonthSumDate totals a month of KintaiDto
 * entries. It chooses each entry's wages from its work place, then its holiday flag, then any
 * pattern override, and sums hours and minutes apart until DateUtil.getDoubleTime joins them at
 * the end. checkInTweet and checkOutTweet build a message from stored settings and hand it to
 * updateTweet, which sends it only when the stored OAuth status and use flag allow.
 */
package jp.ne.talrolor.kintai.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.ne.talrolor.kintai.AppConst;
import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.dto.KintaiDto;
import jp.ne.talrolor.kintai.dto.WorkTotalDto;
import jp.ne.talrolor.kintai.entity.WorkPlace;

/**
 * 共通機能クラス.
 */
public class CommonUtil {

    /**
     * 深夜勤務判定
     * @param nightTimeStart 深夜開始時刻
     * @param startTimeMap 勤務開始エントリMap
     * @return フラグ
     */
    public static boolean isYesterdayFlg(String nightTimeStart, HashMap<String, String> startTimeMap) {
        // True only when the start entry has a START_TIME and no FINISH_TIME; a null map gives
        // false. The time is compared as a number, so "6:00" becomes 600, which is at most 2359.
        return (Integer.parseInt(nightTimeStart.replace(":", "")) <= 2359) && (startTimeMap != null && !StringUtil.isEmpty(startTimeMap.get("START_TIME")) && StringUtil.isEmpty(startTimeMap.get("FINISH_TIME")));
    }

    /**
     * 残業時間計算.
     * @param overTime 時間外残業
     * @return double残業時間
     */
    public static double getBaseOverWorkTime(String overTime) {
        // 指定条件はHH:mmの形なので
        String regex = "^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$";
        String replacement = "$1,$2";
        // If overTime does not match the pattern, replaceAll leaves it unchanged with no comma, so
        // split yields one element and reading timeStr[1] throws; callers must pass a string the
        // pattern accepts. A space before a one-digit hour stays in timeStr[0], which
        // Double.valueOf tolerates because it trims whitespace.
        String[] timeStr = overTime.replaceAll(regex, replacement).split(",");
        // Minutes become a fraction of an hour with the hour's sign: "7:45" gives 7 + 45/60 =
        // 7.75, "-1:30" gives -1.5 and "-0:30" gives -0.5.
        double minutes = Double.valueOf(timeStr[1]) / 60;
        return timeStr[0].startsWith("-") ? Double.valueOf(timeStr[0]) - minutes : Double.valueOf(timeStr[0]) + minutes;
    }

    /**
     * 通貨表記取得.
     * @param bigDecimal BigDecimal
     * @return 通貨文字列
     */
    public static String getCurrencyAmount(BigDecimal bigDecimal) {
        // getCurrencyInstance uses the default locale, so the currency symbol, grouping and
        // fraction digits all follow the device setting.
        return NumberFormat.getCurrencyInstance().format(bigDecimal);
    }

    /**
     * 通貨表記取得.
     * @param str String
     * @return 通貨文字列
     */
    public static String getCurrencyAmount(String str) {
        // new BigDecimal throws NumberFormatException for an empty or non-numeric string, so str
        // must already hold a plain decimal number.
        return getCurrencyAmount(new BigDecimal(str));
    }

    /**
     * 曜日文字列取得
     * @param dayWeekNum 曜日
     * @return 曜日文字
     */
    public static String getDayOfWeek(int dayWeekNum) {
        String dayWeek;
        // Only a Japanese default language picks the Japanese names; every other language uses the
        // English array. dayWeekNum is a raw index into whichever array is chosen, so it must be
        // in range for both.
        if ("ja".equals(Locale.getDefault().getLanguage())) {
            dayWeek = AppConst.DAY_OF_WEEK_JP[dayWeekNum];
        } else {
            dayWeek = AppConst.DAY_OF_WEEK_EN[dayWeekNum];
        }
        return dayWeek;
    }

    /**
     * 月間データ集計.
     * @param dtoList KintaiDtoリスト
     * @param patternDateMap HashMapパターン日時別
     * @param workPlaceArray 職場情報配列
     * @return 月間データ集計Dto
     */
    public static WorkTotalDto getMonthSumDate(List<KintaiDto> dtoList, HashMap<String, HashMap<String, String>> patternDateMap, SparseArray<WorkPlace> workPlaceArray) {
        WorkTotalDto sum = new WorkTotalDto();
        int attendances = 0;
        double total = 0d;
        // Minutes are summed apart from hours and may pass 60; at the end 15 hours and 75 minutes
        // become 15 + 75/60 = 16.25.
        double totalMinutes = 0d;
        BigDecimal salary = BigDecimal.ZERO;
        BigDecimal overTimeSalary = BigDecimal.ZERO;
        BigDecimal nightTimeSalary = BigDecimal.ZERO;
        double overTime = 0d;
        double overTimeMinutes = 0d;
        double nightTime = 0d;
        double nightTimeMinutes = 0d;
        // Keyed by work date with a dummy value, so two entries on the same date count as one
        // attendance day.
        HashMap<String, Integer> attendancesMap = new HashMap<String, Integer>();
        for (KintaiDto kintaiDto : dtoList) {
            // Entries without a work place are skipped entirely and add no time, pay or
            // attendance.
            if (kintaiDto.getWorkPlaceId() == null) continue;
            // SparseArray.get returns null for a missing key, so every non-null work place id must
            // be present in workPlaceArray.
            WorkPlace workPlace = workPlaceArray.get(Integer.valueOf(kintaiDto.getWorkPlaceId()));
            // 支払単位 1:日給 0:時給
            String payUnit = "1";
            String hourlySalary = "0";
            String overSalary = "0";
            String nightSalary = "0";
            // A payment unit of 1 selects daily pay and any other value selects hourly pay,
            // overwriting the default set above.
            if (workPlace.getPaymentUnit() == 1) { payUnit = "1"; } else { payUnit = "0"; }
            // 休日フラグを見て時給が変わるので判定
            if ("1".equals(kintaiDto.getWorkHolidayFlg())) {
                hourlySalary = String.valueOf(workPlace.getHolidayHourlyWage());
                overSalary = String.valueOf(workPlace.getHolidayOverWage());
                nightSalary = String.valueOf(workPlace.getHolidayNightWage());
            } else {
                hourlySalary = String.valueOf(workPlace.getHourlyWage());
                overSalary = String.valueOf(workPlace.getOrverWage());
                nightSalary = String.valueOf(workPlace.getNightWage());
            }
            // An entry whose work time is empty or outside the pattern adds nothing at all, not
            // even its overtime, night time or attendance.
            if (!StringUtil.isEmpty(kintaiDto.getWorkDayTime()) && kintaiDto.getWorkDayTime().matches("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$")) {
                // 時と分に分けて集計する
                double time = Integer.valueOf(kintaiDto.getWorkDayTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$1")).intValue();
                // The hour keeps any minus sign, and the minutes (0 to 59) take it too, so "-1:30"
                // counts as -1 hour and -30 minutes.
                double minutes = Integer.valueOf(kintaiDto.getWorkDayTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$2")).intValue();
                if (kintaiDto.getWorkDayTime().startsWith("-")) minutes = -minutes;
                total += time;
                totalMinutes += minutes;
                double overTimeTemp = 0d;
                double overTimeMinutesTemp = 0d;
                // The overtime string is not matched against the pattern first; replaceFirst
                // leaves a non-matching string whole, so it reaches Integer.valueOf unchanged. An
                // empty value counts as zero overtime, and night time below follows the same
                // rules.
                if (!StringUtil.isEmpty(kintaiDto.getWorkOverTime())) {
                    overTimeTemp = Integer.valueOf(kintaiDto.getWorkOverTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$1")).intValue();
                    overTimeMinutesTemp = Integer.valueOf(kintaiDto.getWorkOverTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$2")).intValue();
                    if (kintaiDto.getWorkOverTime().startsWith("-")) overTimeMinutesTemp = -overTimeMinutesTemp;
                }
                overTime += overTimeTemp;
                overTimeMinutes += overTimeMinutesTemp;
                double nightTimeTemp = 0d;
                double nightTimeMinutesTemp = 0d;
                if (!StringUtil.isEmpty(kintaiDto.getWorkNightTime())) {
                    nightTimeTemp = Integer.valueOf(kintaiDto.getWorkNightTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$1")).intValue();
                    nightTimeMinutesTemp = Integer.valueOf(kintaiDto.getWorkNightTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$2")).intValue();
                    if (kintaiDto.getWorkNightTime().startsWith("-")) nightTimeMinutesTemp = -nightTimeMinutesTemp;
                }
                nightTime += nightTimeTemp;
                nightTimeMinutes += nightTimeMinutesTemp;

                // パターン指定の場合
                if (!"0".equals(kintaiDto.getPatternId()) && kintaiDto.getPatternId() != null) {
                    HashMap<String, String> map = patternDateMap.get(kintaiDto.getPatternId());
                    if (map != null) {
                        payUnit = map.get("PAYMENT_UNIT");
                        hourlySalary = map.get("HOURLY_WAGE");
                        overSalary = map.get("ORVER_WAGE");
                        nightSalary = map.get("NIGHT_WAGE");
                    }
                }
                // 支払単位 1:日給 0:時給
                BigDecimal salaryTemp = BigDecimal.ZERO;
                BigDecimal overTimeSalaryTemp = BigDecimal.ZERO;
                BigDecimal nightTimeSalaryTemp = BigDecimal.ZERO;
                // With no hourly wage the entry adds no pay, though its hours are counted and its
                // attendance is still recorded below.
                if (!StringUtil.isEmpty(hourlySalary)) {
                    // 時間換算してから計算
                    double hourlyWage = time + minutes / 60;
                    double overTimeHourlyWage = overTimeTemp + overTimeMinutesTemp / 60;
                    double nightTimeHourlyWage = nightTimeTemp + nightTimeMinutesTemp / 60;
                    // "0" means hourly pay; base pay comes from CalcUtil.getSalary with the
                    // entry's full work hours and the hourly wage.
                    if ("0".equals(payUnit)) {
                        salaryTemp = CalcUtil.getSalary(hourlyWage, hourlySalary);
                        if (!StringUtil.isEmpty(overSalary)) {
                            // 時間外の差分額
                            double overSub = Double.parseDouble(overSalary) - Double.parseDouble(hourlySalary);
                            // 総給与も
                            overTimeSalaryTemp = CalcUtil.getSalary(overTimeHourlyWage, String.valueOf(overSub));
                            // The premium goes both into the monthly overtime-pay total and into
                            // this entry's salary.
                            overTimeSalary = overTimeSalary.add(overTimeSalaryTemp);
                            salaryTemp = salaryTemp.add(overTimeSalaryTemp);
                        }
                        if (!StringUtil.isEmpty(nightSalary)) {
                            // 深夜の差分額
                            double nightSub = Double.parseDouble(nightSalary) - Double.parseDouble(hourlySalary);
                            // 総給与も
                            nightTimeSalaryTemp = CalcUtil.getSalary(nightTimeHourlyWage, String.valueOf(nightSub));
                            nightTimeSalary = nightTimeSalary.add(nightTimeSalaryTemp);
                            salaryTemp = salaryTemp.add(nightTimeSalaryTemp);
                        }
                    } else {
                        // 設定をそのまま足す
                        salaryTemp = salaryTemp.add(new BigDecimal(hourlySalary));
                        // An empty overtime wage becomes "0" so CalcUtil.getSalary receives a
                        // number string.
                        if (StringUtil.isEmpty(overSalary)) overSalary = "0";
                        salaryTemp = salaryTemp.add(CalcUtil.getSalary(overTimeHourlyWage, overSalary));
                    }
                    salary = salary.add(salaryTemp);
                }
                // This runs even when no wage was set, so attendance counts every date that had a
                // valid work time.
                attendancesMap.put(kintaiDto.getWorkDate(), 0);
                // 勤務日ごとの出勤日数カウント
                attendances = attendancesMap.size();
            }
        }

        sum.setWorkAttendancesNum(attendances);
        // Each total is converted once, here, so minutes carried over from many entries roll into
        // hours; 3 hours and 90 minutes give 4.5.
        sum.setWorkTotalTime(DateUtil.getDoubleTime(total, totalMinutes));
        sum.setWorkOverTime(DateUtil.getDoubleTime(overTime, overTimeMinutes));
        sum.setWorkNightTime(DateUtil.getDoubleTime(nightTime, nightTimeMinutes));
        // The salary includes the premiums, while the two following totals hold only the premium
        // parts from hourly-paid entries.
        sum.setWorkSalary(salary);
        sum.setOrverTimeSalary(overTimeSalary);
        sum.setNightTimeSalary(nightTimeSalary);
        return sum;
    }

    /**
     * Twitter送信共通.
     * @param context コンテキスト
     * @param msg メッセージ
     */
    public static void checkInTweet(Context context, String msg) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String prefix = sp.getString("PREF_TWITTER_CHECK_IN", context.getString(R.string.twitter_setting_checkin));
        String hashtag = " " + sp.getString("PREF_TWITTER_HASHTAG", context.getString(R.string.twitter_setting_hashtag));
        // The check-in message is prefix, space, msg, space, hashtag and one more space; with
        // prefix "IN", msg "9:00" and hashtag "#t" it reads "IN 9:00 #t ". Each missing setting
        // falls back to its string resource.
        updateTweet(context, prefix + " " + msg + hashtag + " ");
    }

    /**
     * Twitter送信共通.
     * @param context コンテキスト
     * @param msg メッセージ
     */
    public static void checkOutTweet(Context context, String msg) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String prefix = sp.getString("PREF_TWITTER_CHECK_OUT", context.getString(R.string.twitter_setting_checkout));
        String hashtag = " " + sp.getString("PREF_TWITTER_HASHTAG", context.getString(R.string.twitter_setting_hashtag));
        // The check-out message has the same shape without the trailing space, e.g. "OUT 18:00
        // #t".
        updateTweet(context, prefix + " " + msg + hashtag);
    }

    /**
     * Twitter送信.
     * 接続が成功しているかつtwitter送信フラグでの送信実行
     * @param context コンテキスト
     * @param msg メッセージ
     */
    public static void updateTweet(Context context, String msg) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String status = sp.getString("PREF_OAUTH_STATUS_KEY", "0");
        boolean flg = sp.getBoolean("PREF_TWITTER_USE", false);
        // OAuth認証が成功している場合
        if ("1".equals(status) && flg) {
            TwitterSender twitterSender = new TwitterSender(context);
            twitterSender.updateTweet(msg);
        }
    }

    /**
     * メールアドレスチェック.
     * @param mail メールアドレス文字列
     * @return true:メールアドレス形式 false:それ以外
     */
    public static boolean isMailAddress(String mail) {
        return mail.matches("[\\w\\.\\-]+@(?:[\\w\\-]+\\.)+[\\w\\-]+");
    }

    /**
     * メールアドレスチェック.
     * @param mail メールアドレス文字列
     * @return true:メールアドレス形式以外 false:メールアドレス形式
     */
    public static boolean isNotMailAddress(String mail) {
        return !isMailAddress(mail);
    }

    /**
     * 正しい時刻チェック.
     * @param time 時刻文字列
     * @return true:時刻形式 false:それ以外
     */
    public static boolean isTime(String time) {
        // Hours run 0 to 47 with an optional minus and an optional space, 0 or 1 before one digit,
        // then an optional colon and minutes 00 to 59. "9:30", "0930", "930" and "-1:30" pass;
        // "48:00" and "9:5" fail.
        return time.matches("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$");
    }

    /**
     * 正しい時刻以外チェック.
     * @param time 時刻文字列
     * @return true:時刻形式以外 false:時刻形式
     */
    public static boolean isNotTime(String time) {
        return !isTime(time);
    }

    /**
     * エラーメッセージ取得.
     * @param e エラー
     * @return エラーメッセージ
     */
    public static String getStackTrace(Exception e) {
        StackTraceElement[] ste = e.getStackTrace();
        // Class.toString prefixes "class ", so the text starts like "class
        // java.lang.IllegalStateException:"; a missing message appears as "null". Each stack frame
        // then follows on its own line.
        String message = e.getClass() + ":" + e.getMessage() + "\n";
        for (StackTraceElement ste2 : ste) {
            message += ste2.toString() + "\n";
        }
        return message;
    }

    /**
     * 時刻0:00文字チェック.
     * 0:00は空文にして返却
     * @param time 時刻文字
     * @return 時刻文字列
     */
    public static String checkZeroTimeStr(String time) {
        // Only the exact string "0:00" is blanked; "00:00", "-0:00" and null are returned
        // unchanged.
        if ("0:00".equals(time)) {
            return "";
        }
        return time;
    }

    /**
     * Preference値設定.
     * @param context コンテキスト
     * @param key Preferenceキー
     * @param value String値
     */
    public static void setPreValue(Context context, String key, String value) {
        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sp.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new value.
        sp.apply();
    }

    /**
     * Preference値設定.
     * @param context コンテキスト
     * @param key Preferenceキー
     * @param value int値
     */
    public static void setPreValue(Context context, String key, int value) {
        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sp.putInt(key, value);
        sp.apply();
    }

    /**
     * Preference値設定.
     * @param context コンテキスト
     * @param key Preferenceキー
     * @param value boolean値
     */
    public static void setPreValue(Context context, String key, Boolean value) {
        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The Boolean is unboxed here, so a null value throws NullPointerException.
        sp.putBoolean(key, value);
        sp.apply();
    }

    /**
     * Preference値取得.
     * @param context コンテキスト
     * @param key Preferenceキー
     * @param defaultValue 初期値
     * @return String値
     */
    public static String getPrefValue(Context context, String key, String defaultValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * Preference値取得.
     * @param context コンテキスト
     * @param key Preferenceキー
     * @param defaultValue 初期値
     * @return int値
     */
    public static int getPrefValue(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    /**
     * Preference値取得.
     * @param context コンテキスト
     * @param key Preferenceキー
     * @param defaultValue 初期値
     * @return boolean値
     */
    public static boolean getPrefValue(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * pxをdpに変換する.
     * @param context コンテキスト
     * @param value px値
     * @return int値
     */
    private static int convertPxToDp(Context context, int value) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest whole dp: 100 px at
        // density 3 gives 33.33 + 0.5 = 33.83, cast to 33.
        return (int) (value / scale + 0.5);
    }

    /**
     * dpをpxに変換する.
     * @param context コンテキスト
     * @param value dp値
     * @return int値
     */
    public static int convertDpToPx(Context context, int value) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding gives the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (value * scale + 0.5);
    }

}
