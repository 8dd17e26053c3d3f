/*
 * Converts shift clock times into day, night, overtime and total worked hours, and computes pay.
 * getWorkTime rounds every input with DateUtil.roundTime and treats the results as hours, since
 * the night window is also tested shifted by ±24. It splits the span into day and night parts,
 * deducts breaks, and moves any excess over the limit into overtime. The hour values are stored in
 * a KintaiDto as DateUtil.getStringTimeHMM strings. getSalary stands apart and multiplies a
 * decimal hour count by an hourly rate held as a string.
 */
package jp.ne.talrolor.kintai.utility;

import java.math.BigDecimal;

import jp.ne.talrolor.kintai.dto.KintaiDto;

public class CalcUtil {

    /**
     * 給料計算を行います。
     *
     * @param kintaiTime
     * @param perHourRate
     * @return
     */
    public static BigDecimal getSalary(double kintaiTime, String perHourRate) {
        // Whole hours and the fraction are multiplied separately in BigDecimal. For example, 7.5
        // with rate "1000" gives "7" and "5", so 7000 + 500 = 7500. A value of 8.0 splits into "8"
        // and "0". The fraction takes the sign of the time, so -1.5 gives -1000 - 500.
        String[] arry = String.valueOf(kintaiTime).split("\\.");
        // perHourRate must parse as a BigDecimal, or NumberFormatException is thrown.
        BigDecimal per = new BigDecimal(perHourRate);
        BigDecimal spot1 = new BigDecimal(arry[0]).multiply(per);
        BigDecimal spot2 = new BigDecimal((kintaiTime < 0 ? "-0." : "0.") + arry[1]).multiply(per);
        return spot1.add(spot2);
    }
    
    /**
     * 勤務時間計算を行います。
     *
     * @param kintaiStartTime
     * @param kintaiEndTime
     * @param kukanStartTime
     * @param kukanEndTime
     * @param rounding
     * @param limitTime
     * @param nightStartTime
     * @param nightEndTime
     * @return
     */
    public static KintaiDto getWorkTime(
            String kintaiStartTime,
            String kintaiEndTime,
            String kukanStartTime,
            String kukanEndTime,
            int rounding,
            double limitTime,
            double nightStartTime,
            double nightEndTime) {

        double times;
        double overTimes = 0.0;
        double dayResult;
        double nightResult;
        double startTime;
        double endTime;
        double kukanTimeSS;
        double kukanTimeES;

        // Start and end are rounded with opposite flags. The value from kukanStartTime is later
        // deducted from the day part, and the value from kukanEndTime from the night part.
        startTime = DateUtil.roundTime(kintaiStartTime, rounding, true);
        endTime = DateUtil.roundTime(kintaiEndTime, rounding, false);
        kukanTimeSS = DateUtil.roundTime(kukanStartTime, rounding, true);
        kukanTimeES = DateUtil.roundTime(kukanEndTime, rounding, true);

        // The span is positive only when end exceeds start, so an overnight shift needs an end
        // above 24.
        double kintaiTime = endTime - startTime;

        // With a night window of 22 to 29, these give -2 to 5 for a shift starting in the early
        // morning, and 46 for the next night's start.
        double nightStartTimeNo24     = nightStartTime - 24.0;
        double nightEndTimeNo24       = nightEndTime - 24.0;
        double nightStartTimePlus24   = nightStartTime + 24.0;

        // The start lies inside the night window.
        if (nightStartTime <= startTime && startTime < nightEndTime) {
            // end

            if (nightStartTime <= endTime && endTime <= nightEndTime) {
                // 全夜
                nightResult = kintaiTime - kukanTimeES;
                dayResult = 0;
            } else {
                // With night 22–29, start 23 and end 31: night = 29-23 = 6 minus its break, and
                // day = 31-29 = 2 minus its break.
                if (nightEndTime < endTime) {
                    // 夜→昼
                    nightResult = nightEndTime - startTime - kukanTimeES;
                    dayResult = endTime - nightEndTime - kukanTimeSS;

                    // Time past the next night's start at +24 counts as night again.
                    if (nightStartTimePlus24 < endTime) {
                        // 夜→昼→夜
                        nightResult = nightResult + (endTime - nightStartTimePlus24);
                    }
                } else {
                    // 夜→昼→夜
                    nightResult = nightEndTimeNo24 - startTime - kukanTimeES;
                    // This branch is reached when the end falls below nightStartTime although the
                    // start lies in the window, so the earlier window edge is used instead.
                    dayResult = endTime - nightEndTimeNo24 - kukanTimeSS;
                }
            }
        } else {
            // start

            if (nightStartTimeNo24 <= startTime && startTime < nightEndTimeNo24) {
                // end

                if (nightStartTime <= endTime && endTime <= nightEndTime) {
                    // 夜→昼→夜
                    dayResult = 0;
                    nightResult = (nightEndTimeNo24 - startTime - kukanTimeES) + (endTime - nightStartTime);
                } else {
                    if (nightStartTimeNo24 <= endTime && endTime <= nightEndTimeNo24) {
                        // 全夜
                        nightResult = kintaiTime - kukanTimeES;
                        dayResult = 0;
                    } else {
                        if (nightEndTime <= endTime) {
                            // 夜→昼
                            nightResult = (nightEndTimeNo24 - startTime - kukanTimeES)
                                    + (nightEndTime - nightStartTime);
                            dayResult = 0;

                            if (nightStartTimePlus24 < endTime) {
                                // 夜→昼→夜→昼
                                nightResult = nightResult + (endTime - nightStartTimePlus24);
                            }
                        } else {
                            // 夜→昼
                            nightResult = nightEndTimeNo24 - startTime - kukanTimeES;
                            // With start 3 and end 10: night = 5-3 = 2 minus its break, and day =
                            // 10-5 = 5 minus its break.
                            dayResult = endTime - nightEndTimeNo24 - kukanTimeSS;
                        }
                    }
                }
            } else {
                // The start is at or after the night end, for example 30 with night 22–29, so only
                // time past 46 counts as night.
                if (nightEndTime <= startTime) {
                    // 昼→夜
                    dayResult = kintaiTime - kukanTimeSS;
                    if (nightStartTimePlus24 < endTime) {
                        // 昼→夜→昼
                        nightResult = (endTime - nightStartTimePlus24) + 0;
                    } else {
                        nightResult = 0;
                    }
                } else {
                    // With start 17 and end 24: day = 22-17 = 5 and night = 24-22 = 2, each minus
                    // its break.
                    if (nightStartTime <= endTime && endTime <= nightEndTime) {
                        // 昼→夜
                        dayResult = (nightStartTime - startTime - kukanTimeSS);
                        nightResult = (endTime - nightStartTime - kukanTimeES);
                    } else {
                        if (nightEndTime <= endTime) {
                            // 昼→夜→昼
                            nightResult = nightEndTime - nightStartTime - kukanTimeES;
                            // With start 9 and end 31: night = 29-22 = 7 minus its break, and day
                            // = (22-9) + (31-29) = 15 minus its break.
                            dayResult = (nightStartTime - startTime - kukanTimeSS) + (endTime - nightEndTime);
                            if (nightStartTimePlus24 < endTime) {
                                // 昼→夜→昼→夜
                                nightResult = nightResult + (endTime - nightStartTimePlus24);
                            }
                        } else {
                            // 全昼
                            dayResult = kintaiTime - kukanTimeSS;
                            // With start 9 and end 18, day = 9 minus its break and night is 0.
                            nightResult = 0;
                        }
                    }
                }
            }
        }

        // The total deducts both break values from the rounded span.
        times = kintaiTime - kukanTimeES - kukanTimeSS;

        // Above the limit, the excess becomes overtime and day is reset so that day plus night
        // equals the limit. For example, total 10, limit 8 and night 1 give overtime 2 and day 7.
        if (times > limitTime) {
            // 残業時間計算
            overTimes = times - limitTime;
            dayResult = limitTime - nightResult;
        }

        KintaiDto kintaiDto = new KintaiDto();
        // Start and end are stored as the raw input strings, not the rounded values.
        kintaiDto.setWorkStartTime(kintaiStartTime);
        kintaiDto.setWorkEndTime(kintaiEndTime);
        kintaiDto.setWorkBasicTime(DateUtil.getStringTimeHMM(dayResult));
        kintaiDto.setWorkOverTime(DateUtil.getStringTimeHMM(overTimes));
        kintaiDto.setWorkNightTime(DateUtil.getStringTimeHMM(nightResult));
        kintaiDto.setWorkDayTime(DateUtil.getStringTimeHMM(times));

        return kintaiDto;
    }

}
