/*
 * Builds each row of the attendance list from a KintaiDto and reuses recycled row views through a
 * ViewHolder stored as the view's tag. getView first gives the row a background from its position,
 * then may replace it for today, holidays, Sundays and Saturdays, and colours the day number and
 * weekday text to match. A holiday name is looked up only when the default locale's language is
 * Japanese and the "PREF_HOLIDAY_DISPLAY_KEY" preference is on; the name is merged into the note
 * line. Rows whose start, end, break and day times are all empty hide their time lines; other rows
 * show a summed break time and size the time line by whether overtime or night time exists.
 */
package jp.ne.talrolor.kintai.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.dto.KintaiDto;
import jp.ne.talrolor.kintai.utility.AndroidUtil;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DateUtil;
import jp.ne.talrolor.kintai.utility.KtHoliday;
import jp.ne.talrolor.kintai.utility.StringUtil;

/**
 *　勤怠一覧　行用アダプター
 * 
 */
public class WorkListRowAdapter extends ArrayAdapter<KintaiDto> {

	/** 行データ */
	private List<KintaiDto> items;
	/** コンテキスト */
	private Context context;
	/** インフレーター */
	private LayoutInflater inflater;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 * @param textViewResourceId
	 * @param items 行データ
	 */
	public WorkListRowAdapter(Context context, int textViewResourceId, List<KintaiDto> items) {
		super(context, textViewResourceId, items);

		// getView reads rows straight from this list by position rather than through getItem.
		this.items = items;
		this.context = context;
		// Used to inflate a row layout only when the list hands getView no recycled view.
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

		// Row views are recycled, so each branch below must set every text, colour, visibility and
		// background it can change, or values from an earlier row stay on screen.
		View view = convertView;
		ViewHolder holder;
		// Itemの取得
		KintaiDto item = items.get(position);

		// Objectを取得
		if (view == null) {
			// Passing the parent with attachToRoot false lets the row's own layout params be
			// resolved against the list without adding the row to it.
			view = this.inflater.inflate(R.layout.worklist_row, parent, false);
			holder = new ViewHolder();
			holder.row_workDateLinear = view.findViewById(R.id.row_workDateLinear);
			holder.row_workDateTxt = view.findViewById(R.id.row_workDateTxt);
			holder.row_workDateOfWeekText = view.findViewById(R.id.row_workDateOfWeekTxt);
			holder.row_workPlaceTxt = view.findViewById(R.id.row_workPlaceTxt);
			holder.row_workStartTimeTxt = view.findViewById(R.id.row_workStartTimeTxt);
			holder.row_workEndTimeTxt = view.findViewById(R.id.row_workEndTimeTxt);
			holder.row_workBreakTimeTxt = view.findViewById(R.id.row_workBreakTimeTxt);
			holder.row_workDayTimeTxt = view.findViewById(R.id.row_workDayTimeTxt);
			holder.row_workNoteTxt = view.findViewById(R.id.row_workNoteTxt);
			holder.row_workOverTimeTxt = view.findViewById(R.id.row_workOverTimeTxt);
			holder.row_workNightTimeTxt = view.findViewById(R.id.row_workNightTimeTxt);
			holder.row_tableRow_line01 = view.findViewById(R.id.row_tableRow_line01);
			holder.row_linearLayoutWorkStartTimeLine = view.findViewById(R.id.row_LinearLayout_workStartTimeLine);
			holder.row_linearLayoutWorkOverTimeLine = view.findViewById(R.id.row_LinearLayout_workOverTimeLine);
			holder.row_linearLayoutworkNoteLine = view.findViewById(R.id.row_LinearLayout_workNoteLine);
			holder.row_linearLayoutWorkNightTime = view.findViewById(R.id.row_LinearLayout_workNightTime);
			holder.row_linearLayoutWorkOverTime = view.findViewById(R.id.row_LinearLayout_workOverTime);
			holder.row_workPlaceColor = view.findViewById(R.id.row_workPlaceColor);
			holder.row_workHoliday = view.findViewById(R.id.row_workHoliday);
			// Storing the holder as the tag lets later calls with a recycled view skip every
			// findViewById lookup.
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}

		// 勤務日
		String date = item.getWorkDate();

		// 行カラーを設定
		if (position % 2 == 0) {
			// Even positions are tinted and odd ones are transparent, which gives a striped list;
			// the date branches below may replace this with a border or a red or blue background.
			holder.row_workDateLinear.setBackgroundResource(R.color.Blue_Limpidity);
		}
		else {
			holder.row_workDateLinear.setBackgroundResource(android.R.color.transparent);
		}
		// Stays null when the date is empty, the locale is not Japanese, the preference is off, or
		// the lookup fails, so the note section then shows only the note.
		String h_name = null;
		// 日付が入力されている場合
		if (StringUtil.isNotEmpty(date)) {

			Locale locale = Locale.getDefault();
			try {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
				// The preference is treated as on (true) when it has never been saved.
				boolean flg = pref.getBoolean("PREF_HOLIDAY_DISPLAY_KEY", true);
				// 祝日を表示する場合
				if ("ja".equals(locale.getLanguage()) && flg) {
					h_name = KtHoliday.getHolidayName(date);
				}
			}
			catch (ParseException e) {
				// A date the holiday lookup cannot parse is treated as an ordinary day, not an
				// error.
				h_name = null;
			}
			// 曜日取得
			int dayVal = Integer.parseInt(item.getDayOfWeek());
			// 現在日付
			String today = DateUtil.getDateFormatInstance("yyyy/MM/dd").format(new Date());

			// 現在日の場合
			if (today.equals(date)) {
				// 現在日付にボーダーセット
				holder.row_workDateLinear.setBackgroundResource(R.drawable.border_red_line);

				// For today's row the red border is kept and only the text colour changes. A
				// holiday is checked before Saturday, so a Saturday holiday shows red. dayVal is
				// compared with Calendar constants, so getDayOfWeek must hold Calendar numbering
				// (SUNDAY 1 to SATURDAY 7).
				if (StringUtil.isNotEmpty(h_name) || dayVal == Calendar.SUNDAY) {
					holder.row_workDateTxt.setTextColor(Color.RED);
					holder.row_workDateOfWeekText.setTextColor(Color.RED);
				}
				else if (dayVal == Calendar.SATURDAY) {
					holder.row_workDateTxt.setTextColor(Color.BLUE);
					holder.row_workDateOfWeekText.setTextColor(Color.BLUE);
				}
				else {
					holder.row_workDateTxt.setTextColor(Color.BLACK);
					holder.row_workDateOfWeekText.setTextColor(Color.BLACK);
				}
			}
			else {
				// On other days holidays and Sundays also get a light red background and Saturdays
				// a light blue one, while weekdays keep the stripe set earlier.
				if (StringUtil.isNotEmpty(h_name) || dayVal == Calendar.SUNDAY) {
					holder.row_workDateLinear.setBackgroundResource(R.color.lightRed);
					holder.row_workDateTxt.setTextColor(Color.RED);
					holder.row_workDateOfWeekText.setTextColor(Color.RED);
				}
				else if (dayVal == Calendar.SATURDAY) {
					holder.row_workDateLinear.setBackgroundResource(R.color.LightBlue);
					holder.row_workDateTxt.setTextColor(Color.BLUE);
					holder.row_workDateOfWeekText.setTextColor(Color.BLUE);
				}
				else {
					holder.row_workDateTxt.setTextColor(Color.BLACK);
					holder.row_workDateOfWeekText.setTextColor(Color.BLACK);
				}
			}

			// The day number and weekday are shown only when getWorkDateView is non-empty, but
			// both are computed from the work date, not from that value.
			if (StringUtil.isNotEmpty(item.getWorkDateView())) {

				Calendar cd = Calendar.getInstance();
				// 勤務日
				String[] spDate1 = date.split("/");
				// The date must be "yyyy/MM/dd" split on slashes, and the month is reduced by one
				// because Calendar months start at 0; a month part of 03 becomes Calendar month 2.
				cd.set(Integer.parseInt(spDate1[0]), Integer.parseInt(spDate1[1]) - 1, Integer.parseInt(spDate1[2]));

				DateFormat dfw = DateUtil.getDateFormatInstance("E");

				DateFormat dfd = DateUtil.getDateFormatInstance("d");

				holder.row_workDateTxt.setText(dfd.format(cd.getTime()));
				holder.row_workDateOfWeekText.setText(dfw.format(cd.getTime()));
			}
			else {
				holder.row_workDateTxt.setText(null);
				holder.row_workDateOfWeekText.setText(null);
			}
		}
		else {
			// With no date the texts are blanked and reset to black, so a red or blue colour from
			// a recycled row does not carry over.
			holder.row_workDateTxt.setText("");
			holder.row_workDateTxt.setTextColor(Color.BLACK);
			holder.row_workDateOfWeekText.setText("");
			holder.row_workDateOfWeekText.setTextColor(Color.BLACK);
		}

		// 備考が存在する場合
		if (!StringUtil.isEmpty(item.getWorkNote())) {
			holder.row_tableRow_line01.setVisibility(View.VISIBLE);
			holder.row_linearLayoutworkNoteLine.setVisibility(View.VISIBLE);
			holder.row_workNoteTxt.setVisibility(View.VISIBLE);
			holder.row_workNoteTxt.setText(item.getWorkNote());
		}
		else {
			// Hides the note area; the holiday step below can show it again.
			holder.row_tableRow_line01.setVisibility(View.GONE);
			holder.row_linearLayoutworkNoteLine.setVisibility(View.GONE);
			holder.row_workNoteTxt.setVisibility(View.GONE);
		}
		// 祝日が設定されている場合
		if (!StringUtil.isEmpty(h_name)) {
			// This runs after the note step, so a holiday name shows the note area even when there
			// is no note.
			holder.row_tableRow_line01.setVisibility(View.VISIBLE);
			holder.row_linearLayoutworkNoteLine.setVisibility(View.VISIBLE);
			holder.row_workNoteTxt.setVisibility(View.VISIBLE);
			// 備考も設定されている場合
			if (!StringUtil.isEmpty(item.getWorkNote())) {
				// A holiday name H and a note N are shown together as "H:N".
				holder.row_workNoteTxt.setText(String.format("%s:%s", h_name, item.getWorkNote()));
			}
			else {
				holder.row_workNoteTxt.setText(h_name);
			}
		}

		// 出社退社時間が未入力の場合
		if (StringUtil.isEmpty(item.getWorkStartTime()) && StringUtil.isEmpty(item.getWorkEndTime())
				&& StringUtil.isEmpty(item.getWorkBreakTime()) && StringUtil.isEmpty(item.getWorkDayTime())) {
			// 出社退社用　非表示

			holder.row_linearLayoutWorkStartTimeLine.setVisibility(View.GONE);
			// Running after the note steps, this hides the separator row even when a note or
			// holiday made it visible; the note line's own visibility is left as set.
			holder.row_linearLayoutWorkOverTimeLine.setVisibility(View.GONE);
			holder.row_tableRow_line01.setVisibility(View.GONE);

			// 残業用　非表示
			holder.row_linearLayoutWorkOverTime.setVisibility(View.INVISIBLE);
			// 深夜用　非表示
			holder.row_linearLayoutWorkNightTime.setVisibility(View.INVISIBLE);

			String workPlaceText;
			// A null place id stays null, which clears the text, while any other id is wrapped in
			// brackets, so an id of 3 shows as "[3]".
			if (item.getWorkPlaceId() == null) {
				workPlaceText = item.getWorkPlaceId();
			}
			else {
				workPlaceText = "[" + item.getWorkPlaceId() + "]";
			}
			holder.row_workPlaceTxt.setText(workPlaceText);
			// The place colour, holiday icon and every time text are cleared so that nothing from
			// a recycled row remains.
			holder.row_workPlaceColor.setBackground(null);
			holder.row_workHoliday.setBackground(null);
			holder.row_workStartTimeTxt.setText(null);
			holder.row_workEndTimeTxt.setText(null);
			holder.row_workBreakTimeTxt.setText(null);
			holder.row_workDayTimeTxt.setText(null);
			holder.row_workOverTimeTxt.setText(null);
			holder.row_workNightTimeTxt.setText(null);

		}
		else {
			// The overtime line's visibility is decided further down, from the overtime and night
			// values.
			holder.row_linearLayoutWorkStartTimeLine.setVisibility(View.VISIBLE);
			// ラベルカラー設定
			holder.row_workPlaceColor
					.setBackground(context.getDrawable(AndroidUtil.geticonResorceId(item.getWorkPlaceIconId())));
			// 休日
			if (StringUtil.isNotEmpty(item.getWorkHolidayFlg()) && "1".equals(item.getWorkHolidayFlg())) {
				// The holiday-work icon appears only when the flag is exactly "1"; any other
				// value, or none, clears the icon.
				holder.row_workHoliday.setBackground(context.getDrawable(R.drawable.ic_menu_work_24dp));
			}
			else {
				holder.row_workHoliday.setBackground(null);

			}
			holder.row_workStartTimeTxt.setText(item.getWorkStartTime());
			holder.row_workEndTimeTxt.setText(item.getWorkEndTime());

			// 昼休憩時間
			double bDayTime =
					(!StringUtil.isEmpty(item.getWorkBreakTime()) ? DateUtil.roundTime(item.getWorkBreakTime(), 1, true)
							: 0);
			// 深夜休憩時間
			double bNightTime = (!StringUtil.isEmpty(item.getWorkBreakNightTime())
					? DateUtil.roundTime(item.getWorkBreakNightTime(), 1, true)
					: 0);

			// The break shown is the day break plus the night break, each rounded by
			// DateUtil.roundTime, with a missing value counted as 0.
			holder.row_workBreakTimeTxt.setText(DateUtil.getStringTimeHMM(bDayTime + bNightTime));
			holder.row_workDayTimeTxt.setText(item.getWorkDayTime());
			holder.row_workOverTimeTxt.setText(item.getWorkOverTime());
			holder.row_workNightTimeTxt.setText(item.getWorkNightTime());

			// 残業時間・深夜時間
			String overTime = CommonUtil.checkZeroTimeStr(item.getWorkOverTime());
			// Both values are only tested for emptiness below, to decide which lines are shown and
			// how tall the start line is.
			String nightTime = CommonUtil.checkZeroTimeStr(item.getWorkNightTime());

			// With neither overtime nor night time, the start line takes the full 48 dp height and
			// the overtime line is removed.
			if (StringUtil.isEmpty(overTime) && StringUtil.isEmpty(nightTime)) {
				// 残業・深夜の時間がない場合
				int height = CommonUtil.convertDpToPx(getContext(), 48);
				holder.row_linearLayoutWorkStartTimeLine
						.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
				// 残業用　非表示
				holder.row_linearLayoutWorkOverTimeLine.setVisibility(View.GONE);
			}
			else {
				// When either value exists, the start line drops to 24 dp so that it and the
				// overtime line share the row height. A missing value within that line becomes
				// INVISIBLE rather than GONE, so the other value keeps its place.
				int height = CommonUtil.convertDpToPx(getContext(), 24);
				holder.row_linearLayoutWorkStartTimeLine
						.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
				// 残業用　表示
				holder.row_linearLayoutWorkOverTimeLine.setVisibility(View.VISIBLE);

				// 深夜の時間がない場合
				if (StringUtil.isEmpty(nightTime)) {
					// 深夜用　非表示
					holder.row_linearLayoutWorkNightTime.setVisibility(View.INVISIBLE);
				}
				else {
					// 深夜用　表示
					holder.row_linearLayoutWorkNightTime.setVisibility(View.VISIBLE);
				}
				// 残業の時間がない場合
				if (StringUtil.isEmpty(overTime)) {
					// 残業用　非表示
					holder.row_linearLayoutWorkOverTime.setVisibility(View.INVISIBLE);
				}
				else {
					// 残業用　表示
					holder.row_linearLayoutWorkOverTime.setVisibility(View.VISIBLE);
				}
			}
		}

		return view;
	}

	/**
	 * Holds the child views of one inflated row so a recycled row can be refilled without
	 * searching its view tree.
	 */
	private class ViewHolder {
		private LinearLayout row_workDateLinear;
		private TextView row_workDateTxt;
		private TextView row_workDateOfWeekText;
		private TextView row_workPlaceTxt;
		private TextView row_workStartTimeTxt;
		private TextView row_workEndTimeTxt;
		private TextView row_workBreakTimeTxt;
		private TextView row_workDayTimeTxt;
		private TextView row_workNoteTxt;
		private TextView row_workOverTimeTxt;
		private TextView row_workNightTimeTxt;
		private LinearLayout row_tableRow_line01;
		private LinearLayout row_linearLayoutWorkStartTimeLine;
		private LinearLayout row_linearLayoutWorkOverTimeLine;
		private LinearLayout row_linearLayoutworkNoteLine;
		private LinearLayout row_linearLayoutWorkNightTime;
		private LinearLayout row_linearLayoutWorkOverTime;
		private View row_workPlaceColor;
		private View row_workHoliday;

	}

}
