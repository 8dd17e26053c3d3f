/*
 * Pairs an int kind with a WorkTotalDto. The constructor and setters store the reference itself,
 * so later changes to that totals object show through getWorkTotalDto.
 */
package jp.ne.talrolor.kintai.dto;

public class WorkYearMarkerDto {

    private int kind;
    private WorkTotalDto workTotalDto;

    public WorkYearMarkerDto(int kind, WorkTotalDto workTotalDto) {
        this.kind = kind;
        this.workTotalDto = workTotalDto;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public WorkTotalDto getWorkTotalDto() {
        return workTotalDto;
    }

    public void setWorkTotalDto(WorkTotalDto workTotalDto) {
        this.workTotalDto = workTotalDto;
    }
}
