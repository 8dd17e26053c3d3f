/*
 * Drives TwitterSettingActivity through OAuth authorization against a local server that
 * TwitterStandIn starts once per class, then checks what the screen saves and what a widget
 * clock-in posts. setUp points twitter4j at that server through system properties before any test
 * uses twitter4j, and stopStandIn removes them again. browse simulates the authorization: it
 * clicks the button, fetches the authorize page itself and turns the 302 redirect into the
 * callback intent. returnFromBrowser then delivers that intent to the same activity instance.
 * Results from background work are awaited by idling the main looper in await.
 */
package jp.ne.talrolor.kintai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

import jp.ne.talrolor.kintai.TestDb;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DateUtil;
import jp.ne.talrolor.kintai.utility.TwitterSender;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import twitter.standin.TwitterStandIn;
import twitter4j.conf.ConfigurationContext;

/**
 * Twitter: authorization through the browser, the tweet settings and the tweet on clock-in,
 * against the Twitter API stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterSettingActivityTest {

	/**
	 * Shared by all tests in the class so the server starts only once; null means it has not
	 * started yet or was already stopped.
	 */
	private static TwitterStandIn standIn;

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
		if (standIn == null) {
			// The setting: twitter4j's own configuration properties, read when twitter4j is first used.
			standIn = TwitterStandIn.start("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
			// putAll copies every key the server reports, so stopStandIn can later remove exactly
			// that key set.
			System.getProperties().putAll(standIn.twitter4jSettings());
		}
		// Never reach the real host.
		assertEquals(standIn.twitter4jSettings().get("twitter4j.restBaseURL"),
				ConfigurationContext.getInstance().getRestBaseURL());
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@AfterClass
	public static void stopStandIn() {
		// Removing the keys keeps these twitter4j properties from reaching later test classes that
		// run in the same JVM.
		if (standIn != null) {
			standIn.stop();
			System.getProperties().keySet().removeAll(standIn.twitter4jSettings().keySet());
			standIn = null;
		}
	}

	@Test
	public void authorizeThroughBrowserStoresAccessToken() throws Exception {
		ActivityController<TwitterSettingActivity> c = open();
		// With no extra query the server grants access; the refusal test appends &cancel=1
		// instead.
		Intent callback = browse(c, "");

		// The browser's redirect reaches this screen itself (manifest filter, singleTask).
		ResolveInfo ri = app.getPackageManager().resolveActivity(callback, 0);
		assertEquals(TwitterSettingActivity.class.getName(), ri.activityInfo.name);
		// singleTask makes the redirect reach the running instance through onNewIntent instead of
		// starting a second screen, and returnFromBrowser relies on that.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, ri.activityInfo.launchMode);
		returnFromBrowser(c, callback);
		// The token exchange runs in the background and status "1" is written once it succeeds, so
		// waiting on it puts the assertions after the save.
		await(() -> "1".equals(prefs.getString("PREF_OAUTH_STATUS_KEY", "0")));

		String token = prefs.getString("PREF_OAUTH_TOKEN_KEY", null);
		// Despite its name, PREF_OAUTH_VERIFIER_KEY holds the access token's secret as issued by
		// the server; the lookup is non-null only for a token the server issued.
		assertNotNull(standIn.accessTokenSecret(token));
		assertEquals(standIn.accessTokenSecret(token), prefs.getString("PREF_OAUTH_VERIFIER_KEY", null));
		TwitterSettingActivity a = c.get();
		assertEquals(a.getString(R.string.twitter_setting_approved),
				((Button) a.findViewById(R.id.twitter_setting_oauth_Btn)).getText().toString());
		// Saving is enabled only after authorization; the refusal test checks the opposite.
		assertTrue(a.findViewById(R.id.twitter_setting_upd_Btn).isEnabled());
		assertEquals(a.getString(R.string.IKSYS011), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedAuthorizationClearsOldTokenAndDisablesInputs() throws Exception {
		// Starting from a stored authorization shows that a refusal also wipes an earlier token,
		// not merely that nothing gets stored.
		prefs.edit().putString("PREF_OAUTH_STATUS_KEY", "1").putString("PREF_OAUTH_TOKEN_KEY", "1-old")
				.putString("PREF_OAUTH_VERIFIER_KEY", "old").commit();
		ActivityController<TwitterSettingActivity> c = open();
		assertTrue(c.get().findViewById(R.id.twitter_setting_upd_Btn).isEnabled());

		// The user presses cancel on the authorize page: the callback carries denied=..
		Intent callback = browse(c, "&cancel=1");
		assertNotNull(callback.getData().getQueryParameter("denied"));
		returnFromBrowser(c, callback);
		// The default here is null, not "0", so the wait ends only once "0" has actually been
		// written, not while the key is still missing.
		await(() -> "0".equals(prefs.getString("PREF_OAUTH_STATUS_KEY", null)));

		TwitterSettingActivity a = c.get();
		assertNull(prefs.getString("PREF_OAUTH_TOKEN_KEY", null));
		assertNull(prefs.getString("PREF_OAUTH_VERIFIER_KEY", null));
		// With the status back at "0", the save button and the clock-in text are disabled, as on a
		// screen that was never authorized.
		assertFalse(a.findViewById(R.id.twitter_setting_upd_Btn).isEnabled());
		assertFalse(a.findViewById(R.id.twitter_setting_clockin_txt).isEnabled());
		assertEquals(a.getString(R.string.WKSYS0012), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void basicSettingsRowOpensItAndAWrongHashtagIsNamed() throws Exception {
		// Reaches the screen the way a user does: the settings tab (item4), the basic settings
		// button, then the Twitter row of the preference fragment.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.item4);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.menuBasicSrttingBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((PreferenceFragmentCompat) main.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout))
				.findPreference("PREF_TWITTER_SETTING_KEY").performClick();
		// Robolectric only records the started activity, so the screen below is built from that
		// recorded intent.
		Intent row = shadowOf(main).getNextStartedActivity();
		assertEquals(TwitterSettingActivity.class.getName(), row.getComponent().getClassName());

		ActivityController<TwitterSettingActivity> c = Robolectric.buildActivity(TwitterSettingActivity.class, row).setup();
		returnFromBrowser(c, browse(c, ""));
		await(() -> "1".equals(prefs.getString("PREF_OAUTH_STATUS_KEY", "0")));
		TwitterSettingActivity a = c.get();
		// Tweets are off when the screen opens, so one click turns them on and makes the hashtag
		// subject to checking.
		a.findViewById(R.id.twitter_setting_use_cbx).performClick();
		// A hashtag without a leading # is refused as malformed, while "#" alone counts as empty;
		// in neither case is anything saved.
		save(a, "in", "out", "abc");
		assertEquals("「ハッシュタグ」が正しくありません。", ShadowToast.getTextOfLatestToast());
		save(a, "in", "out", "#");
		assertEquals("「ハッシュタグ」を入力してください。", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.contains("PREF_TWITTER_USE"));
	}

	@Test
	public void saveChecksTheTextsOnlyWhenTweetsAreOn() {
		// A stored status of "1" enables the inputs without going through the browser.
		prefs.edit().putString("PREF_OAUTH_STATUS_KEY", "1").commit();
		TwitterSettingActivity a = open().get();
		a.findViewById(R.id.twitter_setting_use_cbx).performClick();
		assertEquals(a.getString(R.string.twitter_setting_use_on_lbl),
				((CheckBox) a.findViewById(R.id.twitter_setting_use_cbx)).getText().toString());

		// check-in, check-out, hashtag -> the message shown, nothing saved
		String[][] refused = { { "", "out", "#tag" }, { "in", "", "#tag" } };
		int[] messages = { R.string.WKSYS0014, R.string.WKSYS0015 };
		// Each refused row leaves one text empty and index i pairs it with its message: an empty
		// check-in gives WKSYS0014, an empty check-out gives WKSYS0015.
		for (int i = 0; i < refused.length; i++) {
			save(a, refused[i][0], refused[i][1], refused[i][2]);
			assertEquals(a.getString(messages[i]), ShadowToast.getTextOfLatestToast());
			assertFalse(prefs.contains("PREF_TWITTER_USE"));
		}

		// The hashtag may be left empty.
		save(a, "in", "out", "");
		assertEquals(a.getString(R.string.IKSYS001), ShadowToast.getTextOfLatestToast());
		assertTrue(prefs.getBoolean("PREF_TWITTER_USE", false));
		assertEquals("", prefs.getString("PREF_TWITTER_HASHTAG", null));

		// With tweets off the texts are saved as typed, unchecked.
		a.findViewById(R.id.twitter_setting_use_cbx).performClick();
		save(a, "", "out", "tag");
		// The defaults are the opposite of the expected values, so each assertion proves that the
		// key was written.
		assertFalse(prefs.getBoolean("PREF_TWITTER_USE", true));
		assertEquals("", prefs.getString("PREF_TWITTER_CHECK_IN", null));
		assertEquals("tag", prefs.getString("PREF_TWITTER_HASHTAG", null));
	}

	@Test
	public void clockInTweetsOnlyWhenTweetsAreOn() throws Exception {
		ActivityController<TwitterSettingActivity> c = open();
		returnFromBrowser(c, browse(c, ""));
		await(() -> "1".equals(prefs.getString("PREF_OAUTH_STATUS_KEY", "0")));
		String token = prefs.getString("PREF_OAUTH_TOKEN_KEY", null);
		TwitterSettingActivity setting = c.get();

		// Tweets off: the widget's clock-in posts nothing (posts go out in order, so one would show first).
		save(setting, "off", "off", "#off");
		// The shadow widget manager creates a widget instance whose button can be clicked as on a
		// home screen.
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widget = widgets.createWidget(KinteiWidgetProvider.class, R.layout.appwidget);
		// Services started by creating the widget run here, before the button is pressed.
		runStartedServices();
		// This first click records today's clock-in; with tweets off it must post nothing.
		widgets.getViewFor(widget).findViewById(R.id.widget_attendanceBtn).performClick();
		runStartedServices();

		// Tweets on: "<prefix> <message> <hashtag>" (checkInTweet adds a trailing space).
		setting.findViewById(R.id.twitter_setting_use_cbx).performClick();
		save(setting, "出勤します", "退勤します", "#kintai");
		// A second clock-in, now with tweets on; the expected text below uses the start time as
		// stored after this click.
		widgets.getViewFor(widget).findViewById(R.id.widget_attendanceBtn).performClick();
		runStartedServices();
		String today = DateUtil.getDateFormatInstance("yyyy/MM/dd").format(new Date());
		String start = new KintaiDBLogic(KintaiDBAccess.getInstance(app)).select(today, "1").get("START_TIME");
		// Waits for the first non-empty list of posts for this token; a single entry shows that
		// the first click posted nothing.
		List<String> posted = await(() -> standIn.statuses(token).isEmpty() ? null : standIn.statuses(token));
		assertEquals(Collections.singletonList(
				"出勤します " + app.getString(R.string.twitter_setting_checkin_tweetes, start) + " #kintai "), posted);
	}

	@Test
	public void refusedTweetIsLoggedNotThrown() throws Exception {
		// A token the server does not know (e.g. revoked on Twitter).
		prefs.edit().putString("PREF_OAUTH_STATUS_KEY", "1").putBoolean("PREF_TWITTER_USE", true)
				.putString("PREF_OAUTH_TOKEN_KEY", "1-revoked").putString("PREF_OAUTH_VERIFIER_KEY", "x").commit();
		// Called directly rather than through the widget; the test passes only if this call
		// returns without throwing.
		CommonUtil.checkInTweet(app, "出勤 9:00");
		String tag = TwitterSender.class.getName();
		// The refusal shows only as an ERROR log under TwitterSender's class name, which await
		// polls for.
		await(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.type == Log.ERROR));
		assertTrue(standIn.statuses("1-revoked").isEmpty());
	}

	private ActivityController<TwitterSettingActivity> open() {
		return Robolectric.buildActivity(TwitterSettingActivity.class, new Intent(app, TwitterSettingActivity.class))
				.setup();
	}

	/** Clicks authorize, follows the browser intent to the authorize page, returns its redirect. */
	private Intent browse(ActivityController<TwitterSettingActivity> c, String extraQuery) throws Exception {
		c.get().findViewById(R.id.twitter_setting_oauth_Btn).performClick();
		// The request token is fetched in the background, so the browser intent is recorded only
		// after that finishes; getNextStartedActivity returns null until then.
		Intent browser = await(() -> shadowOf(c.get()).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString(), browser.getDataString().startsWith(
				standIn.twitter4jSettings().get("twitter4j.oauth.authorizationURL") + "?oauth_token="));
		// Fetches the authorize page as a browser would; extraQuery is appended verbatim, so a
		// non-empty value must begin with &.
		HttpURLConnection con = (HttpURLConnection) new URL(browser.getDataString() + extraQuery).openConnection();
		// Redirects are not followed, so the 302 and its Location header, the callback URI, stay
		// readable.
		con.setInstanceFollowRedirects(false);
		assertEquals(302, con.getResponseCode());
		// BROWSABLE is added because a redirect coming from a browser carries that category, and
		// the manifest filter has to accept it.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(con.getHeaderField("Location")))
				.addCategory(Intent.CATEGORY_BROWSABLE);
	}

	/** The browser was in front; its redirect comes back to the same instance. */
	private void returnFromBrowser(ActivityController<TwitterSettingActivity> c, Intent callback) {
		// pause and stop, then restart and resume, mirror the screen returning from the browser;
		// newIntent in between delivers the callback before onResume.
		c.pause().stop();
		c.newIntent(callback);
		c.restart().resume();
	}

	/** Runs the widget services the providers started, as the system would. */
	@SuppressWarnings("unchecked")
	private void runStartedServices() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		// Drains the queue of started services; services started while another one runs are queued
		// as well and handled by the same loop.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// startCommand(0, 1) passes no flags and start id 1, as for a first start.
			Robolectric.buildService(c, intent).create().startCommand(0, 1);
		}
		// Idles again so that work the services posted to the main thread runs before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void save(TwitterSettingActivity a, String in, String out, String hashtag) {
		((EditText) a.findViewById(R.id.twitter_setting_clockin_txt)).setText(in);
		((EditText) a.findViewById(R.id.twitter_setting_clockout_txt)).setText(out);
		((EditText) a.findViewById(R.id.twitter_setting_hashtag_txt)).setText(hashtag);
		a.findViewById(R.id.twitter_setting_upd_Btn).performClick();
		// Lets the save handler's toast and preference writes finish before the caller reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the AsyncTask's result shows (null/false: not yet). */
	private static <T> T await(Supplier<T> check) throws InterruptedException {
		// 1500 rounds with a 20 ms sleep give the background task about 30 seconds before the test
		// fails.
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = check.get();
			// Accepts any non-null value except Boolean.FALSE, so one helper serves both
			// true/false checks and suppliers that return the awaited object.
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			// The sleep gives the background thread time to post its result to the main looper,
			// and the next idle runs it.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
