/*
 * Provides the screen for creating, editing and deleting one work pattern: its name, start, end,
 * break and night-break times, payment unit and three wages. onViewCreated binds the views, the
 * two database logic objects and the listeners. onResume then applies the colour preferences,
 * fills the payment-unit spinner and, when the arguments carry a pattern map, loads it into the
 * form and remembers its ID in patternId. The update handler validates the form, gives a new
 * pattern an ID from selectMaxId and writes it through patternDBLogic.insert. The delete handler
 * reads the same patternId, refuses if work records use the pattern, and otherwise confirms,
 * deletes and replaces the screen with a blank form.
 */
package jp.ne.talrolor.kintai.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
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

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.logic.KintaiPatternDBLogic;
import jp.ne.talrolor.kintai.utility.AndroidUtil;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DialogUtil;
import jp.ne.talrolor.kintai.utility.KeyValuePair;
import jp.ne.talrolor.kintai.utility.KeyValuePairArrayAdapter;
import jp.ne.talrolor.kintai.utility.StringUtil;

/**
 * 勤務パターン登録・更新／削除
 * <p>
 * 　　1) 勤務パターン登録・更新：画面「勤務時間パターン登録」のパターンボタンを押下した際の処理を実装する。
 * 　　2) 勤務パターン削除  ：画面「勤務時間パターン登録」の削除ボタンを押下した際の処理を実装する。
 */
public class WorkPatternSettingFragment extends BaseFragment {
    // TAG
    private final String TAG = this.getClass().getName();
    /**
     * Overwritten by each call to either newInstance method, so it holds the most recently created
     * instance.
     */
    private static WorkPatternSettingFragment workPatternSettingFragment;

    /**
     * パターンID
     */
    private String patternId = null;

    /**
     * コンテンツバリュー
     */
    private ContentValues values;

    /**
     * 標準ボタン
     */
    private Button patternSetDtl_startTimeSettingBtn;
    private Button patternSetDtl_endTimeSettingBtn;
    private Button patternSetDtl_breakTimeSettingBtn;
    private Button patternSetDtl_breakNightTimeSettingBtn;
    private Button patternSetDtl_updateBtn;
    private Button patternSetDtl_deleteBtn;

    /**
     * 入力項目
     */
    private EditText patternSetDtl_patternNameTxt;
    /**
     * Wage inputs for the base wage (hourly or daily, depending on the spinner), overtime and
     * night work. They are saved as text and checked as numbers only when the update button is
     * pressed.
     */
    private EditText patternSetDtl_wageTxt;
    private EditText patternSetDtl_overWageTxt;
    private EditText patternSetDtl_nightWageTxt;

    /**
     * ラベル
     */
    private TextView patternSetDtl_patternNameLbl;
    /**
     * The start and end labels receive the header text colour in onResume.
     */
    private TextView patternSetDtl_workStartTimeLbl;
    private TextView patternSetDtl_workEndTimeLbl;
    private TextView patternSetDtl_workBreakTimeLbl;
    private TextView patternSetDtl_workBreakNightTimeLbl;
    private TextView patternSetDtl_wageLbl;
    private TextView patternSetDtl_paymentUnitLbl;
    private TextView patternSetDtl_overWageLbl;
    private TextView patternSetDtl_nightWageLbl;

    /**
     * 支給単位設定スピンボックス
     */
    private Spinner patternSetDtl_paymentUnitSettingSpn;

    /**
     * Header ＞ TableLayout ＞ TableRow
     * Begin
     */
    private TableRow patternSetDtl_header_001;
    /**
     * Of these rows, only header_002 is given a background in onResume.
     */
    private TableRow patternSetDtl_header_002;
    private TableRow patternSetDtl_header_003;
    private TableRow patternSetDtl_header_004;
    private TableRow patternSetDtl_header_005;
    // End

    /**
     * 全体フッターレイアウト
     */
    private LinearLayout patternSetDtl_footer;

    /**
     * データベースアクセス用
     */
    protected KintaiDBLogic kintaiDBLogic;
    /**
     * Both are created in onViewCreated. patternDBLogic serves the pattern insert, delete and
     * new-ID lookup. kintaiDBLogic is used only to find work records that use a pattern before it
     * is deleted.
     */
    protected KintaiPatternDBLogic patternDBLogic;

    /**
     * Property : 支給単位設定スピンボックス OnItemSelectedListener
     */
    private AdapterView.OnItemSelectedListener paymentUnitSettingSpn_OnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // The key is read from the selected KeyValuePair, not from pos, so it is the
            // payment-unit code rather than a list position. Key 0 shows the hourly label and the
            // night wage input. Key 1 shows the daily label and hides the night wage. Any other
            // key leaves the screen as it is.
            int paymentUnitCodeInt = ((KeyValuePair) patternSetDtl_paymentUnitSettingSpn.getSelectedItem()).getKey();

            switch (paymentUnitCodeInt) {
                case 0:
                    patternSetDtl_wageLbl.setText(getString(R.string.work_hourly_wage_lbl));
                    patternSetDtl_nightWageLbl.setVisibility(View.VISIBLE);
                    patternSetDtl_nightWageTxt.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    patternSetDtl_wageLbl.setText(getString(R.string.work_daily_wage_lbl));
                    // INVISIBLE, unlike GONE, keeps the hidden views' space, so the rows below do
                    // not shift when the unit changes.
                    patternSetDtl_nightWageLbl.setVisibility(View.INVISIBLE);
                    patternSetDtl_nightWageTxt.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    /**
     * With no arguments, onResume finds no pattern map, so the form opens empty as a new pattern
     * with delete disabled.
     */
    public static WorkPatternSettingFragment newInstance() {
        workPatternSettingFragment = new WorkPatternSettingFragment();
        return workPatternSettingFragment;
    }

    /**
     * 値渡し用
     *
     * @param bundle
     * @return
     */
    public static WorkPatternSettingFragment newInstance(Bundle bundle) {
        // The bundle is expected to hold a HashMap<String, String> under "PUTEXTRA_PATTEN_INFO".
        // onResume reads that map to fill the form.
        workPatternSettingFragment = new WorkPatternSettingFragment();
        workPatternSettingFragment.setArguments(bundle);
        return workPatternSettingFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pattern_set_dtl, null);

        // 戻るキーを押下した時、前の画面に戻る
        view.setFocusableInTouchMode(true);
        // The root view receives key events only because it was made focusable in touch mode just
        // above. BACK is acted on at key-up and consumed. Its key-down and all other keys return
        // false, so their default handling still runs.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    getFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Init Business Logic
        kintaiDBLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(this.getContext()));
        // The logic objects wrap the shared database access instances for this context.
        patternDBLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(this.getContext()));

        // Every view field is bound here, before onResume runs, because onResume styles and fills
        // these same fields.
        patternSetDtl_patternNameTxt = findViewById(R.id.patternSetDtl_patternNameTxt);
        patternSetDtl_wageTxt = findViewById(R.id.patternSetDtl_wageTxt);
        patternSetDtl_startTimeSettingBtn = findViewById(R.id.patternSetDtl_startTimeSettingBtn);
        patternSetDtl_endTimeSettingBtn = findViewById(R.id.patternSetDtl_endTimeSettingBtn);
        patternSetDtl_breakTimeSettingBtn = findViewById(R.id.patternSetDtl_breakTimeSettingBtn);
        patternSetDtl_breakNightTimeSettingBtn = findViewById(R.id.patternSetDtl_breakNightTimeSettingBtn);

        patternSetDtl_updateBtn = findViewById(R.id.patternSetDtl_updateBtn);
        patternSetDtl_deleteBtn = findViewById(R.id.patternSetDtl_deleteBtn);

        patternSetDtl_overWageTxt = findViewById(R.id.patternSetDtl_overWageTxt);
        patternSetDtl_nightWageTxt = findViewById(R.id.patternSetDtl_nightWageTxt);

        patternSetDtl_patternNameLbl = findViewById(R.id.patternSetDtl_patternNameLbl);
        patternSetDtl_workStartTimeLbl = findViewById(R.id.patternSetDtl_workStartTimeLbl);
        patternSetDtl_workEndTimeLbl = findViewById(R.id.patternSetDtl_workEndTimeLbl);
        patternSetDtl_workBreakTimeLbl = findViewById(R.id.patternSetDtl_workBreakTimeLbl);
        patternSetDtl_workBreakNightTimeLbl = findViewById(R.id.patternSetDtl_workBreakNightTimeLbl);
        patternSetDtl_paymentUnitLbl = findViewById(R.id.patternSetDtl_paymentUnitLbl);
        patternSetDtl_overWageLbl = findViewById(R.id.patternSetDtl_overWageLbl);
        patternSetDtl_nightWageLbl = findViewById(R.id.patternSetDtl_nightWageLbl);
        patternSetDtl_wageLbl = findViewById(R.id.patternSetDtl_wageLbl);

        patternSetDtl_paymentUnitSettingSpn = findViewById(R.id.patternSetDtl_paymentUnitSettingSpn);

        patternSetDtl_footer = findViewById(R.id.patternSetDtl_footer);

        // for set text color & background color
        patternSetDtl_header_001 = findViewById(R.id.patternSetDtl_header_001);
        patternSetDtl_header_002 = findViewById(R.id.patternSetDtl_header_002);
        patternSetDtl_header_003 = findViewById(R.id.patternSetDtl_header_003);
        patternSetDtl_header_004 = findViewById(R.id.patternSetDtl_header_004);
        patternSetDtl_header_005 = findViewById(R.id.patternSetDtl_header_005);

        // アラートメッセージ用コントロール
        mainSnackbarMessageView = findViewById(R.id.patternSetDtl_snackbar_message);

        // 共通フッターを非表示にする
        mainFooter01View.setVisibility(View.GONE);

        // Bind Property
        patternSetDtl_paymentUnitSettingSpn.setOnItemSelectedListener(paymentUnitSettingSpn_OnItemSelectedListener);

        // Bind Event
        patternSetDtl_startTimeSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click listener only forwards to the matching private handler below.
                onClickPatternSetDtl_startTimeSettingBtn(view);
            }
        });

        patternSetDtl_endTimeSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPatternSetDtl_endTimeSettingBtn(view);
            }
        });

        patternSetDtl_breakTimeSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPatternSetDtl_breakTimeSettingBtn(view);
            }
        });

        patternSetDtl_breakNightTimeSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPatternSetDtl_breakNightTimeSettingBtn(view);
            }
        });

        // Saving and deleting go through the two public handlers further down.
        patternSetDtl_updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPatternSetDtl_updateBtn(view);
            }
        });

        patternSetDtl_deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPatternSetDtl_deleteBtn(view);
            }
        });

        // 戻るアイコンを表示するコード
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * ユーザ画面で指定されたデザインを動的にセットするため、ここで画面表示処理を行う
     */
    @Override
    public void onResume() {
        // Styling and form data are applied on every resume, not once, so colour preferences
        // changed elsewhere take effect when the screen returns.
        super.onResume();
        ////////////////////////////////////////////////////////////////////////////////////////////
        // 定義済み ▶ 共通ボタン
        // ユーザが選択した値の位置情報
        int selectValPosition = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences
                (getContext()).getString("PREF_BUTTON_CUSTOM_LIST_KEY", "1"));

        // 背景色リストを取得
        TypedArray bgArray = getResources().obtainTypedArray(R.array.button_custom_background_list);
        // 文字色リストを取得
        TypedArray tcArray = getResources().obtainTypedArray(R.array.button_custom_textcolor_list);

        // set background color
        patternSetDtl_updateBtn.setBackgroundResource(bgArray.getResourceId(selectValPosition, R.drawable.button_blue));
        // set text color
        patternSetDtl_updateBtn.setTextColor(getResources().getColor(tcArray.getResourceId(selectValPosition, R.color.Blue)));

        // set background color
        patternSetDtl_deleteBtn.setBackgroundResource(bgArray.getResourceId(selectValPosition, R.drawable.button_blue));
        // set text color
        patternSetDtl_deleteBtn.setTextColor(getResources().getColor(tcArray.getResourceId(selectValPosition, R.color.Blue)));

        // 終了時、リソースを解放する
        bgArray.recycle();
        // Each pair of typed arrays is released after its last use. The header block below reuses
        // the same two variables for new arrays.
        tcArray.recycle();
        ////////////////////////////////////////////////////////////////////////////////////////////
        // 定義済み ▶ ヘッダ
        // ユーザが選択した値の位置情報
        selectValPosition = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("PREF_HEADER_CUSTOM_LIST_KEY", "1"));

        // 背景色リストを取得
        bgArray = getResources().obtainTypedArray(R.array.header_custom_background_list);
        // 文字色リストを取得
        tcArray = getResources().obtainTypedArray(R.array.header_custom_textcolor_list);

        // selectValPosition indexes both header arrays. It comes from Integer.parseInt of the
        // preference, which defaults to "1", so a non-numeric stored value would throw. When that
        // index holds no resource, getResourceId returns the fallback header_bule drawable or
        // Brack colour.
        patternSetDtl_header_002.setBackgroundResource(bgArray.getResourceId(selectValPosition, R.drawable.header_bule));
        patternSetDtl_workStartTimeLbl.setTextColor(getResources().getColor(tcArray.getResourceId(selectValPosition, R.color.Brack)));
        patternSetDtl_workEndTimeLbl.setTextColor(getResources().getColor(tcArray.getResourceId(selectValPosition, R.color.Brack)));

        // 終了時、リソースを解放する
        bgArray.recycle();
        // The arrays are recycled here, after the last getResourceId call on them.
        tcArray.recycle();

        ////////////////////////////////////////////////////////////////////////////////////////////
        // ドロップダウンリスト
        // 支給単位設定  spinner data
        KeyValuePairArrayAdapter patternSetDtl_adapter = AndroidUtil.getSpinnerData(this.getContext(),
                R.array.paymentUnitSpinner_data);

        // --- Layout ---
        patternSetDtl_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // --- Adapter ---
        patternSetDtl_paymentUnitSettingSpn.setAdapter(patternSetDtl_adapter);
        ////////////////////////////////////////////////////////////////////////////////////////////

        // 引数からパターン情報を取得
        HashMap<String, String> pattenInfo = null;
        // getArguments is null for a fragment made by newInstance() without a bundle.
        Bundle mainReturnBundle = getArguments();
        if (mainReturnBundle != null) {
            // Bundle.get returns Object, so a stored value that is not a HashMap throws
            // ClassCastException at this cast.
            pattenInfo = (HashMap<String, String>) mainReturnBundle.get("PUTEXTRA_PATTEN_INFO");
        }

        // EditText Event Binding
        setEditTextEventListener();

        // pattenInfo is null ..
        if (pattenInfo == null) {
            // No pattern map means a new pattern. Delete stays off and the method returns before
            // any field is filled. The spinner adapter and the EditText listeners are already set
            // up at this point.
            patternSetDtl_deleteBtn.setEnabled(false);
            return;
        } else {
            // patternId has not been read from the map yet, so it still holds the value from
            // before this call. On the first resume it is null, and the delete button keeps its
            // current state.
            if (!StringUtil.isEmpty(patternId)) {
                patternSetDtl_deleteBtn.setEnabled(true);
            }
        }

        // The map keys match the column names that the update handler puts into ContentValues.
        // Because this runs on every resume, any edits made since the fragment was created are
        // replaced by the argument values whenever it resumes.
        patternId = pattenInfo.get("PATTEN_ID");
        patternSetDtl_patternNameTxt.setText(pattenInfo.get("PATTEN_NAME"));
        patternSetDtl_wageTxt.setText(pattenInfo.get("HOURLY_WAGE"));
        patternSetDtl_overWageTxt.setText(pattenInfo.get("ORVER_WAGE"));
        patternSetDtl_nightWageTxt.setText(pattenInfo.get("NIGHT_WAGE"));
        patternSetDtl_startTimeSettingBtn.setText(pattenInfo.get("START_TIME"));
        patternSetDtl_endTimeSettingBtn.setText(pattenInfo.get("FINISH_TIME"));
        patternSetDtl_breakTimeSettingBtn.setText(pattenInfo.get("BREAK_TIME"));
        patternSetDtl_breakNightTimeSettingBtn.setText(pattenInfo.get("BREAK_NIGHT_TIME"));

        // Integer.valueOf throws NumberFormatException if PAYMENT_UNIT is missing or not numeric.
        int paymentUnitCodeInt = Integer.valueOf(pattenInfo.get("PAYMENT_UNIT"));

        // The adapter turns the unit code into a list position. Changing the selection reaches the
        // spinner listener above, which sets the wage label and the night wage visibility to
        // match.
        patternSetDtl_paymentUnitSettingSpn.setSelection(patternSetDtl_adapter.getPosition(paymentUnitCodeInt));
    }


    /**
     * 戻るアイコンを押下する場合
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item navigates back, by popping the back stack. True is returned for
        // every item, so no item is handled elsewhere.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        switch (id) {
            case android.R.id.home:
                // 一覧画面に遷移する
                getFragmentManager().popBackStack();
                break;
            default:
        }
        return true;
    }

    /**
     * 出社時間設定ボタン
     * @param v
     */
    private void onClickPatternSetDtl_startTimeSettingBtn(View v) {
        // The start-time button is passed to the dialog. Its text is what the update handler
        // validates and saves as START_TIME.
        DialogUtil.showNumberPickerDialog(
                this.getContext(),
                patternSetDtl_startTimeSettingBtn,
                9,
                0,
                getString(R.string.time_dialog_title),
                getString(R.string.time_dialog_start_time),
                true);
    }

    /**
     * 退社時間設定ボタン
     * @param v
     */
    private void onClickPatternSetDtl_endTimeSettingBtn(View v) {
        // Same pattern as the start time; this button's text becomes FINISH_TIME.
        DialogUtil.showNumberPickerDialog(
                this.getContext(),
                patternSetDtl_endTimeSettingBtn,
                17,
                30,
                getString(R.string.time_dialog_title),
                getString(R.string.time_dialog_end_time),
                true);
    }

    /**
     * 休憩時間設定ボタン
     * @param v
     */
    private void onClickPatternSetDtl_breakTimeSettingBtn(View v) {
        // This button's text becomes BREAK_TIME and is checked with CommonUtil.isNotTime before
        // saving.
        DialogUtil.showNumberPickerDialog(
                this.getContext(),
                patternSetDtl_breakTimeSettingBtn,
                1,
                0,
                getString(R.string.time_dialog_title),
                getString(R.string.time_dialog_break_time),
                true);
    }

    /**
     * 夜間休憩時間設定ボタン
     * @param v
     */
    private void onClickPatternSetDtl_breakNightTimeSettingBtn(View v) {
        // Unlike the other three times, this button's text is saved as BREAK_NIGHT_TIME without a
        // CommonUtil.isNotTime check.
        DialogUtil.showNumberPickerDialog(
                this.getContext(),
                patternSetDtl_breakNightTimeSettingBtn,
                0,
                0,
                getString(R.string.time_dialog_title),
                getString(R.string.time_dialog_break_night_time),
                true);
    }

    /**
     * パターンボタン・登録ボタン
     * @param v
     */
    public void  onClickPatternSetDtl_updateBtn(View v) {

        // 必須入力チェック
        if (StringUtil.isEmpty(patternSetDtl_patternNameTxt.getText().toString())) {
            // The checks run in order: name, start, end, break, then the wages. The first failure
            // shows its message and returns before anything is written.
            Snackbar.make(mainSnackbarMessageView, getString(R.string.WKSYS0009), Snackbar.LENGTH_SHORT).show();
            return;
        }

        if (CommonUtil.isNotTime(patternSetDtl_startTimeSettingBtn.getText().toString())) {
            Snackbar.make(mainSnackbarMessageView, getString(R.string.WKSYS0001), Snackbar.LENGTH_SHORT).show();
            return;
        }

        if (CommonUtil.isNotTime(patternSetDtl_endTimeSettingBtn.getText().toString())) {
            Snackbar.make(mainSnackbarMessageView, getString(R.string.WKSYS0003), Snackbar.LENGTH_SHORT).show();
            return;
        }

        if (CommonUtil.isNotTime(patternSetDtl_breakTimeSettingBtn.getText().toString())) {
            Snackbar.make(mainSnackbarMessageView, getString(R.string.WKSYS0005), Snackbar.LENGTH_SHORT).show();
            return;
        }

        // A wage that is not a number, such as a lone decimal point, is not saved: the salary sums
        // read the saved wages as numbers.
        try {
            // Empty fields skip the parse, and the BigDecimal is built only to test the text. For
            // example, "1200" passes and "." throws. An empty overtime or night wage may still be
            // filled by the payment-unit defaults below.
            for (EditText wageTxt : new EditText[] { patternSetDtl_wageTxt, patternSetDtl_overWageTxt, patternSetDtl_nightWageTxt }) {
                if (StringUtil.isNotEmpty(wageTxt.getText().toString())) {
                    new BigDecimal(wageTxt.getText().toString());
                }
            }
        } catch (NumberFormatException e) {
            Snackbar.make(mainSnackbarMessageView, getString(R.string.EKSYS0001), Snackbar.LENGTH_SHORT).show();
            return;
        }

        // A fresh ContentValues is built on each save, so no column carries over from an earlier
        // press.
        values = new ContentValues();
        Log.d(TAG, "onClickPatternSetDtl_updateBtn: before patternid" + patternId);
        // 新規登録の場合、最大IDからパターンIDを採番する
        if(StringUtil.isEmpty(patternId)){
            // The assigned ID stays in the field. A second press on the same screen therefore
            // saves under this ID again, and delete later uses it.
            patternId = String.valueOf(patternDBLogic.selectMaxId());
        }
        Log.d(TAG, "onClickPatternSetDtl_updateBtn: after patternid" + patternId);

        values.put("PATTEN_ID", patternId);
        values.put("PATTEN_NAME", patternSetDtl_patternNameTxt.getText().toString());
        values.put("START_TIME", patternSetDtl_startTimeSettingBtn.getText().toString());
        values.put("FINISH_TIME", patternSetDtl_endTimeSettingBtn.getText().toString());
        values.put("BREAK_TIME", patternSetDtl_breakTimeSettingBtn.getText().toString());
        values.put("BREAK_NIGHT_TIME", patternSetDtl_breakNightTimeSettingBtn.getText().toString());
        values.put("HOURLY_WAGE", patternSetDtl_wageTxt.getText().toString());

        // 支給単位コード
        KeyValuePair keyValuePair = (KeyValuePair) patternSetDtl_paymentUnitSettingSpn.getSelectedItem();

        // The unit code is stored as text. The switch below reads the same key as an int.
        values.put("PAYMENT_UNIT", keyValuePair.getKey().toString());

        // 残業割増単位：時給 か 日給
        int paymentUnitCodeInt = keyValuePair.getKey();

        // Defaults are filled into the input fields, so the screen shows what is saved. For hourly
        // pay (0), an empty overtime or night wage copies the base wage; a wage of 1000 with both
        // left blank saves "1000" twice. For daily pay (1), an empty overtime wage becomes "0" and
        // the night wage is left as typed.
        switch (paymentUnitCodeInt) {
            case 0:
                if (StringUtil.isEmpty(patternSetDtl_overWageTxt.getText().toString())) {
                    patternSetDtl_overWageTxt.setText(patternSetDtl_wageTxt.getText().toString());
                }

                if (StringUtil.isEmpty(patternSetDtl_nightWageTxt.getText().toString())) {
                    patternSetDtl_nightWageTxt.setText(patternSetDtl_wageTxt.getText().toString());
                }
                break;

            case 1:
                // 「日給」なら、0を設定する
                if (StringUtil.isEmpty(patternSetDtl_overWageTxt.getText().toString())) {
                    patternSetDtl_overWageTxt.setText("0");
                }
                break;

            default:
                break;
        }

        // These columns are read after the switch so that the defaults filled in above are
        // included.
        values.put("ORVER_WAGE", patternSetDtl_overWageTxt.getText().toString());
        values.put("NIGHT_WAGE", patternSetDtl_nightWageTxt.getText().toString());

        // The pattern ID and values go to the logic layer. Only a result of -1 keeps delete from
        // being enabled.
        long insertCnt = patternDBLogic.insert(patternId, values);

        if (insertCnt != -1L) {
            // Delete becomes available as soon as the pattern exists in the database. The message
            // below is shown whatever insertCnt is.
            patternSetDtl_deleteBtn.setEnabled(true);
        }

        Snackbar.make(mainSnackbarMessageView, getString(R.string.IKSYS001), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * 削除ボタン
     * @param v
     */
    public void onClickPatternSetDtl_deleteBtn(View v) {
        // The pattern's usage is looked up in the work records by the patternId loaded in onResume
        // or assigned on save.
        List<HashMap<String, String>> pattenUse = kintaiDBLogic.selectTargetPattern(patternId);

        // A null or empty list means no work record uses the pattern. Otherwise deletion stops
        // here, before any dialog is shown.
        if (pattenUse != null && pattenUse.size() != 0) {
            // このパターンを使った勤務情報が存在するため、削除不可
            Snackbar.make(mainSnackbarMessageView, getString(R.string.IKSYS007), Snackbar.LENGTH_SHORT).show();
            return;
        }

        // 削除確認ダイアログを表示する
        AlertDialog.Builder alertDlgBuilder = DialogUtil.alertDialogBuilder(getContext());
        // Nothing is deleted until the user confirms in this dialog.
        alertDlgBuilder.setTitle(getString(R.string.aler_title));
        alertDlgBuilder.setMessage(getString(R.string.CKSYS0001));
        // OK deletes the pattern and shows the completion message. It then commits a new
        // no-argument fragment, so the screen reopens as an empty new-pattern form; this also
        // replaces the static instance field.
        alertDlgBuilder.setPositiveButton(getString(R.string.alertButton_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK
                patternDBLogic.delete(patternId);

                // 削除完了メッセージ
                Snackbar.make(mainSnackbarMessageView, getString(R.string.IKSYS002), Snackbar.LENGTH_SHORT).show();

                // 画面切り替え表示処理
                AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(),WorkPatternSettingFragment.newInstance());

            }
        });

        // Cancel only closes the dialog. With setCancelable(true), back or an outside tap also
        // closes it without deleting.
        alertDlgBuilder.setNegativeButton(getString(R.string.alertButton_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel
            }
        });

        // Cancelable
        alertDlgBuilder.setCancelable(true);
        // The dialog is built and shown only after both buttons are set.
        AlertDialog alertDialog = alertDlgBuilder.create();
        alertDialog.show();
    }

    /**
     * EditText Event Listener Binding
     */
    private void setEditTextEventListener() {
        // One listener instance is shared by all four inputs. Gaining focus hides the footer and
        // losing it shows the footer again.
        final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // フォカスがEditTextの場合、フッターエリアを非表示にする
                    patternSetDtl_footer.setVisibility(View.GONE);
                } else {
                    // フォカスがEditTextから外れた場合、フッターエリアを表示にする
                    patternSetDtl_footer.setVisibility(View.VISIBLE);
                }
            }
        };

        // EditText 入力完了 Event Listener Binding
        final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_DONE is handled. It hides the soft keyboard, shows the footer
                // and returns true to consume the action. Any other action returns false, so the
                // default handling runs.
                boolean endAction = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputMethodManagerView =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden using the window token of the field that fired the
                    // action.
                    inputMethodManagerView.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // 入力完了のため、フッターエリアを表示にする
                    patternSetDtl_footer.setVisibility(View.VISIBLE);

                    endAction = true;
                }

                return endAction;
            }
        };

        // 勤務パターン名
        patternSetDtl_patternNameTxt.setOnEditorActionListener(editorActionListener);
        // The name field and the three wage fields share the same two listener instances. The time
        // buttons use dialogs instead of typed input and get none.
        patternSetDtl_patternNameTxt.setOnFocusChangeListener(focusChangeListener);

        // 時給（円）
        patternSetDtl_wageTxt.setOnEditorActionListener(editorActionListener);
        patternSetDtl_wageTxt.setOnFocusChangeListener(focusChangeListener);

        // 残業割増賃金（円）
        patternSetDtl_overWageTxt.setOnEditorActionListener(editorActionListener);
        patternSetDtl_overWageTxt.setOnFocusChangeListener(focusChangeListener);

        // 深夜割増賃金（円）
        patternSetDtl_nightWageTxt.setOnEditorActionListener(editorActionListener);
        patternSetDtl_nightWageTxt.setOnFocusChangeListener(focusChangeListener);
    }

}
