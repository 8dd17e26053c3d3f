/*
 * Robolectric tests drive the settings tab of MainActivity through its real screens: the workplace
 * detail screen, the work pattern screen and the basic settings preference list. Each test starts
 * from a reset database and a fresh activity. It then acts through helpers that tap views, fill
 * text, accept time pickers and confirm dialogs, and each of these drains the main looper so that
 * dialogs and fragment changes settle before the next step. Results are checked twice: on screen,
 * through snackbar text and field contents, and in storage, by reading back through
 * WorkPlaceModel, KintaiPatternDBLogic and the default SharedPreferences.
 */
package jp.ne.talrolor.kintai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.HashMap;

import jp.ne.talrolor.kintai.TestDb;
import jp.ne.talrolor.kintai.activity.MainActivity;
import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.logic.KintaiPatternDBLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.KeyValuePair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings tab (item4): workplaces, work patterns and basic settings, driven through the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkSettingTest {

	/**
	 * Built again for every test in setUp; all view lookups in the helpers go through it.
	 */
	private MainActivity activity;
	/**
	 * Reads workplace rows straight from storage, so assertions see what the screen actually saved
	 * rather than what it displays.
	 */
	private WorkPlaceModel workPlaceModel;
	private KintaiPatternDBLogic patternLogic;

	@Before
	public void setUp() throws Exception {
		// Runs before the activity is built so each test starts from the same data; the tests rely
		// on workplace ID 1 already existing and on no patterns existing, because the first new
		// workplace is found at ID 2 and the first pattern at key "1".
		TestDb.reset();
		// 端末と同じく、範囲外(-1)の選択では onItemSelected を呼ばない (アイコンID 0 の既定勤務先)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// setup() takes the activity through create, start and resume, and idle() then runs the
		// tasks posted during startup so the first fragment is in place before any tap.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		workPlaceModel = new WorkPlaceModel(activity);
		patternLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(activity));
	}

	@After
	public void tearDown() {
		// Cleared so the spinner setting made in setUp does not carry over into later test classes
		// running in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void workPlaceIsCreatedEditedAndDeleted() {
		openNewWorkPlace();
		type(R.id.workPlaceDtl_owrkPlaceNameTxt, "本社");
		type(R.id.workPlaceDtl_wageTxt, "1000");
		pickTimes(R.id.workPlaceDtl_startTimeSettingBtn, R.id.workPlaceDtl_endTimeSettingBtn, R.id.workPlaceDtl_breakTimeSettingBtn);
		click(R.id.workPlaceDtl_updateBtn);
		assertTrue(snackbarShows(R.string.IKSYS001));
		// ID 2 because the reset data holds only workplace 1.
		WorkPlace saved = workPlaceModel.findById(2);
		assertEquals("本社", saved.getWorkPlaceName());
		// pickTimes accepts each picker's offered time, so these values are the defaults the two
		// pickers present.
		assertEquals("9:00", saved.getStartTime());
		assertEquals("17:30", saved.getFinishTime());

		// 編集: 選択ダイアログの2行目 (ID 2)
		shadowOf(openWorkPlaceChooser()).clickOnItem(1);
		// Lets the list click open the detail screen, filled from row ID 2, before its fields are
		// read.
		idle();
		assertEquals("本社", text(R.id.workPlaceDtl_owrkPlaceNameTxt));
		type(R.id.workPlaceDtl_owrkPlaceNameTxt, "支店");
		click(R.id.workPlaceDtl_updateBtn);
		assertEquals("支店", workPlaceModel.findById(2).getWorkPlaceName());
		// Still two rows, which shows the edit updated ID 2 in place instead of inserting a third
		// row.
		assertEquals(2, workPlaceModel.findAll().size());

		// 削除: 確認ダイアログで OK
		click(R.id.workPlaceDtl_deleteBtn);
		confirm();
		// After the delete, the detail screen stays open in its blank new-entry state with the
		// delete button disabled.
		assertNull(workPlaceModel.findById(2));
		assertTrue(current() instanceof WorkPlaceDtlFragment);
		assertEquals("", text(R.id.workPlaceDtl_owrkPlaceNameTxt));
		assertFalse(activity.findViewById(R.id.workPlaceDtl_deleteBtn).isEnabled());
	}

	@Test
	public void workPlaceDeleteIsRefusedForId1UsedOrDefault() {
		// Workplace 2 is referenced by a work record below, and workplace 3 becomes the default in
		// preferences; together with ID 1 these give the three refusal cases.
		saveWorkPlace(2, "使用中");
		saveWorkPlace(3, "既定");
		ContentValues values = new ContentValues();
		values.put("WORK_DATE", "2024/05/01");
		values.put("WORK_PLACE_ID", "2");
		new KintaiDBLogic(KintaiDBAccess.getInstance(activity)).insert("2024/05/01", "2", values);
		// commit() writes synchronously, so the preference is stored before the screen checks it.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("PREF_WORKPLACE_LIST_KEY", "3").commit();

		// 行0: ID 1, 行1: 勤務記録で使用中, 行2: 基本設定の既定勤務先
		for (int row = 0; row < 3; row++) {
			// The chooser is reopened on every pass because the refused delete leaves the detail
			// screen open.
			shadowOf(openWorkPlaceChooser()).clickOnItem(row);
			idle();
			click(R.id.workPlaceDtl_deleteBtn);
			assertTrue(snackbarShows(R.string.IKSYS013));
		}
		// The row count is unchanged, so none of the three deletes reached storage.
		assertEquals(3, workPlaceModel.findAll().size());
	}

	@Test
	public void patternIsCreatedEditedRefusedWhileUsedAndDeleted() {
		selectTab(R.id.item4);
		click(R.id.menuPatternSettingBtn);
		// Fields are filled right after this click with no chooser handled, whereas
		// openPatternChooser expects a chooser dialog once a pattern exists.
		assertTrue(current() instanceof WorkPatternSettingFragment);
		type(R.id.patternSetDtl_patternNameTxt, "早番");
		type(R.id.patternSetDtl_wageTxt, "1000");
		pickTimes(R.id.patternSetDtl_startTimeSettingBtn, R.id.patternSetDtl_endTimeSettingBtn, R.id.patternSetDtl_breakTimeSettingBtn);
		click(R.id.patternSetDtl_updateBtn);
		assertTrue(snackbarShows(R.string.IKSYS001));
		// selectAllMap is keyed by pattern ID as a string and then by column name.
		assertEquals("早番", patternLogic.selectAllMap().get("1").get("PATTEN_NAME"));

		shadowOf(openPatternChooser()).clickOnItem(0);
		idle();
		type(R.id.patternSetDtl_patternNameTxt, "遅番");
		click(R.id.patternSetDtl_updateBtn);
		assertTrue(snackbarShows(R.string.IKSYS001));
		// A count of one shows the edit overwrote pattern 1 rather than adding pattern 2.
		assertEquals(1, patternLogic.selectAll().size());
		assertEquals("遅番", patternLogic.selectAllMap().get("1").get("PATTEN_NAME"));

		// 勤務記録で使用中のパターンは削除不可
		KintaiDBLogic workLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(activity));
		ContentValues values = new ContentValues();
		values.put("WORK_DATE", "2024/05/01");
		values.put("WORK_PLACE_ID", "1");
		values.put("WORK_PATTEN_ID", "1");
		// A work record whose WORK_PATTEN_ID is 1 marks the pattern as in use, so the delete is
		// refused with IKSYS007.
		workLogic.insert("2024/05/01", "1", values);
		click(R.id.patternSetDtl_deleteBtn);
		assertTrue(snackbarShows(R.string.IKSYS007));
		assertEquals(1, patternLogic.selectAll().size());

		workLogic.delete("2024/05/01", "1");
		// With the record removed, the delete gets as far as the confirmation dialog.
		click(R.id.patternSetDtl_deleteBtn);
		confirm();
		assertEquals(0, patternLogic.selectAll().size());
		assertEquals("", text(R.id.patternSetDtl_patternNameTxt));
	}

	@Test
	public void basicSettingsChangeTabColourHomeWorkPlaceAndWeekdays() {
		// workplace 2 was deleted: the list holds IDs 1 and 3
		saveWorkPlace(3, "支店");
		// The workplace list now holds IDs 1 and 3, so list position 1 is ID 3, named "支店".
		selectTab(R.id.item4);
		click(R.id.menuBasicSrttingBtn);
		WorkBaseSrttingFragment settings = (WorkBaseSrttingFragment) current();

		choosePreference(settings, "PREF_WORKPLACE_LIST_KEY", 1);
		assertEquals("支店", settings.findPreference("PREF_WORKPLACE_LIST_KEY").getSummary().toString());
		// Position 2 of the colour list shows the summary "緑", and the tint is checked after a
		// restart below.
		choosePreference(settings, "PREF_BUTTON_CUSTOM_LIST_KEY", 2);
		assertEquals("緑", settings.findPreference("PREF_BUTTON_CUSTOM_LIST_KEY").getSummary().toString());

		// 基本時刻を入力する曜日: 月・金 → 一覧画面が読むキーに保存
		clickPreferenceRow(settings, "PREF_REFLECTDAYOFWEEKS_KEY");
		AlertDialog weekdays = ShadowAlertDialog.getLatestAlertDialog();
		// Positions 1 and 5 are ticked, so the stored value has seven comma-separated flags with 1
		// at indices 1 and 5: "0,1,0,0,0,1,0".
		shadowOf(weekdays).clickOnItem(1);
		shadowOf(weekdays).clickOnItem(5);
		weekdays.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("0,1,0,0,0,1,0", PreferenceManager.getDefaultSharedPreferences(activity)
				.getString("PREF_REFLECTDAYOFWEEKS_KEY_PREF_REFLECTDAYOFWEEKS_VALUE", ""));

		// Reopening the settings screen shows the chosen workplace summary was persisted, not just
		// set on the old fragment.
		selectTab(R.id.item4);
		click(R.id.menuBasicSrttingBtn);
		assertEquals("支店", ((WorkBaseSrttingFragment) current()).findPreference("PREF_WORKPLACE_LIST_KEY").getSummary().toString());

		selectTab(R.id.item1);
		Spinner workPlaceSpn = activity.findViewById(R.id.workPlaceSpn);
		// The item1 screen preselects default workplace 3 in its spinner.
		assertEquals(3, ((KeyValuePair) workPlaceSpn.getSelectedItem()).getKey().intValue());

		// 配色はアプリ起動時にタブへ反映される
		MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A second activity is built because the colour is applied to the tabs at startup; the
		// running activity is not checked for it.
		BottomNavigationView nav = restarted.findViewById(R.id.main_bottom_navigation);
		// The icon tint is resolved for the checked state, which is the state of the selected tab;
		// 0 is returned only if no state matches.
		int[] checked = { android.R.attr.state_checked };
		assertEquals(ContextCompat.getColor(activity, R.color.Green),
				nav.getItemIconTintList().getColorForState(checked, 0));
	}

	@Test
	public void saveChecksNameStartEndBreakAndWageOnBothScreens() {
		openNewWorkPlace();
		assertSaveChecks(R.id.workPlaceDtl_owrkPlaceNameTxt, R.id.workPlaceDtl_startTimeSettingBtn,
				R.id.workPlaceDtl_endTimeSettingBtn, R.id.workPlaceDtl_breakTimeSettingBtn, R.id.workPlaceDtl_updateBtn);
		// assertSaveChecks ends with a successful save, so workplace 2 exists here.
		assertNotNull(workPlaceModel.findById(2));
		// 数値にならない時給は保存しない
		type(R.id.workPlaceDtl_owrkPlaceNameTxt, "別名");
		// "." is not a number, so the save is refused with EKSYS0001 and the stored name stays
		// "名称" from the earlier save.
		type(R.id.workPlaceDtl_wageTxt, ".");
		click(R.id.workPlaceDtl_updateBtn);
		assertTrue(snackbarShows(R.string.EKSYS0001));
		assertEquals("名称", workPlaceModel.findById(2).getWorkPlaceName());

		selectTab(R.id.item4);
		click(R.id.menuPatternSettingBtn);
		assertSaveChecks(R.id.patternSetDtl_patternNameTxt, R.id.patternSetDtl_startTimeSettingBtn,
				R.id.patternSetDtl_endTimeSettingBtn, R.id.patternSetDtl_breakTimeSettingBtn, R.id.patternSetDtl_updateBtn);
		// One pattern stored means only the final, complete attempt in assertSaveChecks was
		// written.
		assertEquals(1, patternLogic.selectAll().size());
		type(R.id.patternSetDtl_patternNameTxt, "別名");
		type(R.id.patternSetDtl_wageTxt, ".");
		click(R.id.patternSetDtl_updateBtn);
		assertTrue(snackbarShows(R.string.EKSYS0001));
		assertEquals("名称", patternLogic.selectAllMap().get("1").get("PATTEN_NAME"));
	}

	@Test
	public void wageFallBacksOnSave() {
		// 勤務先・時給: 深夜 "0" ← 時給, 休日・休日残業 ← 残業, 休日深夜 ← 休日
		openNewWorkPlace();
		type(R.id.workPlaceDtl_owrkPlaceNameTxt, "時給");
		type(R.id.workPlaceDtl_wageTxt, "1000");
		type(R.id.workPlaceDtl_overWageTxt, "1250");
		type(R.id.workPlaceDtl_nightWageTxt, "0");
		pickTimes(R.id.workPlaceDtl_startTimeSettingBtn, R.id.workPlaceDtl_endTimeSettingBtn, R.id.workPlaceDtl_breakTimeSettingBtn);
		click(R.id.workPlaceDtl_updateBtn);
		WorkPlace hourly = workPlaceModel.findById(2);
		// With a 1000 hourly wage and 1250 overtime: overtime stays 1250, night "0" falls back to
		// 1000, holiday and holiday overtime take 1250 from overtime, and holiday night takes 1250
		// from holiday.
		assertWage("1250", hourly.getOrverWage());
		assertWage("1000", hourly.getNightWage());
		assertWage("1250", hourly.getHolidayHourlyWage());
		assertWage("1250", hourly.getHolidayOverWage());
		assertWage("1250", hourly.getHolidayNightWage());
		// These two values were never entered, yet both are stored on save.
		assertEquals("00:00", hourly.getBreakNightTime());
		assertEquals("08:00", hourly.getBaseTime());

		// 勤務先・日給: 残業 ← 0, 休日 ← 日給, 休日残業 ← 0
		openNewWorkPlace();
		type(R.id.workPlaceDtl_owrkPlaceNameTxt, "日給");
		((Spinner) activity.findViewById(R.id.workPlaceDtl_paymentUnitSettingSpn)).setSelection(1);
		type(R.id.workPlaceDtl_wageTxt, "8000");
		pickTimes(R.id.workPlaceDtl_startTimeSettingBtn, R.id.workPlaceDtl_endTimeSettingBtn, R.id.workPlaceDtl_breakTimeSettingBtn);
		click(R.id.workPlaceDtl_updateBtn);
		// The second new workplace gets ID 3.
		WorkPlace daily = workPlaceModel.findById(3);
		// Spinner position 1 is saved as payment unit 1, which is the daily-wage case whose
		// fallbacks are checked next.
		assertEquals(1, daily.getPaymentUnit().intValue());
		assertWage("0", daily.getOrverWage());
		assertWage("8000", daily.getHolidayHourlyWage());
		assertWage("0", daily.getHolidayOverWage());

		// パターン・時給: 残業/深夜 ← 時給
		selectTab(R.id.item4);
		click(R.id.menuPatternSettingBtn);
		type(R.id.patternSetDtl_patternNameTxt, "時給");
		type(R.id.patternSetDtl_wageTxt, "1100");
		pickTimes(R.id.patternSetDtl_startTimeSettingBtn, R.id.patternSetDtl_endTimeSettingBtn, R.id.patternSetDtl_breakTimeSettingBtn);
		click(R.id.patternSetDtl_updateBtn);
		// パターン・日給: 残業 ← 0 (新しいIDは最大+1)
		openPatternChooser().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		type(R.id.patternSetDtl_patternNameTxt, "日給");
		((Spinner) activity.findViewById(R.id.patternSetDtl_paymentUnitSettingSpn)).setSelection(1);
		type(R.id.patternSetDtl_wageTxt, "9000");
		pickTimes(R.id.patternSetDtl_startTimeSettingBtn, R.id.patternSetDtl_endTimeSettingBtn, R.id.patternSetDtl_breakTimeSettingBtn);
		click(R.id.patternSetDtl_updateBtn);

		HashMap<String, HashMap<String, String>> patterns = patternLogic.selectAllMap();
		// With no overtime or night wage typed, pattern 1 takes both from its hourly wage of 1100.
		assertEquals("1100", patterns.get("1").get("ORVER_WAGE"));
		assertEquals("1100", patterns.get("1").get("NIGHT_WAGE"));
		assertEquals("1", patterns.get("2").get("PAYMENT_UNIT"));
		assertEquals("0", patterns.get("2").get("ORVER_WAGE"));
	}

	// ---- helpers ----

	private void assertSaveChecks(int nameId, int startId, int endId, int breakId, int updateId) {
		// Each pass fills one more field, so the expected message shows the check order: empty
		// screen gives WKSYS0009, then missing start gives WKSYS0001, missing end gives WKSYS0003,
		// missing break gives WKSYS0005, and the full form saves with IKSYS001.
		click(updateId);
		assertTrue(snackbarShows(R.string.WKSYS0009));
		type(nameId, "名称");
		click(updateId);
		assertTrue(snackbarShows(R.string.WKSYS0001));
		pickTimes(startId);
		click(updateId);
		assertTrue(snackbarShows(R.string.WKSYS0003));
		pickTimes(endId);
		click(updateId);
		assertTrue(snackbarShows(R.string.WKSYS0005));
		pickTimes(breakId);
		click(updateId);
		assertTrue(snackbarShows(R.string.IKSYS001));
	}

	private void saveWorkPlace(int id, String name) {
		// Row 1 is used as a template so every column is filled; the callers expect each call to
		// add a row under the new ID.
		WorkPlace wp = workPlaceModel.findById(1);
		wp.setWorkPlaceID(id);
		wp.setWorkPlaceName(name);
		workPlaceModel.save(wp);
	}

	private void openNewWorkPlace() {
		// The positive button of the chooser opens an empty entry screen, while clicking a list
		// row opens that row for editing.
		openWorkPlaceChooser().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(current() instanceof WorkPlaceDtlFragment);
	}

	private AlertDialog openWorkPlaceChooser() {
		selectTab(R.id.item4);
		click(R.id.menuWorkPlaceSettingBtn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the title makes sure the latest dialog is this chooser and not one left over
		// from an earlier step.
		assertEquals(activity.getString(R.string.worklist_workplace_add_titel), shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	private AlertDialog openPatternChooser() {
		selectTab(R.id.item4);
		click(R.id.menuPatternSettingBtn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.worklist_pattern_add_titel), shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	/** 設定画面の行をタップし、開いたリストダイアログで position を選ぶ */
	private void choosePreference(WorkBaseSrttingFragment fragment, String key, int position) {
		clickPreferenceRow(fragment, key);
		// List preferences open an androidx.appcompat AlertDialog, which is why ShadowDialog is
		// used here instead of ShadowAlertDialog; the item view is taken from the adapter so the
		// click carries a real view.
		ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
		idle();
	}

	private void clickPreferenceRow(WorkBaseSrttingFragment fragment, String key) {
		RecyclerView list = fragment.getListView();
		// The adapter gives the row position for the key, and scrolling to it binds the row so
		// that findViewHolderForAdapterPosition returns a holder for a row that may start off
		// screen.
		int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
		list.scrollToPosition(position);
		idle();
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
		idle();
	}

	private void pickTimes(int... buttonIds) {
		for (int id : buttonIds) {
			// Each button opens a time picker, and its positive button keeps the time the picker
			// offers.
			click(id);
			AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
			picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
	}

	private void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the message makes sure the dialog being accepted is the delete confirmation.
		assertEquals(activity.getString(R.string.CKSYS0001), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void selectTab(int itemId) {
		BottomNavigationView nav = activity.findViewById(R.id.main_bottom_navigation);
		// Changes the tab as a user tap would, and idle() lets the resulting screen load.
		nav.setSelectedItemId(itemId);
		idle();
	}

	private Fragment current() {
		// The fragment currently shown in the main frame, used to check which screen a tap led to.
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * setText does not drain the looper; the value is read when the next click is handled.
	 */
	private void type(int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Snackbar は表示中のものが消えてから次が出るため、少しずつ時間を進めて待つ */
	private boolean snackbarShows(int messageId) {
		// Up to 40 steps of 100 ms gives about 4 seconds of simulated time for the message to
		// appear.
		for (int i = 0; i < 40; i++) {
			if (findText(activity.getWindow().getDecorView(), activity.getString(messageId))) {
				// let it close: a message made while another shows waits in a queue that holds it weakly
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				// Returning only after the 3-second wait means the next check starts with no
				// snackbar still showing.
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return false;
	}

	/**
	 * Depth-first walk of the view tree, looking for a TextView whose text exactly matches.
	 */
	private static boolean findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (findText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void assertWage(String expected, BigDecimal actual) {
		// compareTo ignores scale, so "1250" matches a stored 1250.00, which equals() would
		// reject.
		assertEquals(0, new BigDecimal(expected).compareTo(actual));
	}

	private static void idle() {
		// Runs only the tasks already due on the main looper, without moving the clock; timed
		// waits need idleFor as in snackbarShows.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
