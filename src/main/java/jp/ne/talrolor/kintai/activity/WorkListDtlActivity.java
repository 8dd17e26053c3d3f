/*
 * Shows one day's attendance record for one workplace, lets the user edit its times and note, and
 * saves or deletes it through KintaiDBLogic. onCreate only wires views and listeners. onResume
 * fills workListDtlDto from one of two sources: a serialized KintaiDto extra, or the stored row
 * for the day and workplace extras, optionally overlaid with a chosen pattern that is saved at
 * once. The button and text-view texts hold the screen's working state, and bindWorkListDtlDto
 * copies them back into workListDtlDto before every save, delete, day change or pattern pick.
 * Changing day or applying a pattern starts a new instance of this activity and finishes this one,
 * while back and home return to the list screen with month, cutoff date and scroll position.
 */
package jp.ne.talrolor.kintai.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.activity.base.ActionBarAdActivity;
import jp.ne.talrolor.kintai.activity.base.FlickTouchListener;
import jp.ne.talrolor.kintai.adapter.CustomIconSpinnerAdapter;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.db.SQLiteBase;
import jp.ne.talrolor.kintai.dto.KintaiDto;
import jp.ne.talrolor.kintai.dto.WorkListDtlDto;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.logic.KintaiPatternDBLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.AndroidUtil;
import jp.ne.talrolor.kintai.utility.CalcUtil;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DateUtil;
import jp.ne.talrolor.kintai.utility.DialogUtil;
import jp.ne.talrolor.kintai.utility.KeyValuePair;
import jp.ne.talrolor.kintai.utility.StringUtil;

/**
 * 勤怠一覧画面(詳細)アクティビティ
 *
 */
public class WorkListDtlActivity extends ActionBarAdActivity {

    // ログに表示させるタグ用のログ
    private final String TAG = WorkListDtlActivity.class.getName();

    /**
     * Built while the activity's fields are initialized, with this activity as context, so dbLogic
     * exists before onCreate; every select, insert and delete here is keyed by a work date string
     * and a workplace id string.
     */
    private SQLiteBase base = new KintaiDBAccess(this);
    private KintaiDBLogic dbLogic = new KintaiDBLogic(base);
    /**
     * Unlike dbLogic, these two are assigned only in onCreate, so nothing that runs before
     * onCreate may use them.
     */
    protected KintaiPatternDBLogic kintaiPatternDBLogic;
    protected WorkPlaceModel workPlaceModel;

    // レイアウト
    private LinearLayout layout = null;
    // パターンID
    private String patternId = null;
    // 職場
    private WorkPlace workPlace = null;
    // 勤怠情報
    private KintaiDto kintaidto = null;
    // 勤怠情報（画面表示用）
    private WorkListDtlDto workListDtlDto;
    // 勤怠情報（データベース登録用）
    private ContentValues values;
    // X,Y座標計算用
    private static final int DIST = 250;
    // Header
    private TableRow worklistDtl_header_002;
    private TableRow worklistDtl_header_003;
    private TableRow worklistDtl_header_004;
    private TableRow worklistDtl_header_005;
    private TableRow worklistDtl_header_006;
    private TableRow worklistDtl_header_007;
    // Body
    private TextView worklistDtl_workDayTimeTxt;
    private TextView worklistDtl_workOverTimeTxt;
    private TextView worklistDtl_workNightTimeTxt;
    private TextView worklistDtl_patternNameLbl;
    private TextView worklistDtl_workStartTimeLbl;
    private TextView worklistDtl_workEndTimeLbl;
    private TextView worklistDtl_workBreakTimeLbl;
    private TextView worklistDtl_workBreakNightTimeLbl;
    private TextView worklistDtl_workOverTimeLbl;
    private TextView worklistDtl_workNightTimeLbl;
    private TextView worklistDtl_workDayTimeLbl;
    private TextView worklistDtl_workNoteLbl;
    /**
     * Its item-selected listener replaces the workPlace field and reloads the screen from the
     * stored row for the current date and the chosen workplace.
     */
    private Spinner worklistDtl_workPlaceSpn;
    private EditText worklistDtl_workNoteTxt;
    private Button worklistDtl_previousDayBtn;
    private Button worklistDtl_nextDayBtn;
    private Button worklistDtl_startTimeSettingBtn;
    private Button worklistDtl_endTimeSettingBtn;
    private Button worklistDtl_breakTimeSettingBtn;
    private Button worklistDtl_breakNightTimeSettingBtn;
    // Footer
    private LinearLayout worklistDtl_footer;
    private Button worklistDtl_updateBtn;
    private Button worklistDtl_deleteBtn;
    // その他の変数
    private String workDate = null;
    private String workPlaceId = null;
    /**
     * Read from the extras in onResume and only passed through to the DTO and on to the next
     * screen, so the list can restore its month and scroll position.
     */
    private Integer cutoffDate = null;
    private Integer position = null;
    private Integer top = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loading is left to onResume, which reads the intent again each time the activity
        // resumes, so every view looked up here must exist before that.
        super.onCreate(savedInstanceState);
        this.kintaiPatternDBLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(this));
        this.workPlaceModel = new WorkPlaceModel(this);

        // Keeps the keyboard closed when the screen opens, even though the note field can take
        // text.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.worklist_dtl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ScrollView)findViewById(R.id.worklistDtl_scrollView)).setOnTouchListener(new FlickTouchListener(WorkListDtlActivity.this,DIST){
            @Override
            protected void onRightFlick(View v) {
                onClickWorklistDtl_previousDayBtn(v);
            }

            @Override
            protected void onLeftFlick(View v) {
                onClickWorklistDtl_nextDayBtn(v);
            }
        });

        // Header
        worklistDtl_workDayTimeTxt = findViewById(R.id.worklistDtl_workDayTimeTxt);
        worklistDtl_workOverTimeTxt = findViewById(R.id.worklistDtl_workOverTimeTxt);
        worklistDtl_workNightTimeTxt = findViewById(R.id.worklistDtl_workNightTimeTxt);
        worklistDtl_workPlaceSpn = findViewById(R.id.worklistDtl_workPlaceSpn);
        // Body
        worklistDtl_patternNameLbl = findViewById(R.id.worklistDtl_patternNameLbl);
        worklistDtl_workStartTimeLbl = findViewById(R.id.worklistDtl_workStartTimeLbl);
        worklistDtl_workEndTimeLbl = findViewById(R.id.worklistDtl_workEndTimeLbl);
        worklistDtl_workBreakTimeLbl = findViewById(R.id.worklistDtl_workBreakTimeLbl);
        worklistDtl_workBreakNightTimeLbl = findViewById(R.id.worklistDtl_workBreakNightTimeLbl);
        worklistDtl_workOverTimeLbl = findViewById(R.id.worklistDtl_workOverTimeLbl);
        worklistDtl_workNightTimeLbl = findViewById(R.id.worklistDtl_workNightTimeLbl);
        worklistDtl_workDayTimeLbl = findViewById(R.id.worklistDtl_workDayTimeLbl);
        worklistDtl_workNoteLbl = findViewById(R.id.worklistDtl_workNoteLbl);
        worklistDtl_workNoteTxt = findViewById(R.id.worklistDtl_workNoteTxt);
        worklistDtl_footer = findViewById(R.id.worklistDtl_footer);
        worklistDtl_header_003 = findViewById(R.id.worklistDtl_header_003);
        worklistDtl_nextDayBtn = findViewById(R.id.worklistDtl_nextDayBtn);
        worklistDtl_previousDayBtn = findViewById(R.id.worklistDtl_previousDayBtn);
        worklistDtl_startTimeSettingBtn = findViewById(R.id.worklistDtl_startTimeSettingBtn);
        worklistDtl_endTimeSettingBtn = findViewById(R.id.worklistDtl_endTimeSettingBtn);
        worklistDtl_breakTimeSettingBtn = findViewById(R.id.worklistDtl_breakTimeSettingBtn);
        worklistDtl_breakNightTimeSettingBtn = findViewById(R.id.worklistDtl_breakNightTimeSettingBtn);
        // Footer
        worklistDtl_updateBtn = findViewById(R.id.worklistDtl_updateBtn);
        worklistDtl_deleteBtn = findViewById(R.id.worklistDtl_deleteBtn);
        // The listener is attached before onResume sets an adapter. When it fires later, it
        // overwrites the time buttons and totals with whatever is stored for the selected
        // workplace.
        worklistDtl_workPlaceSpn.setOnItemSelectedListener(worklistDtl_workPlaceSpn_OnItemSelectedListener);
        // Body Edittext focus設定
        worklistDtl_workNoteTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the note field has focus, the footer with the update and delete buttons is
                // hidden, and so is the ad view when isAdUes allows it. Both are shown again when
                // the focus moves away.
                if (hasFocus){
                    worklistDtl_footer.setVisibility(View.GONE);
                    if(isAdUes()){
                        mPublisherAdView.setVisibility(View.GONE);
                    }
                }else{
                    worklistDtl_footer.setVisibility(View.VISIBLE);
                    if(isAdUes()){
                        mPublisherAdView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        worklistDtl_workNoteTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                boolean flag = false;
                // On the keyboard's Done action, the keyboard is hidden and focus moves to the
                // previous-day button. The note field then loses focus, and its focus listener
                // brings the footer back. Returning true consumes only the Done action; other
                // actions return false and keep their default handling.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    worklistDtl_previousDayBtn.setFocusable(true);
                    worklistDtl_previousDayBtn.setFocusableInTouchMode(true);
                    worklistDtl_previousDayBtn.requestFocus();
                    flag = true;
                }
                return flag;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds this screen's menu, including the pattern entry handled in onOptionsItemSelected,
        // after whatever the base class adds.
        getMenuInflater().inflate(R.menu.worklistdtl_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
        // The Up arrow does the same as the back key in onKeyDown. PUTEXTRA_MONTH is the first
        // seven characters of the work date, which is the year and month when the date has the
        // slash-separated year/month/day form with a four-digit year that onResume parses. The
        // cutoff date comes from workPlace, the workplace currently selected, not from the
        // cutoffDate extra.
        case android.R.id.home:
            Intent intent = new Intent(WorkListDtlActivity.this, getWorkListActivityClass());
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("PUTEXTRA_MONTH", workListDtlDto.getWorkDate().substring(0, 7));
            intent.putExtra("PUTEXTRA_CUTOFFDATE", workPlace.getCutoffDate());
            intent.putExtra("PUTEXTRA_LISTVIEW_POSITION", workListDtlDto.getListPostion());
            intent.putExtra("PUTEXTRA_LISTVIEW_TOP", workListDtlDto.getListTop());
            startActivity(intent);
            overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
            finish();
            break;
        // Opens the pattern chooser, which reloads this screen with the selected pattern applied.
        case R.id.worklstdtl_menu_pattern:
            reflectPattern();
            break;
        default:
        }
        // Returns true for every item, unmatched ids included, so no menu item reaches the base
        // class's handling.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // インテントのインスタンスを取得する
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras there is no date or workplace to show, so the activity finishes. The
        // return stops the code below from dereferencing the null bundle.
        if (bundle == null) {
            finish();
            return;
        }
        kintaidto = (KintaiDto)bundle.getSerializable("PUTEXTRA_WORKDTL");
        workDate = bundle.getString("PUTEXTRA_DAY");
        workPlaceId = bundle.getString("PUTEXTRA_WORKPLACE_ID");
        // Bundle.getInt gives 0 for a missing key, so a list position, top or cutoff date that was
        // never sent arrives as 0, not null.
        cutoffDate = bundle.getInt("PUTEXTRA_CUTOFFDATE");
        position = bundle.getInt("PUTEXTRA_LISTVIEW_POSITION");
        top = bundle.getInt("PUTEXTRA_LISTVIEW_TOP");
        // Set only when reflectPattern restarted this screen. It holds one pattern map keyed like
        // the stored rows, plus PATTEN_ID and PATTEN_NAME.
        HashMap<String, String> pattenInfo = (HashMap<String, String>) bundle.get("PUTEXTRA_PATTEN_INFO");
        workListDtlDto = new WorkListDtlDto();
        // 勤怠情報が渡された場合
        if (kintaidto != null) {
            // 職場ID指定されない場合
            if(kintaidto.getWorkPlaceId() == null){
                // シェアプリファレンスから前回の職場を取得
                workPlaceId = CommonUtil.getPrefValue(this, "PREF_WORKPLACE_LIST_KEY", "1");
            } else {
                // nvl falls back to "1" here, the same default the preference lookup above uses
                // when no workplace was saved.
                workPlaceId = StringUtil.nvl(kintaidto.getWorkPlaceId(), "1");
            }
            // 職場を取得し
            workPlace = workPlaceModel.findById(Integer.valueOf(workPlaceId));
            // The day-of-week number from DateUtil is lowered by one before
            // CommonUtil.getDayOfWeek turns it into the label kept in the DTO.
            int dayOfWeek = DateUtil.getDayOfWeek(kintaidto.getWorkDate());

            workListDtlDto.setWorkDate(this.kintaidto.getWorkDate());
            workListDtlDto.setDayOfWeek(CommonUtil.getDayOfWeek(dayOfWeek - 1));
            workListDtlDto.setStartTime(this.kintaidto.getWorkStartTime());
            workListDtlDto.setEndTime(this.kintaidto.getWorkEndTime());
            workListDtlDto.setBreakTime(this.kintaidto.getWorkBreakTime());
            workListDtlDto.setBreakNightTime(this.kintaidto.getWorkBreakNightTime());
            workListDtlDto.setDayTime(this.kintaidto.getWorkDayTime());
            workListDtlDto.setNote(this.kintaidto.getWorkNote());
            workListDtlDto.setOverTime(this.kintaidto.getWorkOverTime());
            workListDtlDto.setNightTime(this.kintaidto.getWorkNightTime());
            workListDtlDto.setWorkPlaceId(workPlaceId);
            workListDtlDto.setCutoffDate(cutoffDate);
            workListDtlDto.setListPostion(position);
            workListDtlDto.setListTop(top);
        } else {
            // 職場を取得し
            workPlace = workPlaceModel.findById(Integer.valueOf(workPlaceId));
            HashMap<String, String> map = dbLogic.select(workDate, workPlaceId);
            int dayOfWeek = DateUtil.getDayOfWeek(workDate);
            workListDtlDto.setWorkDate(workDate);
            workListDtlDto.setDayOfWeek(CommonUtil.getDayOfWeek(dayOfWeek - 1));
            // This default id is overwritten below by the stored row's WORK_PLACE_ID when a row
            // exists for the day.
            workListDtlDto.setWorkPlaceId(String.valueOf(workPlace.getWorkPlaceID()));
            workListDtlDto.setCutoffDate(cutoffDate);
            workListDtlDto.setListPostion(position);
            workListDtlDto.setListTop(top);
            if(map != null) {
                workListDtlDto.setStartTime(map.get("START_TIME"));
                workListDtlDto.setEndTime(map.get("FINISH_TIME"));
                workListDtlDto.setBreakTime(map.get("BREAK_TIME"));
                workListDtlDto.setBreakNightTime(map.get("BREAK_NIGHT_TIME"));
                workListDtlDto.setDayTime(map.get("WORK_TIME"));
                workListDtlDto.setNote(map.get("WORK_NOTE"));
                workListDtlDto.setOverTime(map.get("WORK_ORVER_TIME"));
                workListDtlDto.setNightTime(map.get("WORK_NIGHT_TIME"));
                workListDtlDto.setWorkPlaceId(map.get("WORK_PLACE_ID"));
            }
            // The pattern replaces only the four times. The stored note and totals stay as loaded,
            // and the totals are recalculated by updateWorkData below.
            if(pattenInfo != null) {
                // パタンIDを取得
                patternId = pattenInfo.get("PATTEN_ID");
                workListDtlDto.setStartTime(pattenInfo.get("START_TIME"));
                workListDtlDto.setEndTime(pattenInfo.get("FINISH_TIME"));
                workListDtlDto.setBreakTime(pattenInfo.get("BREAK_TIME"));
                workListDtlDto.setBreakNightTime(pattenInfo.get("BREAK_NIGHT_TIME"));
                // The workplace base pattern, PATTEN_ID "0", leaves the note alone. Any other
                // pattern appends its name: an empty note becomes "Early", and the note "late"
                // becomes "late:Early" for a pattern named Early.
                if (!"0".equals(patternId)) {
                    String note = "";
                    if (StringUtil.isEmpty(workListDtlDto.getNote())) {
                        note = pattenInfo.get("PATTEN_NAME");
                    } else {
                        note = String.format("%s:%s", workListDtlDto.getNote(),pattenInfo.get("PATTEN_NAME"));
                    }
                    workListDtlDto.setNote(note);
                }
                // 各項目のパタンを適用してデータを更新
                updateWorkData(workListDtlDto, patternId);
                // Applied once: later resumes load the stored record.
                intent.removeExtra("PUTEXTRA_PATTEN_INFO");
            }

        }
        // タイトルにその日付を設定する
        Calendar now = Calendar.getInstance();
        String d = "/";
        // Splits the work date on "/" into year, month and day. The month is lowered by one
        // because Calendar counts months from 0. A date without two slashes makes the indexing
        // throw.
        String workDate[] = this.workListDtlDto.getWorkDate().split(d);
        now.set(Integer.parseInt(workDate[0]), Integer.parseInt(workDate[1]) - 1, Integer.parseInt(workDate[2]));
        setTitle(DateUtil.getDateFormatString("yyyy年MM月dd日(E)","E MMM dd yyyy", now));
        worklistDtl_workNoteTxt.setText(workListDtlDto.getNote());

        // 勤務パタンを選択しない場合
        if(pattenInfo == null) {
            // Shows the totals as loaded when no pattern was applied. With a pattern,
            // updateWorkData has already set them.
            worklistDtl_workDayTimeTxt.setText(workListDtlDto.getDayTime());
            worklistDtl_workOverTimeTxt.setText(workListDtlDto.getOverTime());
            worklistDtl_workNightTimeTxt.setText(workListDtlDto.getNightTime());
        }
        // An unset time shows the placeholder label. bindWorkListDtlDto later copies that label
        // into the DTO as the time text, so updateWorkData has to tell it apart from a real time
        // with CommonUtil.isTime.
        worklistDtl_startTimeSettingBtn.setText(StringUtil.nvl(workListDtlDto.getStartTime(), getString(R.string.work_time_setting_lbl)));
        worklistDtl_endTimeSettingBtn.setText(StringUtil.nvl(workListDtlDto.getEndTime(), getString(R.string.work_time_setting_lbl)));
        worklistDtl_breakTimeSettingBtn.setText(StringUtil.nvl(workListDtlDto.getBreakTime(), getString(R.string.work_time_setting_lbl)));
        worklistDtl_breakNightTimeSettingBtn.setText(StringUtil.nvl(workListDtlDto.getBreakNightTime(), getString(R.string.work_time_setting_lbl)));

        // Putting focus on the previous-day button keeps the note field from taking focus when the
        // screen opens, so its focus listener leaves the footer visible.
        worklistDtl_previousDayBtn.setFocusable(true);
        worklistDtl_previousDayBtn.setFocusableInTouchMode(true);
        worklistDtl_previousDayBtn.requestFocus();


        // ボタンのカスタム色の設定
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme choice is stored as a string and parsed as an index into the two typed arrays.
        // A non-numeric value throws NumberFormatException. getResourceId returns the blue
        // drawable or blue color when the index has no resource.
        int buttonCustomNo = Integer.parseInt(pref.getString("PREF_BUTTON_CUSTOM_LIST_KEY", "1"));
        TypedArray buttonBackgroundColor = getResources().obtainTypedArray(R.array.button_custom_background_list);
        TypedArray buttonTextColor = getResources().obtainTypedArray(R.array.button_custom_textcolor_list);
        worklistDtl_updateBtn.setBackgroundResource(buttonBackgroundColor.getResourceId(buttonCustomNo, R.drawable.button_blue));
        worklistDtl_updateBtn.setTextColor(getResources().getColor(buttonTextColor.getResourceId(buttonCustomNo, R.color.Blue)));
        worklistDtl_deleteBtn.setBackgroundResource(buttonBackgroundColor.getResourceId(buttonCustomNo, R.drawable.button_blue));
        worklistDtl_deleteBtn.setTextColor(getResources().getColor(buttonTextColor.getResourceId(buttonCustomNo, R.color.Blue)));
        // TypedArray instances must be recycled after use. They are read completely before this
        // point.
        buttonBackgroundColor.recycle();
        buttonTextColor.recycle();
        // ヘッダーのカスタム色の設定
        int headerCustomNo = Integer.parseInt(pref.getString("PREF_HEADER_CUSTOM_LIST_KEY", "1"));
        TypedArray headerBackgroundColor = getResources().obtainTypedArray(R.array.header_custom_background_list);
        TypedArray headertextColor = getResources().obtainTypedArray(R.array.header_custom_textcolor_list);
        worklistDtl_header_003.setBackgroundResource(headerBackgroundColor.getResourceId(headerCustomNo, R.drawable.header_bule));
        worklistDtl_patternNameLbl.setTextColor(getResources().getColor(headertextColor.getResourceId(headerCustomNo, R.color.Brack)));
        worklistDtl_workStartTimeLbl.setTextColor(getResources().getColor(headertextColor.getResourceId(headerCustomNo, R.color.Brack)));
        worklistDtl_workEndTimeLbl.setTextColor(getResources().getColor(headertextColor.getResourceId(headerCustomNo, R.color.Brack)));
        worklistDtl_workBreakTimeLbl.setTextColor(getResources().getColor(headertextColor.getResourceId(headerCustomNo, R.color.Brack)));
        worklistDtl_workBreakNightTimeLbl.setTextColor(getResources().getColor(headertextColor.getResourceId(headerCustomNo, R.color.Brack)));
        worklistDtl_workOverTimeLbl.setTextColor(getResources().getColor(headertextColor.getResourceId(headerCustomNo, R.color.Brack)));
        worklistDtl_workNightTimeLbl.setTextColor(getResources().getColor(headertextColor.getResourceId(headerCustomNo, R.color.Brack)));
        worklistDtl_workDayTimeLbl.setTextColor(getResources().getColor(headertextColor.getResourceId(headerCustomNo, R.color.Brack)));
        worklistDtl_workNoteLbl.setTextColor(getResources().getColor(headertextColor.getResourceId(headerCustomNo, R.color.Brack)));

        headerBackgroundColor.recycle();
        headertextColor.recycle();
        // 職場一覧スピナー
        List<WorkPlace> workPlaceList = workPlaceModel.findAll();
        List<KeyValuePair> listItems = new ArrayList<KeyValuePair>();
        List<Integer> iconIds = new ArrayList<Integer>();
        for (WorkPlace workPlace : workPlaceList) {
            listItems.add(new KeyValuePair(workPlace.getWorkPlaceID(),workPlace.getWorkPlaceName()));
            iconIds.add(AndroidUtil.geticonResorceId(workPlace.getIconID().intValue()));
        }
        CustomIconSpinnerAdapter adapter = new CustomIconSpinnerAdapter(this,R.layout.custom_image_spinner_row,listItems,iconIds);
        worklistDtl_workPlaceSpn.setAdapter(adapter);
        Log.d(TAG, workListDtlDto.getWorkPlaceId());
        // Selects the row for the DTO's workplace only when an id is known. Otherwise the spinner
        // keeps its default position.
        if (StringUtil.isNotEmpty(workListDtlDto.getWorkPlaceId())) {
            Integer workPlaceId = Integer.valueOf(workListDtlDto.getWorkPlaceId());
            worklistDtl_workPlaceSpn.setSelection(adapter.getPosition(workPlaceId.intValue()));
        }

    }

    /*
     * (Non Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns to the list screen exactly as the Up arrow does. It returns false
        // without calling super, so only this navigation happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(WorkListDtlActivity.this, getWorkListActivityClass());
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("PUTEXTRA_MONTH", workListDtlDto.getWorkDate().substring(0, 7));
            intent.putExtra("PUTEXTRA_CUTOFFDATE", workPlace.getCutoffDate());
            intent.putExtra("PUTEXTRA_LISTVIEW_POSITION", workListDtlDto.getListPostion());
            intent.putExtra("PUTEXTRA_LISTVIEW_TOP", workListDtlDto.getListTop());
            startActivity(intent);
            overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 次の日ボタン(Flick,button)
     * onClick属性に対応するハンドラ
     * @param view
     */
    public void onClickWorklistDtl_nextDayBtn(View view) {

        // 画面項目をバックアップ
        bindWorkListDtlDto();
        // The offset arguments 0, 0, 1 move one day forward. The previous-day handler passes 0, 0,
        // -1.
        String specifiedData = DateUtil.getSpecifiedDate(workListDtlDto.getWorkDate(),0,0,1);
        Intent intent = new Intent(WorkListDtlActivity.this,  getWorkListDtlActivityClass());
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("PUTEXTRA_DAY" ,specifiedData);
        intent.putExtra("PUTEXTRA_WORKPLACE_ID", workListDtlDto.getWorkPlaceId());
        intent.putExtra("PUTEXTRA_CUTOFFDATE", workListDtlDto.getCutoffDate());
        intent.putExtra("PUTEXTRA_LISTVIEW_POSITION", workListDtlDto.getListPostion());
        intent.putExtra("PUTEXTRA_LISTVIEW_TOP", workListDtlDto.getListTop());
        startActivity(intent);
        // Unlike the previous-day handler, this one sets no transition animation.
        finish();
    }


    /*
     * 前の日ボタン(Flick,button)
     * onClick属性に対応するハンドラ
     * @param view
     */
    public void onClickWorklistDtl_previousDayBtn(View view) {

        // 画面項目をバックアップ
        bindWorkListDtlDto();
        // Works the same way as the next-day handler but one day back, and adds the
        // slide-in-from-left transition after finishing.
        String specifiedData = DateUtil.getSpecifiedDate(workListDtlDto.getWorkDate(),0,0,-1);
        Intent intent = new Intent(WorkListDtlActivity.this,  getWorkListDtlActivityClass());
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("PUTEXTRA_DAY" ,specifiedData);
        intent.putExtra("PUTEXTRA_WORKPLACE_ID",workListDtlDto.getWorkPlaceId());
        intent.putExtra("PUTEXTRA_CUTOFFDATE", workListDtlDto.getCutoffDate());
        intent.putExtra("PUTEXTRA_LISTVIEW_POSITION", workListDtlDto.getListPostion());
        intent.putExtra("PUTEXTRA_LISTVIEW_TOP", workListDtlDto.getListTop());
        startActivity(intent);
        finish();
        overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);

}


    /*
     * 開始時間設定ボタン
     * onClick属性に対応するハンドラ
     * @param view
     */
    public void onClickWorklistDtl_startTimeSettingBtn(View view) {

        // The dialog starts at the workplace's configured start time, not at the time already on
        // the button. The pattern accepts "H:MM", "HH:MM" or four digits with no colon, and the
        // replacement rewrites it as "hour,minute". For example, "9:30" gives hour 9 and minute
        // 30, and "0830" gives hour 8 and minute 30. When no start time is configured, the dialog
        // starts at 9:00.
        int hour;
        int min;
        if (CommonUtil.isTime(workPlace.getStartTime())) {
            String time = workPlace.getStartTime();
            String replaceValue = "$1,$2";
            String reg = "^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$";
            time = time.replaceAll(reg, replaceValue);
            String[] tapTime = time.split(",");
            hour = Integer.valueOf(tapTime[0]);
            min = Integer.valueOf(tapTime[1]);
        } else {
            hour = 9;
            min = 0;
        }
        // The picker is given the start-time button. The chosen value comes back as that button's
        // text, and bindWorkListDtlDto reads it from there.
        DialogUtil.showNumberPickerDialog(WorkListDtlActivity.this, worklistDtl_startTimeSettingBtn, hour, min,
            getString(R.string.time_dialog_title), getString(R.string.time_dialog_start_time), true);

    }

    /*
     * 終了時間設定ボタン
     * onClick属性に対応するハンドラ
     * @param view
     */
    public void onClickWorklistDtl_endTimeSettingBtn(View view) {

        // Same parsing as the start-time handler, but from the workplace finish time, with a
        // default of 17:30.
        int hour;
        int min;
        if (CommonUtil.isTime(workPlace.getFinishTime())) {
            String time = workPlace.getFinishTime();
            String replaceValue = "$1,$2";
            String reg = "^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$";
            time = time.replaceAll(reg, replaceValue);
            String[] tapTime = time.split(",");
            hour = Integer.valueOf(tapTime[0]);
            min = Integer.valueOf(tapTime[1]);
        } else {
            hour = 17;
            min = 30;
        }
        DialogUtil.showNumberPickerDialog(WorkListDtlActivity.this, worklistDtl_endTimeSettingBtn, hour, min,
            getString(R.string.time_dialog_title), getString(R.string.time_dialog_end_time), true);

    }

    /*
     * 休憩時間設定ボタン
     * onClick属性に対応するハンドラ
     * @param view
     */
    public void onClickWorklistDtl_breakTimeSettingBtn(View view) {
        // Same parsing from the workplace break time, with a default of 1:00.
        int hour;
        int min;
        if (CommonUtil.isTime(workPlace.getBreakTime())) {
            String time = workPlace.getBreakTime();
            String replaceValue = "$1,$2";
            String reg = "^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$";
            time = time.replaceAll(reg, replaceValue);
            String[] tapTime = time.split(",");
            hour = Integer.valueOf(tapTime[0]);
            min = Integer.valueOf(tapTime[1]);
        } else {
            hour = 1;
            min = 0;
        }
        DialogUtil.showNumberPickerDialog(WorkListDtlActivity.this, worklistDtl_breakTimeSettingBtn, hour, min,
            getString(R.string.time_dialog_title), getString(R.string.time_dialog_break_time), true);

    }

    /*
     * 深夜休憩時間設定ボタン
     * onClick属性に対応するハンドラ
     * @param view
     */
    public void onClickWorklistDtl_breakNightTimeSettingBtn(View view) {
        // Same parsing from the workplace night break time, with a default of 0:00.
        int hour;
        int min;
        if (CommonUtil.isTime(workPlace.getBreakNightTime())) {
            String time = workPlace.getBreakNightTime();
            String replaceValue = "$1,$2";
            String reg = "^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$";
            time = time.replaceAll(reg, replaceValue);
            String[] tapTime = time.split(",");
            hour = Integer.valueOf(tapTime[0]);
            min = Integer.valueOf(tapTime[1]);
        } else {
            hour = 0;
            min = 0;
        }
        DialogUtil.showNumberPickerDialog(WorkListDtlActivity.this, worklistDtl_breakNightTimeSettingBtn, hour, min,
            getString(R.string.time_dialog_title), getString(R.string.time_dialog_break_night_time), true);

    }

    /*
     * 詳細データ更新ボタン
     * onClick属性に対応するハンドラ
     * @param view
     */
    public void onClickWorklistDtl_updateBtn(View view) {
        // Copies the screen into the DTO, then reads the stored row only to keep its pattern id. A
        // day with no stored row is saved with pattern id "0".
        bindWorkListDtlDto();

        HashMap<String, String> map = dbLogic.select(workListDtlDto.getWorkDate(), workListDtlDto.getWorkPlaceId());
        String pattenId = null;
        if (map != null) {
           pattenId = map.get("WORK_PATTEN_ID");
        } else {
            pattenId = "0";
        }
        updateWorkData(workListDtlDto,pattenId);
    }

    /*
     * 詳細データ削除ボタン
     * onClick属性に対応するハンドラ
     * @param view
     */
    public void onClickWorklistDtl_deleteBtn(View view) {
        // The screen is copied before the confirmation dialog opens. On OK, the stored row for the
        // date and workplace is deleted, the views are reset, and the DTO is copied again so it
        // matches the cleared screen. Cancel and dismissing the dialog leave everything unchanged.
        bindWorkListDtlDto();
        final WorkListDtlActivity baseContext = this;
        AlertDialog.Builder builder = DialogUtil.alertDialogBuilder(baseContext);
        builder.setTitle(getString(R.string.aler_title));
        builder.setMessage(getString(R.string.CKSYS0001));
        builder.setPositiveButton(
            getString(R.string.alertButton_ok),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dbLogic.delete(workListDtlDto.getWorkDate(), workListDtlDto.getWorkPlaceId());
                    initView();
                    bindWorkListDtlDto();
                    Toast.makeText(baseContext, getString(R.string.IKSYS002), Toast.LENGTH_SHORT).show();
                }
            }
        );
        builder.setNegativeButton(
            getString(R.string.alertButton_cancel),
            new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                }
            }
        );
        builder.setCancelable(true);
        builder.create().show();

    }

    /**
     * 初期化処理
     */
    private void initView(){
        // Puts the four time buttons back to the placeholder label and empties the totals and the
        // note. The workplace spinner and the DTO are not touched.
        worklistDtl_startTimeSettingBtn.setText(getString(R.string.work_time_setting_lbl));
        worklistDtl_endTimeSettingBtn.setText(getString(R.string.work_time_setting_lbl));
        worklistDtl_breakTimeSettingBtn.setText(getString(R.string.work_time_setting_lbl));
        worklistDtl_breakNightTimeSettingBtn.setText(getString(R.string.work_time_setting_lbl));
        worklistDtl_workDayTimeTxt.setText("");
        worklistDtl_workNoteTxt.setText("");
        worklistDtl_workOverTimeTxt.setText("");
        worklistDtl_workNightTimeTxt.setText("");
    }

    /**
     * 勤務詳細データを更新
     */
    private void updateWorkData(WorkListDtlDto dto, String pattenId) {

        // values is rebuilt on each call. kintaiDto stays a new, empty KintaiDto unless the totals
        // are calculated below.
        values = new ContentValues();
        KintaiDto kintaiDto = new KintaiDto();

        // Times are saved and totals calculated only when at least one of the four values is a
        // time. In that case start and end are required: missing either shows a warning and
        // returns with nothing saved. For example, a start of 9:00 with the end still on its
        // placeholder stops at the end-time check. Missing break values become "00:00". When none
        // of the four is a time, only the note, pattern id, date and workplace are saved.
        if (CommonUtil.isTime(dto.getStartTime())
                || CommonUtil.isTime(dto.getEndTime())
                || CommonUtil.isTime(dto.getBreakTime())
                || CommonUtil.isTime(dto.getBreakNightTime())) {

            if (CommonUtil.isNotTime(dto.getStartTime())) {
                Toast.makeText(this, getString(R.string.WKSYS0001), Toast.LENGTH_SHORT).show();
                return;
            }
            if (CommonUtil.isNotTime(dto.getEndTime())) {
                Toast.makeText(this, getString(R.string.WKSYS0003), Toast.LENGTH_SHORT).show();
                return;
            }
            if (CommonUtil.isNotTime(dto.getBreakTime())) {
                dto.setBreakTime("00:00");
            }
            if (CommonUtil.isNotTime(dto.getBreakNightTime())) {
                dto.setBreakNightTime("00:00");
            }

            values.put("START_TIME", dto.getStartTime());
            values.put("FINISH_TIME", dto.getEndTime());
            values.put("BREAK_TIME", dto.getBreakTime());
            values.put("BREAK_NIGHT_TIME", dto.getBreakNightTime());
            // 深夜時間帯は22時から翌5時(29時)まで
            kintaiDto = CalcUtil.getWorkTime(dto.getStartTime(), dto.getEndTime(), dto.getBreakTime(), dto.getBreakNightTime(),
                workPlace.getRoundTime(), CommonUtil.getBaseOverWorkTime(workPlace.getBaseTime()),
                22.0, 29.0);
            values.put("WORK_TIME", kintaiDto.getWorkDayTime());
            values.put("WORK_BASIC_TIME", kintaiDto.getWorkBasicTime());
            values.put("WORK_ORVER_TIME", kintaiDto.getWorkOverTime());
            values.put("WORK_NIGHT_TIME", kintaiDto.getWorkNightTime());

        }
        values.put("WORK_NOTE", dto.getNote());
        // An empty or null pattern id is stored as "0", the id this class uses for the workplace
        // base pattern.
        if (!StringUtil.isEmpty(pattenId)) {
          values.put("WORK_PATTEN_ID", pattenId);
        } else {
          values.put("WORK_PATTEN_ID", "0");
        }
        values.put("WORK_DATE", dto.getWorkDate());
        values.put("WORK_PLACE_ID", dto.getWorkPlaceId());
        // The row is passed together with the date and workplace id it belongs to. These same two
        // values key every select and delete in this class.
        dbLogic.insert(dto.getWorkDate(),dto.getWorkPlaceId(),  values);


        // The break buttons are refreshed because their values may have been replaced with "00:00"
        // above. The start and end buttons already show the saved text, so they are left as they
        // are.
        worklistDtl_breakTimeSettingBtn.setText(dto.getBreakTime());
        worklistDtl_breakNightTimeSettingBtn.setText(dto.getBreakNightTime());
        worklistDtl_workDayTimeTxt.setText(kintaiDto.getWorkDayTime());
        worklistDtl_workOverTimeTxt.setText(kintaiDto.getWorkOverTime());
        worklistDtl_workNightTimeTxt.setText(kintaiDto.getWorkNightTime());
        Toast.makeText(WorkListDtlActivity.this, getString(R.string.IKSYS001), Toast.LENGTH_SHORT).show();
    }

    /**
     * パターンリストが選択された時に、パタンの反映
     */
    private void reflectPattern() {
            // Copies the screen first so the base pattern below is built for the workplace
            // currently selected. The workplace's own settings are put first as the base entry,
            // followed by every stored pattern. A null result from selectAll is treated as an
            // empty list.
            bindWorkListDtlDto();
            List<HashMap<String, String>> patternList = kintaiPatternDBLogic.selectAll();
            HashMap<String, String> baseMap = getBasePatternMap(WorkListDtlActivity.this, workListDtlDto.getWorkPlaceId(),
                getString(R.string.work_base_setting_lbl));
            if(patternList == null) {
                patternList= new ArrayList<HashMap<String, String>>();
            }
            patternList.add(0, baseMap);
            List<String> displayList = new ArrayList<String>();
            String displayString = null;
            for (HashMap<String, String> map :  patternList) {
                // Patterns without an hourly wage show only name, start and finish. Otherwise the
                // wage is formatted as currency, and PAYMENT_UNIT "0" picks the hourly label while
                // any other value picks the daily label.
                if(StringUtil.isEmpty(map.get("HOURLY_WAGE"))){
                    displayString = getString(R.string.pattern_display_format002, map.get("PATTEN_NAME"),map.get("START_TIME"),
                        map.get("FINISH_TIME"));
                } else {
                    String unit = null;
                    if ("0".equals(map.get("PAYMENT_UNIT"))) {
                        unit = getString(R.string.work_hourly_wage_lbl);
                    } else {
                        unit = getString(R.string.work_daily_wage_lbl);
                    }
                    displayString = getString(R.string.pattern_display_format001, map.get("PATTEN_NAME"),map.get("START_TIME"),
                        map.get("FINISH_TIME"), CommonUtil.getCurrencyAmount(map.get("HOURLY_WAGE")), unit);
                }
                displayList.add(displayString);
            }
            // displayList is built in the same order as patternList, so the index the dialog
            // reports selects the matching map.
            CharSequence items[] = displayList.toArray(new CharSequence[0]);
            final WorkListDtlActivity baseContext = this;
            final List<HashMap<String, String>> finalPatternList = patternList;
            AlertDialog.Builder builder = DialogUtil.alertDialogBuilder(baseContext);
            builder.setTitle(getString(R.string.pattern_setting_titel));
            builder.setItems(items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> map = finalPatternList.get(which);
                        // Restarts this screen for the same date and workplace with the chosen map
                        // as PUTEXTRA_PATTEN_INFO. There is no PUTEXTRA_WORKDTL, so the new
                        // instance takes the database path in onResume, where the pattern is
                        // applied and saved.
                        Intent intent = new Intent(baseContext, getWorkListDtlActivityClass());
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.putExtra("PUTEXTRA_DAY", workListDtlDto.getWorkDate());
                        intent.putExtra("PUTEXTRA_PATTEN_INFO", map);
                        intent.putExtra("PUTEXTRA_WORKPLACE_ID", workListDtlDto.getWorkPlaceId());
                        intent.putExtra("PUTEXTRA_CUTOFFDATE", workListDtlDto.getCutoffDate());
                        intent.putExtra("PUTEXTRA_LISTVIEW_POSITION", workListDtlDto.getListPostion());
                        intent.putExtra("PUTEXTRA_LISTVIEW_TOP", workListDtlDto.getListTop());
                        startActivity(intent);
                        finish();
                    }
                }
            );
            builder.create().show();
    }

    /**
     * Protected so a subclass can override it. Here it returns true, so the note field's focus
     * listener shows and hides mPublisherAdView.
     */
    protected boolean isAdUes(){
        return true;
    }


    /**
     * Every intent in this class gets its target through these two methods, so an overriding class
     * can send the day, pattern and back navigation to other activities.
     */
    protected Class<?> getWorkListDtlActivityClass(){
        return WorkListDtlActivity.class;
    }
    protected Class<?> getWorkListActivityClass(){
        return WorkListActivity.class;
    }

    /**
     *
     * 画面項目をバックアップ
     */
    private void bindWorkListDtlDto(){
        // Button texts are copied as they are, including the placeholder label for unset times.
        // The workplace id comes from workPlace, which onResume or the spinner listener last set.
        workListDtlDto.setStartTime(worklistDtl_startTimeSettingBtn.getText().toString());
        workListDtlDto.setEndTime(worklistDtl_endTimeSettingBtn.getText().toString());
        workListDtlDto.setBreakTime(worklistDtl_breakTimeSettingBtn.getText().toString());
        workListDtlDto.setBreakNightTime(worklistDtl_breakNightTimeSettingBtn.getText().toString());
        workListDtlDto.setDayTime(worklistDtl_workDayTimeTxt.getText().toString());
        workListDtlDto.setOverTime(worklistDtl_workOverTimeTxt.getText().toString());
        workListDtlDto.setNightTime(worklistDtl_workNightTimeTxt.getText().toString());
        workListDtlDto.setNote(worklistDtl_workNoteTxt.getText().toString());
        workListDtlDto.setWorkPlaceId(String.valueOf(workPlace.getWorkPlaceID()));
    }

    /**
     * 基本設定
     *
     * @param context コンテキスト
     * @return 基本勤務パターン
    */
   private HashMap<String, String> getBasePatternMap(Context context, String workPlaceId , String paternName) {
       // Builds a pattern map from the workplace's own settings, using the same keys as the stored
       // patterns. PATTEN_ID "0" marks it as the base entry, and onResume checks for that id to
       // leave the note unchanged.
       WorkPlace workPlace = workPlaceModel.findById(Integer.valueOf(workPlaceId));
       HashMap<String, String> map = new HashMap<String, String>();
       map.put("PATTEN_ID", "0");
       map.put("PATTEN_NAME", paternName);
       map.put("START_TIME", workPlace.getStartTime());
       map.put("FINISH_TIME", workPlace.getFinishTime());
       map.put("BREAK_TIME", workPlace.getBreakTime());
       map.put("BREAK_NIGHT_TIME", workPlace.getBreakNightTime());
       map.put("PAYMENT_UNIT", String.valueOf(workPlace.getPaymentUnit()));
       map.put("HOURLY_WAGE",  String.valueOf(workPlace.getHourlyWage()));
       map.put("ORVER_WAGE", String.valueOf(workPlace.getOrverWage()));
       map.put("NIGHT_WAGE", String.valueOf(workPlace.getNightWage()));
       return map;
   }
   /**
    * On each selection, workPlace is replaced. This changes the workplace that later saves,
    * deletes, time-dialog defaults and the back navigation's cutoff date use.
    */
   private AdapterView.OnItemSelectedListener worklistDtl_workPlaceSpn_OnItemSelectedListener = new  AdapterView.OnItemSelectedListener() {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {

        KeyValuePair selectedItem = (KeyValuePair) worklistDtl_workPlaceSpn.getSelectedItem();
        workPlace = workPlaceModel.findById(selectedItem.getKey());
        // Looks up the stored row for the current date under the newly selected workplace. Stored
        // times are reformatted with DateUtil.timeFormatHMM, and null times fall back to the
        // placeholder label through nvl. With no stored row, initView clears the screen.
        HashMap<String, String> timeMap = dbLogic.select(workListDtlDto.getWorkDate(), String.valueOf(workPlace.getWorkPlaceID()));
        if (timeMap != null) {
            String startTime = null;
            String finishTime = null;
            String breakTime = null;
            String breakNightTime = null;
            String worktime = null;
            String orvertime = null;
            String nighttime = null;
            String workNote = null;
            startTime = DateUtil.timeFormatHMM(timeMap.get("START_TIME"));
            finishTime = DateUtil.timeFormatHMM(timeMap.get("FINISH_TIME"));
            breakTime = DateUtil.timeFormatHMM(timeMap.get("BREAK_TIME"));
            breakNightTime = DateUtil.timeFormatHMM(timeMap.get("BREAK_NIGHT_TIME"));
            worktime = DateUtil.timeFormatHMM(timeMap.get("WORK_TIME"));
            orvertime = DateUtil.timeFormatHMM(timeMap.get("WORK_ORVER_TIME"));
            nighttime = DateUtil.timeFormatHMM(timeMap.get("WORK_NIGHT_TIME"));
            workNote = timeMap.get("WORK_NOTE");
            worklistDtl_startTimeSettingBtn.setText(StringUtil.nvl(startTime, getString(R.string.work_time_setting_lbl)));
            worklistDtl_endTimeSettingBtn.setText(StringUtil.nvl(finishTime, getString(R.string.work_time_setting_lbl)));
            worklistDtl_breakTimeSettingBtn.setText(StringUtil.nvl(breakTime, getString(R.string.work_time_setting_lbl)));
            worklistDtl_breakNightTimeSettingBtn.setText(StringUtil.nvl(breakNightTime, getString(R.string.work_time_setting_lbl)));
            worklistDtl_workDayTimeTxt.setText(worktime);
            worklistDtl_workOverTimeTxt.setText(orvertime);
            worklistDtl_workNightTimeTxt.setText(nighttime);
            worklistDtl_workNoteTxt.setText(workNote);
        } else {
            initView();
        }

        Log.v(TAG, "WorkPlaceID : " + workPlace.getWorkPlaceID());
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
};
}
