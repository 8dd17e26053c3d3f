/*
 * Finds the Japanese holiday name for a yyyy/MM/dd string. getHolidayName parses the date strictly
 * and returns null before 1949. It then checks, in this order, the fixed and rule-based holidays
 * in getNationalHolidayName, the substitute holiday, and the citizens' holiday. The later two
 * checks call getNationalHolidayName on neighbouring days made by addDays, and compare dates as
 * yyyyMMdd ints from toKey. The equinox days come from approximation formulas.
 */
package jp.ne.talrolor.kintai.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日本の祝祭日判定クラス.
 * 「国民の祝日に関する法律」および特例法に基づき、指定日の祝日名を返す。
 * 祝日（ハッピーマンデー、春分・秋分の日、東京オリンピック特例を含む）、振替休日、国民の休日に対応する。
 * 春分・秋分の日は近似式による計算値（1980〜2099年で有効）。
 */
public class KtHoliday {

    /** 振替休日. */
    private static final String SUBSTITUTE_HOLIDAY = "振替休日";

    /** 国民の休日. */
    private static final String CITIZENS_HOLIDAY = "国民の休日";

    private KtHoliday() {
    }

    /**
     * 祝日名取得.
     * @param date 対象日付（yyyy/MM/dd）
     * @return 祝日名（祝日でない場合はnull）
     * @throws ParseException 日付として解析できない場合
     */
    public static String getHolidayName(String date) throws ParseException {
        if (date == null) {
            throw new ParseException("date is null", 0);
        }
        // 存在しない日付（2/30など）はエラー
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);
        sdf.setLenient(false);
        Date d = sdf.parse(date);
        // Both the parser and this Calendar use the default time zone, so the fields read back
        // match the parsed date.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(d);
        // 祝日法施行前は対象外
        if (cal.get(Calendar.YEAR) < 1949) {
            return null;
        }
        // The order matters. A day that has its own name but also sits between two holidays, such
        // as May 4 from 2007, must be reported by that name rather than as 国民の休日. The substitute
        // and citizens' checks also assume the day has no national name.
        String name = getNationalHolidayName(cal);
        if (name != null) {
            return name;
        }
        if (isSubstituteHoliday(cal)) {
            return SUBSTITUTE_HOLIDAY;
        }
        if (isCitizensHoliday(cal)) {
            return CITIZENS_HOLIDAY;
        }
        return null;
    }

    /**
     * 国民の祝日（特例法による休日を含む）の名称取得.
     * 振替休日・国民の休日は含まない。
     * @param cal 対象日
     * @return 祝日名（祝日でない場合はnull）
     */
    private static String getNationalHolidayName(Calendar cal) {
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        int d = cal.get(Calendar.DAY_OF_MONTH);
        boolean monday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
        // 月曜日の場合、その月の第何週か
        int mondayNo = monday ? (d - 1) / 7 + 1 : 0;

        switch (m) {
            case 1:
                if (d == 1) {
                    return "元日";
                }
                // 成人の日：1999年までは1/15、2000年から第2月曜日
                if (y < 2000 ? d == 15 : mondayNo == 2) {
                    return "成人の日";
                }
                break;
            case 2:
                if (d == 11 && y >= 1967) {
                    return "建国記念の日";
                }
                if (d == 23 && y >= 2020) {
                    return "天皇誕生日";
                }
                if (y == 1989 && d == 24) {
                    return "昭和天皇の大喪の礼";
                }
                break;
            case 3:
                // Example for 2024: (int)(20.8431 + 0.242194*44) - 44/4 = 31 - 11 = 20, so March
                // 20.
                if (d == getVernalEquinoxDay(y)) {
                    return "春分の日";
                }
                break;
            case 4:
                if (d == 29) {
                    if (y < 1989) {
                        return "天皇誕生日";
                    }
                    return y < 2007 ? "みどりの日" : "昭和の日";
                }
                break;
            case 5:
                if (d == 3) {
                    return "憲法記念日";
                }
                if (d == 4 && y >= 2007) {
                    return "みどりの日";
                }
                if (d == 5) {
                    return "こどもの日";
                }
                if (y == 2019 && d == 1) {
                    return "即位の日";
                }
                break;
            case 6:
                if (y == 1993 && d == 9) {
                    return "皇太子徳仁親王の結婚の儀";
                }
                break;
            case 7:
                // 海の日：1996〜2002年は7/20、2003年から第3月曜日（2020・2021年は特例）
                if (y == 2020) {
                    if (d == 23) {
                        return "海の日";
                    }
                    if (d == 24) {
                        return "スポーツの日";
                    }
                } else if (y == 2021) {
                    if (d == 22) {
                        return "海の日";
                    }
                    if (d == 23) {
                        return "スポーツの日";
                    }
                } else if (y >= 2003 ? mondayNo == 3 : (y >= 1996 && d == 20)) {
                    return "海の日";
                }
                break;
            case 8:
                // 山の日：2016年から8/11（2020・2021年は特例）
                if (y == 2020) {
                    if (d == 10) {
                        return "山の日";
                    }
                } else if (y == 2021) {
                    if (d == 8) {
                        return "山の日";
                    }
                } else if (y >= 2016 && d == 11) {
                    return "山の日";
                }
                break;
            case 9:
                // 敬老の日：2002年までは9/15、2003年から第3月曜日
                if (y >= 1966 && (y < 2003 ? d == 15 : mondayNo == 3)) {
                    return "敬老の日";
                }
                if (d == getAutumnalEquinoxDay(y)) {
                    return "秋分の日";
                }
                break;
            case 10:
                // 体育の日：1999年までは10/10、2000年から第2月曜日、2020年からスポーツの日
                if (y >= 1966 && (y < 2000 ? d == 10 : mondayNo == 2)) {
                    if (y < 2020) {
                        return "体育の日";
                    }
                    if (y > 2021) {
                        return "スポーツの日";
                    }
                }
                if (y == 2019 && d == 22) {
                    return "即位礼正殿の儀";
                }
                break;
            case 11:
                if (d == 3) {
                    return "文化の日";
                }
                if (d == 23) {
                    return "勤労感謝の日";
                }
                if (y == 1990 && d == 12) {
                    return "即位礼正殿の儀";
                }
                break;
            case 12:
                if (d == 23 && y >= 1989 && y <= 2018) {
                    return "天皇誕生日";
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * 振替休日判定.
     * 1973/04/12以降、日曜日の祝日の翌日（2007年からは祝日でない最も近い日）。
     * @param cal 対象日（祝日でないこと）
     * @return true：振替休日
     */
    private static boolean isSubstituteHoliday(Calendar cal) {
        // toKey turns 2007-01-01 into 2007*10000 + 1*100 + 1 = 20070101, so the int comparisons
        // follow date order.
        Calendar prev = addDays(cal, -1);
        if (toKey(cal) < 20070101) {
            return prev.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                    && toKey(prev) >= 19730412
                    && getNationalHolidayName(prev) != null;
        }
        // 連続する祝日を遡り、日曜日の祝日があれば振替休日
        while (getNationalHolidayName(prev) != null) {
            if (prev.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                return true;
            }
            prev = addDays(prev, -1);
        }
        return false;
    }

    /**
     * 国民の休日判定.
     * 前日と翌日が祝日である日（1985/12/27以降。2006年までは日曜日を除く）。
     * @param cal 対象日（祝日・振替休日でないこと）
     * @return true：国民の休日
     */
    private static boolean isCitizensHoliday(Calendar cal) {
        int key = toKey(cal);
        // Example, 2009-09-22: 敬老の日 falls on Monday the 21st, and the equinox is (int)(23.2488 +
        // 0.242194*29) - 29/4 = 30 - 7 = 23. Both neighbours are holidays, so this returns true.
        if (key < 19851227) {
            return false;
        }
        if (key < 20070101 && cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            return false;
        }
        return getNationalHolidayName(addDays(cal, -1)) != null
                && getNationalHolidayName(addDays(cal, 1)) != null;
    }

    /**
     * 春分日取得（近似式）.
     * @param y 年
     * @return 3月の日
     */
    private static int getVernalEquinoxDay(int y) {
        if (y < 1980) {
            return (int) (20.8357 + 0.242194 * (y - 1980)) - (int) Math.floor((y - 1983) / 4.0);
        }
        if (y < 2100) {
            // From 1980 on, y - 1980 is non-negative, so integer division rounds down.
            return (int) (20.8431 + 0.242194 * (y - 1980)) - (y - 1980) / 4;
        }
        return (int) (21.8510 + 0.242194 * (y - 1980)) - (y - 1980) / 4;
    }

    /**
     * 秋分日取得（近似式）.
     * @param y 年
     * @return 9月の日
     */
    private static int getAutumnalEquinoxDay(int y) {
        if (y < 1980) {
            return (int) (23.2588 + 0.242194 * (y - 1980)) - (int) Math.floor((y - 1983) / 4.0);
        }
        if (y < 2100) {
            return (int) (23.2488 + 0.242194 * (y - 1980)) - (y - 1980) / 4;
        }
        return (int) (24.2488 + 0.242194 * (y - 1980)) - (y - 1980) / 4;
    }

    /**
     * 日付加算（元のカレンダーは変更しない）.
     * @param cal 基準日
     * @param days 加算日数
     * @return 加算後の日付
     */
    private static Calendar addDays(Calendar cal, int days) {
        // Cloning leaves the caller's Calendar unchanged. add carries across month and year ends,
        // e.g. January 1 minus one day gives December 31 of the year before.
        Calendar c = (Calendar) cal.clone();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /**
     * 日付比較用の数値（yyyyMMdd）取得.
     * @param cal 対象日
     * @return yyyyMMdd形式の数値
     */
    private static int toKey(Calendar cal) {
        return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    }
}
