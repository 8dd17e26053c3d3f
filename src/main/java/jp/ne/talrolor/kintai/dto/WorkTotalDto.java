/*
 * Holds totals for one month, workplace and pattern: the attendance count, the times in decimal
 * hours, and three salary amounts as BigDecimal. Salaries start at BigDecimal.ZERO and the numeric
 * fields at 0, so a total with no work days reads as zero rather than null. CustomMarkerView reads
 * the salary and the total, overtime and night times from it.
 */
package jp.ne.talrolor.kintai.dto;

import java.math.BigDecimal;

/**
 * 勤務の集計（時間は時単位の小数）。
 */
public class WorkTotalDto {

	private String month;
	private String workPlaceId;
	private String workPlaceName;
	private String patternId;
	/**
	 * Count of attendances included in the total; 0 until set.
	 */
	private int workAttendancesNum;
	/**
	 * Decimal hours, e.g. 7.5 means 7 hours 30 minutes.
	 */
	private double workTotalTime;
	private double workBasicTime;
	private double workOverTime;
	private double workNightTime;
	/**
	 * Starting at ZERO lets callers accumulate with BigDecimal.add without null checks; passing
	 * null to a setter removes that guarantee.
	 */
	private BigDecimal workSalary = BigDecimal.ZERO;
	private BigDecimal orverTimeSalary = BigDecimal.ZERO;
	private BigDecimal nightTimeSalary = BigDecimal.ZERO;

	public String getMonth() { return month; }
	public void setMonth(String month) { this.month = month; }
	public String getWorkPlaceId() { return workPlaceId; }
	public void setWorkPlaceId(String workPlaceId) { this.workPlaceId = workPlaceId; }
	public String getWorkPlaceName() { return workPlaceName; }
	public void setWorkPlaceName(String workPlaceName) { this.workPlaceName = workPlaceName; }
	public String getPatternId() { return patternId; }
	public void setPatternId(String patternId) { this.patternId = patternId; }
	public int getWorkAttendancesNum() { return workAttendancesNum; }
	public void setWorkAttendancesNum(int workAttendancesNum) { this.workAttendancesNum = workAttendancesNum; }
	public double getWorkTotalTime() { return workTotalTime; }
	public void setWorkTotalTime(double workTotalTime) { this.workTotalTime = workTotalTime; }
	public double getWorkBasicTime() { return workBasicTime; }
	public void setWorkBasicTime(double workBasicTime) { this.workBasicTime = workBasicTime; }
	public double getWorkOverTime() { return workOverTime; }
	public void setWorkOverTime(double workOverTime) { this.workOverTime = workOverTime; }
	public double getWorkNightTime() { return workNightTime; }
	public void setWorkNightTime(double workNightTime) { this.workNightTime = workNightTime; }
	public BigDecimal getWorkSalary() { return workSalary; }
	public void setWorkSalary(BigDecimal workSalary) { this.workSalary = workSalary; }
	public BigDecimal getOrverTimeSalary() { return orverTimeSalary; }
	public void setOrverTimeSalary(BigDecimal orverTimeSalary) { this.orverTimeSalary = orverTimeSalary; }
	public BigDecimal getNightTimeSalary() { return nightTimeSalary; }
	public void setNightTimeSalary(BigDecimal nightTimeSalary) { this.nightTimeSalary = nightTimeSalary; }
}
