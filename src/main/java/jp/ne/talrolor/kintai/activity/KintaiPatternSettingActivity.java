/*
 * Shows a form for one work pattern (name, start, end, break and night break times, payment unit,
 * and base, overtime and night wages), fills it from a HashMap passed in the Intent extras, and
 * saves it through KintaiPatternDBLogic or deletes it. onCreate binds the views and hooks up the
 * payment-unit spinner; onResume applies the colour preferences, sets the spinner adapter once and
 * copies the Intent's pattern into the fields. The patternId field is shared state: it comes from
 * the Intent or, on the first save of a new pattern, from selectMaxId, and both the update and
 * delete handlers use it. Delete is refused while KintaiDBLogic still finds records for the
 * pattern.
 */
package jp.ne.talrolor.kintai.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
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
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.activity.base.ActionBarAdActivity;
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
 * 勤怠パターン詳細画面
 */
public class KintaiPatternSettingActivity extends ActionBarAdActivity {
    /**
     * Log tag for the patternId trace in onClickPatternSetDtl_updateBtn, built from the runtime
     * class name.
     */
    final private String TAG = getClass().toString();

    /** 勤怠パターンＩＤ */
    private String          patternId                   = null;

    /** テキスト、ボタンパターン名 */
    private EditText        patternSetDtl_patternNameTxt;

    /** テキスト、ボタン時給 */
    private EditText        patternSetDtl_wageTxt;

    /** テキスト、ボタン残業時自給 */
    private EditText        patternSetDtl_overWageTxt;

    /** テキスト、ボタン深夜時給 */
    private EditText patternSetDtl_nightWageTxt;

    /** テキスト、ボタン出勤時刻 */
    private Button          patternSetDtl_startTimeSettingBtn;

    /** テキスト、ボタン退勤時刻 */
    private Button          patternSetDtl_endTimeSettingBtn;

    /** テキスト、ボタン休憩時間 */
    private Button          patternSetDtl_breakTimeSettingBtn;

    /** テキスト、ボタン深夜休憩時間 */
    private Button          patternSetDtl_breakNightTimeSettingBtn;

    /** テキスト、ボタン更新ボタン */
    private Button          patternSetDtl_updateBtn;

    /** テキスト、ボタン削除ボタン */
    private Button          patternSetDtl_deleteBtn;

    /** テキスト、ボタン支払い */
    private Spinner     patternSetDtl_paymentUnitSettingSpn;

    /** ＤＢ勤怠情報共 */
    protected KintaiDBLogic kintaiDBLogic;

    /** ＤＢ勤怠パターン情報 */
    protected KintaiPatternDBLogic patternDBLogic;

    /** 登録用 */
    private ContentValues       values;

    // 画面制御。ボタンの制御
    /** パターン名欄 */
    private TextView patternSetDtl_patternNameLbl;

    /** 出勤時刻欄 */
    private TextView patternSetDtl_workStartTimeLbl;

    /** 終業時刻欄 */
    private TextView patternSetDtl_workEndTimeLbl;

    /** 休憩時間欄 */
    private TextView patternSetDtl_workBreakTimeLbl;

    /** 深夜休憩時間欄 */
    private TextView patternSetDtl_workBreakNightTimeLbl;

    /** 支払い単位欄 */
    private TextView patternSetDtl_paymentUnitLbl;

    /** 残業時給欄 */
    private TextView patternSetDtl_overWageLbl;

    /** 深夜時給欄 */
    private TextView patternSetDtl_nightWageLbl;

    /** 時給欄 */
    private TextView patternSetDtl_wageLbl;

    /** 最下段部 */
    private LinearLayout patternSetDtl_footer;

    /** ヘッダー段部 */
    private TableRow patternSetDtl_header_001;

    /** ヘッダー段部 */
    private TableRow patternSetDtl_header_002;

    /** ヘッダー段部 */
    private TableRow patternSetDtl_header_003;

    /** ヘッダー段部 */
    private TableRow patternSetDtl_header_004;

    /** ヘッダー段部 */
    private TableRow patternSetDtl_header_005;

    /**
     * setContentView must run before every findViewById below, or each lookup returns null and the
     * later setters throw. Only view binding and the spinner listener happen here; the data is
     * filled in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 勤怠テーブル取得
        this.kintaiDBLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(this));

        // パテーンテーブル取得
        this.patternDBLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(this));

        // ソフトキーボードを非表示にする
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // 画面の初期化
        setContentView(R.layout.pattern_set_dtl);

        // The up arrow this enables is handled in onOptionsItemSelected, which finishes the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // 画面設定
        this.patternSetDtl_patternNameTxt            = findViewById(R.id.patternSetDtl_patternNameTxt);
        this.patternSetDtl_wageTxt                   = findViewById(R.id.patternSetDtl_wageTxt);
        this.patternSetDtl_startTimeSettingBtn       = findViewById(R.id.patternSetDtl_startTimeSettingBtn);
        this.patternSetDtl_endTimeSettingBtn         = findViewById(R.id.patternSetDtl_endTimeSettingBtn);
        this.patternSetDtl_breakTimeSettingBtn       = findViewById(R.id.patternSetDtl_breakTimeSettingBtn);
        this.patternSetDtl_breakNightTimeSettingBtn  = findViewById(R.id.patternSetDtl_breakNightTimeSettingBtn);
        this.patternSetDtl_updateBtn                 = findViewById(R.id.patternSetDtl_updateBtn);
        this.patternSetDtl_deleteBtn                 = findViewById(R.id.patternSetDtl_deleteBtn);
        this.patternSetDtl_overWageTxt               = findViewById(R.id.patternSetDtl_overWageTxt);
        this.patternSetDtl_nightWageTxt              = findViewById(R.id.patternSetDtl_nightWageTxt);

        this.patternSetDtl_patternNameLbl            = findViewById(R.id.patternSetDtl_patternNameLbl);
        this.patternSetDtl_workStartTimeLbl          = findViewById(R.id.patternSetDtl_workStartTimeLbl);
        this.patternSetDtl_workEndTimeLbl            = findViewById(R.id.patternSetDtl_workEndTimeLbl);
        this.patternSetDtl_workBreakTimeLbl          = findViewById(R.id.patternSetDtl_workBreakTimeLbl);
        this.patternSetDtl_workBreakNightTimeLbl     = findViewById(R.id.patternSetDtl_workBreakNightTimeLbl);
        this.patternSetDtl_paymentUnitLbl            = findViewById(R.id.patternSetDtl_paymentUnitLbl);
        this.patternSetDtl_overWageLbl               = findViewById(R.id.patternSetDtl_overWageLbl);
        this.patternSetDtl_nightWageLbl              = findViewById(R.id.patternSetDtl_nightWageLbl);
        this.patternSetDtl_wageLbl                   = findViewById(R.id.patternSetDtl_wageLbl);

        this.patternSetDtl_paymentUnitSettingSpn     = findViewById(R.id.patternSetDtl_paymentUnitSettingSpn);
        this.patternSetDtl_footer                    = findViewById(R.id.patternSetDtl_footer);

        this.patternSetDtl_header_001                = findViewById(R.id.patternSetDtl_header_001);
        this.patternSetDtl_header_002                = findViewById(R.id.patternSetDtl_header_002);
        this.patternSetDtl_header_003                = findViewById(R.id.patternSetDtl_header_003);
        this.patternSetDtl_header_004                = findViewById(R.id.patternSetDtl_header_004);
        this.patternSetDtl_header_005                = findViewById(R.id.patternSetDtl_header_005);

        // スピナー選択リスナーの設定
        this.patternSetDtl_paymentUnitSettingSpn.setOnItemSelectedListener(paymentUnitSettingSpn_OnItemSelectedListener);
    }

    /**
     * Runs on every return to the screen, so colour preferences changed elsewhere show up here
     * too; the Intent's pattern is copied in only while its extra is still present.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 画面制御
        int nowSelectButtonCustom = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(KintaiPatternSettingActivity.this).getString(
                "PREF_BUTTON_CUSTOM_LIST_KEY", "1"));
        // Both arrays are indexed by the same preference value, and getResourceId falls back to
        // button_blue or Blue when that index has no resource. For example, the default "1" picks
        // entry 1 of each array. A stored value that is not an integer makes Integer.parseInt
        // throw.
        TypedArray buttonBgCustomList = getResources().obtainTypedArray(R.array.button_custom_background_list);
        TypedArray buttonTcCustomList = getResources().obtainTypedArray(R.array.button_custom_textcolor_list);
        this.patternSetDtl_updateBtn.setBackgroundResource(buttonBgCustomList.getResourceId(nowSelectButtonCustom, R.drawable.button_blue));
        this.patternSetDtl_updateBtn.setTextColor(getResources().getColor(buttonTcCustomList.getResourceId(nowSelectButtonCustom, R.color.Blue)));
        this.patternSetDtl_deleteBtn.setBackgroundResource(buttonBgCustomList.getResourceId(nowSelectButtonCustom, R.drawable.button_blue));
        this.patternSetDtl_deleteBtn.setTextColor(getResources().getColor(buttonTcCustomList.getResourceId(nowSelectButtonCustom, R.color.Blue)));
        // A TypedArray must be recycled after its last read; no getResourceId call may follow
        // this.
        buttonBgCustomList.recycle();
        buttonTcCustomList.recycle();

        // Same scheme as the buttons: one preference index picks the background for the five
        // header rows and the text colour for the nine labels, with header_bule and Brack as
        // fallbacks.
        int nowSelectHeaderCustom = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(KintaiPatternSettingActivity.this).getString(
                "PREF_HEADER_CUSTOM_LIST_KEY", "1"));
        TypedArray headerBgCustomList = getResources().obtainTypedArray(R.array.header_custom_background_list);
        TypedArray headerTcCustomList = getResources().obtainTypedArray(R.array.header_custom_textcolor_list);
        this.patternSetDtl_header_001.setBackgroundResource(headerBgCustomList.getResourceId(nowSelectHeaderCustom, R.drawable.header_bule));
        this.patternSetDtl_header_002.setBackgroundResource(headerBgCustomList.getResourceId(nowSelectHeaderCustom, R.drawable.header_bule));
        this.patternSetDtl_header_003.setBackgroundResource(headerBgCustomList.getResourceId(nowSelectHeaderCustom, R.drawable.header_bule));
        this.patternSetDtl_header_004.setBackgroundResource(headerBgCustomList.getResourceId(nowSelectHeaderCustom, R.drawable.header_bule));
        this.patternSetDtl_header_005.setBackgroundResource(headerBgCustomList.getResourceId(nowSelectHeaderCustom, R.drawable.header_bule));
        this.patternSetDtl_patternNameLbl.setTextColor(getResources().getColor(headerTcCustomList.getResourceId(nowSelectHeaderCustom, R.color.Brack)));
        this.patternSetDtl_workStartTimeLbl.setTextColor(getResources().getColor(headerTcCustomList.getResourceId(nowSelectHeaderCustom, R.color.Brack)));
        this.patternSetDtl_workEndTimeLbl.setTextColor(getResources().getColor(headerTcCustomList.getResourceId(nowSelectHeaderCustom, R.color.Brack)));
        this.patternSetDtl_workBreakTimeLbl.setTextColor(getResources().getColor(headerTcCustomList.getResourceId(nowSelectHeaderCustom, R.color.Brack)));
        this.patternSetDtl_workBreakNightTimeLbl.setTextColor(getResources().getColor(headerTcCustomList.getResourceId(nowSelectHeaderCustom, R.color.Brack)));
        this.patternSetDtl_paymentUnitLbl.setTextColor(getResources().getColor(headerTcCustomList.getResourceId(nowSelectHeaderCustom, R.color.Brack)));
        this.patternSetDtl_overWageLbl.setTextColor(getResources().getColor(headerTcCustomList.getResourceId(nowSelectHeaderCustom, R.color.Brack)));
        this.patternSetDtl_nightWageLbl.setTextColor(getResources().getColor(headerTcCustomList.getResourceId(nowSelectHeaderCustom, R.color.Brack)));
        this.patternSetDtl_wageLbl.setTextColor(getResources().getColor(headerTcCustomList.getResourceId(nowSelectHeaderCustom, R.color.Brack)));
        headerBgCustomList.recycle();
        headerTcCustomList.recycle();

        // 支払い単位
        KeyValuePairArrayAdapter adapter = AndroidUtil.getSpinnerData(this, R.array.paymentUnitSpinner_data);
        // A new adapter is built on each resume, but it is only attached when the spinner has
        // none. setSelection below still looks positions up in this new adapter, which is built
        // from the same array.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set once, so a later resume keeps the chosen payment unit.
        if (this.patternSetDtl_paymentUnitSettingSpn.getAdapter() == null) {
            this.patternSetDtl_paymentUnitSettingSpn.setAdapter(adapter);
        }

        // 引数のパターン情報
        HashMap<String, String> patternInfoMap = null;

        // インテントからパターン情報のマップを取得
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra is read as a HashMap of column name to string value; without extras
            // patternInfoMap stays null and the early-return branch below runs.
            patternInfoMap = (HashMap<String, String>) extras.get("PUTEXTRA_PATTEN_INFO");
        }

        // Registers the focus and Done listeners on the four text fields and moves focus to the
        // first header row. Running it on each resume only replaces the listeners with equal ones.
        this.setEditTextEventListener();

        // A new pattern has no row to delete yet. onClickPatternSetDtl_updateBtn enables the
        // button once an insert returns something other than -1, and a later resume (the
        // Intent's pattern is applied once, below) keeps it enabled for the saved id. The fields
        // keep what was typed.
        if (patternInfoMap == null) {
        	this.patternSetDtl_deleteBtn.setEnabled(!StringUtil.isEmpty(this.patternId));

        	return;
        }

		if (!StringUtil.isEmpty(this.patternId)) {
		    // 削除ボタンの設定
		    this.patternSetDtl_deleteBtn.setEnabled(true);
		}

		// From here on the update and delete handlers act on this id, so a save writes to the row
		// that was opened.
		this.patternId = patternInfoMap.get("PATTEN_ID");

        // パターン名の設定
        this.patternSetDtl_patternNameTxt.setText(patternInfoMap.get("PATTEN_NAME"));

        // 時給の設定
        this.patternSetDtl_wageTxt.setText(patternInfoMap.get("HOURLY_WAGE"));

        // 残業時自給の設定
        this.patternSetDtl_overWageTxt.setText(patternInfoMap.get("ORVER_WAGE"));

        // 深夜時自給の設定
        this.patternSetDtl_nightWageTxt.setText(patternInfoMap.get("NIGHT_WAGE"));

        // 出勤時刻の設定
        this.patternSetDtl_startTimeSettingBtn.setText(patternInfoMap.get("START_TIME"));

        // 退勤時刻の設定
        this.patternSetDtl_endTimeSettingBtn.setText(patternInfoMap.get("FINISH_TIME"));

        // 休憩時間の設定
        this.patternSetDtl_breakTimeSettingBtn.setText(patternInfoMap.get("BREAK_TIME"));

        // 深夜休憩時間の設定
        this.patternSetDtl_breakNightTimeSettingBtn.setText(patternInfoMap.get("BREAK_NIGHT_TIME"));

        // 支払い単位の設定
        String paymentUnit = patternInfoMap.get("PAYMENT_UNIT");
        // PAYMENT_UNIT must be an integer string; a null or non-numeric value makes
        // Integer.valueOf throw. The integer is the spinner key, turned into a position by the
        // adapter, so for example "1" selects the entry whose key is 1.
        int value = Integer.valueOf(paymentUnit);
        this.patternSetDtl_paymentUnitSettingSpn.setSelection(adapter.getPosition(value));
        // Applied once: later resumes keep the fields as edited.
        getIntent().removeExtra("PUTEXTRA_PATTEN_INFO");
    }

    /**
     * Returns true for every item, so all menu selections count as handled; only the home (up)
     * item has an effect.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return true;
    }

    /**
     * イベント：「出勤時刻」ボタン押下
     */
    public void onClickPatternSetDtl_startTimeSettingBtn(View view) {
        /*「出勤時刻」*/
        DialogUtil.showNumberPickerDialog(this, this.patternSetDtl_startTimeSettingBtn, 9, 0, this.getString(R.string.time_dialog_title),
                this.getString(R.string.time_dialog_start_time), true);
    }

    /**
     * イベント：「退勤時刻」ボタン押下
     */
    public void onClickPatternSetDtl_endTimeSettingBtn(View view) {
        /*「退勤時刻」*/
        DialogUtil.showNumberPickerDialog(this, this.patternSetDtl_endTimeSettingBtn, 17, 30, this.getString(R.string.time_dialog_title),
                this.getString(R.string.time_dialog_end_time), true);
    }

    /**
     * イベント：「休憩時間」ボタン押下
     */
    public void onClickPatternSetDtl_breakTimeSettingBtn(View view) {
        /*「休憩時間」*/
        DialogUtil.showNumberPickerDialog(this, this.patternSetDtl_breakTimeSettingBtn, 1, 0, this.getString(R.string.time_dialog_title),
                this.getString(R.string.time_dialog_break_time), true);
    }

    /**
     * イベント：「深夜休憩時間」ボタン押下
     */
    public void onClickPatternSetDtl_breakNightTimeSettingBtn(View view) {
        /*「深夜休憩時間」*/
        DialogUtil.showNumberPickerDialog(this, this.patternSetDtl_breakNightTimeSettingBtn, 0, 0, this.getString(R.string.time_dialog_title),
                this.getString(R.string.time_dialog_break_night_time), true);
    }

    /**
     * イベント：「更新」ボタン押下
     */
    public void onClickPatternSetDtl_updateBtn(View view) {
        //パターン名必須チェック
        if (StringUtil.isEmpty(this.patternSetDtl_patternNameTxt.getText().toString())) {
            // Checks run in a fixed order (name, start time, end time, break time, wages); the
            // first one that fails shows its message and returns before anything is written.
            Toast.makeText(getApplicationContext(), getString(R.string.WKSYS0009), Toast.LENGTH_SHORT).show();
            return;
        }

        if (CommonUtil.isNotTime(this.patternSetDtl_startTimeSettingBtn.getText().toString())) {
            Toast.makeText(getApplicationContext(), getString(R.string.WKSYS0001), Toast.LENGTH_SHORT).show();
            return;
        }

        if (CommonUtil.isNotTime(this.patternSetDtl_endTimeSettingBtn.getText().toString())) {
            Toast.makeText(getApplicationContext(), getString(R.string.WKSYS0003), Toast.LENGTH_SHORT).show();
            return;
        }

        if (CommonUtil.isNotTime(this.patternSetDtl_breakTimeSettingBtn.getText().toString())) {
            Toast.makeText(getApplicationContext(), getString(R.string.WKSYS0005), Toast.LENGTH_SHORT).show();
            return;
        }

        // A wage that is not a number, such as a lone decimal point, is not saved: the salary sums
        // read the saved wages as numbers.
        try {
            // Each non-empty wage is parsed only as a test and the BigDecimal is thrown away; an
            // empty field is skipped here. For example "1000.5" passes, while "1,000" throws and
            // stops the save.
            for (EditText wageTxt : new EditText[] { patternSetDtl_wageTxt, patternSetDtl_overWageTxt, patternSetDtl_nightWageTxt }) {
                if (StringUtil.isNotEmpty(wageTxt.getText().toString())) {
                    new BigDecimal(wageTxt.getText().toString());
                }
            }
        } catch (NumberFormatException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.EKSYS0001), Toast.LENGTH_SHORT).show();
            return;
        }

        // A fresh ContentValues on every press, so no column carries over from an earlier save.
        values = new ContentValues();

        Log.d(TAG, "onClickPatternSetDtl_updateBtn: before patternid" + patternId);
        if (StringUtil.isEmpty(patternId)) {
            // Only a new pattern reaches this line. The id is kept in the field, so later presses
            // on this screen pass the same id to insert instead of asking selectMaxId again.
            patternId = String.valueOf(patternDBLogic.selectMaxId());
        }

        Log.d(TAG, "onClickPatternSetDtl_updateBtn: after patternid" + patternId);
        values.put("PATTEN_ID", patternId);

        // パターン名
        values.put("PATTEN_NAME", this.patternSetDtl_patternNameTxt.getText().toString());

        // 出勤時刻
        values.put("START_TIME", this.patternSetDtl_startTimeSettingBtn.getText().toString());

        // 退勤時刻
        values.put("FINISH_TIME", this.patternSetDtl_endTimeSettingBtn.getText().toString());

        // 休憩時間
        values.put("BREAK_TIME", this.patternSetDtl_breakTimeSettingBtn.getText().toString());

        // 深夜休憩時間
        values.put("BREAK_NIGHT_TIME", this.patternSetDtl_breakNightTimeSettingBtn.getText().toString());

        // 時給
        values.put("HOURLY_WAGE", this.patternSetDtl_wageTxt.getText().toString());

        // The selected item's key is an integer and is stored as its string form, such as "0" or
        // "1". The same key chooses the branch below.
        KeyValuePair pair = (KeyValuePair) patternSetDtl_paymentUnitSettingSpn.getSelectedItem();
        values.put("PAYMENT_UNIT", pair.getKey().toString());

        // Empty optional wages are filled in on screen before they are stored. Key 0 copies the
        // base wage text into an empty overtime or night field, so wage "1000" with both empty
        // saves "1000" for each; key 1 puts "0" into an empty overtime field and leaves the night
        // field as typed. Any other key changes neither field.
        switch (pair.getKey()) {
        case 0:
            // 時給
            if (StringUtil.isEmpty(this.patternSetDtl_overWageTxt.getText().toString())) {
                this.patternSetDtl_overWageTxt.setText(this.patternSetDtl_wageTxt.getText().toString());
            }

            if (StringUtil.isEmpty(this.patternSetDtl_nightWageTxt.getText().toString())) {
                this.patternSetDtl_nightWageTxt.setText(this.patternSetDtl_wageTxt.getText().toString());
            }
            break;
        case 1:
            // 日給
            if (StringUtil.isEmpty(this.patternSetDtl_overWageTxt.getText().toString())) {
                this.patternSetDtl_overWageTxt.setText("0");
            }

            break;
        }

        // 残業時自給
        values.put("ORVER_WAGE", this.patternSetDtl_overWageTxt.getText().toString());

        // 深夜時自給の設定
        values.put("NIGHT_WAGE", this.patternSetDtl_nightWageTxt.getText().toString());

        //  パターン情報を挿入・更新
        long count = patternDBLogic.insert(patternId, values);
        // Any result other than -1 counts as success; the same test picks the message below.
        if (count != -1) {
            // 削除ボタンを有効化
            patternSetDtl_deleteBtn.setEnabled(true);
        }

        Toast.makeText(this, this.getString(count != -1 ? R.string.IKSYS001 : R.string.EKSYS0001), Toast.LENGTH_SHORT).show();
    }

    /**
     * イベント：「削除」ボタン押下
     */
    public void onClickPatternSetDtl_deleteBtn(View view) {
    	// A pattern that KintaiDBLogic still finds records for is not deleted: the message is
    	// shown and no dialog opens. A null or empty list lets the deletion go ahead.
    	List<HashMap<String, String>> rows = kintaiDBLogic.selectTargetPattern(this.patternId);
    	if (rows != null && rows.size() != 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.IKSYS007), Toast.LENGTH_SHORT).show();

            return;
    	}

        //確認画面
        AlertDialog.Builder alertDialogBuilder = DialogUtil.alertDialogBuilder(this);
        alertDialogBuilder.setTitle(getString(R.string.aler_title));
        alertDialogBuilder.setMessage(getString(R.string.CKSYS0001));

        // Deletion happens only on OK, and the screen finishes right after, so patternId is not
        // used again once its row is gone.
        alertDialogBuilder.setPositiveButton(getString(R.string.alertButton_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //実行
                patternDBLogic.delete(patternId);

                Toast.makeText(getApplicationContext(), getString(R.string.IKSYS002), Toast.LENGTH_SHORT).show();
                // 画面クローズ
                KintaiPatternSettingActivity.this.finish();
            }
        });

        // Cancel does nothing; with setCancelable(true), back or a tap outside also closes the
        // dialog without deleting.
        alertDialogBuilder.setNegativeButton(getString(R.string.alertButton_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        //alertDialogを表示
        alertDialogBuilder.setCancelable(true);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Spinner及びButtonのイベントリスナー（支払い単位選択）
     */
    private AdapterView.OnItemSelectedListener paymentUnitSettingSpn_OnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        // Reads the key from the selected item rather than from position. Key 0 shows the hourly
        // label and the night-wage row; key 1 shows the daily label and hides the night-wage row
        // with INVISIBLE, which keeps its space in the layout. Other keys leave the views as they
        // are.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int value = ((KeyValuePair) patternSetDtl_paymentUnitSettingSpn.getSelectedItem()).getKey();
            switch (value) {
            case 0:
                // 時給
                patternSetDtl_wageLbl.setText(getString(R.string.work_hourly_wage_lbl));
                patternSetDtl_nightWageLbl.setVisibility(View.VISIBLE);
                patternSetDtl_nightWageTxt.setVisibility(View.VISIBLE);
                break;
            case 1:
                // 日給
                patternSetDtl_wageLbl.setText(getString(R.string.work_daily_wage_lbl));
                patternSetDtl_nightWageLbl.setVisibility(View.INVISIBLE);
                patternSetDtl_nightWageTxt.setVisibility(View.INVISIBLE);
                break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * EditTextイベントリスナーの設定
     */
    private void setEditTextEventListener() {
        // フォーカスイベントの設定
        View.OnFocusChangeListener changeListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Shared by the four text fields: the footer is gone while any of them has focus
                // and comes back when focus leaves.
                if (hasFocus) {
                    patternSetDtl_footer.setVisibility(View.GONE);
                } else {
                    patternSetDtl_footer.setVisibility(View.VISIBLE);
                }
            }
        };

        TextView.OnEditorActionListener editListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean enableFlg = false;
                // Only the Done action is consumed. It closes the keyboard and moves focus to the
                // first header row; the text field loses focus, so the focus listener shows the
                // footer again. Any other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputMethodManager = (InputMethodManager) KintaiPatternSettingActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // 画面にフォーカス
                    patternSetDtl_header_001.setFocusable(true);
                    patternSetDtl_header_001.setFocusableInTouchMode(true);
                    patternSetDtl_header_001.requestFocus();
                    enableFlg = true;
                }
                return enableFlg;
            }
        };
        this.patternSetDtl_patternNameTxt.setOnEditorActionListener(editListener);
        this.patternSetDtl_patternNameTxt.setOnFocusChangeListener(changeListener);

        this.patternSetDtl_wageTxt.setOnEditorActionListener(editListener);
        this.patternSetDtl_wageTxt.setOnFocusChangeListener(changeListener);

        this.patternSetDtl_overWageTxt.setOnEditorActionListener(editListener);
        this.patternSetDtl_overWageTxt.setOnFocusChangeListener(changeListener);

        this.patternSetDtl_nightWageTxt.setOnEditorActionListener(editListener);
        this.patternSetDtl_nightWageTxt.setOnFocusChangeListener(changeListener);

        // Gives the first header row the initial focus so no text field is focused when the screen
        // opens and the footer starts out visible.
        patternSetDtl_header_001.setFocusable(true);
        patternSetDtl_header_001.setFocusableInTouchMode(true);
        patternSetDtl_header_001.requestFocus();
    }
}
