/*
 * Settings screen built from an XML preference resource. Its one piece of logic keeps the summary
 * of the holiday-display checkbox current. When the device language is not Japanese the summary
 * shows a Japan-only message; otherwise it shows on or off. onResume sets the summary and
 * registers this class as the change listener, onPause unregisters it, and
 * onSharedPreferenceChanged updates the summary while the screen is open.
 */
package jp.ne.talrolor.kintai.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import java.util.Locale;

import jp.ne.talrolor.kintai.R;

/**
 * Preference 設定画面.
 *
 */
public class WorkListBaseSettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**	祝日表示の設定チェックボックス */
	private CheckBoxPreference pref_holiday_display_key;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 設定のXMLファイルからUIを設定する
		addPreferencesFromResource(R.xml.pref_worklist_seetting);
		// UI設定後にPreferenceScreen経由でCheckBoxPreferenceのインスタンスを取得する
		pref_holiday_display_key = (CheckBoxPreference) getPreferenceScreen().findPreference("PREF_HOLIDAY_DISPLAY_KEY");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// 設定値からサマリーを設定
		// 言語判定
		if (!"ja".equals(Locale.getDefault().getLanguage())) {
			this.pref_holiday_display_key.setSummary(getString(R.string.setting_japanonly_msg));	//日本語のみ
		} else {
			if (pref_holiday_display_key.isChecked()) {
				this.pref_holiday_display_key.setSummary(getString(R.string.setting_display_on));
			} else {
				this.pref_holiday_display_key.setSummary(getString(R.string.setting_display_off));
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here pairs with registering in onResume, so no change callbacks arrive
		// while the screen is paused.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("PREF_HOLIDAY_DISPLAY_KEY".equals(key)) {
			if (!"ja".equals(Locale.getDefault().getLanguage())) {
				this.pref_holiday_display_key.setSummary(getString(R.string.setting_japanonly_msg));	//日本語のみ
			} else {
				// Reads the new value from the preferences, falling back to true if the key has no
				// value.
				if (sharedPreferences.getBoolean(key, true))  {
					pref_holiday_display_key.setSummary(getString(R.string.setting_display_on));
				} else {
					pref_holiday_display_key.setSummary(getString(R.string.setting_display_off));
				}
			}
		}
	}
}
