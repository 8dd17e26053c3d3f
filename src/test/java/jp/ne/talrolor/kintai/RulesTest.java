/*
 * Robolectric tests that fix four behaviours. Time strings in "H:MM" form keep their minus sign
 * and may carry a leading space, and a monthly total with a negative day is checked. A version-1
 * WorkPlace table is opened through WorkPlaceModel, the dialog helper calls a static method named
 * by a string, and the upload outcomes arrive at a Handler. The static counter is reset by its own
 * test before use.
 */
package jp.ne.talrolor.kintai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.dto.KintaiDto;
import jp.ne.talrolor.kintai.dto.WorkTotalDto;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DateUtil;
import jp.ne.talrolor.kintai.utility.DialogUtil;
import jp.ne.talrolor.kintai.utility.FireBaseStorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The rules the screens rest on: signed times, the workplace table's upgrade, the alert dialog's
 * action and the backup upload's outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void negativeAndSpacedTimesKeepTheirSign() {
		// The minus applies to the whole value: -(1 + 30/60) = -1.5, not -1 + 0.5.
		assertEquals(-1.5, CommonUtil.getBaseOverWorkTime("-1:30"), 0.001);
		// The hour part "-0" is zero as a number, so the sign has to come from the string itself.
		assertEquals(-0.5, CommonUtil.getBaseOverWorkTime("-0:30"), 0.001);
		assertEquals(-1.5, DateUtil.roundTime("-1:30", 1, true), 0.001);
		assertEquals(-0.5, DateUtil.roundTime("-0:30", 1, true), 0.001);
		// A leading space is accepted and parses like "9:30".
		assertEquals(9.5, DateUtil.roundTime(" 9:30", 1, true), 0.001);
		assertEquals("9:30", DateUtil.timeFormatHMM(" 9:30"));
		assertEquals("-0:30", DateUtil.timeFormatHMM("-0:30"));

		// a month of 8:00 and -1:30 (overtime -0:30) at 1000 an hour, overtime 1250
		WorkPlace wp = new WorkPlace();
		wp.setPaymentUnit(0);
		wp.setHourlyWage(new BigDecimal("1000"));
		wp.setOrverWage(new BigDecimal("1250"));
		SparseArray<WorkPlace> places = new SparseArray<>();
		places.put(1, wp);
		// Day one is 8:00 with no overtime; day two is -1:30 with -0:30 overtime.
		List<KintaiDto> days = new ArrayList<>();
		for (String[] t : new String[][] { {"8:00", "0:00"}, {"-1:30", "-0:30"} }) {
			KintaiDto day = new KintaiDto();
			// days.size() gives each entry a different work date.
			day.setWorkDate("2024/05/1" + days.size());
			day.setWorkPlaceId("1");
			day.setPatternId("0");
			day.setWorkDayTime(t[0]);
			day.setWorkOverTime(t[1]);
			days.add(day);
		}
		WorkTotalDto sum = CommonUtil.getMonthSumDate(days, new HashMap<>(), places);
		// 8.0 + (-1.5) = 6.5 hours.
		assertEquals(6.5, sum.getWorkTotalTime(), 0.001);
		// 0 + (-0.5) gives the overtime, and 6500 - 125 = 6375 gives the salary; compareTo is used
		// so that a different BigDecimal scale still matches.
		assertEquals(-0.5, sum.getWorkOverTime(), 0.001);
		// 6.5h x 1000 - 0.5h x 250
		assertEquals(0, new BigDecimal("6375").compareTo(sum.getWorkSalary()));
	}

	@Test
	public void workplaceTableOfVersionOneUpgradesThroughBothSteps() {
		Context app = RuntimeEnvironment.getApplication();
		File file = app.getDatabasePath("timecard.db");
		file.getParentFile().mkdirs();
		// A version-1 file is built by hand with the old column set, so opening it through the
		// model must upgrade it.
		SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
		v1.execSQL("CREATE TABLE WorkPlace (workPlaceID INTEGER PRIMARY KEY, workPlaceName VARCHAR,"
				+ " startTime VARCHAR, finishTime VARCHAR, breakTime VARCHAR, breakNightTime VARCHAR, paymentUnit INTEGER,"
				+ " hourlyWage VARCHAR, orverWage VARCHAR, nightWage VARCHAR, roundTime INTEGER, baseTime VARCHAR, cutoffDate INTEGER)");
		v1.execSQL("INSERT INTO WorkPlace (workPlaceID, workPlaceName, paymentUnit, hourlyWage, orverWage, nightWage)"
				+ " VALUES (1, 'old', 0, '1000', '1250', '1300')");
		// setVersion writes the version number that the model's open compares against its own.
		v1.setVersion(1);
		// Closed so that the model opens the file afresh and sees version 1.
		v1.close();

		WorkPlace old = new WorkPlaceModel(app).findById(1);
		assertEquals(Integer.valueOf(1), old.getIconID());
		// The new holiday columns are expected to take the old overtime wage (1250) and night wage
		// (1300).
		assertEquals(0, new BigDecimal("1250").compareTo(old.getHolidayHourlyWage()));
		assertEquals(0, new BigDecimal("1300").compareTo(old.getHolidayNightWage()));
	}

	/** Called by the alert dialog's positive button. */
	public static int called;

	/**
	 * Static so that DialogUtil can reach it from only the class and the method name.
	 */
	public static void onPositive() {
		called++;
	}

	@Test
	public void alertDialogPositiveButtonCallsTheNamedMethod() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Reset because the static field persists across tests in the same JVM.
		called = 0;
		DialogUtil.showAlertDialog(activity, "t", "m", "OK", "No", RulesTest.class, "onPositive");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted to the main looper before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, called);
	}

	@Test
	public void failedUploadIsReportedEvenWithAnOlderBackupStored() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("id-token-u", null));
		// Lets the sign-in finish so that getCurrentUser returns the user.
		shadowOf(Looper.getMainLooper()).idle();
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		List<Integer> results = new ArrayList<>();
		// Records each message code in the order it arrives.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				results.add(msg.what);
			}
		};
		File stored = new File(app.getFilesDir(), "a/kintai.txt");
		stored.getParentFile().mkdirs();
		Files.write(stored.toPath(), "row".getBytes());
		new FireBaseStorageUtil(user, app, handler).uploadFile(stored.getPath());
		shadowOf(Looper.getMainLooper()).idle();
		// the same name, from a file that can't be read
		new FireBaseStorageUtil(user, app, handler).uploadFile(new File(app.getFilesDir(), "b/kintai.txt").getPath());
		shadowOf(Looper.getMainLooper()).idle();
		// The readable upload must report 1 and the unreadable one 2, so a failure is not hidden
		// by the earlier stored copy.
		assertEquals(Arrays.asList(1, 2), results);
	}
}
