/*
 * Configures the shared multi-choice dialog for days of the week, storing choices under the
 * preference key plus its own suffix.
 */
package jp.ne.talrolor.kintai.setting;

import android.content.Context;
import android.util.AttributeSet;

import jp.ne.talrolor.kintai.AppConst;
import jp.ne.talrolor.kintai.activity.R;

/**
 * 曜日を複数選択するDialogPreferenceです。
 */
public class CustomReflectDayofWeeksPreference extends
        CustomReflectCheckItemsPreference {

    public CustomReflectDayofWeeksPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        STR_KEY_REFLECT = "_PREF_REFLECTDAYOFWEEKS_VALUE";

        // The flag count follows AppConst.DAY_OF_WEEK_JP, while the labels come from the two
        // day-of-week string resources.
        checkedItems = new boolean[AppConst.DAY_OF_WEEK_JP.length];
        listValues0 = getContext().getString(R.string.pref_dayOfWeek0);
        listValues1 = getContext().getString(R.string.pref_dayOfWeek1);
    }
}
