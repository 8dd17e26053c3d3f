/*
 * Robolectric tests of the two home-screen widgets, the full one and the 1x1. Widgets are placed
 * through ShadowAppWidgetManager. Because Robolectric only records startService calls,
 * runStartedServices builds and runs each queued service by hand. Widget times and pay are drawn
 * as bitmaps, so each check draws the expected text with WidgetUtil.getFontBitmap in the same font
 * and size and compares pixels. The tests cover today's times, the month's pay and the minute
 * alarms; clock-in from a widget on a fresh install followed by clock-out from the Home tab; and
 * the tap dialog leading to the year tab.
 */
package jp.ne.talrolor.kintai.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import jp.ne.talrolor.kintai.TestDb;
import jp.ne.talrolor.kintai.activity.KinteiWidget1x1Provider;
import jp.ne.talrolor.kintai.activity.KinteiWidgetProvider;
import jp.ne.talrolor.kintai.activity.MainActivity;
import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.activity.WigetDialogActivity;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DateUtil;
import jp.ne.talrolor.kintai.utility.WidgetUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels: the widget shows times as drawn bitmaps
public class WidgetTest {

	/**
	 * Font asset path handed to getFontBitmap; the pixel comparison only matches if the app draws
	 * with this same font.
	 */
	private static final String FONT = "fonts/digital-7.monoitalic.ttf";

	private Application app;
	private ShadowAppWidgetManager widgets;
	private KintaiDBLogic db;
	/**
	 * Formatted as yyyy/MM/dd, the form used as the WORK_DATE key in the database.
	 */
	private String today;

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		db = new KintaiDBLogic(KintaiDBAccess.getInstance(app));
		today = DateUtil.getDateFormatInstance("yyyy/MM/dd").format(new Date());
	}

	@Test
	public void addedWidgetsShowTodaysTimesAndMonthPayAndRefreshEachMinute() {
		// The activity is started first so that workplace 1 exists before findById; the
		// fresh-install test below skips this on purpose.
		Robolectric.buildActivity(MainActivity.class).setup();
		WorkPlaceModel model = new WorkPlaceModel(app);
		WorkPlace wp = model.findById(1);
		wp.setHourlyWage(new BigDecimal(1000));
		model.save(wp);
		ContentValues v = new ContentValues();
		v.put("WORK_DATE", today);
		v.put("START_TIME", "9:00");
		v.put("FINISH_TIME", "18:00");
		v.put("WORK_TIME", "8:00");
		v.put("WORK_PATTEN_ID", "0");
		v.put("WORK_PLACE_ID", "1");
		v.put("WORK_HOLIDAY_FLG", "0");
		db.insert(today, "1", v);

		// Added after the row is written, so the first update already has today's data to show.
		int full = addWidget(KinteiWidgetProvider.class, R.layout.appwidget);
		int small = addWidget(KinteiWidget1x1Provider.class, R.layout.appwidget_1x1);

		// 8:00 worked at an hourly wage of 1000 gives 8000 for the month.
		String pay = CommonUtil.getCurrencyAmount(new BigDecimal(8000));
		// The last argument is the text size; 13 for times and 20 for pay must equal the sizes the
		// app draws with.
		assertShows(full, R.id.widget_workStartTimeTxt, "9:00", 13);
		assertShows(full, R.id.widget_workEndTimeTxt, "18:00", 13);
		assertShows(full, R.id.widget_salaryTxt, pay, 20);
		// The work time is only checked to differ from an empty drawing at size 70, not against a
		// given text.
		assertTrue(!shown(full, R.id.widget_workTimeTxt).sameAs(WidgetUtil.getFontBitmap(app, "", 70, FONT)));
		// The date label is plain text, not a bitmap.
		assertTrue(((TextView) widgets.getViewFor(full).findViewById(R.id.widget_workDateLbl)).getText().length() > 0);
		assertShows(small, R.id.widget_1x1_workStartTimeTxt, "9:00", 13);
		assertShows(small, R.id.widget_1x1_workEndTimeTxt, "18:00", 13);
		assertShows(small, R.id.widget_1x1_salaryTxt, pay, 20);

		// each widget's minute alarm reaches its provider, which hands it to its service
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// One repeating alarm per widget provider.
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		// Iterates over a copy, so firing an alarm cannot disturb the loop over the shadow's list.
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarms).getScheduledAlarms())) {
			// A repeat interval of 60000 ms is one minute.
			assertEquals(60000, alarm.getIntervalMs());
			shadowOf(alarms).fireAlarm(alarm);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Each getNextStartedService call takes one intent off the queue. The two starts may come
		// in either order, so their actions are compared as a set.
		Set<String> actions = new HashSet<>(Arrays.asList(shadowOf(app).getNextStartedService().getAction(),
				shadowOf(app).getNextStartedService().getAction()));
		assertEquals(new HashSet<>(Arrays.asList("WIDGET_ACTION_MINUTE_ALARM", "WIDGET_1X1_ACTION_MINUTE_ALARM")), actions);
	}

	@Test
	public void widgetClockInOnFreshInstallThenHomeClockOutReachBothWidgets() {
		// placed before the app ever ran: no workplace yet
		int full = addWidget(KinteiWidgetProvider.class, R.layout.appwidget);
		int small = addWidget(KinteiWidget1x1Provider.class, R.layout.appwidget_1x1);

		// Clicking the button in the inflated widget view fires its pending intent, which starts a
		// service that runStartedServices then runs.
		widgets.getViewFor(full).findViewById(R.id.widget_attendanceBtn).performClick();
		runStartedServices();
		// A non-null row for today and workplace "1" shows the clock-in created a record even
		// though the app had never run.
		HashMap<String, String> row = db.select(today, "1");
		// IKSYS003 is the toast expected after a successful clock-in.
		assertEquals(app.getString(R.string.IKSYS003), ShadowToast.getTextOfLatestToast());
		// The widget must show the start time exactly as it was stored.
		assertShows(full, R.id.widget_workStartTimeTxt, row.get("START_TIME"), 13);

		// the Home tab shows the widget's clock-in; its clock-out button updates both widgets
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.clockOutBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The clock-out stored on the Home tab must show on both widgets below.
		String end = db.select(today, "1").get("FINISH_TIME");
		assertNotNull(end);
		assertShows(full, R.id.widget_workEndTimeTxt, end, 13);
		assertShows(small, R.id.widget_1x1_workEndTimeTxt, end, 13);

		// the day is closed: the widget refuses a second clock-in
		widgets.getViewFor(full).findViewById(R.id.widget_attendanceBtn).performClick();
		runStartedServices();
		// WKSYS0004 is the refusal toast, and the stored start time stays as the first clock-in
		// wrote it.
		assertEquals(app.getString(R.string.WKSYS0004), ShadowToast.getTextOfLatestToast());
		assertEquals(row.get("START_TIME"), db.select(today, "1").get("START_TIME"));
	}

	@Test
	public void tapOnWidgetOpensDialogWhoseThirdItemOpensYearTab() {
		int small = addWidget(KinteiWidget1x1Provider.class, R.layout.appwidget_1x1);
		// Clicks the whole 1x1 widget rather than a button inside it.
		widgets.getViewFor(small).performClick();
		runStartedServices();

		Intent dialogIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(WigetDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
		// Built from the recorded intent so the dialog activity receives its extras.
		WigetDialogActivity dialogActivity = Robolectric.buildActivity(WigetDialogActivity.class, dialogIntent).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The item at index 2 is the third menu entry.
		assertEquals(app.getString(R.string.widgetdialog_manu003_lbl), shadowOf(dialog).getItems()[2]);
		shadowOf(dialog).clickOnItem(2);

		Intent mainIntent = shadowOf(dialogActivity).getNextStartedActivity();
		// Choosing the item starts MainActivity and finishes the dialog activity.
		assertTrue(dialogActivity.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// MainActivity started with the dialog's intent opens on item3, the year tab.
		assertEquals(R.id.item3, ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).getSelectedItemId());
	}

	/** places a widget as the launcher does (enable + APPWIDGET_UPDATE) and runs the services it starts */
	private int addWidget(Class<? extends AppWidgetProvider> provider, int layout) {
		// Placing a widget enables it and sends APPWIDGET_UPDATE; the services this starts are run
		// before the id is returned.
		int id = widgets.createWidget(provider, layout);
		runStartedServices();
		return id;
	}

	@SuppressWarnings("unchecked")
	private void runStartedServices() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		// Each start gets a new id, as the system gives each start of a service.
		int startId = 1;
		// Loops until the queue is empty, so services started while earlier ones run are also
		// handled.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				// Each queued intent must name an explicit component, whose class is loaded to
				// build the service.
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				// Runs onCreate and then onStartCommand with flags 0.
				Robolectric.buildService(c, intent).create().startCommand(0, startId++);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		// Runs main-looper work posted by the services, such as widget updates and toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the widget's image view holds the bitmap the app draws for that text */
	private void assertShows(int widgetId, int viewId, String text, int size) {
		// Bitmap.sameAs needs equal size, config and pixels, so any change in text, size or font
		// fails the check.
		assertTrue(text + " expected", WidgetUtil.getFontBitmap(app, text, size, FONT).sameAs(shown(widgetId, viewId)));
	}

	private Bitmap shown(int widgetId, int viewId) {
		View view = widgets.getViewFor(widgetId).findViewById(viewId);
		// Expects an ImageView holding a BitmapDrawable; any other view or drawable throws
		// ClassCastException.
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}
}
