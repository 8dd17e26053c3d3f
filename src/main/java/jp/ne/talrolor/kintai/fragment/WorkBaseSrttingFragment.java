/*
 * Shows the app's settings screen, built from two preference XML resources, and keeps each
 * preference's summary line in step with its stored value. onCreatePreferences inflates the screen
 * and binds five preferences to fields. onResume fills in default values, loads the workplace list
 * from the database into its list preference, and writes every summary. It then registers the
 * fragment as a SharedPreferences listener, which onPause removes again. While the screen is in
 * front, onSharedPreferenceChanged redoes only the summary of the key that changed, and the back
 * key and the action bar's up button both pop the fragment back stack.
 */
package jp.ne.talrolor.kintai.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.StringUtil;

/**
 * 設定フラグメント
 */
public class WorkBaseSrttingFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /** 勤務先管理の値(リスト) */
    private ListPreference pref_workplace_lsit_key;

    /** 配色の値(リスト) */
    private ListPreference pref_button_custom_list_key;

    /** 配色の値(リスト) */
    private ListPreference pref_header_custom_list_key;

    /** 報告先メールアドレス */
    private EditTextPreference pref_mailinfo_toaddress_key;

    /** 祝日の表示 */
    private SwitchPreference pref_holiday_display_key;

    /** エンティティへアクセスできるクラス */
    private WorkPlaceModel workPlaceModel;

    /**
     * フラグメントへインスタンスを渡す。
     *
     * @return フラグメントインスタンス
     */
    public static WorkBaseSrttingFragment newInstance() {

        // Takes no arguments, so nothing goes into a Bundle; all setup happens later in
        // onCreatePreferences.
        return new WorkBaseSrttingFragment();
    }

    /**
     * Both resources are added to the same root, so the second file's preferences follow the first
     * on one screen. The findPreference lookups work only after this inflation, and a field is
     * null if its key is in neither file. The cast needs the host to be an AppCompatActivity with
     * an action bar; the up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // プリファレンスファイルをアタッチ
        addPreferencesFromResource(R.xml.pref);
        addPreferencesFromResource(R.xml.pref_reflectdayofweeks);

        // DBへアクセスできるようにする
        workPlaceModel = new WorkPlaceModel(getContext());

        // XMLからオブジェクトを設定する
        pref_workplace_lsit_key = findPreference("PREF_WORKPLACE_LIST_KEY");

        // XMLからオブジェクトを設定する
        pref_button_custom_list_key = findPreference("PREF_BUTTON_CUSTOM_LIST_KEY");

        // XMLからオブジェクトを設定する
        pref_header_custom_list_key = findPreference("PREF_HEADER_CUSTOM_LIST_KEY");

        // XMLからオブジェクトを設定する
        pref_mailinfo_toaddress_key = findPreference("PREF_MAILINFO_TOADDRESS_KEY");

        // XMLからオブジェクトを設定する
        pref_holiday_display_key = findPreference("PREF_HOLIDAY_DISPLAY_KEY");

        // オプションメニューの使用ビュー有効化
        setHasOptionsMenu(true);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // Clears the list's default padding so preference rows reach the edges of the screen.
        if(view!=null){ getListView().setPadding(0,0,0,0); }

        // 戻るボタン押下イベント
        view.setFocusableInTouchMode(true);
        // Making the view focusable in touch mode is what lets it receive key events, so without
        // the line above this listener would not see the back key.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up half of a back press pops the stack, so one press pops one
                // entry; returning true marks the event as handled.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                    // BackStackをもとに戻す
                    getFragmentManager().popBackStack();

                    return true;
                }
                // Every other key, and the key-down of back, is left to normal handling.
                return false;
            }
        });

        return view;
    }

    /**
     * Runs each time the screen comes to the front. The default setValue calls below happen before
     * the listener is registered at the end, so they do not reach this fragment's
     * onSharedPreferenceChanged.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 報告先メールアドレスの値を設定する
        if(StringUtil.isEmpty(pref_mailinfo_toaddress_key.getText())){
            // An empty address shows a prompt string instead of a blank summary.
            pref_mailinfo_toaddress_key.setSummary(getString(R.string.setting_set_001));
        }else{
            pref_mailinfo_toaddress_key.setSummary(pref_mailinfo_toaddress_key.getText());
        }

        // 配色管理の値を設定する
        if(StringUtil.isEmpty(pref_button_custom_list_key.getValue())){
            // デフォルト値を設定する
            pref_button_custom_list_key.setValue("1");
        }

        String[] array = getResources().getStringArray(R.array.button_custom_list_entries);

        // The stored value is a numeral used directly as an index into the entries array; with the
        // default "1" the summary is array[1], the second entry.
        int index = Integer.valueOf(pref_button_custom_list_key.getValue());

        pref_button_custom_list_key.setSummary(array[index]);

        // 配色管理の値を設定する
        if(StringUtil.isEmpty(pref_header_custom_list_key.getValue())){
            // デフォルト値を設定する
            pref_header_custom_list_key.setValue("1");
        }

        // Same scheme as the button colour list, but with the header colour list's own entries
        // array.
        String[] array2 = getResources().getStringArray(R.array.header_custom_list_entries);

        int index2 = Integer.valueOf(pref_header_custom_list_key.getValue());

        pref_header_custom_list_key.setSummary(array2[index2]);

        // 勤務先管理の値を設定する
        if(StringUtil.isEmpty(pref_workplace_lsit_key.getValue())) {
            // デフォルト値を設定する
            pref_workplace_lsit_key.setValue("1");
        }

        // 勤務先情報を取得する
        List<WorkPlace> workPlaceList = workPlaceModel.findAll();

        // entryValues and entryNames are filled in step, so index i of one pairs with index i of
        // the other. For example, workplaces (1, "A") and (3, "B") give ["1","3"] and ["A","B"].
        List<String> entryValues = new ArrayList<>();

        List<String> entryNames = new ArrayList<>();

        for(WorkPlace workPlace : workPlaceList){

            // Logs the ID and the name joined with no separator, e.g. "3B".
            Log.d("workPlaceList", workPlace.getWorkPlaceID() + workPlace.getWorkPlaceName());

            entryValues.add(String.valueOf(workPlace.getWorkPlaceID()));

            entryNames.add(workPlace.getWorkPlaceName());
        }

        // The choices are replaced from the database on every resume, so workplaces added or
        // removed elsewhere appear here when the screen returns.
        pref_workplace_lsit_key.setEntries(entryNames.toArray(new CharSequence[0]));
        pref_workplace_lsit_key.setEntryValues(entryValues.toArray(new CharSequence[0]));

        // 勤務先のキーを取得する
        int key = entryValues.indexOf(pref_workplace_lsit_key.getValue());

        // The stored workplace ID is looked up among the values, e.g. stored "3" shows the name
        // paired with "3"; an ID not in the list falls back to the first name, and an empty list
        // leaves the summary as it was.
        if(!entryNames.isEmpty()) {

            // 勤務先マスタのサイズから勤務先IDが対象外の場合の対応
            if(key < 0){

                // 先頭の勤務先を設定する
                key = 0;
            }

            // 選択中の勤務先に設定する
            pref_workplace_lsit_key.setSummary(entryNames.get(key));
        }

        // 端末の言語を取得する
        String lang = Locale.getDefault().getLanguage();
        // Compares only the language code, so any Japanese locale, whatever its region, keeps the
        // switch visible.
        if(!"ja".equals(lang)){

            // 月ごとの祝日色付けは国内のみとするため無効化する
            pref_holiday_display_key.setSummary(getString(R.string.setting_japanonly_msg));

            // 非表示にする
            pref_holiday_display_key.setVisible(false);

        } else {

            // 初期表示と更新後の表記を統一する
            if(pref_holiday_display_key.isChecked()){
                // チェック済みの場合
                pref_holiday_display_key.setSummary(getString(R.string.setting_display_on));
            } else {
                // チェックが入っていない場合
                pref_holiday_display_key.setSummary(getString(R.string.setting_display_off));
            }
        }

        // リスナ設定 - 設定値変更時
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Matches the registration in onResume, so the fragment gets change callbacks only while
     * resumed and is registered at most once.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        // リスナ解除
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up button pops the back stack, the same as the back key in onCreateView.
        switch (item.getItemId()) {
            // ホームボタン押下時
            case android.R.id.home:
                // BackStackを破棄する
                getFragmentManager().popBackStack();
                break;
        }

        // Returns true for every item, so the selection counts as handled even when the id is not
        // android.R.id.home.
        return true;
    }

    /**
     * 設定の内容切り替え
     *
     * @param prefs SharedPreferences
     * @param key 対象のキー
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        // Each branch rebuilds only the summary for the key that changed, reading the new value
        // from prefs rather than from the preference object.
        if("PREF_MAILINFO_TOADDRESS_KEY".equals(key)){
            // 報告先メールアドレス

            if(StringUtil.isEmpty(prefs.getString(key,""))){
                pref_mailinfo_toaddress_key.setSummary(getString(R.string.setting_set_001));
            }else{
                pref_mailinfo_toaddress_key.setSummary(prefs.getString(key,""));
            }

        } else if("PREF_BUTTON_CUSTOM_LIST_KEY".equals(key)){
            // 配色管理

            String[] array = getResources().getStringArray(R.array.button_custom_list_entries);

            // A missing value reads as "1" and so gives the second entry, the same as the default
            // that onResume writes.
            int index = Integer.valueOf(prefs.getString(key,"1"));

            pref_button_custom_list_key.setSummary(array[index]);

        } else if("PREF_HEADER_CUSTOM_LIST_KEY".equals(key)){
            // 配色管理

            String[] array = getResources().getStringArray(R.array.header_custom_list_entries);

            int index = Integer.valueOf(prefs.getString(key,"1"));

            pref_header_custom_list_key.setSummary(array[index]);

        } else if("PREF_WORKPLACE_LIST_KEY".equals(key)){
            // 勤務先管理

            // 勤務先情報を取得する
            List<WorkPlace> workPlaceList = workPlaceModel.findAll();

            // The lists are rebuilt from the database rather than reusing the entries set in
            // onResume, and they pair ID and name by index in the same way.
            List<String> entryValues = new ArrayList<>();
            List<String> entryNames = new ArrayList<>();

            for(WorkPlace workPlace : workPlaceList){

                entryValues.add(String.valueOf(workPlace.getWorkPlaceID()));

                entryNames.add(workPlace.getWorkPlaceName());
            }

            // The name is the one paired with the stored ID; unlike onResume there is no
            // fallback to the first entry here.
            int key2 = entryValues.indexOf(prefs.getString(key,"1"));

            // 選択値の勤務先名を設定する
            pref_workplace_lsit_key.setSummary(entryNames.get(key2));

        }else if("PREF_HOLIDAY_DISPLAY_KEY".equals(key)){
            // 月ごとの祝日色付け

            // 端末の言語を取得する
            String lang = Locale.getDefault().getLanguage();
            // The language is checked again at change time, so a non-Japanese locale hides the
            // switch here too.
            if(!"ja".equals(lang)){

                // 月ごとの祝日色付けは国内のみとするため無効化する
                pref_holiday_display_key.setSummary(getString(R.string.setting_japanonly_msg));

                // 非表示にする
                pref_holiday_display_key.setVisible(false);
            } else {

                // チェック時の内容を取得する
                boolean check = prefs.getBoolean(key,true);

                // A missing switch value counts as on, because of the default true passed to
                // getBoolean above.
                if(check){
                    // ON
                    pref_holiday_display_key.setSummary(getString(R.string.setting_display_on));
                } else {
                    // OFF
                    pref_holiday_display_key.setSummary(getString(R.string.setting_display_off));
                }
            }
        }
    }
}
