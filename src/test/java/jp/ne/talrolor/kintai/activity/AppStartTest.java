/*
 * Starts the app the way a launcher would and checks its first screen. The test finds the one
 * activity the manifest offers for MAIN/LAUNCHER and builds it through Robolectric with that same
 * Intent. It checks the home tab, its fragment, a spinner and the ad view at the end of the
 * footer. It then draws the decor view with native graphics into a PNG and prints the visible
 * texts through printTexts. Finally it answers the start dialog with its negative button, after
 * which a preference flag must be stored.
 */
package jp.ne.talrolor.kintai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import jp.ne.talrolor.kintai.TestDb;
import jp.ne.talrolor.kintai.fragment.WorkHomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start: launches the manifest's launcher activity as Android would, saves a
 * picture of the screen to target/screen-start.png and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Before
	public void setUp() throws Exception {
		// Must run before any activity is built, or the database helpers and other static caches
		// would carry over from an earlier test in the same JVM.
		TestDb.reset();
	}

	@Test
	public void launcherShowsHomeTabAndAsksOnceForBatteryExemption() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// setPackage limits the query to this app, so the size check below proves the manifest
		// declares exactly one launcher activity.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		assertEquals(1, found.size());
		// The resolved class name makes the Intent explicit, as Android would send it; the
		// MainActivity type below fails if the launcher is some other class.
		launcher.setClassName(app, found.get(0).activityInfo.name);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// Drains work posted to the main looper, such as fragment transactions and dialogs, so the
		// assertions see the settled screen.
		shadowOf(Looper.getMainLooper()).idle();

		BottomNavigationView nav = activity.findViewById(R.id.main_bottom_navigation);
		assertEquals(R.id.item1, nav.getSelectedItemId());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout) instanceof WorkHomeFragment);
		assertNotNull(activity.findViewById(R.id.workPlaceSpn));
		ViewGroup footer = activity.findViewById(R.id.main_footer_01);
		// The ad view must be the footer's last child, so any view added after it in that footer
		// breaks this check.
		assertTrue(footer.getChildAt(footer.getChildCount() - 1) instanceof PublisherAdView);

		View root = activity.getWindow().getDecorView();
		// setup() has already laid out the decor view; Bitmap.createBitmap throws if its width or
		// height is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the JVM's working directory, and the target folder
		// must already exist or FileOutputStream throws.
		File png = new File("target/screen-start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen picture: " + png.getAbsolutePath());
		System.out.println("screen shows:");
		printTexts(root);

		// getLatestDialog returns the last dialog shown in this test, and the cast expects a
		// platform AlertDialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		assertEquals(app.getString(R.string.CKSYS0008), shadowOf(dialog).getMessage().toString());
		// Even the negative answer must store PREF_PERMISSION_SETTING as true, so the question is
		// not asked again; idle() first runs what the click posted.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("PREF_PERMISSION_SETTING", false));
	}

	/**
	 * Walks the tree depth first and prints each visible TextView that has text, buttons included,
	 * since they extend TextView. A view that is not VISIBLE is skipped together with all of its
	 * children.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
