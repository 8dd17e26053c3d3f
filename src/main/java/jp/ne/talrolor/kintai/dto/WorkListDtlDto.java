/*
 * Carries one work day's detail as display strings (date, times, note, workplace id, holiday
 * value), together with the cutoff day and two list-position ints. This lets the detail screen be
 * filled and the list position be kept for the return. It has only getters and setters, and no
 * field is checked or converted.
 */
package jp.ne.talrolor.kintai.dto;

/**
 * 勤務明細画面の表示内容と、一覧へ戻るための位置。
 */
public class WorkListDtlDto {

	/**
	 * The String fields stay null until set, so readers must allow for null.
	 */
	private String workDate;
	private String dayOfWeek;
	private String startTime;
	private String endTime;
	private String breakTime;
	private String breakNightTime;
	private String dayTime;
	private String overTime;
	private String nightTime;
	private String note;
	private String workPlaceId;
	private String workHoliday;
	/**
	 * The cutoff day is kept as an int, unlike the text fields above, and is 0 until set.
	 */
	private int cutoffDate;
	/**
	 * Together with listTop, this is the list position named in the class comment; both are 0 when
	 * never set.
	 */
	private int listPostion;
	private int listTop;

	public String getWorkDate() { return workDate; }
	public void setWorkDate(String workDate) { this.workDate = workDate; }
	public void setDayOfWeek(String dayOfWeek) { this.dayOfWeek = dayOfWeek; }
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	public String getBreakTime() { return breakTime; }
	public void setBreakTime(String breakTime) { this.breakTime = breakTime; }
	public String getBreakNightTime() { return breakNightTime; }
	public void setBreakNightTime(String breakNightTime) { this.breakNightTime = breakNightTime; }
	public String getDayTime() { return dayTime; }
	public void setDayTime(String dayTime) { this.dayTime = dayTime; }
	public String getOverTime() { return overTime; }
	public void setOverTime(String overTime) { this.overTime = overTime; }
	public String getNightTime() { return nightTime; }
	public void setNightTime(String nightTime) { this.nightTime = nightTime; }
	public String getNote() { return note; }
	public void setNote(String note) { this.note = note; }
	public String getWorkPlaceId() { return workPlaceId; }
	public void setWorkPlaceId(String workPlaceId) { this.workPlaceId = workPlaceId; }
	public String getWorkHoliday() { return workHoliday; }
	public void setWorkHoliday(String workHoliday) { this.workHoliday = workHoliday; }
	public int getCutoffDate() { return cutoffDate; }
	public void setCutoffDate(int cutoffDate) { this.cutoffDate = cutoffDate; }
	public int getListPostion() { return listPostion; }
	public void setListPostion(int listPostion) { this.listPostion = listPostion; }
	public int getListTop() { return listTop; }
	public void setListTop(int listTop) { this.listTop = listTop; }
}
