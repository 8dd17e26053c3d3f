/*
 * Drives the app's older activities one at a time under Robolectric. Each is built from the
 * explicit Intent its caller would send, and the test checks what it writes to SQLite, shared
 * preferences, files, toasts and broadcasts. setUp resets the static database helpers, opens a
 * KintaiDBLogic over the fresh database and signs out of Firebase, so no test sees another's rows
 * or sign-in. The helpers start, click and text build an activity, click a view and read a
 * TextView, idling the main looper wherever posted work must finish first. savePlace and saveDay
 * seed a workplace and 8-hour days that the list, total and backup tests read back.
 */
package jp.ne.talrolor.kintai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.TestDb;
import jp.ne.talrolor.kintai.adapter.WorkListRowAdapter;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.dto.KintaiDto;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.fragment.BackupDataFragmentTest;
import jp.ne.talrolor.kintai.fragment.WorkListFragment;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.logic.KintaiPatternDBLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older activity screens, each started from its explicit Intent as the host would, doing its
 * first job.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	/**
	 * The current test's application context, reassigned in every setUp because Robolectric makes
	 * a new application for each test.
	 */
	private Context app;
	/**
	 * Reads and writes the work-day table directly, so tests can seed days and check what a screen
	 * saved.
	 */
	private KintaiDBLogic kintai;

	@Before
	public void setUp() throws Exception {
		// Clears the cached database handles before getInstance below; otherwise KintaiDBAccess
		// would return the previous test's database.
		TestDb.reset();
		app = RuntimeEnvironment.getApplication();
		kintai = new KintaiDBLogic(KintaiDBAccess.getInstance(app));
		// The backup tests sign in, and signing out here makes every other test start signed out,
		// as backupDataActivityOpensSignedOut expects.
		FirebaseAuth.getInstance().signOut();
	}

	/**
	 * setClass makes any Intent explicit for the screen, including one captured with
	 * getNextStartedActivity. setup() runs create through visible, and idle() then runs whatever
	 * those steps posted.
	 */
	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * performClick runs the listener at once; idle() afterwards runs what the listener posted,
	 * such as a dialog or toast.
	 */
	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Throws ClassCastException if the view is no TextView, and NullPointerException if the id is
	 * not in the current layout.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A workplace paid 1000 an hour, 9:00-18:00 with a 1:00 break. */
	private WorkPlace savePlace(int cutoff) {
		// The tests rely on a fresh database numbering saved workplaces 1, 2, 3 in save order;
		// that is why later code passes "1" or "3" as workplace ids.
		WorkPlace wp = new WorkPlace();
		wp.setWorkPlaceName("本社");
		wp.setStartTime("9:00");
		wp.setFinishTime("18:00");
		wp.setBreakTime("1:00");
		wp.setBreakNightTime("0:00");
		wp.setBaseTime("8:00");
		wp.setRoundTime(1);
		// Cutoff 0 is what the year screen labels as closing at month end, and 20 makes a period
		// run from the 21st to the 20th.
		wp.setCutoffDate(cutoff);
		wp.setPaymentUnit(0);
		wp.setHourlyWage(new BigDecimal("1000"));
		wp.setOrverWage(new BigDecimal("1000"));
		wp.setNightWage(new BigDecimal("1000"));
		wp.setIconID(1);
		// The returned object is used after this call for its id and is saved again as an update,
		// so the tests rely on save setting its workplace id.
		new WorkPlaceModel(app).save(wp);
		return wp;
	}

	/** An 8-hour day (9:00-18:00, break 1:00) at the given workplace. */
	private void saveDay(String date, WorkPlace wp) {
		// Times are H:MM strings. WORK_TIME 8:00 is 9:00 to 18:00 minus the 1:00 break, all of it
		// basic time, with no overtime and no night time.
		ContentValues v = new ContentValues();
		v.put("WORK_DATE", date);
		v.put("START_TIME", "9:00");
		v.put("FINISH_TIME", "18:00");
		v.put("BREAK_TIME", "1:00");
		v.put("BREAK_NIGHT_TIME", "0:00");
		v.put("WORK_TIME", "8:00");
		v.put("WORK_BASIC_TIME", "8:00");
		v.put("WORK_ORVER_TIME", "0:00");
		v.put("WORK_NIGHT_TIME", "0:00");
		v.put("WORK_NOTE", "");
		v.put("WORK_PATTEN_ID", "0");
		v.put("WORK_PLACE_ID", String.valueOf(wp.getWorkPlaceID()));
		// A row is keyed by date and workplace id, and kintai.select(date, id) reads the same row
		// back.
		kintai.insert(date, String.valueOf(wp.getWorkPlaceID()), v);
	}

	@Test
	public void kintaiActivityClocksInAndOutAndTellsTheWidgets() {
		// Started on an empty database, the screen creates one workplace from the base settings,
		// and that workplace is the "1" used in the select below.
		KintaiActivity activity = start(KintaiActivity.class, new Intent());
		// first start: a workplace made from the base settings
		assertEquals(1, new WorkPlaceModel(app).findAll().size());

		((CheckBox) activity.findViewById(R.id.defaultUseCBox)).setChecked(true);
		((TextView) activity.findViewById(R.id.workTimeBtn)).setText("9:00");
		// The time is set as the button's text, which skips the picker dialog; the click then
		// reads that text.
		click(activity, R.id.attendanceBtn);
		assertEquals(app.getString(R.string.IKSYS003), ShadowToast.getTextOfLatestToast());
		((TextView) activity.findViewById(R.id.workTimeBtn)).setText("18:00");
		click(activity, R.id.clockOutBtn);
		assertEquals(app.getString(R.string.IKSYS004), ShadowToast.getTextOfLatestToast());

		// The date must be formatted as yyyy/MM/dd, the form the screen keys its row by; a run
		// crossing midnight could look up the wrong day.
		String today = DateUtil.getDateFormatInstance("yyyy/MM/dd").format(new java.util.Date());
		HashMap<String, String> row = kintai.select(today, "1");
		assertEquals("9:00", row.get("START_TIME"));
		assertEquals("18:00", row.get("FINISH_TIME"));
		// 18:00 minus 9:00 is 9 hours, so the expected 8:00 means a 1:00 break was taken off.
		assertEquals("8:00", DateUtil.timeFormatHMM(row.get("WORK_TIME")));
		// Broadcasts are checked by position: first the clock-in with its time, then one addressed
		// to KintaiBroadcast1x1Receiver, then the clock-out action. Any extra broadcast sent
		// earlier would shift these indexes.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("9:00", sent.get(0).getStringExtra("PUTEXTRA_CLOCK_IN"));
		assertEquals(KintaiBroadcast1x1Receiver.class.getName(), sent.get(1).getComponent().getClassName());
		assertEquals("BROADCAS_ACTION_CLOCK_OUT", sent.get(2).getAction());
		assertNotNull(sent.get(2).getStringExtra("PUTEXTRA_CLOCK_OUT"));
	}

	@Test
	public void workListActivityListsThePeriodOfTheIntentsMonthAndCutoff() {
		WorkPlace wp = savePlace(20);
		// whichever period "2024/05" with cutoff 20 stands for today, exactly one of these falls in it
		saveDay("2024/05/20", wp);
		saveDay("2024/05/21", wp);
		WorkListActivity activity = start(WorkListActivity.class,
				new Intent().putExtra("PUTEXTRA_MONTH", "2024/05").putExtra("PUTEXTRA_CUTOFFDATE", 20));

		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout) instanceof WorkListFragment);
		ListView list = activity.findViewById(android.R.id.list);
		// The first and last items bound the listed period, so with cutoff 20 the list starts on a
		// 21st and ends on a 20th. The count of 1 and total of 8:00 show that only one of the two
		// saved days is inside it.
		String first = ((KintaiDto) list.getAdapter().getItem(0)).getWorkDate();
		String last = ((KintaiDto) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getWorkDate();
		assertTrue(first, first.endsWith("/21"));
		assertTrue(last, last.endsWith("/20"));
		assertEquals("1", text(activity, R.id.workAttendancesNumTxt));
		assertEquals("8:00", text(activity, R.id.workTotalTimeTxt));

		// the menu is shown once (the screen's own), and its summary opens WorkTotalDtlActivity for the month
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals(4, menu.size());
		// The summary item must pass the same month and cutoff on to WorkTotalDtlActivity; the
		// default of -1 makes a missing extra fail the check.
		activity.onOptionsItemSelected(menu.findItem(R.id.worklst_menu_totaldtl));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WorkTotalDtlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2024/05", next.getStringExtra("PUTEXTRA_MONTH"));
		assertEquals(20, next.getIntExtra("PUTEXTRA_CUTOFFDATE", -1));
	}

	@Test
	public void workListActivityMailsTheMonthAsCsvWithTheNoteQuoted() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREF_MAILINFO_TOADDRESS_KEY", "boss@example.com").commit();
		saveDay("2024/05/10", savePlace(0));
		ContentValues note = new ContentValues();
		// The note holds a comma, double quotes and a newline, the three things a CSV field has to
		// be quoted for.
		note.put("WORK_NOTE", "a, \"b\"\nc");
		kintai.update("2024/05/10", "1", note);
		WorkListActivity activity = start(WorkListActivity.class,
				new Intent().putExtra("PUTEXTRA_MONTH", "2024/05").putExtra("PUTEXTRA_CUTOFFDATE", 0));
		// onOptionsItemSelected only needs the item id, so a RoboMenu item carrying the mail id
		// runs the action; the positive button then confirms it.
		activity.onOptionsItemSelected(new RoboMenu(activity).add(0, R.id.worklst_menu_sendmail, 0, ""));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The file name is the month as yyyyMM, in the timecard folder under the files directory.
		// It is read after idle(), so the write has finished.
		String csv = new String(java.nio.file.Files.readAllBytes(new File(app.getFilesDir(), "timecard/202405.csv").toPath()), "UTF-8");
		// The note field is wrapped in quotes, each inner quote is doubled and the newline stays
		// inside. The next line starts with 2024/05/11, so the file has a row for the day after
		// the one saved.
		assertTrue(csv, csv.contains("\n2024/05/10,1,9:00,18:00,1:00,0:00,0:00,0:00,8:00,\"a, \"\"b\"\"\nc\"\n2024/05/11,"));
	}

	@Test
	public void workListActivityDayOpensInItsDetailScreenAndBackShowsTheEdit() {
		saveDay("2024/05/10", savePlace(0));
		WorkListActivity month = start(WorkListActivity.class,
				new Intent().putExtra("PUTEXTRA_MONTH", "2024/05").putExtra("PUTEXTRA_CUTOFFDATE", 0));
		ListView list = month.findViewById(android.R.id.list);
		// With cutoff 0 the list starts on the 1st, so position 9 is 2024/05/10. performItemClick
		// needs a row view, which getView builds fresh here.
		list.performItemClick(list.getAdapter().getView(9, null, list), 9, 9);
		Intent detail = shadowOf(month).getNextStartedActivity();
		assertEquals(WorkListDtlActivity.class.getName(), detail.getComponent().getClassName());

		WorkListDtlActivity day = start(WorkListDtlActivity.class, detail);
		assertEquals("18:00", text(day, R.id.worklistDtl_endTimeSettingBtn));
		((TextView) day.findViewById(R.id.worklistDtl_endTimeSettingBtn)).setText("19:30");
		click(day, R.id.worklistDtl_updateBtn);
		// Back on the detail screen must start WorkListActivity again; starting the captured
		// Intent shows the month reloaded with the edited 19:30.
		day.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		WorkListActivity back = start(WorkListActivity.class, shadowOf(day).getNextStartedActivity());
		list = back.findViewById(android.R.id.list);
		assertEquals("19:30", ((TextView) list.getAdapter().getView(9, null, list).findViewById(R.id.row_workEndTimeTxt)).getText().toString());
	}

	@Test
	public void workListDtlActivitySavesADay() {
		savePlace(0);
		WorkListDtlActivity activity = start(WorkListDtlActivity.class, new Intent()
				.putExtra("PUTEXTRA_DAY", "2024/05/10").putExtra("PUTEXTRA_WORKPLACE_ID", "1").putExtra("PUTEXTRA_CUTOFFDATE", 0));

		((TextView) activity.findViewById(R.id.worklistDtl_startTimeSettingBtn)).setText("9:00");
		((TextView) activity.findViewById(R.id.worklistDtl_endTimeSettingBtn)).setText("19:30");
		((EditText) activity.findViewById(R.id.worklistDtl_workNoteTxt)).setText("会議");
		click(activity, R.id.worklistDtl_updateBtn);

		assertEquals(app.getString(R.string.IKSYS001), ShadowToast.getTextOfLatestToast());
		HashMap<String, String> row = kintai.select("2024/05/10", "1");
		assertEquals("19:30", row.get("FINISH_TIME"));
		// The break is left unset and saved as 00:00, so 9:00 to 19:30 counts in full. That gives
		// 10:30 worked, of which 2:30 is past the workplace's 8:00 base time.
		assertEquals("00:00", row.get("BREAK_TIME"));
		assertEquals("会議", row.get("WORK_NOTE"));
		assertEquals("10:30", text(activity, R.id.worklistDtl_workDayTimeTxt));
		assertEquals("2:30", text(activity, R.id.worklistDtl_workOverTimeTxt));
	}

	@Test
	public void workListDtlActivityAppliesAChosenPatternOnce() {
		savePlace(0);
		ContentValues pattern = new ContentValues();
		pattern.put("PATTEN_ID", "1");
		pattern.put("PATTEN_NAME", "Early");
		pattern.put("START_TIME", "7:00");
		pattern.put("FINISH_TIME", "16:00");
		pattern.put("BREAK_TIME", "1:00");
		pattern.put("BREAK_NIGHT_TIME", "0:00");
		pattern.put("PAYMENT_UNIT", "0");
		pattern.put("HOURLY_WAGE", "1200");
		new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(app)).insert("1", pattern);
		WorkListDtlActivity day = start(WorkListDtlActivity.class, new Intent()
				.putExtra("PUTEXTRA_DAY", "2024/05/10").putExtra("PUTEXTRA_WORKPLACE_ID", "1"));
		// The menu opens the pattern chooser, and clickOnItem(1) picks its second entry. Choosing
		// it stores the pattern's 16:00 finish at once and starts the detail screen again through
		// a new Intent.
		shadowOf(day).clickMenuItem(R.id.worklstdtl_menu_pattern);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ActivityController<WorkListDtlActivity> chosen =
				Robolectric.buildActivity(WorkListDtlActivity.class, shadowOf(day).getNextStartedActivity()).setup();
		assertEquals("16:00", kintai.select("2024/05/10", "1").get("FINISH_TIME"));

		((TextView) chosen.get().findViewById(R.id.worklistDtl_endTimeSettingBtn)).setText("17:00");
		click(chosen.get(), R.id.worklistDtl_updateBtn);
		// A pause and resume must not apply the pattern again over the edit: the finish stays
		// 17:00, while the note and pattern id keep the pattern's name and id.
		chosen.pause().resume();
		HashMap<String, String> row = kintai.select("2024/05/10", "1");
		assertEquals("17:00", row.get("FINISH_TIME"));
		assertEquals("Early", row.get("WORK_NOTE"));
		assertEquals("1", row.get("WORK_PATTEN_ID"));
		assertEquals("17:00", text(chosen.get(), R.id.worklistDtl_endTimeSettingBtn));
	}

	@Test
	public void kintaiBaseSettingActivityShowsItsRowsAndStoresTheMailAddress() {
		KintaiBaseSettingActivity activity = start(KintaiBaseSettingActivity.class, new Intent());
		assertNotNull(activity.findPreference("PREF_TWITTER_SETTING_KEY"));
		EditTextPreference mail = (EditTextPreference) activity.findPreference("PREF_MAILINFO_TOADDRESS_KEY");
		// With no address stored, the summary shows the setting_set_001 text. After setText, the
		// value is in default shared preferences and the summary becomes the address itself.
		assertEquals(app.getString(R.string.setting_set_001), mail.getSummary());

		mail.setText("boss@example.com");
		assertEquals("boss@example.com", PreferenceManager.getDefaultSharedPreferences(app).getString("PREF_MAILINFO_TOADDRESS_KEY", null));
		assertEquals("boss@example.com", mail.getSummary());
	}

	@Test
	public void kintaiBaseSettingActivityNamesTheDefaultWorkplaceByItsIdAfterADelete() {
		WorkPlaceModel places = new WorkPlaceModel(app);
		savePlace(0);
		savePlace(0);
		WorkPlace bar = savePlace(0);
		bar.setWorkPlaceName("Bar");
		places.save(bar);
		// Deleting id 2 leaves a gap, so Bar's place in the list (second) no longer matches its id
		// (3). The summary must find the name by id, not by position.
		places.deleteById(2);
		KintaiBaseSettingActivity activity = start(KintaiBaseSettingActivity.class, new Intent());
		ListPreference workPlace = (ListPreference) activity.findPreference("PREF_WORKPLACE_LIST_KEY");

		workPlace.setValue("3");
		assertEquals("Bar", workPlace.getSummary());
		// A second start reads the stored value back and must still name Bar.
		activity = start(KintaiBaseSettingActivity.class, new Intent());
		assertEquals("Bar", ((ListPreference) activity.findPreference("PREF_WORKPLACE_LIST_KEY")).getSummary());
	}

	@Test
	public void workTotalDtlActivityShowsTheMonthsSummary() {
		WorkPlace wp = savePlace(0);
		saveDay("2024/05/10", wp);
		saveDay("2024/05/13", wp);
		// a day under a pattern that is gone, with a negative time, which the time form accepts
		ContentValues v = new ContentValues();
		v.put("WORK_DATE", "2024/05/14");
		v.put("WORK_TIME", "-1:30");
		v.put("WORK_PATTEN_ID", "9");
		v.put("WORK_PLACE_ID", "1");
		kintai.insert("2024/05/14", "1", v);
		WorkTotalDtlActivity activity = start(WorkTotalDtlActivity.class,
				new Intent().putExtra("PUTEXTRA_MONTH", "2024/05").putExtra("PUTEXTRA_CUTOFFDATE", 0));

		assertEquals(2, ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.worktotalDtl_scrollView)).getChildAt(0)).getChildCount());
		// 8:00 + 8:00 - 1:30 gives 14:30 over 3 attendances; the negative day still counts as one
		// attendance.
		assertEquals("14:30", text(activity, R.id.worktotalDtl_workTotalTimetxt));
		assertEquals("3", text(activity, R.id.worktotalDtl_attendancesNumtxt));
		// the unknown pattern's day at the workplace's 1000 an hour: 16000 - 1500
		assertTrue(text(activity, R.id.worktotalDtl_salaryNumtxt), text(activity, R.id.worktotalDtl_salaryNumtxt).contains("14,500"));
		assertEquals("本社", text(activity, R.id.worktotalDtlRow_patternNametxt));
	}

	@Test
	public void workYearListActivityShowsTheYear() {
		WorkPlace wp = savePlace(0);
		saveDay("2024/05/10", wp);
		saveDay("2024/11/11", wp);
		// Here PUTEXTRA_MONTH carries only the year.
		WorkYearListActivity activity = start(WorkYearListActivity.class, new Intent()
				.putExtra("PUTEXTRA_MONTH", "2024").putExtra("PUTEXTRA_CUTOFFDATE", 0).putExtra("PUTEXTRA_WORKPLACE_ID", "1"));

		// There is one row for each month, 12 in all however many days are saved; the two 8-hour
		// days add up to 16:00 and 2 attendances.
		assertEquals(12, ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount());
		assertEquals("16:00", text(activity, R.id.workYearTotalTimeTxt));
		assertEquals("2", text(activity, R.id.workYearAttendancesNumTxt));
		assertEquals("2024年（月末締め）", text(activity, R.id.workyearlist_yearLbl));
	}

	@Test
	public void kintaiPatternSettingActivitySavesAPattern() {
		KintaiPatternSettingActivity activity = start(KintaiPatternSettingActivity.class, new Intent());
		// Delete starts disabled for a new pattern and must be enabled after the first save, once
		// there is a row to delete.
		assertFalse(activity.findViewById(R.id.patternSetDtl_deleteBtn).isEnabled());

		((EditText) activity.findViewById(R.id.patternSetDtl_patternNameTxt)).setText("早番");
		((TextView) activity.findViewById(R.id.patternSetDtl_startTimeSettingBtn)).setText("7:00");
		((TextView) activity.findViewById(R.id.patternSetDtl_endTimeSettingBtn)).setText("16:00");
		((TextView) activity.findViewById(R.id.patternSetDtl_breakTimeSettingBtn)).setText("1:00");
		((EditText) activity.findViewById(R.id.patternSetDtl_wageTxt)).setText("1200");
		click(activity, R.id.patternSetDtl_updateBtn);

		assertEquals(app.getString(R.string.IKSYS001), ShadowToast.getTextOfLatestToast());
		List<HashMap<String, String>> patterns = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(app)).selectAll();
		assertEquals(1, patterns.size());
		assertEquals("早番", patterns.get(0).get("PATTEN_NAME"));
		assertEquals("7:00", patterns.get(0).get("START_TIME"));
		// hourly: blank overtime and night wages take the base wage
		assertEquals("1200", patterns.get(0).get("ORVER_WAGE"));
		assertEquals("1200", patterns.get(0).get("NIGHT_WAGE"));
		assertTrue(activity.findViewById(R.id.patternSetDtl_deleteBtn).isEnabled());
	}

	@Test
	public void kintaiPatternSettingActivityKeepsItsEditsOverAPause() {
		// a pattern opened from its Intent, edited, paused and resumed: the edits stay
		HashMap<String, String> saved = new HashMap<>();
		saved.put("PATTEN_ID", "1");
		saved.put("PATTEN_NAME", "早番");
		saved.put("PAYMENT_UNIT", "0");
		// The pattern arrives as a HashMap extra holding only id, name and payment unit, and the
		// screen must still set up with the other fields missing.
		ActivityController<KintaiPatternSettingActivity> screen = Robolectric.buildActivity(KintaiPatternSettingActivity.class,
				new Intent(app, KintaiPatternSettingActivity.class).putExtra("PUTEXTRA_PATTEN_INFO", saved)).setup();
		KintaiPatternSettingActivity activity = screen.get();
		((EditText) activity.findViewById(R.id.patternSetDtl_patternNameTxt)).setText("遅番");
		((android.widget.Spinner) activity.findViewById(R.id.patternSetDtl_paymentUnitSettingSpn)).setSelection(1);
		// A pause and resume must not reload the Intent's values over the edited name and
		// payment-unit choice.
		screen.pause().resume();
		assertEquals("遅番", text(activity, R.id.patternSetDtl_patternNameTxt));
		assertEquals(1, ((android.widget.Spinner) activity.findViewById(R.id.patternSetDtl_paymentUnitSettingSpn)).getSelectedItemPosition());
	}

	@Test
	public void todaysWeekdayRowReusingASundayRowIsBlack() {
		KintaiDto sunday = new KintaiDto();
		sunday.setWorkDate("2024/05/12");
		sunday.setDayOfWeek("1");
		KintaiDto today = new KintaiDto();
		today.setWorkDate(DateUtil.getDateFormatInstance("yyyy/MM/dd").format(new java.util.Date()));
		today.setDayOfWeek("4");
		WorkListRowAdapter adapter = new WorkListRowAdapter(app, R.layout.worklist_row, Arrays.asList(sunday, today));
		ListView parent = new ListView(app);
		// getView(1) gets the view built for the Sunday row, so the adapter's reuse path runs. A
		// weekday row for today must reset the date colour to black instead of keeping the Sunday
		// colour; day of week "1" is Calendar.SUNDAY.
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		assertEquals(android.graphics.Color.BLACK, ((TextView) row.findViewById(R.id.row_workDateTxt)).getCurrentTextColor());
	}

	@Test
	public void workPlaceDtlActivitySavesAWorkplace() {
		WorkPlaceDtlActivity activity = start(WorkPlaceDtlActivity.class, new Intent());

		((EditText) activity.findViewById(R.id.workPlaceDtl_owrkPlaceNameTxt)).setText("支店");
		((TextView) activity.findViewById(R.id.workPlaceDtl_startTimeSettingBtn)).setText("10:00");
		((TextView) activity.findViewById(R.id.workPlaceDtl_endTimeSettingBtn)).setText("19:00");
		((TextView) activity.findViewById(R.id.workPlaceDtl_breakTimeSettingBtn)).setText("1:00");
		((EditText) activity.findViewById(R.id.workPlaceDtl_wageTxt)).setText("1100");
		click(activity, R.id.workPlaceDtl_updateBtn);

		assertEquals(app.getString(R.string.IKSYS001), ShadowToast.getTextOfLatestToast());
		List<WorkPlace> places = new WorkPlaceModel(app).findAll();
		assertEquals(1, places.size());
		WorkPlace saved = places.get(0);
		assertEquals("支店", saved.getWorkPlaceName());
		assertEquals("10:00", saved.getStartTime());
		// The cutoff, not set on the screen, is saved as 0, and the blank night wage takes the
		// 1100 base wage. compareTo is used so a different scale such as 1100.00 still matches.
		assertEquals(0, saved.getCutoffDate().intValue());
		assertEquals(0, new BigDecimal("1100").compareTo(saved.getNightWage()));
		// unset night break and base time are filled with their defaults
		assertEquals("00:00", saved.getBreakNightTime());
		assertEquals("08:00", saved.getBaseTime());
	}

	@Test
	public void workPlaceDtlActivityKeepsEditsOverAResumeAndRefusesAWageThatIsNoNumber() {
		WorkPlace wp = savePlace(0);
		ActivityController<WorkPlaceDtlActivity> screen = Robolectric.buildActivity(WorkPlaceDtlActivity.class,
				new Intent(app, WorkPlaceDtlActivity.class).putExtra("PUTEXTRA_WORKPLACE_INFO", wp)).setup();
		WorkPlaceDtlActivity activity = screen.get();
		((EditText) activity.findViewById(R.id.workPlaceDtl_owrkPlaceNameTxt)).setText("支店");
		// A full cycle through stop and restart must keep the typed name rather than reload the
		// workplace from the Intent.
		screen.pause().stop().restart().start().resume();
		assertEquals("支店", text(activity, R.id.workPlaceDtl_owrkPlaceNameTxt));

		((EditText) activity.findViewById(R.id.workPlaceDtl_overWageTxt)).setText(".");
		click(activity, R.id.workPlaceDtl_updateBtn);
		// "." is text but no number, so the update must show EKSYS0001 and save nothing; the
		// stored name stays 本社.
		assertEquals(app.getString(R.string.EKSYS0001), ShadowToast.getTextOfLatestToast());
		assertEquals("本社", new WorkPlaceModel(app).findById(wp.getWorkPlaceID()).getWorkPlaceName());
	}

	@Test
	public void backupDataActivityRestoreKeepsATableItCannotReadOrParseAndSaysSo() throws Exception {
		// a comma in a workplace name shifts the columns of its row in the backup file
		WorkPlace wp = savePlace(0);
		wp.setWorkPlaceName("本社, 東");
		new WorkPlaceModel(app).save(wp);
		saveDay("2024/05/10", wp);
		// Backup and restore need a signed-in user; signed out, their buttons are hidden, as the
		// last backup test shows.
		FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("older-screens", null));
		BackupDataActivity activity = start(BackupDataActivity.class, new Intent());
		click(activity, R.id.backupBtn);
		// A snapshot taken after the backup; it is compared at the end to show the failed restore
		// changed neither table.
		List<Object> before = Arrays.asList(kintai.selectAll(), new WorkPlaceModel(app).findAll2HashMap());

		// the downloaded work file goes missing before it is read
		List<File> earlier = BackupDataFragmentTest.downloadedWorkFiles();
		activity.findViewById(R.id.restorationBtn).performClick();
		for (File file : BackupDataFragmentTest.downloadedWorkFiles()) {
			if (!earlier.contains(file)) {
				file.delete();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The failure is reported in an alert dialog with EKSYS0001, and both tables must still
		// equal the snapshot.
		assertEquals(app.getString(R.string.EKSYS0001), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(before, Arrays.asList(kintai.selectAll(), new WorkPlaceModel(app).findAll2HashMap()));
	}

	@Test
	public void backupDataActivityRestoresTheWorkplacesWithTheirHolidayWages() throws Exception {
		WorkPlaceModel places = new WorkPlaceModel(app);
		WorkPlace wp = savePlace(0);
		wp.setHolidayHourlyWage(new BigDecimal("1500"));
		wp.setHolidayOverWage(new BigDecimal("1600"));
		wp.setHolidayNightWage(new BigDecimal("1700"));
		places.save(wp);
		// The holiday wages are set after the first save and saved again. Backup then restore must
		// bring back every workplace column, compared through findAll2HashMap.
		List<HashMap<String, String>> before = places.findAll2HashMap();
		FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("older-screens-holiday", null));
		BackupDataActivity activity = start(BackupDataActivity.class, new Intent());
		click(activity, R.id.backupBtn);
		click(activity, R.id.restorationBtn);
		assertEquals(before, places.findAll2HashMap());
	}

	@Test
	public void backupDataActivityOpensSignedOut() {
		BackupDataActivity activity = start(BackupDataActivity.class, new Intent());

		// setUp signed out, so only the sign-in area and login button show, and both backup
		// actions are gone.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.singInLinearLayout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.googleLoginBtn).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.backupBtn).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.restorationBtn).getVisibility());
	}

	@Test
	public void kintaiDesignSettingActivityShowsAndStoresTheColours() {
		KintaiDesignSettingActivity activity = start(KintaiDesignSettingActivity.class, new Intent());
		String[] buttons = app.getResources().getStringArray(R.array.button_custom_list_entries);
		ListPreference button = (ListPreference) activity.findPreference("PREF_BUTTON_CUSTOM_LIST_KEY");
		// With no stored value the summary shows entry 1. Setting "0" stores that value and
		// switches the summary to entry 0.
		assertEquals(buttons[1], button.getSummary());

		button.setValue("0");
		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(app).getString("PREF_BUTTON_CUSTOM_LIST_KEY", null));
		assertEquals(buttons[0], button.getSummary());
	}

	@Test
	@Config(qualifiers = "ja")
	public void workListBaseSettingActivityShowsAndStoresTheHolidaySwitch() {
		// This test runs with the ja resources from @Config. The switch starts checked, and
		// unchecking it stores false and changes the summary to the off text.
		WorkListBaseSettingActivity activity = start(WorkListBaseSettingActivity.class, new Intent());
		CheckBoxPreference holiday = (CheckBoxPreference) activity.findPreference("PREF_HOLIDAY_DISPLAY_KEY");
		assertTrue(holiday.isChecked());
		assertEquals(app.getString(R.string.setting_display_on), holiday.getSummary());

		holiday.setChecked(false);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The default of true makes a missing key fail here, so false must really have been
		// written.
		assertFalse(prefs.getBoolean("PREF_HOLIDAY_DISPLAY_KEY", true));
		assertEquals(app.getString(R.string.setting_display_off), holiday.getSummary());
	}

	@Test
	public void sendMailListActivityOpens() {
		// The screen only has to open: it is not finishing after onCreate and it has a ListView.
		SendMailListActivity activity = start(SendMailListActivity.class, new Intent());
		assertFalse(activity.isFinishing());
		assertNotNull(activity.getListView());
	}
}
