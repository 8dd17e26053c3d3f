/*
 * Exercises the Home tab of MainActivity: clocking in and out with a time picked in the
 * custom-time dialog, what the day's row in the work table then holds, and the pay shown. clockAt
 * ticks the custom-time box, sets the picker and presses the button. reopenHome switches tabs so
 * the Home fragment reads the stored day again. One test moves the default time zone so that the
 * clock reads 6:00, which is how an overnight shift is closed on the next morning.
 */
package jp.ne.talrolor.kintai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import jp.ne.talrolor.kintai.TestDb;
import jp.ne.talrolor.kintai.activity.MainActivity;
import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WorkHomeFragmentTest {

	private MainActivity activity;
	private String today;

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Taken in the default zone; rows are looked up under this date and workplace "1".
		today = DateUtil.getDateFormatInstance("yyyy/MM/dd").format(new Date());
	}

	@Test
	public void firstStartMakesWorkplaceOneAndCustomTimesStoreTheDayAndPay() {
		WorkPlaceModel model = new WorkPlaceModel(activity);
		WorkPlace wp = model.findById(1);
		// Starting MainActivity creates workplace 1 with the default name, and the wages set here
		// price the day below.
		assertEquals(activity.getString(R.string.work_place_default_name), wp.getWorkPlaceName());
		wp.setHourlyWage(new BigDecimal(1000));
		wp.setOrverWage(new BigDecimal(1250));
		wp.setNightWage(new BigDecimal(1250));
		model.save(wp);

		clockAt(R.id.attendanceBtn, 9, 0);
		clockAt(R.id.clockOutBtn, 18, 30);

		HashMap<String, String> row = new KintaiDBLogic(KintaiDBAccess.getInstance(activity)).select(today, "1");
		boolean holiday = DateUtil.isHoliday(activity, today);
		assertEquals("9:00", row.get("START_TIME"));
		assertEquals("18:30", row.get("FINISH_TIME"));
		// 9:00 to 18:30 is 9:30, and one hour less gives 8:30.
		assertEquals("8:30", row.get("WORK_TIME"));
		// On a holiday all 8:30 count as overtime; on a working day only 0:30 does.
		assertEquals(holiday ? "8:30" : "0:30", row.get("WORK_ORVER_TIME"));
		assertEquals("0:00", row.get("WORK_NIGHT_TIME"));

		// the Home tab shows the stored day and this month's pay
		reopenHome();
		assertEquals("9:00", text(R.id.workStartTimeTxt));
		assertEquals("18:30", text(R.id.workEndTimeTxt));
		// Working day: 8h × 1000 + 0.5h × 1250 = 8625. Holiday: 8.5h × 1250 = 10625.
		assertEquals(CommonUtil.getCurrencyAmount(new BigDecimal(holiday ? 10625 : 8625)), text(R.id.workMainSalaryNumLbl));
	}

	@Test
	public void nightShiftPastMidnightStaysOnItsStartDayWithNightHours() {
		clockAt(R.id.attendanceBtn, 22, 0);
		// Hours past midnight stay on the start day's clock, so 2:00 on the next morning is
		// written as 26:00.
		clockAt(R.id.clockOutBtn, 26, 0);

		HashMap<String, String> row = new KintaiDBLogic(KintaiDBAccess.getInstance(activity)).select(today, "1");
		assertEquals("22:00", row.get("START_TIME"));
		assertEquals("26:00", row.get("FINISH_TIME"));
		// 22:00 to 26:00 less one hour gives 3:00 worked, while all 4:00 count as night time.
		assertEquals("3:00", row.get("WORK_TIME"));
		assertEquals("4:00", row.get("WORK_NIGHT_TIME"));
	}

	@Test
	public void nightShiftIsClockedOutNextMorningOnItsStartDay() {
		// the clock reads 6:00 (a zone where it is 6:00 now), yesterday's 22:00 start still open
		TimeZone zone = TimeZone.getDefault();
		// offset is 6:00:05 minus the current UTC time of day, modulo one day. For example, at
		// 20:00 UTC it is 10:00:05, so local time becomes 6:00:05. The five seconds keep the clock
		// at 6:00 while the test runs.
		long offset = Math.floorMod(6 * 3600_000L + 5_000 - System.currentTimeMillis() % 86_400_000L, 86_400_000L);
		// Offsets over 12 hours are moved back by a day so the zone stays within ±12 hours; that
		// shifts the date but not the 6:00 reading.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43_200_000L ? offset - 86_400_000L : offset), "at 6:00"));
		try {
			// Yesterday is computed in the new zone, so it is the date that the open 22:00 start
			// belongs to.
			String yesterday = DateUtil.getSpecifiedDate(DateUtil.getDateFormatInstance("yyyy/MM/dd").format(new Date()), 0, 0, -1);
			KintaiDBLogic db = new KintaiDBLogic(KintaiDBAccess.getInstance(activity));
			ContentValues start = new ContentValues();
			start.put("WORK_DATE", yesterday);
			start.put("WORK_PLACE_ID", "1");
			start.put("START_TIME", "22:00");
			db.insert(yesterday, "1", start);
			reopenHome();
			// No custom time is ticked, so the clock-out uses the current time, 6:00, and stores
			// it on yesterday's row.
			activity.findViewById(R.id.clockOutBtn).performClick();
			idle();

			HashMap<String, String> row = db.select(yesterday, "1");
			// 6:00 on the next day is 30:00; 22:00 to 30:00 is 8:00, and one hour less gives 7:00.
			assertEquals("30:00", row.get("FINISH_TIME"));
			assertEquals("7:00", row.get("WORK_TIME"));
		} finally {
			// Restored so that later tests run in the original zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void clockOutWithoutStartAndClockInAfterEndAreRefused() {
		activity.findViewById(R.id.clockOutBtn).performClick();
		idle();
		assertTrue(shows(activity.getString(R.string.WKSYS0002)));
		// A refused clock-out writes no row at all.
		assertNull(new KintaiDBLogic(KintaiDBAccess.getInstance(activity)).select(today, "1"));

		clockAt(R.id.attendanceBtn, 9, 0);
		clockAt(R.id.clockOutBtn, 17, 0);
		// A clock-in after the day's clock-out is refused, and the 9:00 start is kept.
		clockAt(R.id.attendanceBtn, 18, 0);
		assertTrue(shows(activity.getString(R.string.WKSYS0004)));
		assertEquals("9:00", new KintaiDBLogic(KintaiDBAccess.getInstance(activity)).select(today, "1").get("START_TIME"));
	}

	@Test
	public void backOnHomeAsksBeforeClosing() {
		// The key event goes straight to the activity, as the Back key would while the Home tab is
		// shown.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.CKSYS0007), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	/** ticks the custom-time box, picks the time in the picker dialog and presses the button */
	private void clockAt(int buttonId, int hour, int minute) {
		// the last message closes first: one made while another shows waits in a queue that holds it weakly
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		CheckBox box = activity.findViewById(R.id.defaultUseCBox);
		box.setChecked(true);
		activity.findViewById(R.id.workTimeBtn).performClick();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.numPicker_hour)).setValue(hour);
		((NumberPicker) dialog.findViewById(R.id.numPicker_minute)).setValue(minute);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The button shows the picked time with an unpadded hour, e.g. 9 and 0 give 9:00, and 26
		// and 0 give 26:00.
		assertEquals(String.format("%d:%02d", hour, minute), text(R.id.workTimeBtn));
		activity.findViewById(buttonId).performClick();
		idle();
	}

	private void reopenHome() {
		// Leaving for the settings tab and coming back makes the Home fragment show what is now
		// stored.
		com.google.android.material.bottomnavigation.BottomNavigationView nav = activity.findViewById(R.id.main_bottom_navigation);
		nav.setSelectedItemId(R.id.item4);
		idle();
		nav.setSelectedItemId(R.id.item1);
		idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean shows(String message) {
		return contains(activity.getWindow().getDecorView(), message);
	}

	private static boolean contains(View view, String message) {
		// Searches the window's view tree depth-first; only a TextView whose whole text equals the
		// message counts.
		if (view instanceof TextView && message.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (contains(((ViewGroup) view).getChildAt(i), message)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
