/*
 * Checks the backup screen reached from the settings tab. After a simulated sign-in, backup stores
 * the work, pattern and workplace tables, and restore brings them back. tables() takes a snapshot
 * of all three for the comparisons. setUp signs out of FirebaseAuth and writes one work row and
 * one pattern row, so each test starts signed out and with known data. openBackupAndSignIn answers
 * the sign-in by feeding a result intent to the activity, and each test chooses its user through
 * the id token.
 */
package jp.ne.talrolor.kintai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.ne.talrolor.kintai.AppConst;
import jp.ne.talrolor.kintai.TestDb;
import jp.ne.talrolor.kintai.activity.MainActivity;
import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.logic.KintaiPatternDBLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Settings → backup: sign in, back the three tables up to the storage, restore them.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupDataFragmentTest {

	private MainActivity activity;
	private KintaiDBLogic kintai;
	private KintaiPatternDBLogic pattern;
	private WorkPlaceModel workPlace;

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
		// FirebaseAuth.getInstance returns a process-wide instance, so signing out here keeps a
		// sign-in from an earlier test from carrying over.
		FirebaseAuth.getInstance().signOut();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		kintai = new KintaiDBLogic(KintaiDBAccess.getInstance(activity));
		pattern = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(activity));
		workPlace = new WorkPlaceModel(activity);
		ContentValues work = new ContentValues();
		String[] values = { "2024/05/01", "", "9:00", "18:00", "1:00", "8:00", "note", "1", "8:00", "0:00", "0:00", "0:00", "1", "0" };
		// Values are paired by position with AppConst.TRN_WORK_COL_ALL, so their order must follow
		// that array's column order.
		for (int i = 0; i < values.length; i++) {
			work.put(AppConst.TRN_WORK_COL_ALL[i], values[i]);
		}
		kintai.insert("2024/05/01", "1", work);
		ContentValues patten = new ContentValues();
		String[] pv = { "1", "early", "7:00", "16:00", "1:00", "0", "1000", "1250", "1300", "0:00" };
		// The pattern values are paired by position with TRN_WORK_PATTEN_COL_ALL in the same way.
		for (int i = 0; i < pv.length; i++) {
			patten.put(AppConst.TRN_WORK_PATTEN_COL_ALL[i], pv[i]);
		}
		pattern.insert("1", patten);
	}

	@Test
	public void backupThenRestoreBringsTheTablesBackExactly() throws Exception {
		// the default workplace (no holiday wages) and one with them
		WorkPlace second = workPlace.findById(1);
		// With the id cleared, save adds a new workplace instead of overwriting workplace 1; the
		// test later removes it with deleteById(2).
		second.setWorkPlaceID(null);
		second.setWorkPlaceName("shop");
		second.setHolidayHourlyWage(new BigDecimal("1500"));
		second.setHolidayOverWage(new BigDecimal("1600"));
		second.setHolidayNightWage(new BigDecimal("1700"));
		workPlace.save(second);
		List<Object> before = tables();
		assertEquals(2, workPlace.findAll().size());

		openBackupAndSignIn("id-token-a");
		activity.findViewById(R.id.backupBtn).performClick();
		idle();
		assertEquals(activity.getString(R.string.IKSYS010), snackbarText());

		// Each table is changed in a different way: emptied, shrunk or edited. The assertNotEquals
		// proves the snapshot sees the change, so the final equality can only come from the
		// restore.
		kintai.deleteAll();
		pattern.deleteAll();
		workPlace.deleteById(2);
		WorkPlace first = workPlace.findById(1);
		first.setWorkPlaceName("renamed");
		workPlace.save(first);
		assertNotEquals(before, tables());

		activity.findViewById(R.id.restorationBtn).performClick();
		idle();
		assertEquals(before, tables());
	}

	@Test
	public void restoreWithNothingStoredShowsTheErrorAndKeepsTheTables() throws Exception {
		List<Object> before = tables();
		// No backup was made for this token's user, so the restore has nothing to bring back.
		openBackupAndSignIn("id-token-of-a-user-without-backup");
		activity.findViewById(R.id.restorationBtn).performClick();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.EKSYS0001), shadowOf(dialog).getMessage().toString());
		assertEquals(before, tables());
	}

	@Test
	public void restoreKeepsATableItCannotReadOrParseAndSaysSo() throws Exception {
		// a comma in a workplace name shifts the columns of its row in the backup file
		WorkPlace first = workPlace.findById(1);
		first.setWorkPlaceName("shop, east");
		workPlace.save(first);
		openBackupAndSignIn("id-token-c");
		activity.findViewById(R.id.backupBtn).performClick();
		idle();
		// The snapshot is taken after the backup, so the comparison covers only what the failing
		// restore might change.
		List<Object> before = tables();

		// the downloaded work file goes missing before it is read
		List<File> earlier = downloadedWorkFiles();
		// The test relies on the click creating the temporary download file before the looper runs
		// the reading step, so deleting files that were absent before the click removes it in
		// between.
		activity.findViewById(R.id.restorationBtn).performClick();
		for (File file : downloadedWorkFiles()) {
			if (!earlier.contains(file)) {
				file.delete();
			}
		}
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.EKSYS0001), shadowOf(dialog).getMessage().toString());
		assertEquals(before, tables());
	}

	/** The temporary files a restore downloads the work table into. */
	public static List<File> downloadedWorkFiles() throws IOException {
		// A throwaway temp file is created only to find the default temp directory, where files
		// with the kintai.txt prefix are then listed.
		File probe = File.createTempFile("probe", null);
		probe.delete();
		return Arrays.asList(probe.getParentFile().listFiles((dir, name) -> name.startsWith("kintai.txt")));
	}

	/** Settings tab → backup, then the sign-in screen answers as the sign-in service would. */
	private void openBackupAndSignIn(String idToken) throws Exception {
		((BottomNavigationView) activity.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.item4);
		idle();
		activity.findViewById(R.id.menuBackupSrggingBtn).performClick();
		idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout) instanceof BackupDataFragment);
		((ViewGroup) activity.findViewById(R.id.googleLoginBtn)).getChildAt(0).performClick();
		// The click starts the sign-in screen for a result, and the result below is sent back for
		// this recorded intent.
		Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
		// the account from its JSON form (the served play-services-auth's own factory)
		GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1001\",\"tokenId\":\"" + idToken
				+ "\",\"email\":\"user@example.com\",\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"u\",\"grantedScopes\":[]}");
		// The extras carry the status and the account under the keys the sign-in library reads
		// when it parses the result.
		Intent result = new Intent().putExtra("googleSignInStatus", Status.RESULT_SUCCESS).putExtra("googleSignInAccount", account);
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, result);
		idle();
		// The backup button becomes visible only after a successful sign-in, which confirms the
		// result was accepted.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.backupBtn).getVisibility());
	}

	/**
	 * The three selections are compared together with equals as one list, so a difference in any
	 * table fails the comparison.
	 */
	private List<Object> tables() {
		List<Object> all = new ArrayList<Object>();
		all.add(kintai.selectAll());
		all.add(pattern.selectAll());
		all.add(workPlace.findAll2HashMap());
		return all;
	}

	private String snackbarText() {
		// The Material library's own id for the message view inside a Snackbar.
		TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
		return text.getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
