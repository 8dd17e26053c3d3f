/*
 * Robolectric tests of the year tab. Each test resets the database, starts MainActivity and gives
 * workplace 1 its wages, then writes attendance rows straight through KintaiDBLogic. It then
 * switches the bottom navigation to item3 and checks the per-month rows, the year totals and the
 * chart data. Further checks cover moving between years with the next button or a horizontal
 * flick, and month grouping under a cutoff date. The helpers always read whichever fragment sits
 * in main_frame_layout, so any step that changes fragments must be followed by idle() before they
 * are used.
 */
package jp.ne.talrolor.kintai.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.math.BigDecimal;
import java.util.Calendar;

import jp.ne.talrolor.kintai.TestDb;
import jp.ne.talrolor.kintai.activity.MainActivity;
import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkYearListFragmentTest {

	private MainActivity activity;
	/**
	 * Current calendar year taken at setup; rows are inserted for this year, so adapter positions
	 * 0 to 11 are January to December.
	 */
	private int year;

	@Before
	public void setUp() throws Exception {
		// Runs before the activity is built, so the activity starts on the state this reset
		// leaves.
		TestDb.reset();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the activity's queued fragment work finish before workplace 1 is looked up.
		idle();
		year = Calendar.getInstance().get(Calendar.YEAR);
		// 勤務先1（ホームタブが初回に作る）に時給を設定
		WorkPlaceModel model = new WorkPlaceModel(activity);
		// A missing workplace 1 would fail here with a null on the setters below.
		WorkPlace wp = model.findById(1);
		wp.setHourlyWage(new BigDecimal(1000));
		// The expected pay treats overtime and night hours as adding only their excess over the
		// hourly wage: 1250 - 1000 = 250 and 1500 - 1000 = 500 per hour.
		wp.setOrverWage(new BigDecimal(1250));
		wp.setNightWage(new BigDecimal(1500));
		model.save(wp);
	}

	@Test
	public void yearTabShowsMonthTotalsYearTotalsChartAndOpensTheTappedMonth() {
		put(year + "/01/10", "8:00", "0:00", "0:00");
		put(year + "/01/11", "9:30", "1:30", "0:00");
		put(year + "/03/05", "8:00", "0:00", "1:00");
		openYearTab();

		// 1月: 17:30 (残業1:30) 8000 + 9500 + 1.5*250 / 3月: 8:00 (深夜1:00) 8000 + 1*500
		assertRow(0, "17:30", "1:30", "0:00", "2", 17875);
		// February has no rows but still gets a row of zeros, because the adapter always holds 12
		// months.
		assertRow(1, "0:00", "0:00", "0:00", "0", 0);
		assertRow(2, "8:00", "0:00", "1:00", "1", 8500);
		assertEquals(12, list().getAdapter().getCount());
		// Year totals: 17:30 + 8:00 = 25:30 over 2 + 1 = 3 days, and pay is 17875 + 8500 = 26375.
		assertEquals("25:30", text(R.id.workYearTotalTimeTxt));
		assertEquals("1:30", text(R.id.workYearTotalOverTimeTxt));
		assertEquals("1:00", text(R.id.workYearTotalNightTimeTxt));
		assertEquals("3", text(R.id.workYearAttendancesNumTxt));
		assertEquals(CommonUtil.getCurrencyAmount(new BigDecimal(26375)), text(R.id.workYearSalaryNumTxt));

		// グラフ: 棒は (残業, 深夜, 残り) の積み上げ、線は給与。x = 月
		CombinedChart chart = activity.findViewById(R.id.combined_chart);
		BarDataSet bars = chart.getData().getBarData().getDataSetByIndex(0);
		LineDataSet salary = chart.getData().getLineData().getDataSetByIndex(0);
		assertEquals(12, bars.getEntryCount());
		// x is the month number counted from 1, while the entry index counts from 0, so index 2 is
		// March at x = 3.
		assertEquals(3f, bars.getEntryForIndex(2).getX(), 0f);
		// Each stack is (overtime, night, the rest of the total). For January the rest is 17.5 -
		// 1.5 - 0 = 16, and for March it is 8 - 0 - 1 = 7.
		assertArrayEquals(new float[] {1.5f, 0f, 16f}, bars.getEntryForIndex(0).getYVals(), 0.001f);
		assertArrayEquals(new float[] {0f, 0f, 0f}, bars.getEntryForIndex(1).getYVals(), 0.001f);
		assertArrayEquals(new float[] {0f, 1f, 7f}, bars.getEntryForIndex(2).getYVals(), 0.001f);
		assertEquals(17875f, salary.getEntryForIndex(0).getY(), 0.01f);
		assertEquals(8500f, salary.getEntryForIndex(2).getY(), 0.01f);

		// 3月の行をタップ → 3月の勤務一覧
		ListView list = list();
		// Builds row 2 (March) and clicks it with position 2 and id 2, as the list would.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		idle();
		Fragment shown = current();
		assertTrue(shown instanceof WorkListFragment);
		assertEquals(year + "/03", shown.getArguments().getString("PUTEXTRA_MONTH"));
		// No cutoff date was set on workplace 1, so the opened month carries 0.
		assertEquals(0, shown.getArguments().getInt("PUTEXTRA_CUTOFFDATE"));
	}

	@Test
	public void nextYearIsEmptyAndRightFlickComesBack() {
		put(year + "/05/01", "8:00", "0:00", "0:00");
		openYearTab();

		activity.findViewById(R.id.workyearlist_nextYearBtn).performClick();
		idle();
		// Checked with contains because the label holds more than the bare year.
		assertTrue(text(R.id.workyearlist_yearLbl).contains(String.valueOf(year + 1)));
		assertEquals("0:00", text(R.id.workYearTotalTimeTxt));
		assertEquals("0", text(R.id.workYearAttendancesNumTxt));
		assertEquals(CommonUtil.getCurrencyAmount(BigDecimal.ZERO), text(R.id.workYearSalaryNumTxt));
		assertRow(4, "0:00", "0:00", "0:00", "0", 0);
		CombinedChart chart = activity.findViewById(R.id.combined_chart);
		// The salary line keeps one entry per month even in an empty year, with y = 0.
		assertEquals(0f, chart.getData().getLineData().getDataSetByIndex(0).getEntryForIndex(4).getY(), 0f);

		// 一覧を右へフリック → 前の年
		flick(list(), 40, 400);
		assertTrue(text(R.id.workyearlist_yearLbl).contains(String.valueOf(year)));
		assertEquals("8:00", text(R.id.workYearTotalTimeTxt));
		assertRow(4, "8:00", "0:00", "0:00", "1", 8000);
		// 横移動が少なければ年は変わらない（行タップ・縦スクロールのまま）
		Fragment before = current();
		// 200 px to the right is too short to turn the year, so the year threshold lies above 200
		// px and at or below 360 px.
		flick(list(), 100, 300);
		// Compared by identity: the very same fragment instance means nothing was replaced.
		assertTrue(before == current());
	}

	@Test
	public void cutoffTwentyMonthRunsFromThe21stOfThePreviousMonth() {
		WorkPlaceModel model = new WorkPlaceModel(activity);
		WorkPlace wp = model.findById(1);
		wp.setCutoffDate(20);
		model.save(wp);
		// With cutoff 20, January runs from 21 December of the previous year, so this row counts
		// in row 0.
		put((year - 1) + "/12/21", "8:00", "0:00", "0:00");
		put(year + "/03/20", "8:00", "0:00", "0:00");
		// The 21st falls after March's cutoff, so this row lands in April, row 3.
		put(year + "/03/21", "4:00", "0:00", "0:00");
		openYearTab();

		assertRow(0, "8:00", "0:00", "0:00", "1", 8000);
		assertRow(2, "8:00", "0:00", "0:00", "1", 8000);
		assertRow(3, "4:00", "0:00", "0:00", "1", 4000);
		// 8:00 + 8:00 + 4:00, which includes the row dated in the previous year.
		assertEquals("20:00", text(R.id.workYearTotalTimeTxt));
		assertEquals(20, current().getArguments().getInt("PUTEXTRA_CUTOFFDATE"));
	}

	/**
	 * Start, finish and break are fixed and do not match every work value passed (9:30 in one
	 * test), so the expectations rely only on the WORK_* columns set from the arguments.
	 */
	private void put(String date, String work, String over, String night) {
		ContentValues v = new ContentValues();
		v.put("WORK_DATE", date);
		v.put("START_TIME", "9:00");
		v.put("FINISH_TIME", "18:00");
		v.put("BREAK_TIME", "1:00");
		v.put("BREAK_NIGHT_TIME", "0:00");
		v.put("WORK_TIME", work);
		v.put("WORK_BASIC_TIME", work);
		v.put("WORK_ORVER_TIME", over);
		v.put("WORK_NIGHT_TIME", night);
		v.put("WORK_NOTE", "");
		v.put("WORK_PATTEN_ID", "0");
		v.put("WORK_HOLIDAY_FLG", "0");
		v.put("WORK_PLACE_ID", "1");
		// Stored under the date and workplace id "1", the same workplace the wages were set on.
		new KintaiDBLogic(KintaiDBAccess.getInstance(activity)).insert(date, "1", v);
	}

	private void openYearTab() {
		((BottomNavigationView) activity.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.item3);
		idle();
		assertTrue(current() instanceof WorkYearListFragment);
	}

	private void assertRow(int position, String total, String over, String night, String days, int pay) {
		// A fresh row view from the adapter, so months that would be off screen can still be
		// checked.
		View row = list().getAdapter().getView(position, null, list());
		String[] expected = {total, over, night, days, CommonUtil.getCurrencyAmount(new BigDecimal(pay))};
		int[] ids = {R.id.row_workTotalTimeTxt, R.id.row_worktOverTimeTxt, R.id.row_worktNightTimeTxt,
				R.id.row_workAttendancesNumTxt, R.id.row_workSalaryTxt};
		for (int i = 0; i < ids.length; i++) {
			// The message names the month (position + 1) that failed.
			assertEquals("month " + (position + 1), expected[i], ((TextView) row.findViewById(ids[i])).getText().toString());
		}
	}

	private void flick(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// The down and up events are 50 ms apart with y moving only 10 px, so the horizontal
		// distance decides the gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 60, 0));
		idle();
	}

	private Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
	}

	private ListView list() {
		return ((WorkYearListFragment) current()).getListView();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void idle() {
		// Runs every task queued on the paused main looper, including fragment transactions and
		// clicks posted by views.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
