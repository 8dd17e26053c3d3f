/*
 * Exercises the work list tab of MainActivity: the month list with holiday names, totals and pay;
 * the summary screen; the CSV sent by mail; moving between periods; editing a day on the detail
 * screen; and the menus that fill or clear default times. setUp gives workplace 1 normal and
 * holiday wages, adds workplace 2, which is paid per day, and adds pattern 1 with its own hourly
 * wage, so pay totals can be worked out by hand. put writes records straight into the work table
 * before the list is opened.
 */
package jp.ne.talrolor.kintai.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import jp.ne.talrolor.kintai.TestDb;
import jp.ne.talrolor.kintai.activity.MainActivity;
import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.dto.KintaiDto;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.logic.KintaiPatternDBLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.KtHoliday;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * 出勤簿一覧タブ（月の一覧・日の詳細・集計・CSVメール・基本時間の一括設定）。
 * MainActivity から二つ目のタブで開く。祝日名は日本語表示の時だけ出るので ja-rJP で動かす。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
public class WorkListFragmentTest {

	/** 日付が固定の祝日（月, 日, 名前）。一覧はこの月まで前月ボタンで戻る */
	private static final Object[][] FIXED_HOLIDAYS = {
		{1, 1, "元日"}, {2, 11, "建国記念の日"}, {4, 29, "昭和の日"},
		{5, 3, "憲法記念日"}, {8, 11, "山の日"}, {11, 3, "文化の日"} };

	private MainActivity activity;
	private KintaiDBLogic db;
	private WorkPlace wp1;
	private WorkPlace wp2;

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
				.edit().putBoolean("PREF_PERMISSION_SETTING", true).commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// ホームタブが初回に作る勤務先1に単価を付け、同じ締め日(月末)の勤務先2を足す
		WorkPlaceModel model = new WorkPlaceModel(activity);
		wp1 = model.findById(1);
		wp1.setHourlyWage(new BigDecimal("1000"));
		wp1.setOrverWage(new BigDecimal("1250"));
		wp1.setNightWage(new BigDecimal("1300"));
		wp1.setHolidayHourlyWage(new BigDecimal("1350"));
		wp1.setHolidayOverWage(new BigDecimal("1500"));
		wp1.setHolidayNightWage(new BigDecimal("1600"));
		model.save(wp1);
		wp2 = new WorkPlace();
		wp2.setWorkPlaceName("倉庫");
		wp2.setStartTime("18:00");
		wp2.setFinishTime("23:00");
		wp2.setBreakTime("0:00");
		wp2.setBreakNightTime("0:00");
		wp2.setRoundTime(1);
		wp2.setBaseTime("8:00");
		// Cutoff 0 makes each period a calendar month, which the month-label checks assume.
		wp2.setCutoffDate(0);
		// Payment unit 1 means workplace 2's 8000 is paid per day worked, as the totals below
		// show.
		wp2.setPaymentUnit(1);
		wp2.setHourlyWage(new BigDecimal("8000"));
		wp2.setOrverWage(new BigDecimal("1500"));
		wp2.setIconID(2);
		model.save(wp2);
		db = new KintaiDBLogic(KintaiDBAccess.getInstance(activity));
		ContentValues p = new ContentValues();
		p.put("PATTEN_ID", "1");
		p.put("PATTEN_NAME", "早番");
		p.put("START_TIME", "10:00");
		p.put("FINISH_TIME", "15:00");
		p.put("BREAK_TIME", "0:00");
		// Payment unit 0 prices the pattern per hour, at 2000 an hour.
		p.put("PAYMENT_UNIT", "0");
		p.put("HOURLY_WAGE", "2000");
		p.put("ORVER_WAGE", "2500");
		p.put("NIGHT_WAGE", "2600");
		new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(activity)).insert("1", p);
	}

	@Test
	public void listShowsRowsHolidayNameAndTotals() throws Exception {
		Object[] h = openHolidayMonth();
		String ym = (String) h[0];
		int last = (Integer) h[2];

		// With cutoff 0 the period runs from the 1st to the last day of the month.
		assertEquals(ym + "/01 - " + ym + "/" + last, text(R.id.worklist_monthLbl));
		ListView list = activity.findViewById(android.R.id.list);
		// 1日1行、20日は勤務先が二つなので2行
		assertEquals(last + 1, list.getAdapter().getCount());
		// h[1] is the holiday's date. Its row shows the holiday name in the note column and a red
		// date, though its stored note is empty.
		View holiday = row(h[1] + "", "1");
		assertEquals(h[3], text(holiday, R.id.row_workNoteTxt));
		assertEquals(Color.RED, ((TextView) holiday.findViewById(R.id.row_workDateTxt)).getCurrentTextColor());
		assertEquals("8:00", text(holiday, R.id.row_workDayTimeTxt));
		View first = row(ym + "/20", "1");
		View second = row(ym + "/20", "2");
		assertEquals("20", text(first, R.id.row_workDateTxt));
		assertEquals("残業", text(first, R.id.row_workNoteTxt));
		assertEquals("2:00", text(first, R.id.row_workOverTimeTxt));
		// Only the first row of a day shows the date; the second workplace's row leaves it blank.
		assertEquals("", text(second, R.id.row_workDateTxt));
		assertEquals("18:00", text(second, R.id.row_workStartTimeTxt));
		assertEquals("5:00", text(second, R.id.row_workDayTimeTxt));

		// Holiday 8:00, plus 10:00 and 5:00 on the 20th, plus 5:00 on the 21st, make 28:00.
		assertEquals("28:00", text(R.id.workTotalTimeTxt));
		assertEquals("2:00", text(R.id.workTotalOverTimeTxt));
		// The only night hour is workplace 2's on the 20th.
		assertEquals("1:00", text(R.id.workTotalNightTimeTxt));
		// Attendances count days, not rows: the holiday, the 20th and the 21st give 3, though the
		// 20th has two rows.
		assertEquals("3", text(R.id.workAttendancesNumTxt));
		// 休日 8h×1350 + 10h×1000 + 2h×250 + 日給8000 + パターン 5h×2000
		assertEquals(yen("39300"), text(R.id.workSalaryNumTxt));
	}

	@Test
	public void summaryGroupsByPlacePatternAndHolidayWithListPay() throws Exception {
		String ym = (String) openHolidayMonth()[0];
		// The summary opens from the options menu and replaces the list in main_frame_layout.
		shadowOf(activity).clickMenuItem(R.id.worklst_menu_totaldtl);
		idle();

		assertTrue(current() instanceof WorkSummaryFragment);
		ScrollView scroll = activity.findViewById(R.id.worktotalDtl_scrollView);
		// Each summary group is one child of the layout inside the scroll view, in the order
		// checked below.
		LinearLayout groups = (LinearLayout) scroll.getChildAt(0);
		// Workplace 1's normal group is 10h × 1000 + 2h × 250 = 10500 and its holiday group is 8h
		// × 1350 = 10800. The pattern group is 5h × 2000 = 10000, and 倉庫 is one day at 8000.
		String[][] expected = {
			{"勤務先1", "10:00", yen("10500")},
			{"勤務先1@" + activity.getString(R.string.work_holiday_lbl), "8:00", yen("10800")},
			{"勤務先1@早番", "5:00", yen("10000")},
			{"倉庫", "5:00", yen("8000")} };
		assertEquals(expected.length, groups.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			View g = groups.getChildAt(i);
			assertEquals(expected[i][0], text(g, R.id.worktotalDtlRow_patternNametxt));
			assertEquals(expected[i][1], text(g, R.id.worktotalDtlRow_workTotalTimetxt));
			assertEquals(expected[i][2], text(g, R.id.worktotalDtlRow_salaryNumtxt));
		}
		assertEquals("28:00", text(R.id.worktotalDtl_workTotalTimetxt));
		assertEquals(yen("39300"), text(R.id.worktotalDtl_salaryNumtxt));

		// 消えたパターン(9)の組は勤務先の単価で出て、その後の組も残る
		put(ym + "/22", "1", "10:00", "15:00", "0:00", "5:00", "0:00", "0:00", "9", "0", "");
		// Going back to the list and opening the summary again makes it read the new row.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		shadowOf(activity).clickMenuItem(R.id.worklst_menu_totaldtl);
		idle();
		groups = (LinearLayout) ((ScrollView) activity.findViewById(R.id.worktotalDtl_scrollView)).getChildAt(0);
		// The pattern-9 day forms its own 勤務先1 group after the pattern group instead of joining
		// the first one; 5h × 1000 = 5000 raises the total to 44300.
		assertEquals(expected.length + 1, groups.getChildCount());
		assertEquals("勤務先1", text(groups.getChildAt(3), R.id.worktotalDtlRow_patternNametxt));
		assertEquals("倉庫", text(groups.getChildAt(4), R.id.worktotalDtlRow_patternNametxt));
		assertEquals(yen("44300"), text(R.id.worktotalDtl_salaryNumtxt));
	}

	@Test
	public void mailAttachesThePeriodCsvForGmail() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("PREF_MAILINFO_TOADDRESS_KEY", "boss@example.com").commit();
		// 端末に入っている Gmail の送信画面
		ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		// Registers a Gmail compose activity that accepts ACTION_SEND of message/rfc822, so the
		// fragment finds it installed; the assertions below expect the intent to be addressed to
		// it.
		pm.addActivityIfNotPresent(gmail);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("message/rfc822");
		pm.addIntentFilterForActivity(gmail, filter);
		Object[] h = openHolidayMonth();
		String ym = (String) h[0];

		shadowOf(activity).clickMenuItem(R.id.worklst_menu_sendmail);
		idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation names the period and the stored address.
		assertEquals(activity.getString(R.string.CKSYS0002, ym, "boss@example.com"), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(gmail, sent.getComponent());
		assertArrayEquals(new String[] {"boss@example.com"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The CSV lies under files/timecard, named by year and month without the slash, and is
		// shared through the FileProvider authority below.
		File csv = new File(activity.getFilesDir(), "timecard/" + ym.replace("/", "") + ".csv");
		Uri uri = FileProvider.getUriForFile(activity, "jp.ne.talrolor.kintai.activity.fileprovider", csv);
		assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
		// ClipData is checked only when it is present, since the URI is already required in
		// EXTRA_STREAM.
		if (sent.getClipData() != null) {
			assertEquals(uri, sent.getClipData().getItemAt(0).getUri());
		}
		List<String> lines = new ArrayList<>();
		// 日本語の端末では MS932 で書かれる
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(csv), Charset.forName("MS932")))) {
			for (String l; (l = r.readLine()) != null;) {
				lines.add(l);
			}
		}
		// One header line, one line per day, and one more for the second workplace's row on the
		// 20th.
		assertEquals((Integer) h[2] + 2, lines.size());
		assertTrue(lines.get(0).startsWith(activity.getString(R.string.work_date_lbl) + ","));
		// The values follow put's order: date, workplace, start, finish, break, night break,
		// overtime, night time, work time, note. An empty note leaves a trailing comma.
		assertTrue(lines.contains(ym + "/20,勤務先1,9:00,20:00,1:00,0:00,2:00,0:00,10:00,残業"));
		assertTrue(lines.contains(ym + "/20,倉庫,18:00,23:00,0:00,0:00,0:00,1:00,5:00,"));
		assertTrue(lines.contains(ym + "/21,勤務先1,10:00,15:00,0:00,0:00,0:00,0:00,5:00,"));
	}

	@Test
	public void monthButtonsAndFlickMoveThePeriod() throws Exception {
		Calendar cal = Calendar.getInstance();
		String now = ym(cal);
		openList();
		// With no records and cutoff 0, the period is this calendar month.
		assertTrue(text(R.id.worklist_monthLbl).startsWith(now + "/01 - "));

		activity.findViewById(R.id.worklist_nextMonthBtn).performClick();
		idle();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, 1);
		assertEquals(ym(cal) + "/01 - " + ym(cal) + "/" + cal.getActualMaximum(Calendar.DAY_OF_MONTH),
				text(R.id.worklist_monthLbl));
		// With no records each day has exactly one row, so the count equals the length of the
		// month.
		assertEquals(cal.getActualMaximum(Calendar.DAY_OF_MONTH),
				((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount());

		// 右へのフリックで前月へ
		ListView list = activity.findViewById(android.R.id.list);
		long t = SystemClock.uptimeMillis();
		// A down at x 20 and an up at x 400, 100 ms later, is a quick move to the right, which the
		// list takes as a flick back to the previous month.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 210, 0));
		idle();
		assertTrue(text(R.id.worklist_monthLbl).startsWith(now + "/01 - "));
	}

	@Test
	public void dayEditedInDetailIsSavedAndPricedByItsPattern() throws Exception {
		// 前月の日（今日ではないので保存時のウィジェット通知は出ない）
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, -1);
		String day = ym(cal) + "/10";
		// Pattern 0 is priced at workplace 1's 1000 an hour, so 5h gives the 5000 checked below.
		put(day, "1", "10:00", "15:00", "0:00", "5:00", "0:00", "0:00", "0", "0", "");
		openList();
		activity.findViewById(R.id.worklist_previousMonthBtn).performClick();
		idle();
		ListView list = activity.findViewById(android.R.id.list);
		int pos = position(day, "1");
		// performItemClick needs a view, so one is built from the adapter for the row's position.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		idle();
		assertTrue(current() instanceof WorkListDtlFragment);
		assertEquals(yen("5000"), text(R.id.worklistDtl_SalaryNumTxt));

		// メニューから早番を選び、退勤を16:00にして保存: パターンの時給2000で6時間
		shadowOf(activity).clickMenuItem(R.id.worklstdtl_menu_pattern);
		idle();
		// Picks the second entry of the pattern dialog; the saved WORK_PATTEN_ID "1" below
		// confirms that it is pattern 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		activity.findViewById(R.id.worklistDtl_endTimeSettingBtn).performClick();
		idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) picker.findViewById(R.id.numPicker_hour)).setValue(16);
		((NumberPicker) picker.findViewById(R.id.numPicker_minute)).setValue(0);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		activity.findViewById(R.id.worklistDtl_updateBtn).performClick();
		idle();
		// 10:00 to 16:00 with no break is 6:00, and at the pattern's 2000 an hour that gives
		// 12000.
		assertEquals("6:00", text(R.id.worklistDtl_workDayTimeTxt));
		assertEquals(yen("12000"), text(R.id.worklistDtl_SalaryNumTxt));
		assertEquals("1", db.select(day, "1").get("WORK_PATTEN_ID"));

		// 翌日へ行って戻っても（保存済みの行を読み直す）同じ単価
		activity.findViewById(R.id.worklistDtl_nextDayBtn).performClick();
		idle();
		activity.findViewById(R.id.worklistDtl_previousDayBtn).performClick();
		idle();
		assertEquals("16:00", text(R.id.worklistDtl_endTimeSettingBtn));
		assertEquals(yen("12000"), text(R.id.worklistDtl_SalaryNumTxt));

		// Home in the action bar returns to the list, which then shows the saved row.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		assertTrue(current() instanceof WorkListFragment);
		View row = row(day, "1");
		assertEquals("16:00", text(row, R.id.row_workEndTimeTxt));
		assertEquals("6:00", text(row, R.id.row_workDayTimeTxt));
	}

	@Test
	public void defaultTimesFillFreeWeekdaysOnlyAndClearRemovesThem() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("PREF_REFLECTDAYOFWEEKS_KEY_PREF_REFLECTDAYOFWEEKS_VALUE", "0,1,1,1,1,1,0").commit();
		Calendar cal = Calendar.getInstance();
		int last = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		String busy = null;
		// busy becomes the date of the first weekday of this month that is not a holiday.
		for (int d = 1; busy == null; d++) {
			cal.set(Calendar.DAY_OF_MONTH, d);
			if (isFreeWeekday(cal)) {
				busy = date(cal);
			}
		}
		// 勤務先1も2も入っている平日は、勤務先1の行がそのまま残る
		put(busy, "1", "10:00", "20:00", "1:00", "9:00", "1:00", "0:00", "0", "0", "");
		put(busy, "2", "18:00", "23:00", "0:00", "5:00", "0:00", "1:00", "0", "0", "");
		openList();

		// Chooses workplace 1 and confirms. The fill leaves busy with its 10:00 start, since that
		// day already has a workplace 1 row.
		runDefaultMenu(R.id.worklst_menu_setDefaultTime);
		for (int d = 1; d <= last; d++) {
			cal.set(Calendar.DAY_OF_MONTH, d);
			HashMap<String, String> saved = db.select(date(cal), "1");
			// Saturdays, Sundays and holidays stay empty.
			if (!isFreeWeekday(cal)) {
				assertNull(date(cal), saved);
			} else if (date(cal).equals(busy)) {
				assertEquals("10:00", saved.get("START_TIME"));
			} else {
				assertEquals(wp1.getStartTime(), saved.get("START_TIME"));
				assertEquals("7:30", saved.get("WORK_TIME"));
			}
		}
		// Workplace 2's row on busy is untouched by a fill for workplace 1.
		assertEquals(1, db.selectTargetWorkPlace("2").size());

		runDefaultMenu(R.id.worklst_menu_clearDefaultTime);
		// Clearing removes all of workplace 1's rows, including the one written by hand on busy,
		// while workplace 2 keeps its row.
		assertEquals(0, db.selectTargetWorkPlace("1").size());
		assertEquals(1, db.selectTargetWorkPlace("2").size());
	}

	@Test
	public void cutoffPeriodIsTheOneHoldingToday() throws Exception {
		WorkPlaceModel model = new WorkPlaceModel(activity);
		for (WorkPlace wp : new WorkPlace[] {wp1, wp2}) {
			wp.setCutoffDate(20);
			model.save(wp);
		}
		// 締め日20: 21日から翌月20日まで。今日を含む期間を開く
		Calendar end = Calendar.getInstance();
		// Past the 20th the period ends on next month's 20th. For example, on 25 March it runs
		// from 21 March to 20 April; on 10 March it runs from 21 February to 20 March.
		if (end.get(Calendar.DAY_OF_MONTH) > 20) {
			end.set(Calendar.DAY_OF_MONTH, 1);
			end.add(Calendar.MONTH, 1);
		}
		end.set(Calendar.DAY_OF_MONTH, 20);
		Calendar start = (Calendar) end.clone();
		start.set(Calendar.DAY_OF_MONTH, 1);
		start.add(Calendar.MONTH, -1);
		start.set(Calendar.DAY_OF_MONTH, 21);
		// before and after lie one day outside each end, so only start and end count, which gives
		// 2 attendances.
		Calendar before = (Calendar) start.clone();
		before.add(Calendar.DAY_OF_MONTH, -1);
		Calendar after = (Calendar) end.clone();
		after.add(Calendar.DAY_OF_MONTH, 1);
		for (Calendar c : new Calendar[] {before, start, end, after}) {
			put(date(c), "1", "9:00", "17:00", "1:00", "7:00", "0:00", "0:00", "0", "0", "");
		}
		openList();

		assertEquals(date(start) + " - " + date(end), text(R.id.worklist_monthLbl));
		ListView list = activity.findViewById(android.R.id.list);
		// 21日から月末まで + 翌月1日から20日まで
		int days = start.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The 21st to the month's end, plus the 1st to the 20th, add up to the start month's
		// length, e.g. 8 + 20 = 28 for a 28-day February.
		assertEquals(days, list.getAdapter().getCount());
		assertEquals(date(start), ((KintaiDto) list.getAdapter().getItem(0)).getWorkDate());
		// The adapter's items are KintaiDto rows; the first one is the start day, with its 7:00.
		assertEquals("7:00", ((KintaiDto) list.getAdapter().getItem(0)).getWorkDayTime());
		assertEquals(date(end), ((KintaiDto) list.getAdapter().getItem(days - 1)).getWorkDate());
		assertEquals("2", text(R.id.workAttendancesNumTxt));
	}

	/** 一覧のメニューから勤務先1を選び、確認して、裏の処理が終わり一覧が出直すまで待つ */
	private void runDefaultMenu(int menuId) throws Exception {
		// The list is rebuilt after the background work, so requiring a different fragment
		// instance tells the reload apart from the list already shown.
		Fragment before = current();
		shadowOf(activity).clickMenuItem(menuId);
		idle();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(0);
		idle();
		// The confirmation is a new dialog, so it is looked up again before pressing OK.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> current() != before && current() instanceof WorkListFragment);
	}

	/** 日付固定の祝日がある月を開き、その月に記録を入れる。戻り値: 年月, 祝日, 月末日, 祝日名 */
	private Object[] openHolidayMonth() throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int back = 0;
		Object[] fixed = null;
		// Steps back one month at a time until the month has a fixed holiday, and back counts the
		// steps; from July, for example, it stops in May with back 2. The list opens on the
		// current month, so it is clicked back as many times.
		while (fixed == null) {
			for (Object[] f : FIXED_HOLIDAYS) {
				// Calendar.MONTH is zero-based, so 1 is added to compare it with the table's month
				// numbers.
				if ((Integer) f[0] == cal.get(Calendar.MONTH) + 1) {
					fixed = f;
				}
			}
			if (fixed == null) {
				cal.add(Calendar.MONTH, -1);
				back++;
			}
		}
		String ym = ym(cal);
		// fixed[1] is the day of the month, zero-padded, so day 3 becomes /03.
		String holiday = String.format("%s/%02d", ym, fixed[1]);
		// Holiday flag "1" goes on the holiday's row only. Pattern "1" goes on the 21st, and the
		// other rows use pattern 0.
		put(holiday, "1", "9:00", "18:00", "1:00", "8:00", "0:00", "0:00", "0", "1", "");
		put(ym + "/20", "1", "9:00", "20:00", "1:00", "10:00", "2:00", "0:00", "0", "0", "残業");
		put(ym + "/20", "2", "18:00", "23:00", "0:00", "5:00", "0:00", "1:00", "0", "0", "");
		put(ym + "/21", "1", "10:00", "15:00", "0:00", "5:00", "0:00", "0:00", "1", "0", "");
		openList();
		for (int i = 0; i < back; i++) {
			activity.findViewById(R.id.worklist_previousMonthBtn).performClick();
			idle();
		}
		return new Object[] {ym, holiday, cal.getActualMaximum(Calendar.DAY_OF_MONTH), fixed[2]};
	}

	private void openList() {
		((BottomNavigationView) activity.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.item2);
		idle();
		assertTrue(current() instanceof WorkListFragment);
	}

	private void put(String date, String place, String start, String end, String brk, String time,
			String over, String night, String pattern, String holiday, String note) {
		ContentValues v = new ContentValues();
		v.put("WORK_DATE", date);
		v.put("WORK_PLACE_ID", place);
		v.put("START_TIME", start);
		v.put("FINISH_TIME", end);
		v.put("BREAK_TIME", brk);
		// Night break is always 0:00, which the CSV lines checked in the mail test expect.
		v.put("BREAK_NIGHT_TIME", "0:00");
		v.put("WORK_TIME", time);
		v.put("WORK_ORVER_TIME", over);
		v.put("WORK_NIGHT_TIME", night);
		v.put("WORK_PATTEN_ID", pattern);
		v.put("WORK_HOLIDAY_FLG", holiday);
		v.put("WORK_NOTE", note);
		db.insert(date, place, v);
	}

	private int position(String date, String place) {
		ListView list = activity.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			KintaiDto dto = (KintaiDto) list.getAdapter().getItem(i);
			// Returns the first row that matches both date and workplace id; the tests put at most
			// one row per pair.
			if (date.equals(dto.getWorkDate()) && place.equals(dto.getWorkPlaceId())) {
				return i;
			}
		}
		throw new AssertionError("no row " + date + " " + place);
	}

	private View row(String date, String place) {
		ListView list = activity.findViewById(android.R.id.list);
		// getView with a null convertView builds a fresh row, so rows scrolled off screen can be
		// checked too.
		return list.getAdapter().getView(position(date, place), null, list);
	}

	private boolean isFreeWeekday(Calendar c) throws Exception {
		int w = c.get(Calendar.DAY_OF_WEEK);
		// KtHoliday looks up holidays by date, and a null name means an ordinary day.
		return w != Calendar.SATURDAY && w != Calendar.SUNDAY && KtHoliday.getHolidayName(date(c)) == null;
	}

	private Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String yen(String amount) {
		return CommonUtil.getCurrencyAmount(new BigDecimal(amount));
	}

	private static String ym(Calendar c) {
		// Locale.JAPAN keeps the format the same whatever default locale the JVM runs with.
		return new SimpleDateFormat("yyyy/MM", Locale.JAPAN).format(c.getTime());
	}

	private static String date(Calendar c) {
		return new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).format(c.getTime());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 裏のスレッドで動く処理を、主ルーパーを回しながら待つ */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 3000 rounds of 10 ms, about 30 seconds. Each round idles the looper so results
		// posted from the background thread run.
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		// Checked once more so that a timeout fails as an assertion.
		assertTrue(done.getAsBoolean());
	}
}
