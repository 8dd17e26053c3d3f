/*
 * Shows a form for creating or editing one work place: its name, start, end, break, night-break
 * and base times, several wage figures, payment unit, cutoff date, rounding time and icon.
 * onActivityCreated binds the views and listeners once. onResume then builds the spinners and,
 * when the arguments carry a WorkPlace under PUTEXTRA_WORKPLACE_INFO, copies its values into the
 * form and keeps its ID; otherwise it leaves the form blank with deletion disabled. The update
 * button validates the form, fills empty wage fields from related ones according to the payment
 * unit, parses the wages as BigDecimal and saves through WorkPlaceModel, then keeps the resulting
 * ID so later saves and deletion use it. Deletion is refused for ID 1, for an ID for which
 * KintaiDBLogic.selectTargetWorkPlace returns rows, and for the ID chosen in preferences;
 * otherwise it asks for confirmation, deletes, and replaces the screen with a fresh empty form.
 */
package jp.ne.talrolor.kintai.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.activity.R;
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

public class WorkPlaceDtlFragment extends BaseFragment {
    /***************************************************************************
     * Class Variables
     **************************************************************************/
    private final String TAG = this.getClass().getName();

    /**
     * Holds the most recent instance made by either newInstance overload; each call overwrites it.
     */
    private static WorkPlaceDtlFragment workPlaceDtlFragment = null;

    /***************************************************************************
     * Instance Variables
     **************************************************************************/

    private Integer workPlaceId = null;

    /**
     * Key of the icon spinner's current selection as text, starting at "1" and rewritten by
     * workPlaceSpn_OnItemSelectedListener; the save path reads the spinner's selected item
     * directly rather than this field.
     */
    private String targetWorkPlaceId = "1";

    /**
     * Hidden while any listened input field has focus, and shown again when focus leaves a field
     * or the Done action fires.
     */
    private LinearLayout workPlaceDtl_footer;

    private TextView workPlaceDtl_workStartTimeLbl;
    private TextView workPlaceDtl_workEndTimeLbl;
    private TextView workPlaceDtl_workBreakTimeLbl;
    private TextView workPlaceDtl_workOrverTimeLbl;
    private TextView workPlaceDtl_workBreakNightTimeLbl;
    private TextView workPlaceDtl_roundTimeLbl;
    private TextView workPlaceDtl_wageLbl;
    private TextView workPlaceDtl_cutoffdateLbl;
    private TextView workPlaceDtl_patternNameLbl;
    private TextView workPlaceDtl_overWageLbl;
    private TextView workPlaceDtl_paymentUnitLbl;
    private TextView workPlaceDtl_nightWageLbl;

    /**
     * Of these header containers, only header_002 is changed after lookup: onResume gives it the
     * header background chosen in preferences.
     */
    private TableRow workPlaceDtl_tableRow_header_003;
    private TableRow workPlaceDtl_tableRow_header_004;
    private TableRow workPlaceDtl_tableRow_header_005;
    private TableRow workPlaceDtl_tableRow_header_006;
    private TableRow workPlaceDtl_tableRow_header_007;
    private LinearLayout workPlaceDtl_tableRow_header_001;
    private LinearLayout workPlaceDtl_tableRow_header_002;

    private Button workPlaceDtl_startTimeSettingBtn;
    private Button workPlaceDtl_endTimeSettingBtn;
    private Button workPlaceDtl_breakTimeSettingBtn;
    private Button workPlaceDtl_breakNightTimeSettingBtn;
    private Button workPlaceDtl_baseTimeSettingBtn;
    private Button workPlaceDtl_updateBtn;
    private Button workPlaceDtl_deleteBtn;

    private EditText workPlaceDtl_workPlaceNameTxt;
    private EditText workPlaceDtl_wageTxt;
    private EditText workPlaceDtl_overWageTxt;
    private EditText workPlaceDtl_nightWageTxt;

    /**
     * Typed as TextView, yet these take the same focus and editor-action listeners as the EditText
     * fields, and the update handler writes derived wage defaults into them.
     */
    private TextView workPlaceDtl_holidayWageTxt;
    private TextView workPlaceDtl_holidayOverWageTxt;
    private TextView workPlaceDtl_holidayNightWageTxt;

    private Spinner workPlaceDtl_workPlaceSpn;
    private Spinner workPlaceDtl_paymentUnitSettingSpn;
    private Spinner workPlaceDtl_cutoffdateSettingSpn;
    private Spinner workPlaceDtl_roundTimeSettingSpn;

    /**
     * Both are created in onActivityCreated, so they are null before it runs; kintaiDBLogic is
     * used only for the in-use check on delete, and workPlaceModel does the save and the delete.
     */
    protected KintaiDBLogic kintaiDBLogic;
    protected WorkPlaceModel workPlaceModel;

    /***************************************************************************
     * Constructor & Life Cycle Methods
     **************************************************************************/

    /**
     * Factory method for this fragment class. Constructs a new fragment
     * without arguments.
     *
     * @return WorkPlaceDtlFragment
     */
    public static WorkPlaceDtlFragment newInstance() {

        // The deletion path uses this overload to reopen the screen: with no arguments, onResume
        // finds no WorkPlace and shows a blank form.
        workPlaceDtlFragment = new WorkPlaceDtlFragment();
        return workPlaceDtlFragment;
    }

    /**
     * Factory method for this fragment class. Constructs a new fragment with
     * the given arguments.
     *
     * @param args
     * @return WorkPlaceDtlFragment
     */
    public static WorkPlaceDtlFragment newInstance(Bundle args) {

        // To open in edit mode, args must hold a WorkPlace under the key PUTEXTRA_WORKPLACE_INFO,
        // which onResume reads.
        workPlaceDtlFragment = new WorkPlaceDtlFragment();
        workPlaceDtlFragment.setArguments(args);
        return workPlaceDtlFragment;
    }

    /**
     * Inflates the layout and handles the back key to return to the previous screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters are not resolved against
        // the container. The root is made focusable in touch mode so it can hold focus and receive
        // key events for the back-key listener.
        View view = inflater.inflate(R.layout.work_place_dtl, null);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_UP makes one back press pop the back stack once instead
                // of on both the down and the up event; returning true consumes the key.
                if(KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
                    getFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Looks up the views and registers the event listeners.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // 上位クラスの呼び出し
        super.onActivityCreated(savedInstanceState);

        // Both helpers are created again each time onActivityCreated runs, using this fragment's
        // context.
        kintaiDBLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(getContext()));
        workPlaceModel = new WorkPlaceModel(getContext());

        // Viewから各項目のインスタンスを取得します。
        this.workPlaceDtl_workPlaceNameTxt = findViewById(R.id.workPlaceDtl_owrkPlaceNameTxt);
        // Every view must be looked up here before onResume runs, because onResume writes text,
        // adapters and colours into these fields.
        this.workPlaceDtl_wageTxt = findViewById(R.id.workPlaceDtl_wageTxt);
        this.workPlaceDtl_startTimeSettingBtn = findViewById(R.id.workPlaceDtl_startTimeSettingBtn);
        this.workPlaceDtl_endTimeSettingBtn = findViewById(R.id.workPlaceDtl_endTimeSettingBtn);
        this.workPlaceDtl_breakTimeSettingBtn = findViewById(R.id.workPlaceDtl_breakTimeSettingBtn);
        this.workPlaceDtl_breakNightTimeSettingBtn = findViewById(R.id.workPlaceDtl_breakNightTimeSettingBtn);
        this.workPlaceDtl_baseTimeSettingBtn = findViewById(R.id.workPlaceDtl_baseTimeSettingBtn);
        this.workPlaceDtl_updateBtn = findViewById(R.id.workPlaceDtl_updateBtn);
        this.workPlaceDtl_deleteBtn = findViewById(R.id.workPlaceDtl_deleteBtn);
        this.workPlaceDtl_overWageTxt = findViewById(R.id.workPlaceDtl_overWageTxt);
        this.workPlaceDtl_nightWageTxt = findViewById(R.id.workPlaceDtl_nightWageTxt);
        this.workPlaceDtl_holidayWageTxt = findViewById(R.id.workPlaceDtl_holidayWageTxt);
        this.workPlaceDtl_holidayOverWageTxt = findViewById(R.id.workPlaceDtl_holidayOverWageTxt);
        this.workPlaceDtl_holidayNightWageTxt = findViewById(R.id.workPlaceDtl_holidayNightWageTxt);
        this.workPlaceDtl_paymentUnitSettingSpn = findViewById(R.id.workPlaceDtl_paymentUnitSettingSpn);
        this.workPlaceDtl_cutoffdateSettingSpn = findViewById(R.id.workPlaceDtl_cutoffdateSettingSpn);
        this.workPlaceDtl_roundTimeSettingSpn = findViewById(R.id.workPlaceDtl_roundTimeSettingSpn);
        this.workPlaceDtl_workPlaceSpn = findViewById(R.id.workPlaceDtl_workPlaceSpn);

        this.workPlaceDtl_wageLbl = findViewById(R.id.workPlaceDtl_wageLbl);
        this.workPlaceDtl_overWageLbl = findViewById(R.id.workPlaceDtl_overWageLbl);
        this.workPlaceDtl_nightWageLbl = findViewById(R.id.workPlaceDtl_nightWageLbl);

        this.workPlaceDtl_patternNameLbl = findViewById(R.id.workPlaceDtl_patternNameLbl);
        this.workPlaceDtl_workStartTimeLbl = findViewById(R.id.workPlaceDtl_workStartTimeLbl);
        this.workPlaceDtl_workEndTimeLbl = findViewById(R.id.workPlaceDtl_workEndTimeLbl);
        this.workPlaceDtl_workBreakTimeLbl = findViewById(R.id.workPlaceDtl_workBreakTimeLbl);
        this.workPlaceDtl_workBreakNightTimeLbl = findViewById(R.id.workPlaceDtl_workBreakNightTimeLbl);
        this.workPlaceDtl_workOrverTimeLbl = findViewById(R.id.workPlaceDtl_workOrverTimeLbl);
        this.workPlaceDtl_roundTimeLbl = findViewById(R.id.workPlaceDtl_roundTimeLbl);
        this.workPlaceDtl_cutoffdateLbl = findViewById(R.id.workPlaceDtl_cutoffdateLbl);
        this.workPlaceDtl_paymentUnitLbl = findViewById(R.id.workPlaceDtl_paymentUnitLbl);

        this.workPlaceDtl_footer = findViewById(R.id.workPlaceDtl_footer);
        this.workPlaceDtl_tableRow_header_001 = findViewById(R.id.workPlaceDtl_tableRow_header_001);
        this.workPlaceDtl_tableRow_header_002 = findViewById(R.id.workPlaceDtl_tableRow_header_002);
        this.workPlaceDtl_tableRow_header_003 = findViewById(R.id.workPlaceDtl_tableRow_header_003);
        this.workPlaceDtl_tableRow_header_004 = findViewById(R.id.workPlaceDtl_tableRow_header_004);
        this.workPlaceDtl_tableRow_header_005 = findViewById(R.id.workPlaceDtl_tableRow_header_005);
        this.workPlaceDtl_tableRow_header_006 = findViewById(R.id.workPlaceDtl_tableRow_header_006);
        this.workPlaceDtl_tableRow_header_007 = findViewById(R.id.workPlaceDtl_tableRow_header_007);

        // mainSnackbarMessageView is inherited, and every Snackbar message on this screen is
        // anchored to the view stored in it.
        mainSnackbarMessageView = findViewById(R.id.workPlaceDtl_snackbar_message);

        // 勤怠画面フッターを表示しません。
        mainFooter01View.setVisibility(View.GONE);

        // 変更イベントリスナーにイベントを登録します
        this.workPlaceDtl_workPlaceSpn.setOnItemSelectedListener(this.workPlaceSpn_OnItemSelectedListener);
        // The listeners are registered before onResume attaches the adapters. When an adapter is
        // set and a selection made, the spinner reports it, so the payment-unit listener adjusts
        // the labels for the loaded value without an explicit call.
        this.workPlaceDtl_paymentUnitSettingSpn.setOnItemSelectedListener(this.paymentUnitSettingSpn_OnItemSelectedListener);

        // クリックイベントリスナーにイベントを登録します
        this.workPlaceDtl_startTimeSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClickWorkPlaceDtl_startTimeSettingBtn(v);
            }
        });
        this.workPlaceDtl_endTimeSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClickWorkPlaceDtl_endTimeSettingBtn(v);
            }
        });
        this.workPlaceDtl_breakTimeSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClickWorkPlaceDtl_breakTimeSettingBtn(v);
            }
        });
        this.workPlaceDtl_breakNightTimeSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClickWorkPlaceDtl_breakNightTimeSettingBtn(v);
            }
        });
        this.workPlaceDtl_baseTimeSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClickworkPlaceDtl_baseTimeSettingBtn(v);
            }
        });
        this.workPlaceDtl_updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClickWorkPlaceDtl_updateBtn(v);
            }
        });
        this.workPlaceDtl_deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClickWorkPlaceDtl_deleteBtn(v);
            }
        });

        // メニューをこのActivityのメニューとして登録
        this.setHasOptionsMenu(true);
        // The host activity must be an AppCompatActivity with a support action bar, or the cast or
        // the setDisplayHomeAsUpEnabled call fails; the resulting up arrow is handled in
        // onOptionsItemSelected.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 再開処理. Intentからデータを取得して表示します。
     */
    @Override
    public void onResume(){
        // Runs on every resume, so the arguments are read again, the listeners are reset, and all
        // four spinner adapters are rebuilt each time.
        super.onResume();

        // 呼び出し先Activityからのデータを取得します。
        Bundle arguments = this.getArguments();
        // 勤務先情報をBundleから出します。
        WorkPlace workPlace = null;
        if (arguments != null) {
            // The stored value must be a WorkPlace, or this cast throws ClassCastException.
            workPlace = (WorkPlace)arguments.get("PUTEXTRA_WORKPLACE_INFO");
        }

        // 全てのTEXT入力項目にイベントを設定します。
        this.setEditTextEventListener();

        // 設定画面でのカスタムボタンカラーの取得
        String btnColor = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("PREF_BUTTON_CUSTOM_LIST_KEY","1");
        // The preference holds an index as text, and a non-numeric value throws
        // NumberFormatException. For example, "1" selects entry 1 of both typed arrays; if that
        // entry has no resource, getResourceId falls back to button_blue and Blue.
        int buttonColorLayout = Integer.parseInt(btnColor);

        TypedArray bounaryBackgroundList = this.getResources().obtainTypedArray(R.array.button_custom_background_list);
        TypedArray bounaryColorList = this.getResources().obtainTypedArray(R.array.button_custom_textcolor_list);

        // 登録ボタンのカスタマイズ設定
        this.workPlaceDtl_updateBtn.setBackgroundResource(bounaryBackgroundList.getResourceId(buttonColorLayout, R.drawable.button_blue));
        this.workPlaceDtl_updateBtn.setTextColor(this.getResources().getColor(bounaryColorList.getResourceId(buttonColorLayout, R.color.Blue)));

        // 削除ボタンのカスタマイズ設定
        this.workPlaceDtl_deleteBtn.setBackgroundResource(bounaryBackgroundList.getResourceId(buttonColorLayout, R.drawable.button_blue));
        this.workPlaceDtl_deleteBtn.setTextColor(this.getResources().getColor(bounaryColorList.getResourceId(buttonColorLayout, R.color.Blue)));

        // Each TypedArray is recycled before the variables are reused for the header arrays.
        bounaryBackgroundList.recycle();
        bounaryColorList.recycle();

        // 設定画面でのカスタムボーダカラーの取得
        String bordarColor = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("PREF_HEADER_CUSTOM_LIST_KEY","1");
        // Same index scheme as the button colour: the header preference value picks one entry of
        // each header typed array, with header_bule and Brack as fallbacks.
        int bordarColorLayout = Integer.parseInt(bordarColor);

        // ヘッダ部分のカスタムボーダリング文字色を設定
        bounaryBackgroundList = this.getResources().obtainTypedArray(R.array.header_custom_background_list);
        bounaryColorList = this.getResources().obtainTypedArray(R.array.header_custom_textcolor_list);

        // Only the second header row's background and the start and end time labels take the
        // chosen header style.
        this.workPlaceDtl_tableRow_header_002.setBackgroundResource(bounaryBackgroundList.getResourceId(bordarColorLayout, R.drawable.header_bule));
        this.workPlaceDtl_workStartTimeLbl.setTextColor(this.getResources().getColor(bounaryColorList.getResourceId(bordarColorLayout, R.color.Brack)));
        this.workPlaceDtl_workEndTimeLbl.setTextColor(this.getResources().getColor(bounaryColorList.getResourceId(bordarColorLayout, R.color.Brack)));

        bounaryBackgroundList.recycle();
        bounaryColorList.recycle();

        // --------------------------------------------------------------
        // スピナー部品初期表示
        // --------------------------------------------------------------
        // 支払い単位スピナー部品の設定
        KeyValuePairArrayAdapter spinnerData;
        // A newly set adapter makes the spinner select position 0, so the first entry is selected
        // unless the edit branch below sets another position.
        spinnerData = AndroidUtil.getSpinnerData(this.getContext(),
                R.array.paymentUnitSpinner_data);
        spinnerData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.workPlaceDtl_paymentUnitSettingSpn.setAdapter(spinnerData);

        // 締め日スピナー部品の設定
        KeyValuePairArrayAdapter cutoffDateAdapter = AndroidUtil.getSpinnerData(this.getContext(),
                R.array.cutoffdateSpinner_data);
        cutoffDateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.workPlaceDtl_cutoffdateSettingSpn.setAdapter(cutoffDateAdapter);

        // 丸め時間スピナー部品の設定
        KeyValuePairArrayAdapter roundingTimeAdapter = AndroidUtil.getSpinnerData(this.getContext(),
                R.array.roundingtimeSpinner_data);
        roundingTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.workPlaceDtl_roundTimeSettingSpn.setAdapter(roundingTimeAdapter);

        // 勤務先アイコンスピナーの設定
        ArrayList<KeyValuePair> workPlaceKvList = new ArrayList<>(Arrays.asList(
                new KeyValuePair(1,getString(R.string.work_place_icon_star)),
                new KeyValuePair(2,getString(R.string.work_place_icon_spead)),
                new KeyValuePair(3,getString(R.string.work_place_icon_heat)),
                new KeyValuePair(4,getString(R.string.work_place_icon_dia)),
                new KeyValuePair(5,getString(R.string.work_place_icon_club))
        ));

        // The key list and this icon list are matched by index, so key n is shown with the icon
        // for n; reordering one list without the other pairs wrong icons with keys.
        ArrayList<Integer> adapterImageArrayList = new ArrayList<>(Arrays.asList(
                AndroidUtil.geticonResorceId(1),
                AndroidUtil.geticonResorceId(2),
                AndroidUtil.geticonResorceId(3),
                AndroidUtil.geticonResorceId(4),
                AndroidUtil.geticonResorceId(5)
        ));

        CustomIconSpinnerAdapter customAdapter = new CustomIconSpinnerAdapter(this.getContext(), R.layout.custom_image_spinner_row, workPlaceKvList, adapterImageArrayList, false);
        workPlaceDtl_workPlaceSpn.setAdapter(customAdapter);

        // --------------------------------------------------------------
        // 呼び出し先画面からの受け値がnullの場合、新規登録処理とします。
        // --------------------------------------------------------------
        if (workPlace == null) {
            // 削除ボタンを使用不可とします。
            this.workPlaceDtl_deleteBtn.setEnabled(false);
        } else {
            // 画面に表示する時間の形式を整形します。(00:00で表示)
            String startTimeFormat = DateUtil.timeFormatHMM(workPlace.getStartTime());
            String finishTimeFormat = DateUtil.timeFormatHMM(workPlace.getFinishTime());
            String breakTimeFormat = DateUtil.timeFormatHMM(workPlace.getBreakTime());
            String breakNightTimeFormat = DateUtil.timeFormatHMM(workPlace.getBreakNightTime());
            String baseTimeFormat = DateUtil.timeFormatHMM(workPlace.getBaseTime());

            // workPlaceId is set only here and after a successful save; it stays null for a new
            // entry until the first save.
            workPlaceId = workPlace.getWorkPlaceID();

            // 取得した勤務先情報を画面に設定します。
            this.workPlaceDtl_workPlaceNameTxt.setText(workPlace.getWorkPlaceName());
            this.workPlaceDtl_startTimeSettingBtn.setText(startTimeFormat);
            this.workPlaceDtl_endTimeSettingBtn.setText(finishTimeFormat);
            this.workPlaceDtl_breakTimeSettingBtn.setText(breakTimeFormat);
            this.workPlaceDtl_breakNightTimeSettingBtn.setText(breakNightTimeFormat);
            this.workPlaceDtl_baseTimeSettingBtn.setText(baseTimeFormat);
            this.workPlaceDtl_wageTxt.setText(String.valueOf(workPlace.getHourlyWage()));
            this.workPlaceDtl_overWageTxt.setText(String.valueOf(workPlace.getOrverWage()));
            this.workPlaceDtl_nightWageTxt.setText(String.valueOf(workPlace.getNightWage()));
            this.workPlaceDtl_holidayWageTxt.setText(String.valueOf(workPlace.getHolidayHourlyWage()));
            this.workPlaceDtl_holidayOverWageTxt.setText(String.valueOf(workPlace.getHolidayOverWage()));
            this.workPlaceDtl_holidayNightWageTxt.setText(String.valueOf(workPlace.getHolidayNightWage()));

            // intValue is called on each of these getter results, so a passed entry must have a
            // non-null payment unit, cutoff date, round time and icon ID. Each spinner is set to
            // the position its adapter's getPosition returns for the stored key.
            this.workPlaceDtl_paymentUnitSettingSpn.setSelection(spinnerData.getPosition(workPlace.getPaymentUnit().intValue()));
            this.workPlaceDtl_cutoffdateSettingSpn.setSelection(cutoffDateAdapter.getPosition(workPlace.getCutoffDate().intValue()));
            this.workPlaceDtl_roundTimeSettingSpn.setSelection(roundingTimeAdapter.getPosition(workPlace.getRoundTime().intValue()));
            this.workPlaceDtl_workPlaceSpn.setSelection(customAdapter.getPosition(workPlace.getIconID().intValue()));
            Log.v(TAG, "workPlaceId : " + workPlaceId);
        }
    }

    /**
     * メニュー操作
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case falls through to default. The method returns true for every item, so all
        // menu selections count as handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                getFragmentManager().popBackStack();
            default:
                break;
        }
        return true;
    }

    /**
     * スピナー用イベントリスナー
     */
    private Spinner.OnItemSelectedListener workPlaceSpn_OnItemSelectedListener = new Spinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

            // 選択項目のキー名を取得
            KeyValuePair kv = (KeyValuePair) workPlaceDtl_workPlaceSpn.getSelectedItem();
            // The selected item must be a KeyValuePair, which the icon adapter's list provides;
            // its int key is stored as text.
            targetWorkPlaceId  = String.valueOf(kv.getKey());
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * スピナー用イベントリスナー
     */
    private Spinner.OnItemSelectedListener paymentUnitSettingSpn_OnItemSelectedListener = new Spinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

            // 選択された支払い単位を取得します。
            KeyValuePair kv = (KeyValuePair) workPlaceDtl_paymentUnitSettingSpn.getSelectedItem();
            // 選択項目のキー名を取得
            int keyValue = kv.getKey();

            // Key 0 and key 1 switch between the two wage label strings and show or hide the night
            // wage inputs. Any other key leaves the screen unchanged. INVISIBLE keeps the hidden
            // views' space, so the rows below do not shift.
            switch (keyValue){
                case 0:
                    workPlaceDtl_wageLbl.setText(getString(R.string.work_hourly_wage_lbl));
                    workPlaceDtl_nightWageLbl.setVisibility(View.VISIBLE);
                    workPlaceDtl_nightWageTxt.setVisibility(View.VISIBLE);
                    workPlaceDtl_holidayNightWageTxt.setVisibility(View.VISIBLE);
                    break;
                case 1 :
                    workPlaceDtl_wageLbl.setText(getString(R.string.work_daily_wage_lbl));
                    workPlaceDtl_nightWageLbl.setVisibility(View.INVISIBLE);
                    workPlaceDtl_nightWageTxt.setVisibility(View.INVISIBLE);
                    workPlaceDtl_holidayNightWageTxt.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * 勤務開始時刻ボタン押下.<br>
     * NumberPickerダイアログを表示して、時刻をユーザーに入力させます。
     *
     * @param v
     *            ViewEvent
     */
    private void onClickWorkPlaceDtl_startTimeSettingBtn(View v) {

        // The text on the target button is what onClickWorkPlaceDtl_updateBtn validates and saves
        // as the start time.
        DialogUtil.showNumberPickerDialog(
                getContext(),
                workPlaceDtl_startTimeSettingBtn,
                9,
                0,
                getString(R.string.time_dialog_title),
                getString(R.string.time_dialog_start_time),
                true);
    }

    /**
     * 勤務終了時刻ボタン押下.<br>
     * NumberPickerダイアログを表示して、時刻をユーザーに入力させます。
     *
     * @param v
     *            ViewEvent
     */
    private void onClickWorkPlaceDtl_endTimeSettingBtn(View v) {

        // The end button's text is checked with isNotTime on save, and the save stops with
        // WKSYS0003 if it is not a time.
        DialogUtil.showNumberPickerDialog(
                getContext(),
                workPlaceDtl_endTimeSettingBtn,
                17,
                30,
                getString(R.string.time_dialog_title),
                getString(R.string.time_dialog_end_time),
                true);
    }

    /**
     * 休憩時刻ボタン押下.<br>
     * NumberPickerダイアログを表示して、時刻をユーザーに入力させます。
     *
     * @param v
     *            ViewEvent
     */
    private void onClickWorkPlaceDtl_breakTimeSettingBtn(View v) {

        // The break button's text is the last of the times that must pass validation before a
        // save.
        DialogUtil.showNumberPickerDialog(
                getContext(),
                workPlaceDtl_breakTimeSettingBtn,
                1,
                0,
                getString(R.string.time_dialog_title),
                getString(R.string.time_dialog_break_time),
                true);
    }

    /**
     * 深夜休憩時刻ボタン押下.<br>
     * NumberPickerダイアログを表示して、時刻をユーザーに入力させます。
     *
     * @param v
     *            ViewEvent
     */
    private void onClickWorkPlaceDtl_breakNightTimeSettingBtn(View v) {

        // The night-break time is not validated on save: text that isNotTime rejects is replaced
        // with 00:00 before it is stored.
        DialogUtil.showNumberPickerDialog(
                getContext(),
                workPlaceDtl_breakNightTimeSettingBtn,
                0,
                0,
                getString(R.string.time_dialog_title),
                getString(R.string.time_dialog_break_night_time),
                true);
    }

    /**
     * 規定時間ボタン押下.<br>
     * NumberPickerダイアログを表示して、時刻をユーザーに入力させます。
     *
     * @param v
     *            ViewEvent
     */
    private void onClickworkPlaceDtl_baseTimeSettingBtn(View v) {

        // Like the night break, the base time is not validated; text that isNotTime rejects is
        // replaced with 08:00 at save.
        DialogUtil.showNumberPickerDialog(
                getContext(),
                workPlaceDtl_baseTimeSettingBtn,
                8,
                0,
                getString(R.string.time_dialog_title),
                getString(R.string.time_dialog_normal_working_time),
                true);
    }

    /**
     * 登録・更新ボタン押下.<br>
     * 入力された各種情報でDBを更新します。
     *
     * @param v
     *            ViewEvent
     */
    private void onClickWorkPlaceDtl_updateBtn(View v) {

        // Checks run in a fixed order (name, start, end, break), and the first failure shows its
        // message and returns before anything is built or saved.
        if (StringUtil.isEmpty(this.workPlaceDtl_workPlaceNameTxt.getText().toString())) {
            Snackbar.make(mainSnackbarMessageView, getString(R.string.WKSYS0009), Snackbar.LENGTH_SHORT).show();
            return;
        } else if (CommonUtil.isNotTime(this.workPlaceDtl_startTimeSettingBtn.getText().toString())) {
            Snackbar.make(mainSnackbarMessageView, getString(R.string.WKSYS0001), Snackbar.LENGTH_SHORT).show();
            return;
        } else if (CommonUtil.isNotTime(this.workPlaceDtl_endTimeSettingBtn.getText().toString())) {

            Snackbar.make(mainSnackbarMessageView, getString(R.string.WKSYS0003), Snackbar.LENGTH_SHORT).show();
            return;
        } else if (CommonUtil.isNotTime(this.workPlaceDtl_breakTimeSettingBtn.getText().toString())) {

            Snackbar.make(mainSnackbarMessageView, getString(R.string.WKSYS0005), Snackbar.LENGTH_SHORT).show();
            return;
        }

        // 入力された勤務先情報を設定します。
        WorkPlace workPlace = new WorkPlace();
        // For a new entry this passes a null ID.
        workPlace.setWorkPlaceID(workPlaceId);
        workPlace.setWorkPlaceName(this.workPlaceDtl_workPlaceNameTxt.getText().toString());
        workPlace.setStartTime(this.workPlaceDtl_startTimeSettingBtn.getText().toString());
        workPlace.setFinishTime(this.workPlaceDtl_endTimeSettingBtn.getText().toString());
        workPlace.setBreakTime(this.workPlaceDtl_breakTimeSettingBtn.getText().toString());

        // Each cast assumes the spinner's selected item is a KeyValuePair; the keys become the
        // stored cutoff date, payment unit, round time and icon ID.
        KeyValuePair kvCutoff = (KeyValuePair)this.workPlaceDtl_cutoffdateSettingSpn.getSelectedItem();
        KeyValuePair kvPaymentUnit =(KeyValuePair)this.workPlaceDtl_paymentUnitSettingSpn.getSelectedItem();
        KeyValuePair kvRoundTime = (KeyValuePair)this.workPlaceDtl_roundTimeSettingSpn.getSelectedItem();
        KeyValuePair kvIconId = (KeyValuePair)this.workPlaceDtl_workPlaceSpn.getSelectedItem();

        workPlace.setCutoffDate(kvCutoff.getKey());
        workPlace.setPaymentUnit(kvPaymentUnit.getKey());
        workPlace.setRoundTime(kvRoundTime.getKey());
        workPlace.setIconID(kvIconId.getKey());

        // 類似項目の取り扱い
        // 支払い単位が時給の場合、時給>>残業時給>>深夜時給の順番・日給 >> 残業日給
        int paymentUnit = workPlace.getPaymentUnit();
        // Derived values are written back into the input fields, so the user sees them, and the
        // parse below then reads them from those fields.
        switch (paymentUnit) {
            case 0:
                // 残業時給：未入力(null) or 0 => 時給
                if (StringUtil.isEmpty(this.workPlaceDtl_overWageTxt.getText().toString()) ||
                        "0".equals(this.workPlaceDtl_overWageTxt.getText().toString())){
                    this.workPlaceDtl_overWageTxt.setText(this.workPlaceDtl_wageTxt.getText().toString());
                }
                // 深夜時給：未入力(null) or 0 => 時給
                if (StringUtil.isEmpty(this.workPlaceDtl_nightWageTxt.getText().toString()) ||
                        "0".equals(this.workPlaceDtl_nightWageTxt.getText().toString())){
                    this.workPlaceDtl_nightWageTxt.setText(this.workPlaceDtl_wageTxt.getText().toString());
                }
                // 休日時給：未入力(null) or 0 => 個別の残業時給
                if (StringUtil.isEmpty(this.workPlaceDtl_holidayWageTxt.getText().toString()) ||
                        "0".equals(this.workPlaceDtl_holidayWageTxt.getText().toString())){
                    // Both holiday fields take the over wage, which may have just been filled from
                    // the base wage. Example: wage 1000, over wage 1250, holiday empty gives
                    // holiday and holiday over wage 1250.
                    this.workPlaceDtl_holidayWageTxt.setText(this.workPlaceDtl_overWageTxt.getText().toString());
                    this.workPlaceDtl_holidayOverWageTxt.setText(this.workPlaceDtl_overWageTxt.getText().toString());
                }
                // 休日深夜時給：未入力(null) or 0 => 休日時給
                if (StringUtil.isEmpty(this.workPlaceDtl_holidayNightWageTxt.getText().toString()) ||
                        "0".equals(this.workPlaceDtl_holidayNightWageTxt.getText().toString())){
                    // This runs after the holiday wage step, so an empty holiday night wage picks
                    // up a value that step may have just filled; in the example above it becomes
                    // 1250.
                    this.workPlaceDtl_holidayNightWageTxt.setText(this.workPlaceDtl_holidayWageTxt.getText().toString());
                }
                break;
            // Here only emptiness is checked, so an entered "0" stays. The night wage and holiday
            // night wage are not defaulted, so if empty they are saved as null.
            case 1:
                // 残業日給：未入力(null) => 0
                if (StringUtil.isEmpty(this.workPlaceDtl_overWageTxt.getText().toString())){
                    this.workPlaceDtl_overWageTxt.setText("0");
                }
                // 休日日給：未入力(null) => 日給
                if (StringUtil.isEmpty(this.workPlaceDtl_holidayWageTxt.getText().toString())){
                    this.workPlaceDtl_holidayWageTxt.setText(this.workPlaceDtl_wageTxt.getText().toString());
                }
                // 休日残業日給：未入力(null) => 0
                if (StringUtil.isEmpty(this.workPlaceDtl_holidayOverWageTxt.getText().toString())){
                    this.workPlaceDtl_holidayOverWageTxt.setText("0");
                }
                break;
        }

        // A wage that is not a number, such as a lone decimal point, shows a message and saves
        // nothing.
        try {
            // 入力項目有無チェック(未入力の項目はnullとします)
            // 時給、残業時給、深夜時給
            BigDecimal tmpHourlyWage = StringUtil.isNotEmpty(this.workPlaceDtl_wageTxt.getText().toString()) ?
                    new BigDecimal(this.workPlaceDtl_wageTxt.getText().toString()) :
                    null;
            // An empty field becomes null rather than zero. Defaults copied above are already on
            // screen, so they stay visible even if parsing later fails.
            BigDecimal tmpOverWage = StringUtil.isNotEmpty(this.workPlaceDtl_overWageTxt.getText().toString()) ?
                    new BigDecimal(this.workPlaceDtl_overWageTxt.getText().toString()) :
                    null;
            BigDecimal tmpNightWage = StringUtil.isNotEmpty(this.workPlaceDtl_nightWageTxt.getText().toString()) ?
                    new BigDecimal(this.workPlaceDtl_nightWageTxt.getText().toString()) :
                    null;
            BigDecimal tmpHolidayHourlyWage = null;
            BigDecimal tmpHolidayOverWage = null;
            // Each holiday value is parsed from its own field, or is null when that field is empty.
            if (StringUtil.isNotEmpty(this.workPlaceDtl_holidayWageTxt.getText().toString())){
                tmpHolidayHourlyWage = new BigDecimal(this.workPlaceDtl_holidayWageTxt.getText().toString());
            }
            if (StringUtil.isNotEmpty(this.workPlaceDtl_holidayOverWageTxt.getText().toString())){
                tmpHolidayOverWage = new BigDecimal(this.workPlaceDtl_holidayOverWageTxt.getText().toString());
            }
            BigDecimal tmpHolidayNightWage = StringUtil.isNotEmpty(this.workPlaceDtl_holidayNightWageTxt.getText().toString()) ?
                    new BigDecimal(this.workPlaceDtl_holidayNightWageTxt.getText().toString()) :
                    null;
            // The entity's wages are set only after all six values parse; on NumberFormatException
            // the method returns before saving.
            workPlace.setHourlyWage(tmpHourlyWage);
            workPlace.setOrverWage(tmpOverWage);
            workPlace.setNightWage(tmpNightWage);
            workPlace.setHolidayHourlyWage(tmpHolidayHourlyWage);
            workPlace.setHolidayOverWage(tmpHolidayOverWage);
            workPlace.setHolidayNightWage(tmpHolidayNightWage);
        } catch (NumberFormatException e) {
            Snackbar.make(mainSnackbarMessageView, getString(R.string.EKSYS0001), Snackbar.LENGTH_SHORT).show();
            return;
        }

        // 深夜休憩時間・規定時間が未入力の場合は既定値を設定します。
        if (CommonUtil.isNotTime(this.workPlaceDtl_breakNightTimeSettingBtn.getText().toString())){
            // The fallback is written back to the button, so the screen shows the value that is
            // stored.
            this.workPlaceDtl_breakNightTimeSettingBtn.setText("00:00");
        }
        if (CommonUtil.isNotTime(this.workPlaceDtl_baseTimeSettingBtn.getText().toString())){
            this.workPlaceDtl_baseTimeSettingBtn.setText("08:00");
        }
        workPlace.setBreakNightTime(this.workPlaceDtl_breakNightTimeSettingBtn.getText().toString());
        workPlace.setBaseTime(this.workPlaceDtl_baseTimeSettingBtn.getText().toString());

        // Every earlier check has passed when save is called; no result is checked here.
        workPlaceModel.save(workPlace);

        Log.v(TAG, String.valueOf(workPlace.getWorkPlaceID()));
        // The ID is read back from the entity after save, so the next save passes it and deletion
        // targets it.
        this.workPlaceId=workPlace.getWorkPlaceID();

        // 削除ボタンを使用可能とします。
        this.workPlaceDtl_deleteBtn.setEnabled(true);

        Snackbar.make(mainSnackbarMessageView, getString(R.string.IKSYS001), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * 情報削除ボタン押下.<br>
     * 所属社員がいない場合、登録した情報をDBから削除します。
     *
     * @param v
     *            ViewEvent
     */
    private void onClickWorkPlaceDtl_deleteBtn(View v) {


        // Comparing the Integer with 1 unboxes it, so workPlaceId must be non-null here. The
        // button is disabled in onResume when no entry was passed and re-enabled only after a save
        // sets the ID. The entry with ID 1 is never deletable.
        if (this.workPlaceId == 1) {
            // 削除不可
            Snackbar.make(mainSnackbarMessageView, getString(R.string.IKSYS013), Snackbar.LENGTH_SHORT).show();
            return;
        }

        // 勤務先IDで勤務先マスタより勤務先情報を取得します。
        List<HashMap<String, String>> workPlaceList =  this.kintaiDBLogic.selectTargetWorkPlace(String.valueOf(workPlaceId));

        // Any rows returned for this ID mean it is in use, and deletion stops with the same
        // IKSYS013 message used by the other refusals.
        Log.v(TAG, "workPlaceList size : " + workPlaceList.size() );
        // 勤務先に従属する社員情報が取得された場合、選択された勤務先は登録社員で使用されているのでアラートを表示し、後続処理は中止とします。
        if (workPlaceList != null && workPlaceList.size() != 0) {
            Snackbar.make(mainSnackbarMessageView, getString(R.string.IKSYS013), Snackbar.LENGTH_SHORT).show();
            return;
        }

        // 設定画面で選択中の勤務先は削除しません。
        if (CommonUtil.getPrefValue(this.getContext(),
                "PREF_WORKPLACE_LIST_KEY",
                "1").equals(String.valueOf(this.workPlaceId))){
            // The preference value, "1" when unset, is compared as text with the ID; for example,
            // a preference of "3" blocks deleting the entry with ID 3.
            Snackbar.make(mainSnackbarMessageView, getString(R.string.IKSYS013), Snackbar.LENGTH_SHORT).show();
            return;
        }

        // アラート初期化
        AlertDialog.Builder alertDialog = DialogUtil.alertDialogBuilder(getContext());
        // The deletion itself runs only from the positive button, so nothing is removed until the
        // user confirms.
        alertDialog.setTitle(getString(R.string.aler_title));
        alertDialog.setMessage(getString(R.string.CKSYS0001)); // 処理を実行しますか。
        alertDialog.setPositiveButton(getString(R.string.alertButton_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // DB上より対象データを削除します。
                workPlaceModel.deleteById(workPlaceId);
                // The message is shown before the screen is replaced, anchored to the current
                // view.
                Snackbar.make(mainSnackbarMessageView, getString(R.string.IKSYS002), Snackbar.LENGTH_SHORT).show();

                // 勤務先設定画面へ遷移します。
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                // The no-argument instance has null arguments, so its onResume shows a blank form
                // with the delete button disabled.
                AndroidUtil.commitFragmentTransaction(
                        activity,
                        WorkPlaceDtlFragment.newInstance());
            }
        });

        alertDialog.setNegativeButton(getString(R.string.alertButton_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 何もせずに処理を終了します。
            }
        });

        // Being cancelable lets back or an outside touch dismiss the dialog, with the same effect
        // as Cancel.
        alertDialog.setCancelable(true);
        AlertDialog affirmationDialog = alertDialog.create();
        affirmationDialog.show();
    }

    /**
     * テキストボックス入力欄にイベントリスナーを登録します。
     */
    private void setEditTextEventListener() {

        // One listener instance is shared by all seven input fields, which is why it branches on
        // the view's ID.
        EditText.OnFocusChangeListener onEditTextFocusChangeListener = new EditText.OnFocusChangeListener() {

            // フォーカス変更時の処理です。画面の入力項目ボックスのフォーカスが変更された場合の処理を実装します。
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                /**
                 * 流れ
                 * 1. 休日含める時給を変更した場合、休日込み残業時給の項目も同じ値を設定します。
                 *
                 */
                if (v.getId() == workPlaceDtl_holidayWageTxt.getId()) {
                    // This runs on both gaining and losing focus, so leaving the holiday wage
                    // field copies its text into the holiday over wage. For payment key 0, a save
                    // can later overwrite both fields with the over wage.
                    workPlaceDtl_holidayOverWageTxt.setText(((TextView) v).getText());
                }
                // The footer is hidden while a listened field holds focus and shown when focus
                // leaves it.
                if (hasFocus) {
                    // フォーカスあり
                    // Hide layout
                    workPlaceDtl_footer.setVisibility(View.GONE);
                } else {
                    // フォーカスなし
                    // Show layout
                    workPlaceDtl_footer.setVisibility(View.VISIBLE);

                }
            }
        };

        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Actions other than Done return false, so the system's default handling for them
                // still runs.
                boolean handled = false;
                /*
                 * 自動処理
                 *
                 * 1. actionIdがEditorInfo.IME_ACTION_DONE以外の場合には処理を行いません。
                 * 2. 入力に使用したキーボードをソフトウェアキーボードから非表示にします。
                 * 3. フッターを表示します。
                 * 4. 処理が意図通りに実行された事を判断する為に、trueをhandledに代入します。
                 */
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 非表示にします。
                    InputMethodManager inputMethodMgr = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly
                    // rather than implicitly.
                    inputMethodMgr.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // フッターを再表示
                    workPlaceDtl_footer.setVisibility(View.VISIBLE);

                    handled = true;
                }
                return handled;
            }
        };

        // 各テキストボックスにリスナーを設定します。
        this.workPlaceDtl_workPlaceNameTxt.setOnFocusChangeListener(onEditTextFocusChangeListener);
        // This method runs from onResume, so these listeners are set again on each resume,
        // replacing the previous ones.
        this.workPlaceDtl_workPlaceNameTxt.setOnEditorActionListener(onEditorActionListener);

        this.workPlaceDtl_wageTxt.setOnFocusChangeListener(onEditTextFocusChangeListener);
        this.workPlaceDtl_wageTxt.setOnEditorActionListener(onEditorActionListener);

        this.workPlaceDtl_overWageTxt.setOnFocusChangeListener(onEditTextFocusChangeListener);
        this.workPlaceDtl_overWageTxt.setOnEditorActionListener(onEditorActionListener);

        this.workPlaceDtl_nightWageTxt.setOnFocusChangeListener(onEditTextFocusChangeListener);
        this.workPlaceDtl_nightWageTxt.setOnEditorActionListener(onEditorActionListener);

        this.workPlaceDtl_holidayWageTxt.setOnFocusChangeListener(onEditTextFocusChangeListener);
        this.workPlaceDtl_holidayWageTxt.setOnEditorActionListener(onEditorActionListener);

        this.workPlaceDtl_holidayOverWageTxt.setOnFocusChangeListener(onEditTextFocusChangeListener);
        this.workPlaceDtl_holidayOverWageTxt.setOnEditorActionListener(onEditorActionListener);

        this.workPlaceDtl_holidayNightWageTxt.setOnFocusChangeListener(onEditTextFocusChangeListener);
        this.workPlaceDtl_holidayNightWageTxt.setOnEditorActionListener(onEditorActionListener);

    }
}
