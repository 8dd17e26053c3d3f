package jp.ne.talrolor.kintai;

import java.lang.reflect.Field;

import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;

/**
 * The SQLite helpers are static singletons that outlive Robolectric's per-test application:
 * each test that touches the database calls reset() first.
 */
public final class TestDb {

	public static void reset() throws Exception {
		for (Class<?> c : new Class<?>[] { KintaiDBAccess.class, KintaiPatternDBAccess.class }) {
			Field engine = c.getDeclaredField("_engine");
			engine.setAccessible(true);
			engine.set(null, null);
		}
	}
}
