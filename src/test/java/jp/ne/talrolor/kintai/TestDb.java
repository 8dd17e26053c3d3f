package jp.ne.talrolor.kintai;

import java.lang.reflect.Field;

import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;

/**
 * The SQLite helpers are static singletons that outlive Robolectric's per-test application:
 * each test that touches the database calls reset() first. So is material's SnackbarManager: a
 * previous test's message, whose timeout went with that test's looper, would hold the next one
 * in its queue, where only a weak reference keeps it. FileProvider keeps the first test's files
 * folder in a static cache, which the next test's folder would not match.
 */
public final class TestDb {

	public static void reset() throws Exception {
		for (Class<?> c : new Class<?>[] { KintaiDBAccess.class, KintaiPatternDBAccess.class }) {
			Field engine = c.getDeclaredField("_engine");
			engine.setAccessible(true);
			engine.set(null, null);
		}
		Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
				.getDeclaredField("snackbarManager");
		snackbars.setAccessible(true);
		snackbars.set(null, null);
		Field paths = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
		paths.setAccessible(true);
		((java.util.Map<?, ?>) paths.get(null)).clear();
	}
}
