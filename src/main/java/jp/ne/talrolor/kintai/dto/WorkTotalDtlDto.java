/*
 * Extends the work totals with hour and minute figures for total, basic, overtime and late-night
 * time, each kept as a double. The fields are plain storage: nothing here derives one from another
 * or checks that a minute figure is below 60, so callers that fill them must keep each hour and
 * minute pair consistent.
 */
package jp.ne.talrolor.kintai.dto;

/**
 * As a WorkTotalDto, an instance can go anywhere one is expected, such as into a
 * WorkYearMarkerDto.
 */
public class WorkTotalDtlDto extends WorkTotalDto {

    /**
     * Doubles default to 0.0, so a category that is never set reads as zero hours and zero
     * minutes.
     */
    private double workTotalTimeHour; // 時間計
    private double workTotalTimeMinutes; // 残時間

    private double workBasicTimeHour; // 通常時間
    private double workBasicTimeMinutes; // 残時間

    private double workOverTimeHour; // 残業時間
    private double workOverTimeMinutes; // 残時間

    private double workNightTimeHour; // 深夜時間
    private double workNightTimeMinutes; // 残時間

    public double getWorkTotalTimeHour() {
        return workTotalTimeHour;
    }

    public void setWorkTotalTimeHour(double workTotalTimeHour) {
        this.workTotalTimeHour = workTotalTimeHour;
    }

    public double getWorkTotalTimeMinutes() {
        return workTotalTimeMinutes;
    }

    public void setWorkTotalTimeMinutes(double workTotalTimeMinutes) {
        this.workTotalTimeMinutes = workTotalTimeMinutes;
    }

    public double getWorkBasicTimeHour() {
        return workBasicTimeHour;
    }

    public void setWorkBasicTimeHour(double workBasicTimeHour) {
        this.workBasicTimeHour = workBasicTimeHour;
    }

    public double getWorkBasicTimeMinutes() {
        return workBasicTimeMinutes;
    }

    public void setWorkBasicTimeMinutes(double workBasicTimeMinutes) {
        this.workBasicTimeMinutes = workBasicTimeMinutes;
    }

    public double getWorkOverTimeHour() {
        return workOverTimeHour;
    }

    public void setWorkOverTimeHour(double workOverTimeHour) {
        this.workOverTimeHour = workOverTimeHour;
    }

    public double getWorkOverTimeMinutes() {
        return workOverTimeMinutes;
    }

    public void setWorkOverTimeMinutes(double workOverTimeMinutes) {
        this.workOverTimeMinutes = workOverTimeMinutes;
    }

    public double getWorkNightTimeHour() {
        return workNightTimeHour;
    }

    public void setWorkNightTimeHour(double workNightTimeHour) {
        this.workNightTimeHour = workNightTimeHour;
    }

    public double getWorkNightTimeMinutes() {
        return workNightTimeMinutes;
    }

    public void setWorkNightTimeMinutes(double workNightTimeMinutes) {
        this.workNightTimeMinutes = workNightTimeMinutes;
    }
}
