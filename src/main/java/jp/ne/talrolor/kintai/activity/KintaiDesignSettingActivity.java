/*
 * Builds the design settings screen from pref_custom_design and keeps the summaries of its button
 * and header list preferences showing the label of the chosen entry. onCreate looks up both
 * preferences, and onResume sets defaults and summaries and starts listening. onPause stops
 * listening, so a change saved while the screen is visible updates the matching summary straight
 * away.
 */
package jp.ne.talrolor.kintai.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import jp.ne.talrolor.kintai.utility.StringUtil;

public class KintaiDesignSettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private ListPreference pref_button_custom_lsit_key;
	private ListPreference pref_header_custom_lsit_key;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.pref_custom_design);

		pref_button_custom_lsit_key = (ListPreference)getPreferenceScreen().findPreference("PREF_BUTTON_CUSTOM_LIST_KEY");
		pref_header_custom_lsit_key = (ListPreference)getPreferenceScreen().findPreference("PREF_HEADER_CUSTOM_LIST_KEY");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// An unset value becomes "1" first, because Integer.valueOf on an empty string would throw
		// NumberFormatException.
		if(StringUtil.isEmpty(pref_button_custom_lsit_key.getValue())) {
			pref_button_custom_lsit_key.setValue("1");
		}
		String[] array = getResources().getStringArray(R.array.button_custom_list_entries);
		// The stored value is a zero-based index into the entries array, so "1" selects array[1],
		// the second label.
		int index = Integer.valueOf(pref_button_custom_lsit_key.getValue());
		pref_button_custom_lsit_key.setSummary(array[index]);

		if(StringUtil.isEmpty(pref_header_custom_lsit_key.getValue())) {
			pref_header_custom_lsit_key.setValue("1");
		}
		 array = getResources().getStringArray(R.array.header_custom_list_entries);
		 index = Integer.valueOf(pref_header_custom_lsit_key.getValue());
		pref_header_custom_lsit_key.setSummary(array[index]);
		
		// The listener is added here and removed in onPause, so it stays attached only while the
		// activity is in the foreground.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
		if("PREF_BUTTON_CUSTOM_LIST_KEY".equals(key)) {
        	String[] array = getResources().getStringArray(R.array.button_custom_list_entries);
        	// If the key has no stored string, this falls back to "1", the same default that
        	// onResume writes.
        	int index = Integer.valueOf(sharedPreferences.getString(key,"1"));
        	pref_button_custom_lsit_key.setSummary(array[index]);
		} else if("PREF_HEADER_CUSTOM_LIST_KEY".equals(key)) {
        	String[] array = getResources().getStringArray(R.array.header_custom_list_entries);
        	int index = Integer.valueOf(sharedPreferences.getString(key,"1"));
        	pref_header_custom_lsit_key.setSummary(array[index]);
		}
	}

}
