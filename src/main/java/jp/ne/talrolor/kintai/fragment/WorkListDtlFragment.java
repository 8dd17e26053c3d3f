/*
 * Shows and edits one day's attendance record for one work place: start, end, break and
 * night-break times, the computed day, over and night totals, a note, a holiday flag and that
 * day's pay. onActivityCreated wires the views and listeners and builds the database helpers.
 * onResume then reads the arguments, loads the record from a passed KintaiDto or from the database
 * by date and place, and fills workListDtlDto, the views and the salary. Handlers first copy the
 * screen into workListDtlDto through bindWorkListDtlDto, then save, delete after confirmation, or
 * open a new instance for the adjacent day.
 */
package jp.ne.talrolor.kintai.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.activity.KintaiBroadcast1x1Receiver;
import jp.ne.talrolor.kintai.activity.KintaiBroadcastReceiver;
import jp.ne.talrolor.kintai.activity.MainActivity;
import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.activity.base.FlickTouchListener;
import jp.ne.talrolor.kintai.adapter.CustomIconSpinnerAdapter;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.dto.KintaiDto;
import jp.ne.talrolor.kintai.dto.WorkListDtlDto;
import jp.ne.talrolor.kintai.dto.WorkTotalDto;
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

public class WorkListDtlFragment extends BaseFragment {

    private final String TAG = this.getClass().getName();

    private LinearLayout layout = null;

    private Button worklistDtl_updateBtn;
    private Button worklistDtl_deleteBtn;
    private Button worklistDtl_nextDayBtn;
    private Button worklistDtl_previousDayBtn;
    private TextView worklistDtl_workDayTimeLbl;
    private TextView worklistDtl_workOverTimeLbl;
    private TextView worklistDtl_workNightTimeLbl;
    private TextView worklistDtl_workDayTimeTxt;
    private TextView worklistDtl_workOverTimeTxt;
    private TextView worklistDtl_workNightTimeTxt;
    private TextView worklistDtl_patternNameLbl;
    private TextView worklistDtl_workStartTimeLbl;
    private TextView worklistDtl_workEndTimeLbl;
    private TextView worklistDtl_workBreakTimeLbl;
    private TextView worklistDtl_workBreakNightTimeLbl;
    private TextView worklistDtl_workNoteLbl;
    private TextView worklistDtl_SalaryNumTxt;
    private EditText worklistDtl_workNoteTxt;
    private Button worklistDtl_startTimeSettingBtn;
    private Button worklistDtl_endTimeSettingBtn;
    private Button worklistDtl_breakTimeSettingBtn;
    private Button worklistDtl_breakNightTimeSettingBtn;
    private LinearLayout worklistDtl_header_003;
    private LinearLayout worklistDtl_footer;
    private TableRow worklistDtl_header_002;
    private TableRow worklistDtl_header_004;
    private TableRow worklistDtl_header_005;
    private TableRow worklistDtl_header_006;
    private TableRow worklistDtl_header_007;
    private Spinner worklistDtl_workPlaceSpn;
    private Switch worklistDtl_workHolidaySwitch;

    /**
     * Pattern id picked in the pattern dialog. reflectPattern sets it and initView clears it to
     * null. The update handler saves it when it is non-empty, and otherwise falls back to the
     * stored row's id or "0".
     */
    private String patternId = null;
    /**
     * Currently selected work place. onResume loads it from the place id and the spinner listener
     * replaces it. It supplies the time-picker defaults, the place id bound before saving or
     * navigating, the base and rounding times used in updateWorkData, and the cutoff date sent
     * back to the list.
     */
    private WorkPlace workPlace = null;
    /**
     * Holiday flag as "1" or "0", written only by the switch listener. It stays null until that
     * listener has run, and bindWorkListDtlDto copies it into the DTO as is.
     */
    private String holiday = null;
    /**
     * Record passed in under PUTEXTRA_WORKDTL. When none was passed and a row exists, onResume
     * rebuilds it from the database row and feeds it to the salary calculation.
     */
    private KintaiDto kintaidto = null;
    /**
     * Date and place id from the arguments; workPlaceId is overwritten in onResume when a
     * KintaiDto was passed.
     */
    private String workDate = null;
    private String workPlaceId = null;

    /**
     * Values received from the list screen. They are sent back to it on back navigation and on to
     * the next fragment on day switching, so the list can reopen at the same month and scroll
     * position.
     */
    private String targetMonth = null;
    private Integer cutoffDate = null;
    private Integer position = null;
    private Integer top = null;

    /**
     * Screen model: filled in onResume and refreshed from the views by bindWorkListDtlDto before
     * every save, delete, day switch or pattern dialog.
     */
    private WorkListDtlDto workListDtlDto;
    protected KintaiDBLogic kintaiDBLogic;
    protected WorkPlaceModel workPlaceModel;
    protected KintaiPatternDBLogic kintaiPatternDBLogic;

    /**
     * Lookup tables loaded in onResume and handed to CommonUtil.getMonthSumDate. updateWorkData
     * relies on them, so a save has to follow a resume.
     */
    SparseArray<WorkPlace> workPlaceAllMap;
    HashMap<String, HashMap<String, String>> patternAllMap;

    /**
     * Factory that attaches the argument bundle. onResume expects either PUTEXTRA_WORKDTL, or
     * PUTEXTRA_DAY with PUTEXTRA_WORKPLACE_ID, plus the month, cutoff and list position keys.
     */
    public static WorkListDtlFragment newInstance(Bundle extras) {
        WorkListDtlFragment fragment = new WorkListDtlFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.worklist_dtl, container, false);
        // フラグメントが生成されるタイミングでフォーカスを受け取るようにする
        rootView.setFocusableInTouchMode(true);
        // Back key handling. With fewer than two back stack entries the activity is finished.
        // Otherwise a new WorkListFragment is committed with the month, the current place's cutoff
        // date and the saved list position and top offset, rather than popping the stack.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is acted on, so one press triggers one navigation, and returning
                // true consumes it. Any other key returns false and is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // フラグメントが１つしかない場合
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() < 2) {
                        ((MainActivity)getActivity()).finish();
                    }
                    else {
                        Bundle args = new Bundle();
                        args.putString("PUTEXTRA_MONTH", targetMonth);
                        args.putInt("PUTEXTRA_CUTOFFDATE", workPlace.getCutoffDate());
                        args.putInt("PUTEXTRA_LISTVIEW_POSITION", workListDtlDto.getListPostion());
                        args.putInt("PUTEXTRA_LISTVIEW_TOP", workListDtlDto.getListTop());
                        AndroidUtil.commitFragmentTransaction((AppCompatActivity)getActivity(), WorkListFragment.newInstance(args));
                    }
                    return true;
                }
                return false;
            }
        });
        // フラグメントが生成されるタイミングでフォーカスを受け取る
        rootView.requestFocus();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The database helpers and model are created here because onResume, which the lifecycle
        // runs afterwards, uses them at once.
        kintaiDBLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(getContext()));
        kintaiPatternDBLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(getContext()));
        workPlaceModel = new WorkPlaceModel(getContext());

        // キーボードを表示しない
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The scroll view stays a local variable since it only receives the flick listener below.
        ScrollView worklistDtl_scrollView = findViewById(R.id.worklistDtl_scrollView);
        worklistDtl_workDayTimeTxt = findViewById(R.id.worklistDtl_workDayTimeTxt);
        worklistDtl_workOverTimeTxt = findViewById(R.id.worklistDtl_workOverTimeTxt);
        worklistDtl_workNightTimeTxt = findViewById(R.id.worklistDtl_workNightTimeTxt);
        worklistDtl_patternNameLbl = findViewById(R.id.worklistDtl_patternNameLbl);
        worklistDtl_workStartTimeLbl = findViewById(R.id.worklistDtl_workStartTimeLbl);
        worklistDtl_workEndTimeLbl = findViewById(R.id.worklistDtl_workEndTimeLbl);
        worklistDtl_workBreakTimeLbl = findViewById(R.id.worklistDtl_workBreakTimeLbl);
        worklistDtl_workBreakNightTimeLbl = findViewById(R.id.worklistDtl_workBreakNightTimeLbl);
        worklistDtl_workOverTimeLbl = findViewById(R.id.worklistDtl_workOverTimeLbl);
        worklistDtl_workNightTimeLbl = findViewById(R.id.worklistDtl_workNightTimeLbl);
        worklistDtl_workDayTimeLbl = findViewById(R.id.worklistDtl_workDayTimeLbl);
        worklistDtl_workNoteLbl = findViewById(R.id.worklistDtl_workNoteLbl);
        worklistDtl_SalaryNumTxt = findViewById(R.id.worklistDtl_SalaryNumTxt);
        worklistDtl_workNoteTxt = findViewById(R.id.worklistDtl_workNoteTxt);
        worklistDtl_footer = findViewById(R.id.worklistDtl_footer);
        worklistDtl_header_003 = findViewById(R.id.worklistDtl_header_003);
        worklistDtl_nextDayBtn = findViewById(R.id.worklistDtl_nextDayBtn);
        worklistDtl_previousDayBtn = findViewById(R.id.worklistDtl_previousDayBtn);
        worklistDtl_startTimeSettingBtn = findViewById(R.id.worklistDtl_startTimeSettingBtn);
        worklistDtl_endTimeSettingBtn = findViewById(R.id.worklistDtl_endTimeSettingBtn);
        worklistDtl_breakTimeSettingBtn = findViewById(R.id.worklistDtl_breakTimeSettingBtn);
        worklistDtl_breakNightTimeSettingBtn = findViewById(R.id.worklistDtl_breakNightTimeSettingBtn);
        worklistDtl_updateBtn = findViewById(R.id.worklistDtl_updateBtn);
        worklistDtl_deleteBtn = findViewById(R.id.worklistDtl_deleteBtn);
        worklistDtl_workPlaceSpn = findViewById(R.id.worklistDtl_workPlaceSpn);
        worklistDtl_workHolidaySwitch = findViewById(R.id.worklistDtl_workHolidaySwitch);
        // Inherited view fields: the snackbar anchor is pointed at this layout, and the shared
        // footer is hidden while this screen is shown.
        mainSnackbarMessageView = findViewById(R.id.worklistDtl_snackbar_message);
        mainFooter01View.setVisibility(View.GONE);

        worklistDtl_workPlaceSpn.setOnItemSelectedListener(worklistDtl_workPlaceSpn_OnItemSelectedListener);
        // Mirrors the switch into the holiday field as "1" or "0". The value reaches the database
        // only through bindWorkListDtlDto and a save.
        worklistDtl_workHolidaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            /**
             * スイッチのトグル動作でイベントが呼ばれるリスナ
             * @param compoundButton ボタン本体
             * @param checked 切り替え後の状態
             */
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(checked) {
                    holiday = "1";
                }
                else {
                    holiday = "0";
                }
            }
        });

        // 画面のタッチイベントをリスンするようにする
        worklistDtl_scrollView.setOnTouchListener(new FlickTouchListener(this.getContext(), 250){
            // 右方向にフリックした時
            @Override
            protected void onRightFlick(View v) {
                // A right flick goes to the previous day and a left flick to the next, the same as
                // the two buttons.
                onClickWorklistDtl_previousDayBtn(v);
            }
            // 左方向にフリックした時
            @Override
            protected void onLeftFlick(View v){
                onClickWorklistDtl_nextDayBtn(v);
            }
        });

        // 押下：前日ボタン
        worklistDtl_previousDayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickWorklistDtl_previousDayBtn(v);
            }
        });

        // 押下：翌日ボタン
        worklistDtl_nextDayBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onClickWorklistDtl_nextDayBtn(v);
            }
        });

        // 押下：出勤時間設定
        worklistDtl_startTimeSettingBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickWorklistDtl_startTimeSettingBtn(v);
            }
        });

        // 押下：退勤時間設定
        worklistDtl_endTimeSettingBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onClickWorklistDtl_endTimeSettingBtn(v);
            }
        });

        // 押下：深夜休憩時間設定
        worklistDtl_breakNightTimeSettingBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onClickWorklistDtl_breakNightTimeSettingBtn(v);
            }
        });

        // 押下：休憩時間設定
        worklistDtl_breakTimeSettingBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onClickWorklistDtl_breakTimeSettingBtn(v);
            }
        });

        // Delete button: a confirmation dialog comes first, and the row is removed only on OK.
        worklistDtl_deleteBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickWorklistDtl_deleteBtn(v);
            }
        });

        worklistDtl_updateBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onClickWorklistDtl_updateBtn(v);
            }
        });

        // Optionsメニューでメニューを表示させる
        setHasOptionsMenu(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // While the note field has focus the footer is hidden, and it is shown again when focus
        // leaves.
        worklistDtl_workNoteTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    worklistDtl_footer.setVisibility(View.GONE);
                } else {
                    worklistDtl_footer.setVisibility(View.VISIBLE);
                }
            }
        });

        worklistDtl_workNoteTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // On the Done key the keyboard is hidden and the footer restored directly, and
                // returning true marks the action handled. Any other action returns false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    worklistDtl_footer.setVisibility(View.VISIBLE);
                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // 引数が無い場合はバックスタックを戻す
        Bundle bundle = getArguments();
        // Without arguments there is nothing to show, so the fragment pops itself off the back
        // stack and returns before any field is read.
        if (bundle == null) {
            getFragmentManager().popBackStack();
            return;
        }

        // All state is re-read from the arguments on every resume, so returning to this fragment
        // refills the views from the original arguments and the database.
        targetMonth = bundle.getString("PUTEXTRA_MONTH");
        // getInt returns 0 for a missing key, so cutoffDate, position and top are never null after
        // these lines.
        cutoffDate = bundle.getInt("PUTEXTRA_CUTOFFDATE");
        position = bundle.getInt("PUTEXTRA_LISTVIEW_POSITION");
        top = bundle.getInt("PUTEXTRA_LISTVIEW_TOP");

        kintaidto = (KintaiDto)bundle.getSerializable("PUTEXTRA_WORKDTL");
        workDate = bundle.getString("PUTEXTRA_DAY");
        workPlaceId = bundle.getString("PUTEXTRA_WORKPLACE_ID");
        HashMap<String, String> pattnInfo = (HashMap<String, String>) bundle.get("PUTEXTRA_PATTEN_INFO");

        workPlaceAllMap = workPlaceModel.findAllMap();
        patternAllMap = kintaiPatternDBLogic.selectAllMap();
        // 画面表示用のDTOを初期化
        workListDtlDto = new WorkListDtlDto();

        List<KintaiDto> kintaiDtoList = new ArrayList<>();

        // First branch: a KintaiDto was passed. Its place id is used, or the
        // PREF_WORKPLACE_LIST_KEY preference (default "1") when it has none, and the DTO itself is
        // the source for every displayed value.
        if (kintaidto != null){
            if (kintaidto.getWorkPlaceId() == null)
            {
                workPlaceId = CommonUtil.getPrefValue(getContext(), "PREF_WORKPLACE_LIST_KEY", "1");
            }
            else
            {
                workPlaceId = StringUtil.nvl(kintaidto.getWorkPlaceId(), "1");
            }
            workPlace = workPlaceModel.findById(Integer.valueOf(workPlaceId));

            int dayOfWeek = DateUtil.getDayOfWeek(kintaidto.getWorkDate());

            // アプリケーションパラメーターを画面表示用にセット
            workListDtlDto.setWorkDate(kintaidto.getWorkDate());
            // The day-of-week value is shifted down by one before the lookup, so 1 becomes index
            // 0.
            workListDtlDto.setDayOfWeek(CommonUtil.getDayOfWeek(dayOfWeek - 1));
            workListDtlDto.setStartTime(kintaidto.getWorkStartTime());
            workListDtlDto.setEndTime(kintaidto.getWorkEndTime());
            workListDtlDto.setBreakTime(kintaidto.getWorkBreakTime());
            workListDtlDto.setBreakNightTime(kintaidto.getWorkBreakNightTime());
            workListDtlDto.setDayTime(kintaidto.getWorkDayTime());
            workListDtlDto.setNote(kintaidto.getWorkNote());
            workListDtlDto.setOverTime(kintaidto.getWorkOverTime());
            workListDtlDto.setNightTime(kintaidto.getWorkNightTime());
            workListDtlDto.setWorkPlaceId(workPlaceId);
            workListDtlDto.setCutoffDate(cutoffDate);
            workListDtlDto.setListPostion(position);
            workListDtlDto.setListTop(top);
            workListDtlDto.setWorkHoliday(kintaidto.getWorkHolidayFlg());
            kintaiDtoList.add(kintaidto);
        }
        else {
            // 勤務地マスターから勤務地を取得
            workPlace = workPlaceModel.findById(Integer.valueOf(workPlaceId));

            // テーブルからデータを取得
            HashMap<String, String> map = kintaiDBLogic.select(workDate, workPlaceId);

            // Second branch: only a date and place id were passed. The place comes from the master
            // and the row from kintaiDBLogic.select by that date and place.
            int dayOfWeek = DateUtil.getDayOfWeek(workDate);

            workListDtlDto.setWorkDate(workDate);
            workListDtlDto.setDayOfWeek(CommonUtil.getDayOfWeek(dayOfWeek - 1));
            // The place id is taken from the loaded WorkPlace. When a row exists, the row's own
            // WORK_PLACE_ID replaces it below.
            workListDtlDto.setWorkPlaceId(String.valueOf(workPlace.getWorkPlaceID()));
            workListDtlDto.setCutoffDate(cutoffDate);
            workListDtlDto.setListPostion(position);
            workListDtlDto.setListTop(top);

            // With no row, the times, totals and note stay unset, kintaidto stays null and the
            // list stays empty, so the salary shows zero.
            if (map != null) {
                // アプリケーションパラメーターを画面表示用にセット
                workListDtlDto.setStartTime(map.get("START_TIME"));
                workListDtlDto.setEndTime(map.get("FINISH_TIME"));
                workListDtlDto.setBreakTime(map.get("BREAK_TIME"));
                workListDtlDto.setBreakNightTime(map.get("BREAK_NIGHT_TIME"));
                workListDtlDto.setDayTime(map.get("WORK_TIME"));
                workListDtlDto.setNote(map.get("WORK_NOTE"));
                workListDtlDto.setOverTime(map.get("WORK_ORVER_TIME"));
                workListDtlDto.setNightTime(map.get("WORK_NIGHT_TIME"));
                workListDtlDto.setWorkPlaceId(map.get("WORK_PLACE_ID"));
                workListDtlDto.setWorkHoliday(map.get("WORK_HOLIDAY_FLG"));
                // 給与集計用のDTOを作成
                this.kintaidto = new KintaiDto();
                this.kintaidto.setWorkDate(workDate);
                this.kintaidto.setWorkStartTime(map.get("START_TIME"));
                this.kintaidto.setWorkEndTime(map.get("FINISH_TIME"));
                this.kintaidto.setWorkBreakTime(map.get("BREAK_TIME"));
                this.kintaidto.setWorkBreakNightTime(map.get("BREAK_NIGHT_TIME"));
                this.kintaidto.setWorkDayTime(map.get("WORK_TIME"));
                this.kintaidto.setWorkNote(map.get("WORK_NOTE"));
                this.kintaidto.setWorkOverTime(map.get("WORK_ORVER_TIME"));
                this.kintaidto.setWorkNightTime(map.get("WORK_NIGHT_TIME"));
                this.kintaidto.setWorkPlaceId(map.get("WORK_PLACE_ID"));
                this.kintaidto.setWorkHolidayFlg(map.get("WORK_HOLIDAY_FLG"));
                this.kintaidto.setPatternId(map.get("WORK_PATTEN_ID"));

                kintaiDtoList.add(kintaidto);
            }
        }

        // The day's pay comes from the month-total routine run over a one-element list, and its
        // salary is formatted as currency.
        if (!kintaiDtoList.isEmpty()) {
            WorkTotalDto workTotalDto  = CommonUtil.getMonthSumDate(kintaiDtoList, patternAllMap, workPlaceAllMap);
            worklistDtl_SalaryNumTxt.setText(CommonUtil.getCurrencyAmount(workTotalDto.getWorkSalary()));
        }
        else {
            worklistDtl_SalaryNumTxt.setText(CommonUtil.getCurrencyAmount(BigDecimal.ZERO));
        }

        // An empty flag shows the switch off. Otherwise it is on only for "1", so "0" or any other
        // value also shows off. setChecked fires the switch listener only when the state actually
        // changes.
        if (StringUtil.isEmpty(workListDtlDto.getWorkHoliday())) {
            worklistDtl_workHolidaySwitch.setChecked(false);
        }
        else {
            worklistDtl_workHolidaySwitch.setChecked("1".equals(workListDtlDto.getWorkHoliday()));
        }

        // The work date is split on "/" into year, month and day. One is taken off the month
        // because Calendar months start at zero, so month 3 becomes 2.
        Calendar calendar = Calendar.getInstance();
        String[] day = workListDtlDto.getWorkDate().split("/");
        calendar.set(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));

        // The title is rebuilt from the calendar with a year-month-day pattern plus weekday and
        // replaces the activity title.
        String newFormat = "yyyy年MM月dd日(E)";
        String origFormat = "E MMM dd yyyy";
        String newText = DateUtil.getDateFormatString(newFormat, origFormat, calendar);
        // ActionBarの表示を選択されている日付に変更
        getActivity().setTitle(newText);

        worklistDtl_workNoteTxt.setText(workListDtlDto.getNote());
        // Each time button shows the stored time, or the setting label when the value is null.
        worklistDtl_startTimeSettingBtn.setText(StringUtil.nvl(workListDtlDto.getStartTime(), getString(R.string.work_time_setting_lbl)));
        worklistDtl_endTimeSettingBtn.setText(StringUtil.nvl(workListDtlDto.getEndTime(), getString(R.string.work_time_setting_lbl)));
        worklistDtl_breakTimeSettingBtn.setText(StringUtil.nvl(workListDtlDto.getBreakTime(), getString(R.string.work_time_setting_lbl)));
        worklistDtl_breakNightTimeSettingBtn.setText(StringUtil.nvl(workListDtlDto.getBreakNightTime(), getString(R.string.work_time_setting_lbl)));
        worklistDtl_workDayTimeTxt.setText(workListDtlDto.getDayTime());
        worklistDtl_workOverTimeTxt.setText(workListDtlDto.getOverTime());
        worklistDtl_workNightTimeTxt.setText(workListDtlDto.getNightTime());

        //共有変数の「配色選択」を取得
        int styleNum = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("PREF_BUTTON_CUSTOM_LIST_KEY", "1"));

        //「配色選択」に連動した背景パターン・カラーに変更
        TypedArray button_background = getResources().obtainTypedArray(R.array.button_custom_background_list);
        TypedArray button_textcolor = getResources().obtainTypedArray(R.array.button_custom_textcolor_list);

        worklistDtl_updateBtn.setBackgroundResource(button_background.getResourceId(styleNum, R.drawable.button_blue));
        worklistDtl_updateBtn.setTextColor(getResources().getColor(button_textcolor.getResourceId(styleNum, R.color.Blue)));

        worklistDtl_deleteBtn.setBackgroundResource(button_background.getResourceId(styleNum, R.drawable.button_blue));
        worklistDtl_deleteBtn.setTextColor(getResources().getColor(button_textcolor.getResourceId(styleNum, R.color.Blue)));

        // The TypedArrays are recycled once their resource ids have been read.
        button_background.recycle();
        button_textcolor.recycle();

        // Same scheme for the header: an index from PREF_HEADER_CUSTOM_LIST_KEY picks the
        // background and the start and end label colours.
        int styleNumber = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("PREF_HEADER_CUSTOM_LIST_KEY", "1"));
        TypedArray header_background = getResources().obtainTypedArray(R.array.header_custom_background_list);
        TypedArray header_textcolor = getResources().obtainTypedArray(R.array.header_custom_textcolor_list);
        worklistDtl_header_003.setBackgroundResource(header_background.getResourceId(styleNumber, R.drawable.header_bule));
        worklistDtl_workStartTimeLbl.setTextColor(getResources().getColor(header_textcolor.getResourceId(styleNumber, R.color.Brack)));
        worklistDtl_workEndTimeLbl.setTextColor(getResources().getColor(header_textcolor.getResourceId(styleNumber, R.color.Brack)));

        header_background.recycle();
        header_textcolor.recycle();

        // 勤務地の設定
        List<WorkPlace> placeList = workPlaceModel.findAll();
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        List<Integer> iconlist = new ArrayList<Integer>();

        // 勤務地リストをKeyValueに展開して設定する。
        for (WorkPlace workPlace : placeList) {
            list.add(new KeyValuePair(workPlace.getWorkPlaceID(), workPlace.getWorkPlaceName()));
            iconlist.add(AndroidUtil.geticonResorceId(workPlace.getIconID()));
        }
        // アダプタの作成（レイアウトファイル、勤務地の文字列リスト）
        CustomIconSpinnerAdapter adapter = new CustomIconSpinnerAdapter(getContext(), R.layout.custom_image_spinner_row, list, iconlist);
        // スピナーにアダプターをセット
        worklistDtl_workPlaceSpn.setAdapter(adapter);
        Log.d(TAG, this.workListDtlDto.getWorkPlaceId());
        // The spinner row is chosen by place id, using the adapter's position for that key. When
        // the selection listener runs for it, it reloads the times stored for that place and date,
        // or clears the view when there are none.
        if (StringUtil.isNotEmpty(workListDtlDto.getWorkPlaceId())) {
            Integer keyValue = Integer.valueOf(workListDtlDto.getWorkPlaceId());
            // スピナーのアイテムを選択状態にする
            worklistDtl_workPlaceSpn.setSelection(adapter.getPosition(keyValue.intValue()));
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the menu whose pattern item opens reflectPattern.
        inflater.inflate(R.menu.worklistdtl_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back like the back key: the activity finishes with fewer than two back stack
        // entries, and otherwise the list opens with month, cutoff and list position. Every item,
        // handled or not, returns true.
        int itemId = item.getItemId();
        // Titlebar
        if (itemId == android.R.id.home) {
            // フラグメントが１つしかない場合
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() < 2) {
                ((MainActivity)getActivity()).finish();
            }
            else {
                Bundle args = new Bundle();
                args.putString("PUTEXTRA_MONTH", targetMonth);
                args.putInt("PUTEXTRA_CUTOFFDATE", workPlace.getCutoffDate());
                args.putInt("PUTEXTRA_LISTVIEW_POSITION", workListDtlDto.getListPostion());
                args.putInt("PUTEXTRA_LISTVIEW_TOP", workListDtlDto.getListTop());
                AndroidUtil.commitFragmentTransaction((AppCompatActivity)getActivity(), WorkListFragment.newInstance(args));
            }
        }
        else if (itemId == R.id.worklstdtl_menu_pattern) {
            // パターン選択
            reflectPattern();
        }

        return true;
    }

    /**
     * 出退勤ListViewから値をセットする
     */
    private void bindWorkListDtlDto() {
        // Copies the visible text of the buttons and fields into workListDtlDto. An unset time
        // therefore arrives as the setting label text, which CommonUtil.isTime checks in
        // updateWorkData. The place id comes from the workPlace field, and holiday may still be
        // null.
        workListDtlDto.setStartTime(worklistDtl_startTimeSettingBtn.getText().toString());
        workListDtlDto.setEndTime(worklistDtl_endTimeSettingBtn.getText().toString());
        workListDtlDto.setBreakTime(worklistDtl_breakTimeSettingBtn.getText().toString());
        workListDtlDto.setBreakNightTime(worklistDtl_breakNightTimeSettingBtn.getText().toString());
        workListDtlDto.setDayTime(worklistDtl_workDayTimeTxt.getText().toString());
        workListDtlDto.setOverTime(worklistDtl_workOverTimeTxt.getText().toString());
        workListDtlDto.setNightTime(worklistDtl_workNightTimeTxt.getText().toString());
        workListDtlDto.setNote(worklistDtl_workNoteTxt.getText().toString());
        workListDtlDto.setWorkPlaceId(String.valueOf(workPlace.getWorkPlaceID()));
        workListDtlDto.setWorkHoliday(holiday);
    }

    /**
     * 押下：翌日ボタン
     * @param v view
     */
    private void onClickWorklistDtl_nextDayBtn(View v) {
        // 出退勤ListViewから値をセットする
        bindWorkListDtlDto();
        // 選択されている日付を取得
        String item = workListDtlDto.getWorkDate();
        // 日に1を足す
        String calcDay = DateUtil.getSpecifiedDate(item, 0, 0, 1);

        // フラグメントの引き渡し情報を設定
        Bundle args = new Bundle();
        // Only date, place, month, cutoff and list position are passed, not PUTEXTRA_WORKDTL. The
        // new instance therefore loads the adjacent day from the database, and values not yet
        // saved on this screen are not carried over.
        args.putString("PUTEXTRA_DAY", calcDay);
        args.putString("PUTEXTRA_WORKPLACE_ID", workListDtlDto.getWorkPlaceId());
        args.putString("PUTEXTRA_MONTH", targetMonth);
        args.putInt("PUTEXTRA_CUTOFFDATE", workListDtlDto.getCutoffDate());
        args.putInt("PUTEXTRA_LISTVIEW_POSITION", workListDtlDto.getListPostion());
        args.putInt("PUTEXTRA_LISTVIEW_TOP", workListDtlDto.getListTop());

        // フラグメントの更新
        AndroidUtil.commitFragmentTransaction((AppCompatActivity)getActivity(), WorkListDtlFragment.newInstance(args));
    }

    /**
     * 押下：前日ボタン
     * @param v view
     */
    private void onClickWorklistDtl_previousDayBtn(View v) {
        // 出退勤ListViewから値をセットする
        bindWorkListDtlDto();
        // 選択されている日付を取得
        String item = workListDtlDto.getWorkDate();
        // 日から1を引く
        String calcDay = DateUtil.getSpecifiedDate(item, 0, 0, -1);

        // フラグメントの引き渡し情報を設定
        Bundle args = new Bundle();
        // Mirror of the next-day handler with a day offset of -1. The place selected in the
        // spinner goes along through workListDtlDto.
        args.putString("PUTEXTRA_DAY", calcDay);
        args.putString("PUTEXTRA_WORKPLACE_ID", workListDtlDto.getWorkPlaceId());
        args.putString("PUTEXTRA_MONTH", targetMonth);
        args.putInt("PUTEXTRA_CUTOFFDATE", workListDtlDto.getCutoffDate());
        args.putInt("PUTEXTRA_LISTVIEW_POSITION", workListDtlDto.getListPostion());
        args.putInt("PUTEXTRA_LISTVIEW_TOP", workListDtlDto.getListTop());

        // フラグメントの更新
        AndroidUtil.commitFragmentTransaction((AppCompatActivity)getActivity(), WorkListDtlFragment.newInstance(args));
    }
    /**
     * 押下：出勤時間設定ボタン
     * @param v view
     */
    public void onClickWorklistDtl_startTimeSettingBtn(View v)
    {
        //time ピッカー
        Integer h = 9;
        Integer m = 0;

        // When the place's start time passes CommonUtil.isTime, the regex splits it into hour and
        // minute. An optional minus, an hour up to 47, an optional colon and two minute digits
        // become "h,m". For example "08:30" gives "08,30", then hour 8 and minute 30. Otherwise
        // the 9:00 default stays.
        if (CommonUtil.isTime(this.workPlace.getStartTime())) {
            String timeReplace = this.workPlace.getStartTime().replaceAll("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$1,$2");
            String[] timeSplit = timeReplace.split(",");
            h = Integer.valueOf(timeSplit[0]);
            m = Integer.valueOf(timeSplit[1]);
        }

        // The picker receives the button together with the starting hour and minute, a title and a
        // label string.
        DialogUtil.showNumberPickerDialog(
                getContext(),
                worklistDtl_startTimeSettingBtn,
                h,
                m,
                getString(R.string.time_dialog_title),
                getString(R.string.time_dialog_start_time),
                true
        );
    }

    /**
     * 押下：退勤時間設定ボタン
     * @param v view
     */
    public void onClickWorklistDtl_endTimeSettingBtn(View v)
    {
        //time ピッカー
        Integer h = 17;
        Integer m = 30;

        // Same parsing for the place's finish time, and without a valid one the picker starts at
        // 17:30. Hours above 23 and up to 47 also match, so "25:00" gives hour 25.
        if (CommonUtil.isTime(this.workPlace.getFinishTime())) {
            String timeReplace = this.workPlace.getFinishTime().replaceAll("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$1,$2");
            String[] timeSplit = timeReplace.split(",");
            h = Integer.valueOf(timeSplit[0]);
            m = Integer.valueOf(timeSplit[1]);
        }

        DialogUtil.showNumberPickerDialog(
                getContext(),
                worklistDtl_endTimeSettingBtn,
                h,
                m,
                getString(R.string.time_dialog_title),
                getString(R.string.time_dialog_end_time),
                true
        );
    }

    /**
     * 押下：休憩時間設定ボタン
     * @param v view
     */
    public void onClickWorklistDtl_breakTimeSettingBtn(View v)
    {
        //time ピッカー
        Integer h = 1;
        Integer m = 0;

        // Break time from the place, with a default of 1:00.
        if (CommonUtil.isTime(this.workPlace.getBreakTime())) {
            String timeReplace = this.workPlace.getBreakTime().replaceAll("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$1,$2");
            String[] timeSplit = timeReplace.split(",");
            h = Integer.valueOf(timeSplit[0]);
            m = Integer.valueOf(timeSplit[1]);
        }

        DialogUtil.showNumberPickerDialog(
                getContext(),
                worklistDtl_breakTimeSettingBtn,
                h,
                m,
                getString(R.string.time_dialog_title),
                getString(R.string.time_dialog_break_time),
                true
        );
    }

    /**
     * 押下：深夜休憩時間設定ボタン
     * @param v view
     */
    public void onClickWorklistDtl_breakNightTimeSettingBtn(View v)
    {
        //time ピッカー
        Integer h = 0;
        Integer m = 0;

        // Night break from the place, with a default of 0:00.
        if (CommonUtil.isTime(this.workPlace.getBreakNightTime())) {
            String timeReplace = this.workPlace.getBreakNightTime().replaceAll("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$1,$2");
            String[] timeSplit = timeReplace.split(",");
            h = Integer.valueOf(timeSplit[0]);
            m = Integer.valueOf(timeSplit[1]);
        }

        DialogUtil.showNumberPickerDialog(
                getContext(),
                worklistDtl_breakNightTimeSettingBtn,
                h,
                m,
                getString(R.string.time_dialog_title),
                getString(R.string.time_dialog_break_night_time),
                true
        );
    }

    /**
     * 押下：更新ボタン
     * @param v view
     */
    public void onClickWorklistDtl_updateBtn(View v)
    {
        // 出退勤ListViewから値をセットする
        bindWorkListDtlDto();
        // テーブルからデータを取得
        HashMap<String, String> map = kintaiDBLogic.select(workListDtlDto.getWorkDate(), workListDtlDto.getWorkPlaceId());

        // A pattern picked on this screen is saved. Without one, "0" is used, unless a row already
        // exists for the date and place: then its stored WORK_PATTEN_ID is kept, and a null stored
        // value is written as "0" by updateWorkData.
        String savePatternId = patternId;
        if(StringUtil.isEmpty(savePatternId))
        {
            savePatternId = (map != null) ? map.get("WORK_PATTEN_ID") : "0";
        }

        // Validation, the save and the single-day salary all happen in updateWorkData.
        updateWorkData(workListDtlDto, savePatternId);
    }

    /**
     * 押下：クリアボタン
     * @param v view
     */
    public void onClickWorklistDtl_deleteBtn(View v)
    {
        // 出退勤ListViewから値をセットする
        bindWorkListDtlDto();

        // On OK the row for the bound date and place is deleted. initView then clears the views,
        // patternId and the salary, and a re-bind makes workListDtlDto match the cleared screen.
        // Cancel does nothing, and the dialog can also be dismissed.
        AlertDialog.Builder alertDialog2 = DialogUtil.alertDialogBuilder(getContext());
        alertDialog2.setTitle(getString(R.string.aler_title));
        alertDialog2.setMessage(getString(R.string.CKSYS0001));
        alertDialog2.setPositiveButton(getString(R.string.alertButton_ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // 出退勤のデータを削除
                kintaiDBLogic.delete(workListDtlDto.getWorkDate(), workListDtlDto.getWorkPlaceId());
                // 画面表示上のクリア
                initView();

                // 出退勤ListViewから値をセットする
                bindWorkListDtlDto();

                // 処理結果を画面下部に通知
                Snackbar.make(mainSnackbarMessageView, getString(R.string.IKSYS002), Snackbar.LENGTH_SHORT).show();
            }
        });

        alertDialog2.setNegativeButton(getString(R.string.alertButton_cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // 処理なし
            }
        });
        alertDialog2.setCancelable(true);
        alertDialog2.create().show();
    }

    /**
     * 勤務地選択時
     */
    private AdapterView.OnItemSelectedListener worklistDtl_workPlaceSpn_OnItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
        {
            // The place is taken from the selected KeyValuePair's key, not from the position.
            // Replacing the workPlace field changes the place used for saving, the time-picker
            // defaults and back navigation.
            KeyValuePair selectWorkPlace = (KeyValuePair) worklistDtl_workPlaceSpn.getSelectedItem();
            workPlace = workPlaceModel.findById(selectWorkPlace.getKey());

            // テーブルからデータを取得
            HashMap<String, String> map = kintaiDBLogic.select(workListDtlDto.getWorkDate(), String.valueOf(workPlace.getWorkPlaceID()));

            // When a row exists for the bound date and the new place, the four time buttons, the
            // three totals and the note are refreshed, while the holiday switch, salary and
            // patternId keep their values. Otherwise initView clears the screen.
            if (map != null) {
                String startTime = DateUtil.timeFormatHMM(map.get("START_TIME"));
                String finishTime = DateUtil.timeFormatHMM(map.get("FINISH_TIME"));
                String breakTime = DateUtil.timeFormatHMM(map.get("BREAK_TIME"));
                String breakNightTime = DateUtil.timeFormatHMM(map.get("BREAK_NIGHT_TIME"));
                String workTime = DateUtil.timeFormatHMM(map.get("WORK_TIME"));
                String overTime = DateUtil.timeFormatHMM(map.get("WORK_ORVER_TIME"));
                String nightTime = DateUtil.timeFormatHMM(map.get("WORK_NIGHT_TIME"));
                String note = map.get("WORK_NOTE");

                worklistDtl_startTimeSettingBtn.setText(StringUtil.nvl(startTime, getString(R.string.work_time_setting_lbl)));
                worklistDtl_endTimeSettingBtn.setText(StringUtil.nvl(finishTime, getString(R.string.work_time_setting_lbl)));
                worklistDtl_breakTimeSettingBtn.setText(StringUtil.nvl(breakTime, getString(R.string.work_time_setting_lbl)));
                worklistDtl_breakNightTimeSettingBtn.setText(StringUtil.nvl(breakNightTime, getString(R.string.work_time_setting_lbl)));
                worklistDtl_workDayTimeTxt.setText(workTime);
                worklistDtl_workOverTimeTxt.setText(overTime);
                worklistDtl_workNightTimeTxt.setText(nightTime);
                worklistDtl_workNoteTxt.setText(note);
            }
            else {
                // テーブルからデータが取得出来ない場合
                initView();
            }

            Log.v(TAG, "WorkPlaceID : " + workPlace.getWorkPlaceID());
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {
        }
    };

    /**
     * 画面表示上のデータクリア
     */
    private void initView()
    {
        // Puts the setting label back on each time button, so bindWorkListDtlDto later reads a
        // non-time value for them.
        worklistDtl_startTimeSettingBtn.setText(getString(R.string.work_time_setting_lbl));
        worklistDtl_endTimeSettingBtn.setText(getString(R.string.work_time_setting_lbl));
        worklistDtl_breakTimeSettingBtn.setText(getString(R.string.work_time_setting_lbl));
        worklistDtl_breakNightTimeSettingBtn.setText(getString(R.string.work_time_setting_lbl));
        worklistDtl_workDayTimeTxt.setText("");
        worklistDtl_workNoteTxt.setText("");
        worklistDtl_workOverTimeTxt.setText("");
        worklistDtl_workNightTimeTxt.setText("");
        // The salary shows zero. patternId is cleared just after, so a later save falls back to
        // the stored pattern id or "0".
        worklistDtl_SalaryNumTxt.setText(CommonUtil.getCurrencyAmount(BigDecimal.ZERO));

        // パターン初期化
        patternId = null;
    }

    /**
     * 出退勤情報の登録
     * @param kintaiDto
     */
    private void updateWorkData(WorkListDtlDto kintaiDto, String patternId)
    {
        // The patternId parameter shadows the field, so the value chosen by the update handler is
        // the one saved and passed to the salary calculation. updKintaiDto stays an empty
        // KintaiDto when no time is entered.
        ContentValues contentValues = new ContentValues();

        KintaiDto updKintaiDto = new KintaiDto();

        // Time columns are written only when at least one of the four inputs is a valid time. With
        // none, only note, pattern, date, place and holiday are saved. Once any is set, start and
        // end are required: start "09:00" with an unset end shows the end-time message and returns
        // without saving.
        if(CommonUtil.isTime(kintaiDto.getStartTime()) ||CommonUtil.isTime(kintaiDto.getEndTime()) || CommonUtil.isTime(kintaiDto.getBreakTime()) || CommonUtil.isTime(kintaiDto.getBreakNightTime())) {
            // 出勤時刻、退勤時刻が入力されていて休憩時間だけなくても集計が出来るようにする

            // 出勤時刻のみ空の場合
            if(CommonUtil.isNotTime(kintaiDto.getStartTime())) {
                // 処理結果を画面下部に通知
                Snackbar.make(mainSnackbarMessageView, getString(R.string.WKSYS0001), Snackbar.LENGTH_SHORT).show();
                return;
            }
            // 退勤時刻のみ空の場合
            if(CommonUtil.isNotTime(kintaiDto.getEndTime())) {
                // 処理結果を画面下部に通知
                Snackbar.make(mainSnackbarMessageView, getString(R.string.WKSYS0003), Snackbar.LENGTH_SHORT).show();
                return;
            }
            // A missing break counts as "00:00", so a start and an end alone are enough. After
            // saving, the break buttons show these defaulted values.
            if(CommonUtil.isNotTime(kintaiDto.getBreakTime())) {
                kintaiDto.setBreakTime("00:00");
            }
            if(CommonUtil.isNotTime(kintaiDto.getBreakNightTime())) {
                kintaiDto.setBreakNightTime("00:00");
            }

            contentValues.put("START_TIME", kintaiDto.getStartTime());
            contentValues.put("FINISH_TIME", kintaiDto.getEndTime());
            contentValues.put("BREAK_TIME", kintaiDto.getBreakTime());
            contentValues.put("BREAK_NIGHT_TIME", kintaiDto.getBreakNightTime());

            // 残業時間を計算（残業有りを基準時間で割り振り）
            double baseOverWorkTime = CommonUtil.getBaseOverWorkTime(this.workPlace.getBaseTime());
            if("1".equals(kintaiDto.getWorkHoliday())) {
                // 休日の場合は全ての労働時間が残業時間
                baseOverWorkTime = 0;
            }
            // CalcUtil.getWorkTime gets the start, end and break times, the place's rounding time,
            // the base over-work time and the two fixed numbers given. The day, basic, over and
            // night times it returns fill the computed columns.
            updKintaiDto = CalcUtil.getWorkTime(kintaiDto.getStartTime(),
                    kintaiDto.getEndTime(),
                    kintaiDto.getBreakTime(),
                    kintaiDto.getBreakNightTime(),
                    this.workPlace.getRoundTime(),
                    baseOverWorkTime,
                    22.0,
                    29.0);

            contentValues.put("WORK_TIME", updKintaiDto.getWorkDayTime());
            contentValues.put("WORK_BASIC_TIME", updKintaiDto.getWorkBasicTime());
            contentValues.put("WORK_ORVER_TIME", updKintaiDto.getWorkOverTime());
            contentValues.put("WORK_NIGHT_TIME", updKintaiDto.getWorkNightTime());
        }
        contentValues.put("WORK_NOTE", kintaiDto.getNote());
        if(!StringUtil.isEmpty(patternId))
        {
            contentValues.put("WORK_PATTEN_ID", patternId);
        }
        else
        {
            contentValues.put("WORK_PATTEN_ID", "0");
        }
        contentValues.put("WORK_DATE", kintaiDto.getWorkDate());
        contentValues.put("WORK_PLACE_ID", kintaiDto.getWorkPlaceId());
        contentValues.put("WORK_HOLIDAY_FLG", kintaiDto.getWorkHoliday());

        // The date and place id go into the values and are also passed to kintaiDBLogic.insert
        // along with them.
        kintaiDBLogic.insert(kintaiDto.getWorkDate(), kintaiDto.getWorkPlaceId(), contentValues);

        // 各入力時間の値を更新
        worklistDtl_breakTimeSettingBtn.setText(kintaiDto.getBreakTime());
        // The break buttons show any "00:00" default and the totals show the computed values. When
        // no time was entered, these come from the empty updKintaiDto.
        worklistDtl_breakNightTimeSettingBtn.setText(kintaiDto.getBreakNightTime());
        worklistDtl_workDayTimeTxt.setText(updKintaiDto.getWorkDayTime());
        worklistDtl_workOverTimeTxt.setText(updKintaiDto.getWorkOverTime());
        worklistDtl_workNightTimeTxt.setText(updKintaiDto.getWorkNightTime());
        // Set after saving so the salary calculation below gets the record's date, place, holiday
        // flag and pattern.
        updKintaiDto.setWorkDate(kintaiDto.getWorkDate());
        updKintaiDto.setWorkPlaceId(kintaiDto.getWorkPlaceId());
        updKintaiDto.setWorkHolidayFlg(kintaiDto.getWorkHoliday());
        updKintaiDto.setPatternId(patternId);

        // The salary shown covers this one record only and uses the lookup tables loaded in
        // onResume.
        List<KintaiDto> kintaiDtoList = new ArrayList<>(Arrays.asList(updKintaiDto));
        WorkTotalDto workTotalDto  = CommonUtil.getMonthSumDate(kintaiDtoList, patternAllMap, workPlaceAllMap);
        worklistDtl_SalaryNumTxt.setText(CommonUtil.getCurrencyAmount(workTotalDto.getWorkSalary()));

        // 今日の日付の場合は出退勤時刻をブロードキャストで通知
        Date date = new Date();
        // Broadcasts are sent only when the work date equals today formatted as yyyy/MM/dd.
        if(DateUtil.getDateFormatInstance("yyyy/MM/dd").format(date).equals(kintaiDto.getWorkDate())) {
            // 退勤時間を表示
            Intent intent = new Intent(getContext(), getKintaiBroadcastReceiverClass());
            // One Intent is reused for clock-out and then clock-in, so the second broadcast still
            // carries the PUTEXTRA_CLOCK_OUT extra.
            intent.setAction("BROADCAS_ACTION_CLOCK_OUT");
            intent.putExtra("PUTEXTRA_CLOCK_OUT", kintaiDto.getEndTime());
            getContext().sendBroadcast(intent);

            // 出勤時間を表示
            intent.setAction("BROADCAS_ACTION_CLOCK_IN");
            intent.putExtra("PUTEXTRA_CLOCK_IN", kintaiDto.getStartTime());
            getContext().sendBroadcast(intent);

            // 退勤時間を表示
            Intent intent1x1 = new Intent(getContext(), getKintaiBroadcast1x1ReceiverClass());
            // The same pair of broadcasts goes to the class from
            // getKintaiBroadcast1x1ReceiverClass, with its own action names.
            intent1x1.setAction("BROADCAS_1x1_ACTION_CLOCK_OUT");
            intent1x1.putExtra("PUTEXTRA_CLOCK_OUT", kintaiDto.getEndTime());
            getContext().sendBroadcast(intent1x1);

            // 出勤時間を表示
            intent1x1.setAction("BROADCAS_1x1_ACTION_CLOCK_IN");
            intent1x1.putExtra("PUTEXTRA_CLOCK_IN", kintaiDto.getStartTime());
            getContext().sendBroadcast(intent1x1);
        }

        // 処理結果を画面下部に通知
        Snackbar.make(mainSnackbarMessageView, getString(R.string.IKSYS001), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Opens a list dialog of work patterns. Picking one fills the time buttons and records
     * patternId, but nothing is saved until the update button is pressed.
     */
    private void reflectPattern() {
        Context context = getContext();

        // アラートダイアログ
        AlertDialog.Builder adb;

        // 出退勤ListViewから値をセットする
        bindWorkListDtlDto();

        // 勤務パターンを全件取得
        List<HashMap<String, String>> patternList = kintaiPatternDBLogic.selectAll();
        // 選択肢に基本勤務地設定を追加
        HashMap<String, String> basePatternMap = getBasePatternMap(context, workListDtlDto.getWorkPlaceId(), getString(R.string.work_base_setting_lbl));

        // パターンが無い場合は空のリストにする
        if(patternList == null) patternList = new ArrayList<>();

        // 選択肢に基本勤務地設定を追加
        patternList.add(0, basePatternMap);

        // ダイアログ項目を表示するためのリスト
        ArrayList<CharSequence> items = new ArrayList<>();

        // Index 0 is the place's base pattern with id "0", followed by the stored patterns, so the
        // tapped index maps straight onto patternListCopy.
        for(HashMap<String, String> pattern : patternList) {
            String patternName;

            // A pattern with an empty HOURLY_WAGE uses the short format with name, start and
            // finish. Others add the formatted wage and a unit label, hourly when PAYMENT_UNIT is
            // "0" and daily otherwise.
            if (StringUtil.isEmpty(pattern.get("HOURLY_WAGE")))
            {
                patternName = getString(R.string.pattern_display_format002, pattern.get("PATTEN_NAME"), pattern.get("START_TIME"), pattern.get("FINISH_TIME"));
            }
            else
            {
                String paymentName = ("0".equals(pattern.get("PAYMENT_UNIT")) ? getString(R.string.work_hourly_wage_lbl) : getString(R.string.work_daily_wage_lbl));
                patternName = getString(R.string.pattern_display_format001, pattern.get("PATTEN_NAME"), pattern.get("START_TIME"), pattern.get("FINISH_TIME"), CommonUtil.getCurrencyAmount(pattern.get("HOURLY_WAGE")), paymentName);
            }
            items.add(patternName);
        }
        // Final copies so the click listener can read the list and the labels.
        final List<HashMap<String, String>> patternListCopy = patternList;
        final CharSequence[] charSequenceItems = items.toArray(new CharSequence[0]);
        adb = DialogUtil.alertDialogBuilder(context);
        adb.setTitle(getString(R.string.pattern_setting_titel));
        adb.setItems(charSequenceItems, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // which is the tapped index, in the same order as patternList.
                HashMap<String, String> patternMap = patternListCopy.get(which);
                patternId = patternMap.get("PATTEN_ID");

                worklistDtl_startTimeSettingBtn.setText(StringUtil.nvl(patternMap.get("START_TIME"), getString(R.string.work_time_setting_lbl)));
                worklistDtl_endTimeSettingBtn.setText(StringUtil.nvl(patternMap.get("FINISH_TIME"), getString(R.string.work_time_setting_lbl)));
                worklistDtl_breakTimeSettingBtn.setText(StringUtil.nvl(patternMap.get("BREAK_TIME"), getString(R.string.work_time_setting_lbl)));
                worklistDtl_breakNightTimeSettingBtn.setText(StringUtil.nvl(patternMap.get("BREAK_NIGHT_TIME"), getString(R.string.work_time_setting_lbl)));
                // The computed totals are cleared because they no longer match the new times, and
                // a save fills them again.
                worklistDtl_workDayTimeTxt.setText(null);
                worklistDtl_workOverTimeTxt.setText(null);
                worklistDtl_workNightTimeTxt.setText(null);

                // For any pattern but the base one, its name is added to the note. The note comes
                // from workListDtlDto as bound when the dialog opened, so note "early" with
                // pattern "A" becomes "early:A", and an empty note becomes just "A".
                if(!"0".equals(patternId))
                {
                    // 基本勤務地設定以外のパターンはパターン名を備考に追記する
                    String note;
                    if(StringUtil.isEmpty(workListDtlDto.getNote())) {
                        note = patternMap.get("PATTEN_NAME");
                    }
                    else {
                        note = String.format("%s:%s", workListDtlDto.getNote(), patternMap.get("PATTEN_NAME"));
                    }
                    worklistDtl_workNoteTxt.setText(note);
                }
                // 処理結果を画面下部に通知
                Snackbar.make(mainSnackbarMessageView, getString(R.string.IKSYS015, patternMap.get("PATTEN_NAME")), Snackbar.LENGTH_SHORT).show();
            }
        });
        adb.create().show();
    }

    /**
     * 勤務パターンの基本勤務地設定をとってくる
     * @param workPlaceId 勤務地ID
     */
    private HashMap<String, String> getBasePatternMap(Context context, String workPlaceId, String patternName) {
        // Builds a map with the same keys as a pattern row from the place's default times and
        // wages, with PATTEN_ID "0" so reflectPattern can tell it apart. Numeric fields are turned
        // into strings with String.valueOf.
        WorkPlace workPlace = workPlaceModel.findById(Integer.valueOf(workPlaceId));

        HashMap<String, String> basePatternMap = new HashMap<>();
        basePatternMap.put("PATTEN_ID", "0");
        basePatternMap.put("PATTEN_NAME", patternName);
        basePatternMap.put("START_TIME", workPlace.getStartTime());
        basePatternMap.put("FINISH_TIME", workPlace.getFinishTime());
        basePatternMap.put("BREAK_TIME", workPlace.getBreakTime());
        basePatternMap.put("BREAK_NIGHT_TIME", workPlace.getBreakNightTime());

        basePatternMap.put("PAYMENT_UNIT", String.valueOf(workPlace.getPaymentUnit()));
        basePatternMap.put("HOURLY_WAGE", String.valueOf(workPlace.getHourlyWage()));
        basePatternMap.put("ORVER_WAGE", String.valueOf(workPlace.getOrverWage()));
        basePatternMap.put("NIGHT_WAGE", String.valueOf(workPlace.getNightWage()));

        return basePatternMap;
    }

    /**
     * Receiver classes for the same-day broadcasts; a subclass can override them to send to other
     * receivers.
     */
    protected Class<?> getKintaiBroadcastReceiverClass() {
        return KintaiBroadcastReceiver.class;
    }

    protected Class<?> getKintaiBroadcast1x1ReceiverClass() {
        return KintaiBroadcast1x1Receiver.class;
    }
}
