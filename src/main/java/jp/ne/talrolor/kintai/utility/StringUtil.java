package jp.ne.talrolor.kintai.utility;

/**
 * 文字列操作。
 */
public class StringUtil {

	/** null か空文字なら true */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	/** null を空文字にする */
	public static String defaultString(String value) {
		return value == null ? "" : value;
	}

	/** null か空文字なら既定値を返す */
	public static String nvl(String value, String defaultValue) {
		return isEmpty(value) ? defaultValue : value;
	}
}
