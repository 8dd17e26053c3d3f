/*
 * Maps one row of the WorkPlace table through ORMLite: a work place's name, its default start,
 * finish and break times, pay unit, rounding, base time, cutoff date, icon, and the wage rates for
 * normal, overtime, late-night and holiday work. Every wage getter turns a null field into
 * BigDecimal.ZERO, so pay arithmetic can use the result without a null check. The other getters
 * return whatever is stored, null included.
 */
package jp.ne.talrolor.kintai.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.math.BigDecimal;

@DatabaseTable(tableName = "WorkPlace")
public class WorkPlace implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = -8302871126554391967L;
	/**
	 * Marks the identifier column that ORMLite uses to find this row for lookups and updates by
	 * id. It is an Integer, so it is null until assigned.
	 */
	@DatabaseField(id=true)
	private Integer workPlaceID;
	@DatabaseField
	private String workPlaceName;
	@DatabaseField
	private String startTime;
	@DatabaseField
	private String finishTime;
	@DatabaseField
	private String breakTime;
    @DatabaseField
    private String breakNightTime;
	@DatabaseField
	private Integer paymentUnit;
	@DatabaseField
	private BigDecimal hourlyWage;
	/**
	 * No column name is given, so ORMLite names the column after the field, and renaming orverWage
	 * would change the column it maps to.
	 */
	@DatabaseField
	private BigDecimal orverWage;
	@DatabaseField
	private BigDecimal nightWage;
	@DatabaseField
	private Integer roundTime;
	@DatabaseField
	private String baseTime;
	/**
	 * An Integer with no fallback, so a row without a cutoff day yields null, and unboxing that to
	 * int throws.
	 */
	@DatabaseField
	private Integer cutoffDate;
	@DatabaseField
	private Integer iconID;

    @DatabaseField
    private BigDecimal holidayHourlyWage;
    @DatabaseField
    private BigDecimal holidayOverWage;
    @DatabaseField
    private BigDecimal holidayNightWage;

	public Integer getWorkPlaceID() { return this.workPlaceID; }
	public void setWorkPlaceID(Integer workPlaceID) { this.workPlaceID = workPlaceID; }
	public String getWorkPlaceName() { return this.workPlaceName; }
	public void setWorkPlaceName(String workPlaceName) { this.workPlaceName = workPlaceName; }
	public String getStartTime() { return this.startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getFinishTime() { return this.finishTime; }
	public void setFinishTime(String finishTime) { this.finishTime = finishTime; }
	public String getBreakTime() { return this.breakTime; }
	public void setBreakTime(String breakTime) { this.breakTime = breakTime; }
	public Integer getPaymentUnit() { return this.paymentUnit; }
	public void setPaymentUnit(Integer paymentUnit) { this.paymentUnit = paymentUnit; }
	/**
	 * A null column comes back as 0, so a place with no rate set gives 0 × hours = 0 pay. The
	 * field itself stays null, so setHourlyWage(null) still stores null.
	 */
	public BigDecimal getHourlyWage() { return this.hourlyWage == null ? BigDecimal.ZERO : this.hourlyWage; }
	public void setHourlyWage(BigDecimal hourlyWage) { this.hourlyWage = hourlyWage; }
	public BigDecimal getOrverWage() { return this.orverWage == null ? BigDecimal.ZERO : this.orverWage; }
	public void setOrverWage(BigDecimal orverWage) { this.orverWage = orverWage; }
	public BigDecimal getNightWage() { return this.nightWage == null ? BigDecimal.ZERO : this.nightWage; }
	public void setNightWage(BigDecimal nightWage) { this.nightWage = nightWage; }
	public Integer getRoundTime() { return this.roundTime; }
	public void setRoundTime(Integer roundTime) { this.roundTime = roundTime; }

	public String getBaseTime() {
		return baseTime;
	}
	public void setBaseTime(String baseTime) {
		this.baseTime = baseTime;
	}

	public Integer getCutoffDate() {
		return cutoffDate;
	}
	public void setCutoffDate(Integer cutoffDate) {
		this.cutoffDate = cutoffDate;
	}

	public Integer getIconID() {
		return iconID;
	}
	public void setIconID(Integer iconID) {
		this.iconID = iconID;
	}

    public String getBreakNightTime() {
        return breakNightTime;
    }

    public void setBreakNightTime(String breakNightTime) {
        this.breakNightTime = breakNightTime;
    }

    /**
     * Uses the same zero fallback as the regular wage getters, so holiday rates left unset count
     * as zero.
     */
    public BigDecimal getHolidayHourlyWage() {
        return holidayHourlyWage == null ? BigDecimal.ZERO : holidayHourlyWage;
    }

    public void setHolidayHourlyWage(BigDecimal holidayHourlyWage) {
        this.holidayHourlyWage = holidayHourlyWage;
    }

    public BigDecimal getHolidayOverWage() {
        return holidayOverWage == null ? BigDecimal.ZERO : holidayOverWage;
    }

    public void setHolidayOverWage(BigDecimal holidayOverWage) {
        this.holidayOverWage = holidayOverWage;
    }

    public BigDecimal getHolidayNightWage() {
        return holidayNightWage == null ? BigDecimal.ZERO : holidayNightWage;
    }

    public void setHolidayNightWage(BigDecimal holidayNightWage) {
        this.holidayNightWage = holidayNightWage;
    }
}
