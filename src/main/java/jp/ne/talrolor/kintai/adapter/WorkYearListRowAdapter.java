/*
 * Builds each row of the monthly totals list from a WorkTotalDto and reuses recycled views through
 * a ViewHolder kept in the view's tag. The row marked with setSelectedItem gets a red border;
 * other rows are striped by whether their month number is even or odd. The month label comes from
 * DateUtil.getDateFormatString, the total, overtime and night times are formatted as hours and
 * minutes, and the salary is formatted as a currency amount.
 */
package jp.ne.talrolor.kintai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.dto.WorkTotalDto;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DateUtil;

/**
 * 勤怠時間合計期間　行用アダプター
 *
 */
public class WorkYearListRowAdapter extends ArrayAdapter<WorkTotalDto> {

	/** インフレーター */
	private LayoutInflater inflater;
	/** 行データ */
	private List<WorkTotalDto> items;

	/**
	 * -1 matches no position, because positions start at 0, so no row has a border until
	 * setSelectedItem is called.
	 */
	private int selectedItem = -1;
	
	/**
	 * コンストラクタ
	 *
	 * @param context
	 * @param textViewResourceId
	 * @param items 行データ
	 */
	public WorkYearListRowAdapter(Context context, int textViewResourceId, List<WorkTotalDto> items) {
		super(context, textViewResourceId, items);

		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 行ビューを取得する
	 *
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;
		// Itemの取得
		WorkTotalDto item = items.get(position);

		// Objectを取得
		if (view == null) {
			// Inflating with a null parent means the layout params of the row's XML root are not
			// applied.
			view = this.inflater.inflate(R.layout.workyearlist_row, null);
			holder = new ViewHolder();
			holder.row_workMonthDateTxt = view.findViewById(R.id.row_workMonthDateTxt);
			holder.row_workTotalTimeTxt = view.findViewById(R.id.row_workTotalTimeTxt);
			holder.row_worktOverTimeTxt = view.findViewById(R.id.row_worktOverTimeTxt);
			holder.row_worktNightTimeTxt = view.findViewById(R.id.row_worktNightTimeTxt);
			holder.row_workAttendancesNumTxt = view.findViewById(R.id.row_workAttendancesNumTxt);
			holder.row_workSalaryTxt = view.findViewById(R.id.row_workSalaryTxt);
			holder.row_workYearDateLinear = view.findViewById(R.id.row_workYearDateLinear);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}

		// getMonth must hold the year and month as "yyyy/MM", so characters 5 and 6 are the month;
		// "07" gives 7, which is odd, so the row is transparent.
		int monthNumber = Integer.parseInt(item.getMonth().substring(5, 7));
		
		// Selection is tested first so that it wins over the stripe. Every branch sets a
		// background, so a recycled row never keeps an earlier one.
		if(position == this.selectedItem){
			holder.row_workYearDateLinear.setBackgroundResource(R.drawable.border_red_line);
		}else if (monthNumber % 2 == 0) {
			// 偶数月
			holder.row_workYearDateLinear.setBackgroundResource(R.color.Blue_Limpidity);
		}
		else {
			// 奇数月
			holder.row_workYearDateLinear.setBackgroundResource(android.R.color.transparent);
		}

		Calendar c = Calendar.getInstance();
		// 対象月
		String[] spDate1 = item.getMonth().split("/");
		// The month is reduced by one for Calendar's zero-based months, and the day is fixed at 1
		// because only the month is shown.
		c.set(Integer.parseInt(spDate1[0]), Integer.parseInt(spDate1[1]) - 1, 1);

		// 月の表示文字列
		String month =
				DateUtil.getDateFormatString("M\u6708", "MMM",
						c);

		holder.row_workMonthDateTxt.setText(month);
		holder.row_workTotalTimeTxt.setText(DateUtil.getStringTimeHMM(item.getWorkTotalTime()));
		holder.row_worktOverTimeTxt.setText(DateUtil.getStringTimeHMM(item.getWorkOverTime()));
		holder.row_worktNightTimeTxt.setText(DateUtil.getStringTimeHMM(item.getWorkNightTime()));
		// The attendance count is shown as a plain number with no formatting.
		holder.row_workAttendancesNumTxt.setText(String.valueOf(item.getWorkAttendancesNum()));
		holder.row_workSalaryTxt.setText(CommonUtil.getCurrencyAmount(item.getWorkSalary()));

		return view;
	}

	private static class ViewHolder {
		private LinearLayout row_workYearDateLinear;
		private TextView row_workMonthDateTxt;
		private TextView row_workTotalTimeTxt;
		private TextView row_worktOverTimeTxt;
		private TextView row_worktNightTimeTxt;
		private TextView row_workAttendancesNumTxt;
		private TextView row_workSalaryTxt;
	}
	
	/**
	 * Only stores the position; the border appears or moves the next time getView runs for the
	 * affected rows.
	 */
	public void setSelectedItem(int position) {
		selectedItem = position;
	}
}
