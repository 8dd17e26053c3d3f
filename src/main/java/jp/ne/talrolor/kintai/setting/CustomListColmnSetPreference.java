/*
 * Configures the shared multi-choice dialog for list columns, storing choices under the preference
 * key plus its own suffix.
 */
package jp.ne.talrolor.kintai.setting;

import android.content.Context;
import android.util.AttributeSet;

import jp.ne.talrolor.kintai.activity.R;

/**
 * 一覧画面に表示するカラムを選択するDialogPreferenceです。
 */
public class CustomListColmnSetPreference extends CustomReflectCheckItemsPreference {

    public CustomListColmnSetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        STR_KEY_REFLECT = "_PREF_VIEW_LIST_COLUMN_SET_VALUE";
        // One flag per comma-separated entry in pref_listColumn0, and both label lists are indexed
        // up to this length.
        checkedItems = new boolean[getContext().getString(R.string.pref_listColumn0).split(",").length];
        listValues0 = getContext().getString(R.string.pref_listColumn0);
        listValues1 = getContext().getString(R.string.pref_listColumn1);
    }
}
