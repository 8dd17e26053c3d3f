/*
 * Holds one day's attendance record as strings: the work date and its display form, start and end
 * times, normal and late-night breaks, daytime and late-night working time, basic and overtime, a
 * note, the work place and a holiday flag. Every time-valued setter passes its argument through
 * DateUtil.timeFormatHMM and stores the result, so the matching getter returns that formatted
 * value rather than the raw input. The date, note, place, pattern, weekday and flag setters store
 * their argument unchanged.
 */
package jp.ne.talrolor.kintai.dto;

import java.io.Serializable;

import jp.ne.talrolor.kintai.utility.DateUtil;

public class KintaiDto implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable; changing it makes existing serialized
	 * forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The raw date and its display form are set separately, and neither setter fills in the other.
	 */
	private String workDate;        // 出勤日付
	private String workDateView;    // 出勤日付(表示用)
	private String workStartTime;   // 開始時間
	private String workEndTime;     // 終了時間
	private String workBreakTime;   // 休憩時間
    private String workBreakNightTime;   // 深夜休憩時間
	private String workDayTime;     // 労働時間(昼間)
	private String workNightTime;   // 労働時間(深夜)
	private String workNote;        // 摘要(メモ)
	/**
	 * A primitive int, so it reads 0 until set, while the String fields read null.
	 */
	private int workPlaceIconId;    // 勤務地アイコンID
	private String workPlaceId;     // 勤務地ID
    private String workHolidayFlg;  // 休日フラグ

    // 曜日
    private String dayOfWeek;

    // 基準労働時間
    private String workBasicTime;

    // 残業時間
    private String workOverTime;

    // ひも付き
    private String patternId;

    public int getWorkPlaceIconId() {
        return workPlaceIconId;
    }

    public void setWorkPlaceIconId(int workPlaceIconId) {
        this.workPlaceIconId = workPlaceIconId;
    }

    public String getWorkPlaceId() {
        return workPlaceId;
    }

    public void setWorkPlaceId(String workPlaceId) {
        this.workPlaceId = workPlaceId;
    }

    public String getWorkNote() {
        return workNote;
    }

    public void setWorkNote(String workNote) {
        this.workNote = workNote;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getWorkDateView() {
        return workDateView;
    }

    public void setWorkDateView(String workDateView) {
        this.workDateView = workDateView;
    }

    public String getWorkStartTime() {
        return workStartTime;
    }

    /**
     * Stores the formatted result, so the value read back can differ from the argument; the same
     * holds for every setter below that calls DateUtil.timeFormatHMM.
     */
    public void setWorkStartTime(String time) {
        workStartTime = DateUtil.timeFormatHMM(time);
    }

    public String getWorkEndTime() {
        return workEndTime;
    }

    public void setWorkEndTime(String time) {
        workEndTime = DateUtil.timeFormatHMM(time);
    }

    public String getWorkBreakTime() {
        return workBreakTime;
    }

    public void setWorkBreakTime(String time) {
        workBreakTime = DateUtil.timeFormatHMM(time);
    }

    public String getWorkDayTime() {
        return workDayTime;
    }

    public void setWorkDayTime(String time) {
        workDayTime = DateUtil.timeFormatHMM(time);
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getWorkBasicTime() {
        return workBasicTime;
    }

    public void setWorkBasicTime(String time) {
        workBasicTime = DateUtil.timeFormatHMM(time);
    }


    public String getWorkOverTime() {
        return workOverTime;
    }

    public void setWorkOverTime(String time) {
        workOverTime = DateUtil.timeFormatHMM(time);
    }

    public String getWorkNightTime() {
        return workNightTime;
    }


    public void setWorkNightTime(String time) {
        workNightTime = DateUtil.timeFormatHMM(time);
    }


    public String getPatternId() {
        return patternId;
    }

    /**
     * Stored as given, with no formatting, unlike the time fields.
     */
    public void setPatternId(String patternId) {
        this.patternId = patternId;
    }

    public String getWorkBreakNightTime() {
        return workBreakNightTime;
    }

    public void setWorkBreakNightTime(String time) {
        workBreakNightTime = DateUtil.timeFormatHMM(time);
    }

    public String getWorkHolidayFlg() {
        return workHolidayFlg;
    }

    /**
     * Kept as the given string, with no check of its contents.
     */
    public void setWorkHolidayFlg(String workHolidayFlg) {
        this.workHolidayFlg = workHolidayFlg;
    }
}
