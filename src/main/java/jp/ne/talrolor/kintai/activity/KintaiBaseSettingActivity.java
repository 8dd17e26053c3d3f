/*
 * Shows the settings screen built from R.xml.pref and keeps each preference's summary showing its
 * current choice: the mail address, or a prompt when it is empty; labels taken from two string
 * arrays for the button and header settings; and the name of the chosen work place. The work place
 * list's names and IDs are rebuilt from WorkPlaceModel in onResume. The change listener is
 * registered in onResume and removed in onPause, so summaries follow edits only while the screen
 * is in front.
 */
package jp.ne.talrolor.kintai.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.StringUtil;

public class KintaiBaseSettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private EditTextPreference pref_mailinfo_toaddress_key;
	private ListPreference pref_button_custom_lsit_key;
	private ListPreference pref_header_custom_lsit_key;
	private ListPreference pref_workplace_lsit_key;
	private WorkPlaceModel workPlaceModel;


	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		workPlaceModel = new WorkPlaceModel(this);

		addPreferencesFromResource(R.xml.pref);

		// These keys are the same strings onSharedPreferenceChanged compares against.
		pref_mailinfo_toaddress_key = (EditTextPreference) this.getPreferenceScreen().findPreference("PREF_MAILINFO_TOADDRESS_KEY");
		pref_button_custom_lsit_key = (ListPreference) this.getPreferenceScreen().findPreference("PREF_BUTTON_CUSTOM_LIST_KEY");
		pref_header_custom_lsit_key = (ListPreference) this.getPreferenceScreen().findPreference("PREF_HEADER_CUSTOM_LIST_KEY");
		pref_workplace_lsit_key = (ListPreference) this.getPreferenceScreen().findPreference("PREF_WORKPLACE_LIST_KEY");


	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();

		if (StringUtil.isEmpty(pref_mailinfo_toaddress_key.getText())) {
			pref_mailinfo_toaddress_key.setSummary(getString(R.string.setting_set_001));
		} else {
			pref_mailinfo_toaddress_key.setSummary(pref_mailinfo_toaddress_key.getText());
		}


		// An empty value is set to "1" before parsing, so Integer.valueOf always gets a number
		// here.
		if (StringUtil.isEmpty(pref_button_custom_lsit_key.getValue())) {
			pref_button_custom_lsit_key.setValue("1");
		}

		String[] buttonCustomListEntries = getResources().getStringArray(R.array.button_custom_list_entries);
		// The stored value is used directly as an index into the label array: "1" shows
		// buttonCustomListEntries[1], so the list values must be positions in that array.
		int buttonCustomListEntriesValue = Integer.valueOf(pref_button_custom_lsit_key.getValue());
		pref_button_custom_lsit_key.setSummary(buttonCustomListEntries[buttonCustomListEntriesValue]);

		if (StringUtil.isEmpty(pref_header_custom_lsit_key.getValue())) {
			pref_header_custom_lsit_key.setValue("1");
		}

		String[] headerCustomListEntries = getResources().getStringArray(R.array.header_custom_list_entries);
		int headerCustomListEntriesValue = Integer.valueOf(pref_header_custom_lsit_key.getValue());
		pref_header_custom_lsit_key.setSummary(headerCustomListEntries[headerCustomListEntriesValue]);


		if (StringUtil.isEmpty(pref_workplace_lsit_key.getValue())) {
			pref_workplace_lsit_key.setValue("1");
		}

		// names and IDs are added in the same order, so a position in entryValues gives the
		// matching name in entries; with IDs [1, 3] and names [A, B], a stored "3" finds index 1
		// and shows B.
		List<WorkPlace> workPlaceList = this.workPlaceModel.findAll();
		List<String> entries = new ArrayList<String>();
		List<String> entryValues = new ArrayList<String>();
		for (WorkPlace workPlace : workPlaceList) {
			Log.d("workPlaceList", workPlace.getWorkPlaceID() + workPlace.getWorkPlaceName());
			entryValues.add(String.valueOf(workPlace.getWorkPlaceID()));
			entries.add(workPlace.getWorkPlaceName());
		}

		pref_workplace_lsit_key.setEntries(entries.toArray(new String[]{}));
		pref_workplace_lsit_key.setEntryValues(entryValues.toArray(new String[]{}));

		// The stored value is a work place ID, looked up among the entry values. An ID not in the
		// list falls back to entries[0].
		int workPlaceListEntriesValue = entryValues.indexOf(pref_workplace_lsit_key.getValue());
		if (!entries.isEmpty()) {
			// 範囲外の場合は先頭の勤務先を表示する
			int summaryIndex = workPlaceListEntriesValue >= 0 ? workPlaceListEntriesValue : 0;
			pref_workplace_lsit_key.setSummary(entries.get(summaryIndex));
		}

		// Registered here and removed in onPause, so each visible period has exactly one
		// registration.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// A change to this key needs no summary update.
		if ("PREF_MAIL_CHECK_KEY".equals(key)) {

		} else if ("PREF_MAILINFO_TOADDRESS_KEY".equals(key)) {
			if (StringUtil.isEmpty(sharedPreferences.getString(key, ""))) {
				pref_mailinfo_toaddress_key.setSummary(getString(R.string.setting_set_001));
			} else {
				pref_mailinfo_toaddress_key.setSummary(sharedPreferences.getString(key, ""));
			}
		} else if ("PREF_BUTTON_CUSTOM_LIST_KEY".equals(key)) {
			String[] buttonCustomListEntries = getResources().getStringArray(R.array.button_custom_list_entries);
			// The default "1" matches the one onResume writes when the value is empty.
			int buttonCustomListEntriesValue = Integer.valueOf(sharedPreferences.getString(key, "1"));
			pref_button_custom_lsit_key.setSummary(buttonCustomListEntries[buttonCustomListEntriesValue]);
		} else if ("PREF_HEADER_CUSTOM_LIST_KEY".equals(key)) {
			String[] headerCustomListEntries = getResources().getStringArray(R.array.header_custom_list_entries);
			int headerCustomListEntriesValue = Integer.valueOf(sharedPreferences.getString(key, "1"));
			pref_header_custom_lsit_key.setSummary(headerCustomListEntries[headerCustomListEntriesValue]);
		} else if ("PREF_WORKPLACE_LIST_KEY".equals(key)) {
			// The list is rebuilt from the database, as in onResume, instead of reusing the
			// entries set there.
			List<WorkPlace> workPlaceList = this.workPlaceModel.findAll();
			List<String> entries = new ArrayList<String>();
			List<String> entryValues = new ArrayList<String>();
			for (WorkPlace workPlace : workPlaceList) {
				entryValues.add(String.valueOf(workPlace.getWorkPlaceID()));
				entries.add(workPlace.getWorkPlaceName());
			}
			int pref_workplace_lsit_key_value = entryValues.indexOf(sharedPreferences.getString(key, "1"));
			// The name paired with the stored ID. Unlike onResume, there is no fallback to the
			// first entry here.
			pref_workplace_lsit_key.setSummary(entries.get(pref_workplace_lsit_key_value));

		}
	}
}
