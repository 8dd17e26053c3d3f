/*
 * Null-tolerant string helpers. isEmpty treats only null and "" as empty, so " " is not empty, and
 * isNotEmpty and nvl build on that test.
 */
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

	/** CSV の1項目。カンマ・引用符・改行を含む場合は引用符で囲み、中の引用符は二重にする */
	public static String csvField(String value) {
		String text = defaultString(value);
		// (?s) lets . match line breaks, so a field with a newline before the comma still matches.
		// For example, a"b,c becomes "a""b,c" wrapped in outer quotes.
		return text.matches("(?s).*[,\"\r\n].*") ? "\"" + text.replace("\"", "\"\"") + "\"" : text;
	}

	/** null か空文字なら既定値を返す */
	public static String nvl(String value, String defaultValue) {
		return isEmpty(value) ? defaultValue : value;
	}
}
