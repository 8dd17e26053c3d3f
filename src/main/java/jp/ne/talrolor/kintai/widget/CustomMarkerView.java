/*
 * Chart marker for the yearly work graph. refreshContent takes the WorkYearMarkerDto stored as the
 * entry's data. It shows the salary for kind 1 and the total, overtime and night times for any
 * other kind, then lets MarkerView refresh with the new text. An entry whose data is not that DTO
 * fails with a ClassCastException, and a null data value fails with a NullPointerException.
 */
package jp.ne.talrolor.kintai.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.dto.WorkTotalDto;
import jp.ne.talrolor.kintai.dto.WorkYearMarkerDto;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DateUtil;

/**
 * 年別勤務一覧グラフのマーカー。
 * 折れ線(種別1)は給与、棒(種別2)は勤務・残業・深夜時間を表示する。
 */
public class CustomMarkerView extends MarkerView {

	/** 表示内容 */
	private TextView tvContent;

	public CustomMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		WorkYearMarkerDto markerDto = (WorkYearMarkerDto) e.getData();
		WorkTotalDto workTotalDto = markerDto.getWorkTotalDto();
		// Every kind value other than 1 takes the time branch.
		if (markerDto.getKind() == 1) {
			// 給与
			tvContent.setText(getContext().getString(R.string.workyearlist_salary_lbl) + " "
					+ CommonUtil.getCurrencyAmount(workTotalDto.getWorkSalary()));
		} else {
			// 勤務時間・残業時間・深夜時間
			tvContent.setText(getContext().getString(R.string.workyearlist_work_time_lbl) + " "
					+ DateUtil.getStringTimeHMM(workTotalDto.getWorkTotalTime()) + "\n"
					+ getContext().getString(R.string.workyearlist_work_over_time_lbl) + " "
					+ DateUtil.getStringTimeHMM(workTotalDto.getWorkOverTime()) + "\n"
					+ getContext().getString(R.string.workyearlist_work_night_time_lbl) + " "
					+ DateUtil.getStringTimeHMM(workTotalDto.getWorkNightTime()));
		}
		// Called after setText, so the base class measures the marker with the new text.
		super.refreshContent(e, highlight);
	}
}
