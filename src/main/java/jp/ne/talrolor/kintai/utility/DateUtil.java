package jp.ne.talrolor.kintai.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 時刻・日時計算クラス.
 */
public class DateUtil {

    /**
     * double → H:mm 時刻取得.
     * @param time double時刻
     * @param minute double分
     * @return H:mm 時刻文字列
     */
    public static String getStringTimeHMM(double time, double minute) {
        // Minutes beyond 59 carry: (1, 90) is 2.5 hours, shown as "2:30".
        return getStringTimeHMM(getDoubleTime(time, minute));
    }

    /**
     * double → H:mm 時刻取得.
     * @param doubleTime double時刻
     * @return H:mm 時刻文字列
     */
    public static String getStringTimeHMM(double doubleTime) {
        // マイナス値の場合は0扱い
        if (doubleTime < 0) {
            // Negative totals display as "0:00".
            doubleTime = 0;
        }
        // The fraction is rounded up to hundredths of an hour, then each hundredth becomes 0.6
        // minute: 7.75 gives 75 × 0.6 = 45, so "7:45"; 1/3 hour gives 0.34, then 20.4, so "0:20".
        // Scale 2 always leaves two fraction digits for the split.
        BigDecimal bigdec = new BigDecimal(doubleTime).setScale(2, BigDecimal.ROUND_UP);
        String[] temp = bigdec.toString().split("\\.");
        bigdec = new BigDecimal(Integer.valueOf(temp[1]) * 0.6);
        return String.format("%d:%02d", Integer.valueOf(temp[0]), bigdec.intValue());
    }

    /**
     * 指定月をフォーマット
     * @param yyyymm 指定年月
     * @param value 計算値
     * @return フォーマット変換後
     */
    public static String getSpecifiedMonth(String yyyymm, int value) {
        DateFormat sdf = getDateFormatInstance("yyyy/MM");
        Calendar targetDate = GregorianCalendar.getInstance();
        String[] str = yyyymm.split("/");
        int year = Integer.parseInt(str[0]);
        // Calendar is lenient, so month overflow rolls the year: month 12 plus 1 becomes January
        // of the next year. Day 1 keeps a short target month from spilling into the next.
        int month = Integer.parseInt(str[1]);
        // 指定月日を指定（DAY_OF_MON:1固定）
        targetDate.set(year, month - 1 + value, 1);
        return sdf.format(targetDate.getTime());
    }

    /**
     * 指定年をフォーマット
     * @param yyyy 指定年度
     * @param value 計算値
     * @return yyyy フォーマット変換後
     */
    public static String getSpecifiedYear(String yyyy, int value) {
        DateFormat sdf = getDateFormatInstance("yyyy");
        Calendar targetDate = GregorianCalendar.getInstance();
        // Always January 1 of the shifted year.
        int year = Integer.parseInt(yyyy);
        // 指定月日を指定（DAY_OF_MON:1固定）
        targetDate.set(year + value, Calendar.JANUARY, 1);
        return sdf.format(targetDate.getTime());
    }

    /**
     * 指定月日にちをフォーマット
     * @param yyyymmdd 指定年月日
     * @param year 計算値
     * @param month 計算値
     * @param day 計算値
     * @return フォーマット変換後
     */
    public static String getSpecifiedDate(String yyyymmdd, int year, int month, int day) {
        DateFormat sdf = getDateFormatInstance("yyyy/MM/dd");
        Calendar targetDate = GregorianCalendar.getInstance();
        String[] str = yyyymmdd.split("/");
        int yyyy = Integer.parseInt(str[0]);
        int mm = Integer.parseInt(str[1]);
        int dd = Integer.parseInt(str[2]);
        // All three offsets are applied before the date is normalised, so day 31 can spill: month
        // 1 day 31 plus one month is February 31, which becomes early March.
        targetDate.set(yyyy + year, mm - 1 + month, dd + day);
        return sdf.format(targetDate.getTime());
    }

    /**
     * 曜日計算.
     * @param date 指定日
     * @return 曜日（Calendar.DAY_OF_WEEK）
     */
    public static int getDayOfWeek(String date) {
        Calendar target = getTargetCalendar(date);
        // Returns Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
        return target.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 入力月の月初・月末取得.
     * @param targetDate 指定日
     * @param value true:月初日を返す false:月末日を返す
     * @return 日付
     */
    public static String getEndofMonth(String targetDate, boolean value) {
        DateFormat sdf = getDateFormatInstance("yyyy/MM/dd");
        // Only the year and month are read; any day part is ignored.
        String[] targetStr = targetDate.split("/");
        int year = Integer.parseInt(targetStr[0]);
        int month = Integer.parseInt(targetStr[1]);
        month -= 1;
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set before asking the month length, so today's day of month cannot roll the
        // calendar into the next month first.
        calendar.set(year, month, 1, 0, 0, 0);
        // true returns the first day; false the last, e.g. 29 for February in a leap year.
        if (!value) {
            int date = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.set(year, month, date, 0, 0, 0);
        }
        return sdf.format(calendar.getTime());
    }

    /**
     * ターゲットの日時を返す.
     * @param targetDate 指定日
     * @return Calendar日時
     */
    public static Calendar getTargetCalendar(String targetDate) {
        String[] targetStr = targetDate.split("/");
        int year = Integer.parseInt(targetStr[0]);
        int month = Integer.parseInt(targetStr[1]);
        int day = Integer.parseInt(targetStr[2]);
        Calendar calendar = Calendar.getInstance();
        // The time of day stays at the current time; an out-of-range day rolls into the next
        // month.
        calendar.set(year, month - 1, day);
        return calendar;
    }

    /**
     * 時間を切り上げる（1分単位).
     * @param time 時刻文字
     * @return double時間
     */
    public static double roundTime(String time) {
        // 最小は1分
        return roundTime(time, 1, true);
    }

    /**
     * 時間を指定単位で丸めて返す.
     * @param time 時刻文字
     * @param minutes 丸め単位（分）
     * @param round true:切り上げ false:切り捨て
     * @return double時間
     */
    public static double roundTime(String time, int minutes, boolean round) {
        double hour = 0d;
        double minute = 0d;
        // If the hour does not parse, both parts stay 0 and the result is 0.0. A string outside
        // the pattern reaches Integer.valueOf whole. The hour is kept without its sign (a space
        // before a one-digit hour is dropped), and the sign is applied to the rounded result.
        try {
            hour = Math.abs(Integer.valueOf(time.replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$1").replace(" ", "")));
            minute = Integer.valueOf(time.replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$2"));
        } catch (NumberFormatException e) {
            // 失敗しても無視
        }
        if (round) {
            // 切り上げ
            double valueOfOneMinutes = minutes;
            // E.g. unit 15: 7:05 rounds up to 7:15 (7.25); 7:50 reaches 60, so the minutes reset
            // and the hour goes up, giving 8.0.
            double remaining = minute % valueOfOneMinutes;
            if (remaining != 0) {
                minute = minute + valueOfOneMinutes - remaining;
                if (minute >= 60d) {
                    minute = 0d;
                    hour += 1;
                }
            }
        } else {
            // Rounds down: 7:14 with unit 15 gives 7:00.
            minute = minute - (minute % minutes);
        }
        // "-1:30" gives -1.5.
        return time.startsWith("-") ? -(hour + (minute / 60)) : hour + (minute / 60);
    }

    /**
     * 現在の時刻文字列を取得.
     * @return 現在時刻
     */
    public static String getNowDateTime() {
        // Hour without zero padding, e.g. "9:05".
        DateFormat format = DateUtil.getDateFormatInstance("H:mm");
        return format.format(new Date());
    }

    /**
     * 時刻文字列をH:mm形式に変換します.
     * 桁落ち時刻をフォーマットH:mmにリフォーマットする
     * @param str 文字列
     * @return H:mm形式の時刻、形式不正の場合はnull
     */
    public static String timeFormatHMM(String str) {
        // Returns null, not "", for empty or non-matching input.
        String traTime = null;
        // 時刻は空以外のみ取得可能とする
        if (StringUtil.isNotEmpty(str)) {
            // 形式チェック
            if (str.matches("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$")) {
                String replacement = "$1,$2";
                String[] timeStr = str.replaceAll("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", replacement).split(",");
                // Normalises the accepted forms: "930", "0930" and " 9:30" all become "9:30", and
                // "-0:30" keeps its sign.
                traTime = String.format("%s%d:%02d", timeStr[0].startsWith("-") ? "-" : "", Math.abs(Integer.parseInt(timeStr[0].replace(" ", ""))), Integer.parseInt(timeStr[1]));
            }
        }
        return traTime;
    }

    /**
     * 日付のフォーマット取得.
     * @param format フォーマット
     * @return 日付のフォーマット
     */
    public static DateFormat getDateFormatInstance(String format) {
        // A new SimpleDateFormat per call, since that class is not thread-safe and must not be
        // shared.
        return new SimpleDateFormat(format, Locale.getDefault());
    }

    /**
     * システム日付を取得.
     * @param formatStr フォーマット文字列
     * @return フォーマット文字列
     */
    public static String getDateFormatString(String formatStr) {
        return getDateFormatString(formatStr, formatStr, Calendar.getInstance());
    }

    /**
     * システム日付を取得.
     * @param formatJp 日本語フォーマット文字列
     * @param formatEn 海外用フォーマット文字列
     * @return フォーマット文字列
     */
    public static String getDateFormatString(String formatJp, String formatEn) {
        return getDateFormatString(formatJp, formatEn, Calendar.getInstance());
    }

    /**
     * 日付を取得.
     * @param formatJp 日本語フォーマット
     * @param formatEn 海外用フォーマット
     * @param calendar カレンダー
     * @return フォーマット文字列
     */
    public static String getDateFormatString(String formatJp, String formatEn, Calendar calendar) {
        // システム設定言語で切り替え
        String languageSetting = formatEn;
        // Any "ja" language, whatever the country, picks the Japanese format.
        if ("ja".equals(Locale.getDefault().getLanguage())) {
            languageSetting = formatJp;
        }
        DateFormat format = getDateFormatInstance(languageSetting);
        return format.format(calendar.getTime());
    }

    /**
     * 祝祭日および土日はtrueを返す.
     * @param context コンテキスト
     * @param targetDay 対象日時文字
     * @param sunday 土日を祝祭日と合わせて判定
     * @return true：祝祭日・土日 false：それ以外
     */
    public static boolean isHoliday(Context context, String targetDay, boolean sunday) {
        // A malformed date throws here, outside the try below.
        int dayWeekNum = DateUtil.getDayOfWeek(targetDay);
        Locale locale = Locale.getDefault();
        String holidayName = null;
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // Holiday names are looked up only for the Japanese language and while the display
            // preference (default on) is set; otherwise only weekends can count. A parse failure
            // counts as no holiday.
            boolean displayFlg = sp.getBoolean("PREF_HOLIDAY_DISPLAY_KEY", true);
            // スイッチオフが可能のため先にチェック
            // 日本語設定の場合のみ有効
            if ("ja".equals(locale.getLanguage()) && displayFlg) {
                holidayName = KtHoliday.getHolidayName(targetDay);
            }
        } catch (ParseException e1) {
            // ParseExceptionが発生した場合、
            // 　祝日名はnullのまま
        }
        // 土日判定は別フラグを立てて判定
        if (sunday && (dayWeekNum == Calendar.SUNDAY || dayWeekNum == Calendar.SATURDAY || StringUtil.isNotEmpty(holidayName))) {
            // With sunday true, Saturday, Sunday or a holiday returns true; with false only a
            // named holiday does.
            return true;
        }
        return StringUtil.isNotEmpty(holidayName);
    }

    /**
     * 祝祭日および土日はtrueを返す.
     * @param context コンテキスト
     * @param targetDay 対象日時文字
     * @return true：祝祭日・土日 false：それ以外
     */
    public static boolean isHoliday(Context context, String targetDay) {
        return isHoliday(context, targetDay, true);
    }

    /**
     * H時間とM分を時間換算方式で返却.
     * @param h 時
     * @param m 分
     * @return 時間換算方式
     */
    public static double getDoubleTime(double h, double m) {
        // E.g. (7, 45) gives 7.75; minutes over 59 carry, so (1, 90) gives 2.5.
        return (h + (m / 60));
    }

}
