/*
 * Lets the user create or edit one work place record: its name, start, end and break times, night
 * break time, base working time, wages, payment unit, cutoff date, rounding time and icon.
 * onCreate binds the views and spinner listeners. onResume recolours buttons and headers from
 * preferences on every resume, and on the first resume only fills the spinners and loads a
 * WorkPlace passed as the intent extra "PUTEXTRA_WORKPLACE_INFO". The update handler validates the
 * fields, builds a WorkPlace, passes it to WorkPlaceModel.save and keeps its ID in workPlaceId, so
 * later saves and the delete handler target that record.
 */
package jp.ne.talrolor.kintai.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.ne.talrolor.kintai.activity.base.ActionBarAdActivity;
import jp.ne.talrolor.kintai.adapter.CustomIconSpinnerAdapter;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.AndroidUtil;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DateUtil;
import jp.ne.talrolor.kintai.utility.DialogUtil;
import jp.ne.talrolor.kintai.utility.KeyValuePair;
import jp.ne.talrolor.kintai.utility.KeyValuePairArrayAdapter;
import jp.ne.talrolor.kintai.utility.StringUtil;

/**
 * Screen for one work place; the click handlers below are public and take a View, matching the
 * form Android uses for layout-bound onClick methods.
 */
public class WorkPlaceDtlActivity
  extends ActionBarAdActivity
{
    /**
     * Log tag for the verbose logs of the record ID, the saved ID and the size of the usage
     * lookup.
     */
    private static final String TAG = WorkPlaceDtlActivity.class.getName();

    // 勤務パターン管理ModelClass
    protected WorkPlaceModel workPlaceModel;

    /**
     * Used only by the delete handler, to find attendance records that still refer to this work
     * place.
     */
    protected KintaiDBLogic kintaiDBLogic;

    /**
     * Name text; the update handler rejects an empty value before anything else is checked.
     */
    private EditText workPlaceDtl_workPlaceNameTxt;
    /**
     * Base wage text (hourly or daily, by payment unit); blank is saved as null, anything else
     * must parse as a BigDecimal.
     */
    private EditText workPlaceDtl_wageTxt;
    /**
     * Overtime wage text; if blank on update it is filled from the base wage (hourly) or with "0"
     * (daily) before parsing.
     */
    private EditText workPlaceDtl_overWageTxt;
    /**
     * Night wage text; hidden for daily pay, and filled from the base wage when blank and pay is
     * hourly.
     */
    private EditText workPlaceDtl_nightWageTxt;
    /**
     * Payment unit; key 0 is handled as hourly and key 1 as daily by both the listener below and
     * the update handler.
     */
    private Spinner workPlaceDtl_paymentUnitSettingSpn;
    private Spinner workPlaceDtl_cutoffdateSettingSpn;
    private Spinner workPlaceDtl_roundTimeSettingSpn;
    /**
     * Icon spinner; its adapter is built in onResume with keys 1 to 5, and the selected key is
     * saved as the icon ID.
     */
    private Spinner workPlaceDtl_workPlaceSpn;
    /**
     * The text of this and the other time buttons is the stored time value itself; update
     * validates it with CommonUtil.isNotTime.
     */
    private Button workPlaceDtl_startTimeSettingBtn;
    private Button workPlaceDtl_endTimeSettingBtn;
    private Button workPlaceDtl_breakTimeSettingBtn;
    // 深夜休憩時間用ボタン
    private Button workPlaceDtl_breakNightTimeSettingBtn;
    // 所定労働時間用ボタン
    private Button workPlaceDtl_baseTimeSettingBtn;
    /**
     * Update and delete buttons take their background and text colour from the button colour
     * preference in onResume.
     */
    private Button workPlaceDtl_updateBtn;
    private Button workPlaceDtl_deleteBtn;

    /**
     * Header labels whose text colour follows the header colour preference in onResume.
     */
    private TextView workPlaceDtl_patternNameLbl;
    private TextView workPlaceDtl_workStartTimeLbl;
    private TextView workPlaceDtl_workEndTimeLbl;
    private TextView workPlaceDtl_workBreakTimeLbl;
    // 深夜休憩ラベル
    private TextView workPlaceDtl_workBreakNightTimeLbl;
    // 残業処理
    private TextView workPlaceDtl_workOrverTimeLbl;
    private TextView workPlaceDtl_roundTimeLbl;
    private TextView workPlaceDtl_cutoffdateLbl;
    private TextView workPlaceDtl_paymentUnitLbl;
    private TextView workPlaceDtl_wageLbl;
    private TextView workPlaceDtl_overWageLbl;
    private TextView workPlaceDtl_nightWageLbl;

    /**
     * Footer holding the action buttons; hidden while any of the four text fields has focus.
     */
    private LinearLayout workPlaceDtl_footer;

    /**
     * First header row; besides being recoloured, it is made focusable and given focus to pull
     * focus away from the text fields.
     */
    private LinearLayout workPlaceDtl_tableRow_header_001;

    private LinearLayout  workPlaceDtl_tableRow_header_002;

    /**
     * Rows 003 to 007 are only recoloured in onResume.
     */
    private TableRow  workPlaceDtl_tableRow_header_003;

    private TableRow  workPlaceDtl_tableRow_header_004;

    private TableRow  workPlaceDtl_tableRow_header_005;

    private TableRow  workPlaceDtl_tableRow_header_006;

    private TableRow  workPlaceDtl_tableRow_header_007;

    /**
     * ID of the record being edited; null for a new record until the first save, then read back
     * from the saved object.
     */
    private Integer workPlaceId = null;
    /**
     * String form of the selected icon key, kept in step with the icon spinner by its listener.
     */
    private String targetWorkPlaceId ="1";


    // 勤務地アイコンスピナー選択時の処理
    private AdapterView.OnItemSelectedListener workPlaceSpn_OnItemSelectedListener =
        new AdapterView.OnItemSelectedListener()
        {

      /* ドロップダウンアイテムが選択されたときの処理 */
      public void onItemSelected(AdapterView<?> adapterView,
                                 View view, int position, long id)
      {

          // Reads the key of the selected KeyValuePair rather than the position argument, so the
          // value is the icon key (1 to 5), not the 0-based position.
          String spinnerWorkPlaceKey = String.valueOf(((KeyValuePair)workPlaceDtl_workPlaceSpn
                  .getSelectedItem()).getKey());

          targetWorkPlaceId = spinnerWorkPlaceKey != null ? spinnerWorkPlaceKey : "1";
      }

      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    };

    // 支払単位スピナー選択時の処理
    private AdapterView.OnItemSelectedListener paymentUnitSettingSpn_OnItemSelectedListener =
        new AdapterView.OnItemSelectedListener()
        {

    /* ドロップダウンアイテムが選択されたときの処理 */
    public void onItemSelected(AdapterView<?> adapterView,
                               View view, int position, long id)
    {

        // The key, not the list position, drives the switch; for example key 1 shows the daily
        // wage label and hides the night wage row.
        int paymentUnit = ((KeyValuePair)workPlaceDtl_paymentUnitSettingSpn
                .getSelectedItem()).getKey();

        switch (paymentUnit) {
            case 0:
                workPlaceDtl_wageLbl.setText(getString(R.string.work_hourly_wage_lbl));
                // 深夜賃金ラベルを表示
                workPlaceDtl_nightWageLbl.setVisibility(View.VISIBLE);
                // 深夜賃金入力欄を表示
                workPlaceDtl_nightWageTxt.setVisibility(View.VISIBLE);
                break;
            // Night wage is hidden for daily pay; INVISIBLE keeps the row's space so the layout
            // does not shift when the unit changes.
            case 1:
                workPlaceDtl_wageLbl.setText(getString(R.string.work_daily_wage_lbl));
                // 深夜賃金ラベルを非表示
                workPlaceDtl_nightWageLbl.setVisibility(View.INVISIBLE);
                // 深夜賃金入力欄を非表示
                workPlaceDtl_nightWageTxt.setVisibility(View.INVISIBLE);
                break;
            // Any other key leaves the label and visibility as they were.
            default:break;
        }
    }

    public void onNothingSelected(AdapterView<?> parent)
    {
    }
  };

    /**
     * Only binds views and listeners; adapters and data are set in onResume, so the listeners
     * first run once the spinners have adapters there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // DB logic built over the database access for this context, used later for the usage check
        // before deletion.
        kintaiDBLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(this));

        // 勤務パターン管理ModelClass
        workPlaceModel = new WorkPlaceModel(this);

        // ソフトキーボードを非表示にする
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must run before the findViewById calls below, which look views up in this layout.
        setContentView(R.layout.work_place_dtl);

        // Shows the up arrow; its press arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        workPlaceDtl_workPlaceNameTxt = findViewById(R.id.workPlaceDtl_owrkPlaceNameTxt);
        workPlaceDtl_wageTxt = findViewById(R.id.workPlaceDtl_wageTxt);
        workPlaceDtl_startTimeSettingBtn = findViewById(R.id.workPlaceDtl_startTimeSettingBtn);
        workPlaceDtl_endTimeSettingBtn = findViewById(R.id.workPlaceDtl_endTimeSettingBtn);
        workPlaceDtl_breakTimeSettingBtn = findViewById(R.id.workPlaceDtl_breakTimeSettingBtn);
        workPlaceDtl_breakNightTimeSettingBtn = findViewById(R.id.workPlaceDtl_breakNightTimeSettingBtn);
        workPlaceDtl_baseTimeSettingBtn = findViewById(R.id.workPlaceDtl_baseTimeSettingBtn);
        workPlaceDtl_updateBtn = findViewById(R.id.workPlaceDtl_updateBtn);
        workPlaceDtl_deleteBtn = findViewById(R.id.workPlaceDtl_deleteBtn);
        workPlaceDtl_overWageTxt = findViewById(R.id.workPlaceDtl_overWageTxt);
        workPlaceDtl_nightWageTxt = findViewById(R.id.workPlaceDtl_nightWageTxt);
        workPlaceDtl_paymentUnitSettingSpn = findViewById(R.id.workPlaceDtl_paymentUnitSettingSpn);
        workPlaceDtl_cutoffdateSettingSpn = findViewById(R.id.workPlaceDtl_cutoffdateSettingSpn);
        workPlaceDtl_roundTimeSettingSpn = findViewById(R.id.workPlaceDtl_roundTimeSettingSpn);
        workPlaceDtl_workPlaceSpn = findViewById(R.id.workPlaceDtl_workPlaceSpn);
        workPlaceDtl_wageLbl = findViewById(R.id.workPlaceDtl_wageLbl);
        // ラベル
        workPlaceDtl_nightWageLbl = findViewById(R.id.workPlaceDtl_nightWageLbl);

        //パターン名
        workPlaceDtl_patternNameLbl = findViewById(R.id.workPlaceDtl_patternNameLbl);
        //開始時間ラベル
        workPlaceDtl_workStartTimeLbl = findViewById(R.id.workPlaceDtl_workStartTimeLbl);
        //終了時間ラベル
        workPlaceDtl_workEndTimeLbl = findViewById(R.id.workPlaceDtl_workEndTimeLbl);
        //休憩時間ラベル
        workPlaceDtl_workBreakTimeLbl = findViewById(R.id.workPlaceDtl_workBreakTimeLbl);
        //深夜休憩時間ラベル
        workPlaceDtl_workBreakNightTimeLbl = findViewById(R.id.workPlaceDtl_workBreakNightTimeLbl);
        // 残業報酬
        workPlaceDtl_workOrverTimeLbl = findViewById(R.id.workPlaceDtl_workOrverTimeLbl);
        //丸め時間
        workPlaceDtl_roundTimeLbl = findViewById(R.id.workPlaceDtl_roundTimeLbl);
        //締め日単位
        workPlaceDtl_cutoffdateLbl = findViewById(R.id.workPlaceDtl_cutoffdateLbl);
        //支払単位ラベル
        workPlaceDtl_paymentUnitLbl = findViewById(R.id.workPlaceDtl_paymentUnitLbl);
        // 残業賃金
        workPlaceDtl_overWageLbl = findViewById(R.id.workPlaceDtl_overWageLbl);
        // フッター
        workPlaceDtl_footer = findViewById(R.id.workPlaceDtl_footer);
        // キーボード非表示使用
        workPlaceDtl_tableRow_header_001 =findViewById(R.id.workPlaceDtl_tableRow_header_001);

        // Header rows are kept only so onResume can recolour them and the editor listener can move
        // focus to row 001.
        workPlaceDtl_tableRow_header_002 =findViewById(R.id.workPlaceDtl_tableRow_header_002);

        workPlaceDtl_tableRow_header_003 =findViewById(R.id.workPlaceDtl_tableRow_header_003);

        workPlaceDtl_tableRow_header_004 =findViewById(R.id.workPlaceDtl_tableRow_header_004);

        workPlaceDtl_tableRow_header_005 =findViewById(R.id.workPlaceDtl_tableRow_header_005);

        workPlaceDtl_tableRow_header_006 =findViewById(R.id.workPlaceDtl_tableRow_header_006);

        workPlaceDtl_tableRow_header_007 =findViewById(R.id.workPlaceDtl_tableRow_header_007);

        // 勤務地アイコンスピナーの選択リスナー設定
        workPlaceDtl_workPlaceSpn.setOnItemSelectedListener(workPlaceSpn_OnItemSelectedListener);

        // 支払単位スピナーの選択リスナー設定
        workPlaceDtl_paymentUnitSettingSpn.setOnItemSelectedListener(
                paymentUnitSettingSpn_OnItemSelectedListener);
    }


    /**
     * Colours are reapplied on every resume so a changed preference shows on return; data loading
     * runs only on the first resume.
     */
    @Override
    public void onResume()
    {
        super.onResume();


        // 設定ボタンの色を変更します
        int buttonCustomList = Integer.parseInt(PreferenceManager
                .getDefaultSharedPreferences(this)
                .getString("PREF_BUTTON_CUSTOM_LIST_KEY", "1"));

        // ButtonBackgroundListから設定値でインデックス参照
        TypedArray buttonCustomBackgroundListArray = getResources()
                .obtainTypedArray(R.array.button_custom_background_list);
        // The preference is stored as a string and parsed to an int index; the default "1" selects
        // the second entry of each typed array.
        TypedArray buttonCustomTextcolorListArray = getResources()
                .obtainTypedArray(R.array.button_custom_textcolor_list);

        // getResourceId falls back to button_blue (and Blue for text) when the entry at the
        // preference index is not a resource, for example when the index is past the end.
        workPlaceDtl_updateBtn.setBackgroundResource(buttonCustomBackgroundListArray.
                getResourceId(buttonCustomList, R.drawable.button_blue));
        workPlaceDtl_updateBtn.setTextColor(getResources().getColor(buttonCustomTextcolorListArray.
                getResourceId(buttonCustomList, R.color.Blue)));

        workPlaceDtl_deleteBtn.setBackgroundResource(buttonCustomBackgroundListArray.
                getResourceId(buttonCustomList, R.drawable.button_blue));
        workPlaceDtl_deleteBtn.setTextColor(getResources().getColor(buttonCustomTextcolorListArray.
                getResourceId(buttonCustomList, R.color.Blue)));

        // Both arrays are recycled only after their last use; reading a TypedArray after recycle
        // is not allowed.
        buttonCustomBackgroundListArray.recycle();
        buttonCustomTextcolorListArray.recycle();


        // ヘッダーの色を変更します
        // HeaderBackgroundListから設定値でインデックス参照
        TypedArray headerCustomBackgroundListArray = getResources()
                .obtainTypedArray(R.array.header_custom_background_list);
        TypedArray headerCustomTextcolorListArray = getResources()
                .obtainTypedArray(R.array.header_custom_textcolor_list);

        // ヘッダーの色の設定値を取得します
        int headerCustomList = Integer.parseInt(PreferenceManager
                .getDefaultSharedPreferences(this)
                .getString("PREF_HEADER_CUSTOM_LIST_KEY", "1"));

        // Each header row uses the same preference index into the header background array, with
        // header_bule as the fallback.
        workPlaceDtl_tableRow_header_001.setBackgroundResource(headerCustomBackgroundListArray.
                getResourceId(headerCustomList, R.drawable.header_bule));
        workPlaceDtl_tableRow_header_002.setBackgroundResource(headerCustomBackgroundListArray.
                getResourceId(headerCustomList, R.drawable.header_bule));
        workPlaceDtl_tableRow_header_003.setBackgroundResource(headerCustomBackgroundListArray.
                getResourceId(headerCustomList, R.drawable.header_bule));
        workPlaceDtl_tableRow_header_004.setBackgroundResource(headerCustomBackgroundListArray.
                getResourceId(headerCustomList, R.drawable.header_bule));
        workPlaceDtl_tableRow_header_005.setBackgroundResource(headerCustomBackgroundListArray.
                getResourceId(headerCustomList, R.drawable.header_bule));
        workPlaceDtl_tableRow_header_006.setBackgroundResource(headerCustomBackgroundListArray.
                getResourceId(headerCustomList, R.drawable.header_bule));
        workPlaceDtl_tableRow_header_007.setBackgroundResource(headerCustomBackgroundListArray.
                getResourceId(headerCustomList, R.drawable.header_bule));


        // Every header label uses the same index into the text colour array, falling back to
        // Brack.
        workPlaceDtl_patternNameLbl.setTextColor(getResources().
                getColor(headerCustomTextcolorListArray.
                getResourceId(headerCustomList, R.color.Brack)));
        workPlaceDtl_workStartTimeLbl.setTextColor(getResources().
                getColor(headerCustomTextcolorListArray.
                getResourceId(headerCustomList, R.color.Brack)));
        workPlaceDtl_workEndTimeLbl.setTextColor(getResources().
                getColor(headerCustomTextcolorListArray.
                getResourceId(headerCustomList, R.color.Brack)));
        workPlaceDtl_workBreakTimeLbl.setTextColor(getResources().
                getColor(headerCustomTextcolorListArray.
                getResourceId(headerCustomList, R.color.Brack)));
        workPlaceDtl_workBreakNightTimeLbl.setTextColor(getResources().
                getColor(headerCustomTextcolorListArray.
                getResourceId(headerCustomList, R.color.Brack)));
        workPlaceDtl_workOrverTimeLbl.setTextColor(getResources().
                getColor(headerCustomTextcolorListArray.
                getResourceId(headerCustomList, R.color.Brack)));
        workPlaceDtl_roundTimeLbl.setTextColor(getResources().
                getColor(headerCustomTextcolorListArray.
                getResourceId(headerCustomList, R.color.Brack)));
        workPlaceDtl_cutoffdateLbl.setTextColor(getResources().
                getColor(headerCustomTextcolorListArray.
                getResourceId(headerCustomList, R.color.Brack)));
        workPlaceDtl_paymentUnitLbl.setTextColor(getResources().
                getColor(headerCustomTextcolorListArray.
                getResourceId(headerCustomList, R.color.Brack)));
        workPlaceDtl_wageLbl.setTextColor(getResources().
                getColor(headerCustomTextcolorListArray.
                getResourceId(headerCustomList, R.color.Brack)));
        workPlaceDtl_overWageLbl.setTextColor(getResources().
                getColor(headerCustomTextcolorListArray.
                getResourceId(headerCustomList, R.color.Brack)));
        workPlaceDtl_nightWageLbl.setTextColor(getResources().
                getColor(headerCustomTextcolorListArray.
                getResourceId(headerCustomList, R.color.Brack)));

        // Recycled after the last label is coloured, for the same reason as the button arrays.
        headerCustomBackgroundListArray.recycle();
        headerCustomTextcolorListArray.recycle();

        // The fields and spinners below are filled on the first resume only, so a later resume
        // keeps what the user has edited or saved.
        if (workPlaceDtl_paymentUnitSettingSpn.getAdapter() != null) {
            // A second resume ends here, so selections and typed values survive leaving and
            // returning to the screen.
            return;
        }

        // 支払単位
        // 配列リソースからアダプタを生成し、spinner オブジェクトにセットする
        KeyValuePairArrayAdapter paymentUnitAdapter = AndroidUtil.getSpinnerData(this,
                R.array.paymentUnitSpinner_data);

        // 個々の選択肢が一行ずつのレイアウトを指定。
        paymentUnitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Once this spinner has an adapter, its listener can run for the initial selection and set
        // the wage label and night wage visibility.
        workPlaceDtl_paymentUnitSettingSpn.setAdapter(paymentUnitAdapter);

        // 締め日単位
        // 配列リソースからアダプタを生成し、spinner オブジェクトにセットする
        KeyValuePairArrayAdapter cutoffDateAdapter = AndroidUtil.getSpinnerData(this,
                R.array.cutoffdateSpinner_data);

        // 個々の選択肢が一行ずつのレイアウトを指定。
        cutoffDateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Cutoff date choices come from the cutoffdateSpinner_data array through the same helper.
        workPlaceDtl_cutoffdateSettingSpn.setAdapter(cutoffDateAdapter);

        // 丸め時間
        KeyValuePairArrayAdapter roundTimeAdapter = AndroidUtil.getSpinnerData(this,
                R.array.roundingtimeSpinner_data);

        // 個々の選択肢が一行ずつのレイアウトを指定。
        roundTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Rounding time choices come from the roundingtimeSpinner_data array.
        workPlaceDtl_roundTimeSettingSpn.setAdapter(roundTimeAdapter);

        // 勤務地管理アイコン
        ArrayList<KeyValuePair> imgTextList = new ArrayList<KeyValuePair>(
                Arrays.asList(new KeyValuePair(1,
                                getString(R.string.work_place_icon_star)),
                        new KeyValuePair(2,
                                getString(R.string.work_place_icon_spead)),
                        new KeyValuePair(3,
                                getString(R.string.work_place_icon_heat)),
                        new KeyValuePair(4,
                                getString(R.string.work_place_icon_dia)),
                        new KeyValuePair(5,
                                getString(R.string.work_place_icon_club))));
        // Icons line up with imgTextList by index: key 1 gets geticonResorceId(1), through key 5
        // with geticonResorceId(5).
        ArrayList<Integer> iconList = new ArrayList<Integer>(Arrays
                .asList(AndroidUtil.geticonResorceId(1),
                        AndroidUtil.geticonResorceId(2),
                        AndroidUtil.geticonResorceId(3),
                        AndroidUtil.geticonResorceId(4),
                        AndroidUtil.geticonResorceId(5)));

        // The adapter receives the text list and icon list together, so both must stay the same
        // length and order.
        CustomIconSpinnerAdapter spinnerAdapter = new CustomIconSpinnerAdapter(this,
                R.layout.custom_image_spinner_row, imgTextList, iconList, false);

        // Setting this adapter lets the icon listener record the initial key in targetWorkPlaceId.
        workPlaceDtl_workPlaceSpn.setAdapter(spinnerAdapter);

        // 拡張情報から編集対象データを取り出し
        Bundle extras = getIntent().getExtras();
        // Stays null when there are no extras or no record under the key, which puts the screen in
        // new-record mode.
        WorkPlace targetWorkPlace = null;
        if (extras != null) {
            // The extra is cast to WorkPlace, so the caller must put a WorkPlace under this key.
            targetWorkPlace = (WorkPlace) extras.get("PUTEXTRA_WORKPLACE_INFO");
        }


        // Called before the early return so new and existing records both get the focus and
        // keyboard handling.
        setEditTextEventListener();

        // New record: delete stays disabled until the first successful save enables it, and the
        // fields keep their layout defaults.
        if(null == targetWorkPlace){
            workPlaceDtl_deleteBtn.setEnabled(false);
            return;
        }

        // 時間表示形式に変換
        String startTime = DateUtil.timeFormatHMM(targetWorkPlace.getStartTime());
        // Stored times are formatted with DateUtil.timeFormatHMM before becoming button text,
        // which is the text the update handler later validates and saves.
        String endTime = DateUtil.timeFormatHMM(targetWorkPlace.getFinishTime());
        String breakTime = DateUtil.timeFormatHMM(targetWorkPlace.getBreakTime());
        String breakNightTime = DateUtil.timeFormatHMM(targetWorkPlace.getBreakNightTime());
        String baseTime = DateUtil.timeFormatHMM(targetWorkPlace.getBaseTime());

        // 編集対象の勤務地IDを保持
        workPlaceId = targetWorkPlace.getWorkPlaceID();
        // 画面物理名にセット処理
        workPlaceDtl_workPlaceNameTxt.setText(targetWorkPlace.getWorkPlaceName());
        workPlaceDtl_startTimeSettingBtn.setText(startTime);
        workPlaceDtl_endTimeSettingBtn.setText(endTime);
        workPlaceDtl_breakTimeSettingBtn.setText(breakTime);
        workPlaceDtl_breakNightTimeSettingBtn.setText(breakNightTime);
        workPlaceDtl_baseTimeSettingBtn.setText(baseTime);
        // Wages are shown via String.valueOf, the same text the update handler parses back into
        // BigDecimal.
        workPlaceDtl_wageTxt.setText(String.valueOf(targetWorkPlace.getHourlyWage()));
        workPlaceDtl_overWageTxt.setText(String.valueOf(targetWorkPlace.getOrverWage()));
        workPlaceDtl_nightWageTxt.setText(String.valueOf(targetWorkPlace.getNightWage()));

        // Selecting the stored payment unit also runs the payment unit listener, so the wage label
        // and night wage row match the loaded record.
        workPlaceDtl_paymentUnitSettingSpn.
                setSelection(paymentUnitAdapter.getPosition(targetWorkPlace.getPaymentUnit()));
        workPlaceDtl_cutoffdateSettingSpn.
                setSelection(cutoffDateAdapter.getPosition(targetWorkPlace.getCutoffDate()));
        workPlaceDtl_roundTimeSettingSpn.
                setSelection(roundTimeAdapter.getPosition(targetWorkPlace.getRoundTime()));
        // The icon spinner is positioned by the stored icon ID, which is a key from 1 to 5.
        workPlaceDtl_workPlaceSpn.
                setSelection(spinnerAdapter.getPosition(targetWorkPlace.getIconID()));

        Log.v(TAG, "workPlaceId : " + workPlaceId);
    }


    /**
     * Returns true for every item; only home has an effect, closing the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        //ホームボタン処理
        if (itemId == android.R.id.home)
        {
            finish();
        }
        return true;
    }


    /**
     * 出勤時間ボタンクリックイベント
     * @param v 対象View
     */
    public void onClickWorkPlaceDtl_startTimeSettingBtn(View v)
    {
        // タイムピッカーを表示する
        DialogUtil.showNumberPickerDialog(this, workPlaceDtl_startTimeSettingBtn, 9, 0,
                getString(R.string.time_dialog_title), getString(R.string.time_dialog_start_time), true);

    }


    /**
     * 退勤時間ボタンクリックイベント
     * @param v 対象View
     */
    public void onClickWorkPlaceDtl_endTimeSettingBtn(View v)
    {
        // タイムピッカーを表示する
        DialogUtil.showNumberPickerDialog(this, workPlaceDtl_endTimeSettingBtn, 17, 30,
                getString(R.string.time_dialog_title), getString(R.string.time_dialog_end_time), true);

    }


    /**
     * 休憩時間ボタンクリックイベント
     * @param v 対象View
     */
    public void onClickWorkPlaceDtl_breakTimeSettingBtn(View v)
    {
        // タイムピッカーを表示する
        DialogUtil.showNumberPickerDialog(this, workPlaceDtl_breakTimeSettingBtn, 1, 0,
                getString(R.string.time_dialog_title), getString(R.string.time_dialog_break_time), true);

    }
    /**休憩深夜時間ボタンクリックイベント
     * @param v 対象View
     */
    public void onClickWorkPlaceDtl_breakNightTimeSettingBtn(View v)
    {
        // タイムピッカーを表示する
        DialogUtil.showNumberPickerDialog(this, workPlaceDtl_breakNightTimeSettingBtn, 0, 0,
                getString(R.string.time_dialog_title), getString(R.string.time_dialog_break_night_time), true);
    }
    /**所定労働時間ボタンクリックイベント
     * @param v 対象View
     */
    public void onClickworkPlaceDtl_baseTimeSettingBtn(View v)
    {
        // タイムピッカーを表示する
        DialogUtil.showNumberPickerDialog(this, workPlaceDtl_baseTimeSettingBtn, 8, 0,
                getString(R.string.time_dialog_title), getString(R.string.time_dialog_normal_working_time), true);
    }

    /**
     * 更新ボタンクリックイベント
     * @param v 対象View
     */
    public void onClickWorkPlaceDtl_updateBtn(View v)
    {

        // Checks run in order (name, start, end, break) and the first failure shows its message
        // and returns, so nothing is saved; night break and base time are not checked here but
        // defaulted further down.
        String workPlaceName = workPlaceDtl_workPlaceNameTxt.getText().toString();

        // パターン名入力チェック
        if (StringUtil.isEmpty(workPlaceName))
        {
            //Toastでメッセージ表示
            Toast.makeText(getApplicationContext(), getString(R.string.WKSYS0009),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The button text is the time value, so a button never set through its picker holds
        // whatever text the layout gives it and fails this check.
        String workPlaceStartTime = workPlaceDtl_startTimeSettingBtn.getText().toString();

        // 出勤時間入力チェック
        if (CommonUtil.isNotTime(workPlaceStartTime))
        {
            //Toastでメッセージ表示
            Toast.makeText(getApplicationContext(), getString(R.string.WKSYS0001),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String workPlaceEndTime = workPlaceDtl_endTimeSettingBtn.getText().toString();

        // 退勤時間入力チェック
        if (CommonUtil.isNotTime(workPlaceEndTime))
        {
            //Toastでメッセージ表示
            Toast.makeText(getApplicationContext(), getString(R.string.WKSYS0003),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String workPlaceBreakTime = workPlaceDtl_breakTimeSettingBtn.getText().toString();

        // 休憩時間入力チェック
        if (CommonUtil.isNotTime(workPlaceBreakTime))
        {
            //Toastでメッセージ表示
            Toast.makeText(getApplicationContext(), getString(R.string.WKSYS0005),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Built fresh from the fields; a null workPlaceId is passed for a new record.
        WorkPlace targetWorkPlace = new WorkPlace();

        targetWorkPlace.setWorkPlaceID(workPlaceId);
        targetWorkPlace.setWorkPlaceName(workPlaceName);
        targetWorkPlace.setStartTime(workPlaceStartTime);
        targetWorkPlace.setFinishTime(workPlaceEndTime);
        targetWorkPlace.setBreakTime(workPlaceBreakTime);

        // Each selected item is cast to KeyValuePair, and only its key is stored.
        KeyValuePair cutoffDateSet =
                (KeyValuePair)workPlaceDtl_cutoffdateSettingSpn.getSelectedItem();
        KeyValuePair paymentUnitSet =(KeyValuePair)workPlaceDtl_paymentUnitSettingSpn.getSelectedItem();
        KeyValuePair roundTimeSet = (KeyValuePair)workPlaceDtl_roundTimeSettingSpn.getSelectedItem();
        KeyValuePair workPlaceSet = (KeyValuePair)workPlaceDtl_workPlaceSpn.getSelectedItem();

        // 締日単位セット
        targetWorkPlace.setCutoffDate(cutoffDateSet.getKey());

        // 支払単位
        targetWorkPlace.setPaymentUnit(paymentUnitSet.getKey());

        // 丸め時間セット
        targetWorkPlace.setRoundTime(roundTimeSet.getKey());

        // アイコンID
        targetWorkPlace.setIconID(workPlaceSet.getKey());

        // A wage that is not a number, such as a lone separator, shows a message and saves
        // nothing.
        try
        {
            // 時給
            BigDecimal hourlyWage = null;
            // A blank wage stays null; non-blank text goes to the BigDecimal constructor and may
            // throw into the catch below.
            if (StringUtil.isNotEmpty(workPlaceDtl_wageTxt.getText().toString()))
            {
                hourlyWage = new BigDecimal(workPlaceDtl_wageTxt.getText().toString());
            }

            // 残業賃金と深夜賃金が未入力の場合は支払単位に応じた値をセットします
            switch (targetWorkPlace.getPaymentUnit()) {
                //時給
                case 0:
                    // 残業賃金：未入力の場合
                    if (StringUtil.isEmpty(workPlaceDtl_overWageTxt.getText().toString())) {
                        // Hourly pay: blank overtime and night wages take the base wage text and
                        // the fields are updated on screen, e.g. wage "1000" with both blank gives
                        // "1000" for both; a blank wage copies blank, which then becomes null.
                        workPlaceDtl_overWageTxt.setText(workPlaceDtl_wageTxt.getText().toString());
                    }
                    // 深夜賃金：未入力の場合
                    if (StringUtil.isEmpty(workPlaceDtl_nightWageTxt.getText().toString())) {
                        workPlaceDtl_nightWageTxt.setText(workPlaceDtl_wageTxt.getText().toString());
                    }
                    break;
                // 日給の場合
                case 1:
                    // 残業賃金：未入力の場合
                    if (StringUtil.isEmpty(workPlaceDtl_overWageTxt.getText().toString())) {
                        // Daily pay: blank overtime becomes "0"; the night wage is left as typed
                        // even though it is hidden.
                        workPlaceDtl_overWageTxt.setText("0");
                    }
                    break;
                // For any other unit the blank wages stay blank and are saved as null.
                default:
                    break;
            }

            // Parsed only after the defaults above, so copied or zero values are what get stored.
            BigDecimal overWage = null;
            if (StringUtil.isNotEmpty(workPlaceDtl_overWageTxt.getText().toString()))
            {
                overWage = new BigDecimal(workPlaceDtl_overWageTxt.getText().toString());
            }
            BigDecimal nightWage = null;
            if (StringUtil.isNotEmpty(workPlaceDtl_nightWageTxt.getText().toString()))
            {
                nightWage = new BigDecimal(workPlaceDtl_nightWageTxt.getText().toString());
            }
            // 時給
            targetWorkPlace.setHourlyWage(hourlyWage);
            // 残業賃金
            targetWorkPlace.setOrverWage(overWage);
            // 深夜賃金
            targetWorkPlace.setNightWage(nightWage);
        }
        catch (NumberFormatException e)
        {
            //Toastでメッセージ表示
            Toast.makeText(getApplicationContext(), getString(R.string.EKSYS0001),
                    Toast.LENGTH_SHORT).show();
            // Fields already filled in by the defaults above stay filled after this early return.
            return;
        }

        // 深夜休憩時間：未入力の場合
        if (CommonUtil.isNotTime(workPlaceDtl_breakNightTimeSettingBtn.getText().toString())) {
            // Any text that fails isNotTime is replaced, not only blank text, and the new value is
            // shown on the button.
            workPlaceDtl_breakNightTimeSettingBtn.setText("00:00");
        }

        // 所定労働時間：未入力の場合
        if (CommonUtil.isNotTime(workPlaceDtl_baseTimeSettingBtn.getText().toString())) {
            // Same rule for base working time, defaulting to "08:00".
            workPlaceDtl_baseTimeSettingBtn.setText("08:00");
        }
        // 深夜休憩時間
        targetWorkPlace.setBreakNightTime(workPlaceDtl_breakNightTimeSettingBtn.getText().toString());
        // 所定労働時間
        targetWorkPlace.setBaseTime(workPlaceDtl_baseTimeSettingBtn.getText().toString());

        // Saves the record built above; both time defaults are applied first so they are part of
        // what gets saved.
        this.workPlaceModel.save(targetWorkPlace);

        // Logs the ID read back from the object after saving.
        Log.v(TAG, String.valueOf(targetWorkPlace.getWorkPlaceID()));

        //編集データのIDをセットします。
        workPlaceId = targetWorkPlace.getWorkPlaceID();

        // After a save there is a record ID to target, so delete is enabled even for a record that
        // started as new.
        workPlaceDtl_deleteBtn.setEnabled(true);

        // 処理完了メッセージ
        Toast.makeText(this, getString(R.string.IKSYS001), Toast.LENGTH_SHORT).show();

    }

    /**
     * 削除ボタンクリックイベント
     * @param v 対象View
     */
    public void onClickWorkPlaceDtl_deleteBtn(View v)
    {
        //デフォルトの場合は削除できません
        if(workPlaceId == 1){
            //Toastでメッセージを出す
            Toast.makeText(getApplicationContext(), getString(R.string.IKSYS013),
                    Toast.LENGTH_SHORT).show();
            // Refusals share the IKSYS013 message and end here without asking the user.
            return;
        }

        //勤怠情報の勤務地IDを検索します。
        List<?> workPlaceList = kintaiDBLogic.selectTargetWorkPlace(String.valueOf(workPlaceId));

        // Logs how many attendance records were found for this work place ID.
        Log.v(TAG, "workPlaceList size : " + workPlaceList.size());

        //選択した勤務地が勤怠情報に使用中の場合、
        if(workPlaceList != null && workPlaceList.size() != 0){
            //Toastでメッセージを出す
            Toast.makeText(getApplicationContext(), getString(R.string.IKSYS013),
                    Toast.LENGTH_SHORT).show();
            return;
        }


        //選択した勤務地がアプリの初期表示勤務地の場合、
        if(CommonUtil.getPrefValue(this, "PREF_WORKPLACE_LIST_KEY", "1").equals(
                String.valueOf(workPlaceId))){
            //Toastでメッセージを出す
            Toast.makeText(getApplicationContext(), getString(R.string.IKSYS013),
                    Toast.LENGTH_SHORT).show();
            // The check compares strings: with the preference unset its default "1" matches only
            // ID 1, which the first check has already refused.
            return;
        }

        //ダイアログ表示
        AlertDialog.Builder alertDialogBuilder = DialogUtil.alertDialogBuilder(this);
        // Builder comes from DialogUtil; title and message are set before the buttons.
        alertDialogBuilder.setTitle(getString(R.string.aler_title));
        alertDialogBuilder.setMessage(getString(R.string.CKSYS0001));

        //OKボタン処理
        alertDialogBuilder.setPositiveButton(getString(R.string.alertButton_ok),
                new DialogInterface.OnClickListener()
        {
            // Deletes by the workPlaceId field as it is when OK is pressed, shows the completion
            // message and closes the screen.
            public void onClick(DialogInterface dialog, int which)
            {
                // 選択した情報を削除します
                workPlaceModel.deleteById(workPlaceId);
                Toast.makeText(getApplicationContext(), getString(R.string.IKSYS002),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        //キャンセルボタン処理
        alertDialogBuilder.setNegativeButton(getString(R.string.alertButton_cancel),
                new DialogInterface.OnClickListener()
        {
            // Cancel only dismisses the dialog; nothing is deleted.
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        //ダイアログ以外の領域でも、キャンセルする
        alertDialogBuilder.setCancelable(true);
        // The dialog is built only after all three checks pass, so a refused delete never shows
        // it.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Shares one focus listener and one editor listener across the four text fields, then gives
     * focus to the first header row.
     */
    private void setEditTextEventListener()
    {
        // EditTextにフォーカスがある間はフッターを非表示にします
        View.OnFocusChangeListener changeListener = new View.OnFocusChangeListener() {
            // Footer is hidden while a field has focus, keeping the buttons out of the keyboard's
            // way, and returns when focus leaves.
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                {
                    workPlaceDtl_footer.setVisibility(View.GONE);
                } else {
                    workPlaceDtl_footer.setVisibility(View.VISIBLE);
                }
            }
        };

        // 完了キー押下時にキーボードを隠し、フォーカスをヘッダーへ移します
        TextView.OnEditorActionListener editListener = new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Only the Done action is handled; other actions return false so default handling
                // still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    //　キーボード非表示にします
                    InputMethodManager inputMethodManager  =
                            (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the keyboard for the window of the field that sent the action.
                    inputMethodManager.hideSoftInputFromWindow(
                            v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // Moving focus to the header takes it off the field, which fires the focus
                    // listener and brings the footer back.
                    workPlaceDtl_tableRow_header_001.setFocusable(true);
                    workPlaceDtl_tableRow_header_001.setFocusableInTouchMode(true);
                    workPlaceDtl_tableRow_header_001.requestFocus();
                    ret = true;
                }
                return ret;
            }
        };

        // フォーカス変更リスナー設定
        workPlaceDtl_workPlaceNameTxt.setOnFocusChangeListener(changeListener);
        // エディタアクションリスナー設定
        workPlaceDtl_workPlaceNameTxt.setOnEditorActionListener(editListener);

        // フォーカス変更リスナー設定
        workPlaceDtl_wageTxt.setOnFocusChangeListener(changeListener);
        // エディタアクションリスナー設定
        workPlaceDtl_wageTxt.setOnEditorActionListener(editListener);

        // フォーカス変更リスナー設定
        workPlaceDtl_overWageTxt.setOnFocusChangeListener(changeListener);
        // エディタアクションリスナー設定
        workPlaceDtl_overWageTxt.setOnEditorActionListener(editListener);

        // フォーカス変更リスナー設定
        workPlaceDtl_nightWageTxt.setOnFocusChangeListener(changeListener);
        // エディタアクションリスナー設定
        workPlaceDtl_nightWageTxt.setOnEditorActionListener(editListener);

        // Initial focus goes to the header so no field starts focused, leaving the footer visible
        // and the keyboard hidden.
        workPlaceDtl_tableRow_header_001.setFocusable(true);
        workPlaceDtl_tableRow_header_001.setFocusableInTouchMode(true);
        workPlaceDtl_tableRow_header_001.requestFocus();
    }
}
