/*
 * Runs the main clock-in and clock-out screen: it shows today's date, the selected work place's
 * start time, end time and note, and that place's pay for the month. onCreate wires the views and,
 * when no work place is stored, creates a default one from saved settings. onResume rebuilds the
 * work-place spinner, applies the button and header colours chosen in preferences and selects the
 * preferred place; each spinner selection reloads the form through setKintaiView. The attendance
 * and clock-out handlers read the form and write a record through KintaiDBLogic, keyed by a date
 * and the shared targetWorkPlaceId, then notify two broadcast receivers and post a tweet. The
 * remaining private methods build list dialogs that open the work list, work-place and pattern
 * screens, taking each target class from an overridable getter.
 */
package jp.ne.talrolor.kintai.activity;

import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.activity.base.ActionBarAdActivity;
import jp.ne.talrolor.kintai.adapter.CustomIconSpinnerAdapter;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.dto.KintaiDto;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.logic.KintaiPatternDBLogic;
import jp.ne.talrolor.kintai.logic.KintaiUtilLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.AndroidUtil;
import jp.ne.talrolor.kintai.utility.CalcUtil;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DateUtil;
import jp.ne.talrolor.kintai.utility.DialogUtil;
import jp.ne.talrolor.kintai.utility.KeyValuePair;
import jp.ne.talrolor.kintai.utility.StringUtil;

/**
 * Extends ActionBarAdActivity; the protected getters in the middle of the class let a subclass
 * substitute every activity and receiver class that this screen opens or notifies, without
 * touching the handlers.
 */
public class KintaiActivity extends ActionBarAdActivity {

    private final String TAG = KintaiActivity.class.getName();
    
    private TextView workDateLbl;
    /**
     * When checked, both button handlers take their time from workTimeBtn instead of the clock;
     * onResume unchecks it every time the screen returns.
     */
    private CheckBox defaultUseCBox;
    private TextView workStartTimeTxt;
    private TextView workEndTimeTxt;
    private EditText workNoteTxt;
    private Button attendanceBtn;
    private Button clockOutBtn;
    /**
     * Shows the time the handlers use while defaultUseCBox is checked; the number-picker dialog
     * writes into it, and the handlers reset it to the current time while the box is unchecked.
     */
    private Button workTimeBtn;
    private Spinner workPlaceSpn;

    /**
     * Shared by both button handlers, which assign a fresh ContentValues before every database
     * write so that no column from an earlier write carries over.
     */
    private ContentValues values;
    private TextView workSalayLbl;
    private TextView workStartTimeLbl;
    private TextView workEndTimeLbl;
    private LinearLayout workHeader001;
    private LinearLayout workHeader002;
    private TableRow tableRow2_1;
    /**
     * mHour and mMinute are read from this Calendar once, when the activity object is built, so
     * the picker dialog opens at that moment's time rather than at the time of the click.
     */
    private final Calendar calendar = Calendar.getInstance();
    private int mHour = calendar.get(Calendar.HOUR_OF_DAY);
    private int mMinute = calendar.get(Calendar.MINUTE);
    private LinearLayout footer = null;
    
    private Toolbar kintaiToolBar;
    
    /**
     * Id of the work place that the form and all writes refer to, held as a String. It starts at
     * "1", the spinner listener replaces it, and it is parsed back to an int wherever a WorkPlace
     * is looked up.
     */
    private String targetWorkPlaceId = "1";
    
    private ProgressDialog progressDialog;
    
    /**
     * Holds the activity so the anonymous dialog listeners can pass it as a Context, because
     * inside them this refers to the listener.
     */
    private final Context context = this;
    
    /**
     * Created in onCreate and protected, so subclasses reach the same data access objects.
     */
    protected KintaiDBLogic kintaiDBLogic;
    protected KintaiPatternDBLogic kintaiPatternDBLogic;
    protected WorkPlaceModel workPlaceModel;
    private KintaiUtilLogic kintaiUtilLogic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        Log.v(TAG, "KintaiActivity#onCreate");
        super.onCreate(savedInstanceState);
        
        // The logic objects must exist before the findAll call below and before onResume, which
        // uses all of them.
        kintaiDBLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(this));
        kintaiPatternDBLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(this));
        workPlaceModel = new WorkPlaceModel(this);
        kintaiUtilLogic = new KintaiUtilLogic(this);
        
        //キーボード非表示
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        setContentView(R.layout.main);
        
        // Every findViewById has to follow setContentView, because before it there is no view tree
        // to search.
        workDateLbl = findViewById(R.id.workDateLbl);
        defaultUseCBox = findViewById(R.id.defaultUseCBox);
        workStartTimeTxt = findViewById(R.id.workStartTimeTxt);
        workEndTimeTxt = findViewById(R.id.workEndTimeTxt);
        workNoteTxt = findViewById(R.id.workNoteTxt);
        attendanceBtn = findViewById(R.id.attendanceBtn);
        clockOutBtn = findViewById(R.id.clockOutBtn);
        workTimeBtn = findViewById(R.id.workTimeBtn);
        workPlaceSpn = findViewById(R.id.workPlaceSpn);
        workSalayLbl = findViewById(R.id.workMainSalaryNumLbl);
        workStartTimeLbl = findViewById(R.id.workStartTimeLbl);
        workEndTimeLbl = findViewById(R.id.workEndTimeLbl);
        workHeader001 = findViewById(R.id.work_header_001);
        workHeader002 = findViewById(R.id.work_header_002);
        tableRow2_1 = findViewById(R.id.tableRow2_1);
        footer = findViewById(R.id.footer);
        
        // The listener is attached here, before onResume sets the adapter, so a selection made
        // there already reloads the form.
        workPlaceSpn.setOnItemSelectedListener(this.workPlaceSpn_OnItemSelectedListener);
        
        List<WorkPlace> workPlacesList = workPlaceModel.findAll();
        
        // With an empty store, a default place is built from preferences, so the later lookups by
        // id, such as the one in onResume, have a stored place to read.
        if (workPlacesList.size() == 0) {
            String work_place_default_name = getString(R.string.work_place_default_name);
            
            createDefaultWorkPlace(work_place_default_name);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "KintaiActivity#onResume");
        
        // Because the box is unchecked on every resume, the buttons use the current clock time
        // until the user opts in again.
        defaultUseCBox.setChecked(false);
        
        // The month is formatted as yyyy/MM, the form that getMonthSalay and the work list screen
        // receive.
        String targetMonth      = DateUtil.getDateFormatInstance("yyyy/MM").format(new Date());
        String currentDateJPN   = DateUtil.getDateFormatString("yyyy\u5e74MM\u6708dd\u65e5(E)", "EEE MMM dd yyyy");
        
        workDateLbl.setText(currentDateJPN);
        
        String rightNowDateTime = DateUtil.getDateFormatInstance("H:mm").format(new Date());
        
        workTimeBtn.setText(rightNowDateTime);

        List<WorkPlace> workPlacesList = workPlaceModel.findAll();

        // keys and imgList are filled in the same order, so adapter position i pairs place i with
        // its icon. Rebuilding them on each resume picks up places that other screens added or
        // edited.
        List<KeyValuePair> keys = new ArrayList<KeyValuePair>();
        List<Integer> imgList = new ArrayList<Integer>();
        for (WorkPlace wp : workPlacesList) {
            keys.add(new KeyValuePair(wp.getWorkPlaceID(), wp.getWorkPlaceName()));
            imgList.add(AndroidUtil.geticonResorceId(wp.getIconID()));
        }
        
        CustomIconSpinnerAdapter adapter = new CustomIconSpinnerAdapter(context,
                R.layout.custom_image_spinner_row, keys, imgList);
        
        workPlaceSpn.setAdapter(adapter);

        // 背景色、文字色取得
        int button_list_id = Integer.parseInt(CommonUtil.getPrefValue(this, 
                "PREF_BUTTON_CUSTOM_LIST_KEY", "1"));
        // button_list_id indexes both resource arrays. The stored default "1" selects the second
        // entry, and getResourceId falls back to the blue drawable or the Blue colour when that
        // slot holds no resource. A non-numeric preference would make parseInt throw here.
        TypedArray button_backgroundColorsArray = getResources().obtainTypedArray(R.array.button_custom_background_list);
        TypedArray button_textColorsArray = getResources().obtainTypedArray(R.array.button_custom_textcolor_list);
        attendanceBtn.setBackgroundResource(button_backgroundColorsArray.getResourceId(button_list_id, R.drawable.button_blue));
        attendanceBtn.setTextColor(getResources().getColor(button_textColorsArray.getResourceId(button_list_id, R.color.Blue)));
        clockOutBtn.setBackgroundResource(button_backgroundColorsArray.getResourceId(button_list_id, R.drawable.button_blue));
        clockOutBtn.setTextColor(getResources().getColor(button_textColorsArray.getResourceId(button_list_id, R.color.Blue)));
        workTimeBtn.setBackgroundResource(R.drawable.button_white);
        
        // The arrays are recycled only after every getResourceId call, because a recycled
        // TypedArray must not be read again.
        button_backgroundColorsArray.recycle();
        button_textColorsArray.recycle();
        
        // The same scheme styles the header row and the two time labels, but this preference is
        // read straight from the default SharedPreferences rather than through CommonUtil.
        int header_list_id = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString(
                "PREF_HEADER_CUSTOM_LIST_KEY", "1"));
        TypedArray background_resIdsArray = getResources().obtainTypedArray(R.array.header_custom_background_list);
        TypedArray color_textColorsArray = getResources().obtainTypedArray(R.array.header_custom_textcolor_list);
        tableRow2_1.setBackgroundResource(background_resIdsArray.getResourceId(header_list_id, R.drawable.header_bule));
        workStartTimeLbl.setTextColor(getResources().getColor(color_textColorsArray.getResourceId(header_list_id, R.color.Brack)));
        workEndTimeLbl.setTextColor(getResources().getColor(color_textColorsArray.getResourceId(header_list_id, R.color.Brack)));
        background_resIdsArray.recycle();
        color_textColorsArray.recycle();
        
        // workPlaceId is the preferred place from settings and sets the spinner position, while wp
        // below comes from targetWorkPlaceId, the place last chosen in the spinner.
        int workPlaceId = Integer.parseInt(CommonUtil.getPrefValue(this, "PREF_WORKPLACE_LIST_KEY", "1"));
        
        WorkPlace wp = workPlaceModel.findById(Integer.parseInt(targetWorkPlaceId));
        
        // Changing the selection can fire the spinner listener, which reloads the form and the
        // salary for the newly selected place.
        workPlaceSpn.setSelection(adapter.getPosition(workPlaceId));
        
        // The monthly pay shown depends on the place's cutoff date, which is passed together with
        // the month.
        workSalayLbl.setText(kintaiUtilLogic.getMonthSalay(targetMonth, wp.getCutoffDate()));
        
        // Moving focus to the footer keeps the note field from taking focus and raising the
        // keyboard.
        footer.requestFocus();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity pulls focus off the text fields onto the footer
        // before normal handling continues.
        footer.requestFocus();
        return super.onTouchEvent(event);
    }

    private OnItemSelectedListener workPlaceSpn_OnItemSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The selected item is the KeyValuePair built in onResume, so its key is the WorkPlace
            // id.
            KeyValuePair keyValue = (KeyValuePair) workPlaceSpn.getSelectedItem();
            
            String workPlaceKey = String.valueOf(keyValue.getKey());
            targetWorkPlaceId = workPlaceKey == null ? "1" : workPlaceKey;
            
            setKintaiView(targetWorkPlaceId);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            
        }
    };
    
    /**
     * Fills the form from the record that the current time belongs to. Yesterday's record is read
     * first, and CommonUtil.isYesterdayFlg decides from the current time and that record whether
     * it still applies; today's record is read only when it does not. When the chosen record is
     * null, the three fields are cleared, so switching places never leaves another place's times
     * on screen. The salary label is then refreshed for workPlaceId.
     */
    private void setKintaiView(String workPlaceId){
        
        DateFormat dateFormat = DateUtil.getDateFormatInstance("yyyy/MM/dd");
        DateFormat timeFormat = DateUtil.getDateFormatInstance("H:mm");
        
        String rightNowDateTime = dateFormat.format(new Date());
        
        String rightNowTime = timeFormat.format(new Date());
        
        // getSpecifiedDate takes offsets for years, months and days; the -1 in the last position
        // gives the day before today, in the same yyyy/MM/dd form used as the record key.
        String yesterDay = DateUtil.getSpecifiedDate(rightNowDateTime, 0, 0, -1);
        HashMap<String, String> formMap = kintaiDBLogic.select(yesterDay, workPlaceId);
        
        boolean isYesterdayFlg = CommonUtil.isYesterdayFlg(rightNowTime, formMap);
        
        if (!isYesterdayFlg) {
            formMap = kintaiDBLogic.select(rightNowDateTime, workPlaceId);
        }

        if (formMap != null) {
            // Stored times pass through timeFormatHMM before display; the note is shown as stored.
            workStartTimeTxt.setText( DateUtil.timeFormatHMM( formMap.get("START_TIME") ) );
            workEndTimeTxt.setText( DateUtil.timeFormatHMM( formMap.get("FINISH_TIME") ) );
            workNoteTxt.setText(formMap.get("WORK_NOTE"));
        } else {
            workStartTimeTxt.setText(null);
            workEndTimeTxt.setText(null);
            workNoteTxt.setText(null);
        }
        
        
        String targetMonth = DateUtil.getDateFormatInstance("yyyy/MM").format(new Date());
        WorkPlace wp = workPlaceModel.findById(Integer.parseInt(workPlaceId));
        
        workSalayLbl.setText(kintaiUtilLogic.getMonthSalay(targetMonth, wp.getCutoffDate()));
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        super.onCreateOptionsMenu(menu);
        
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);   
        
        // Returning true makes the menu inflated from main_menu visible.
        return true;
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        // Only the close item does anything, yet every item reports true, so each selection is
        // treated as consumed.
        int itemID = item.getItemId();
        
        if (itemID == R.id.main_menu_close) {
            finish();
        }
        
        return true;
    }
    
   
    /**
     * 勤怠一覧画面へ遷移する。
     */
    private void menuWorkList() {
        
        String targetMonth = DateUtil.getDateFormatInstance("yyyy/MM").format(new Date());
        
        // Places are grouped by cutoff date. Exactly one group opens the list directly; any other
        // count, including none, goes to the chooser dialog, which then has one row per group.
        final List<WorkPlace> workPlacesList = workPlaceModel.findGroupByCutoffDate();
        
        if (workPlacesList.size() == 1) {
            
            WorkPlace wp = workPlacesList.get(0);
            
            viewWorkList(wp, targetMonth);
            
        } else {
            List<String> dispWp = new ArrayList<String>();
            
            for (WorkPlace wp : workPlacesList) {
                String cutoffInfoDisp = null;
                
                // A cutoff of 0 is shown with the month-end text; any other day is formatted into
                // setting_set_004.
                if (wp.getCutoffDate() == 0) {
                    cutoffInfoDisp = getString(R.string.setting_cutoffdate_end);
                } else {
                    cutoffInfoDisp = getString(R.string.setting_set_004, wp.getCutoffDate().toString());
                }
                
                String dispLine = getString(R.string.worklist_display_format001, cutoffInfoDisp);
                dispWp.add(dispLine);
            }
            
            // dispWp is built in the same order as workPlacesList, so the index which in the click
            // handler picks the matching place.
            CharSequence[] dispWpSeq = dispWp.toArray(new CharSequence[]{});
            
            Builder builder = DialogUtil.alertDialogBuilder(context);
            
            String dialogTitle = getString(R.string.worklist_setting_titel);
            builder.setTitle(dialogTitle);
            builder.setItems(dispWpSeq, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    WorkPlace wp = workPlacesList.get(which);
                    
                    viewWorkList(wp, targetMonth);
                }
            });
            
            // The chooser can be dismissed with back, in which case nothing opens.
            builder.setCancelable(true);
            builder.create().show();
        }
    }
    
    /**
     * 当月集計画面を表示する。
     * 
     * @param workplace 勤務場所情報。
     * @param targetMonth 表示対象の年月。
     */
    private void viewWorkList(WorkPlace workplace, String targetMonth) {
        // The screen class comes from the overridable getter; the extras carry the month as
        // yyyy/MM, the place id as a String and the place's cutoff date.
        Intent intent = new Intent(context, this.getWorkListActivityClass());
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("PUTEXTRA_MONTH", targetMonth);
        intent.putExtra("PUTEXTRA_WORKPLACE_ID", String.valueOf(workplace.getWorkPlaceID()));
        intent.putExtra("PUTEXTRA_CUTOFFDATE", workplace.getCutoffDate());
        startActivity(intent);
    }
    
    /**
     * Each getter below returns the class used for one launch or broadcast, so a subclass can
     * redirect any of them.
     */
    protected Class<?> getWorkListActivityClass() {
        return WorkListActivity.class;
    }
    
    protected Class<?> getKintaiBaseSettingActivityClass() {
        return KintaiBaseSettingActivity.class;
    }
    
    protected Class<?> getKintaiDesignSettingActivityClass() {
        return KintaiDesignSettingActivity.class;
    }
    
    protected Class<?> getTwitterSettingActivityClass() {
        return TwitterSettingActivity.class;
    }
    
    protected Class<?> getKintaiPatternSettingActivityClass() {
        return KintaiPatternSettingActivity.class;
    }
    
    protected Class<?> getWorkPlaceDtlActivityClass() {
        return WorkPlaceDtlActivity.class;
    }
    
    protected Class<?> getKintaiBroadcastReceiverClass() {
        return KintaiBroadcastReceiver.class;
    }
    
    protected Class<?> getKintaiBroadcast1x1ReceiverClass() {
        return KintaiBroadcast1x1Receiver.class;
    }
    
    protected Class<?> getBackupDataActivityClass() {
        return BackupDataActivity.class;
    }
    
    /**
     * Overridable; this class answers true.
     */
    protected boolean isAdUes() {
        return true;
    }
    
    /**
     * 細かな時刻を設定する為、時刻設定ダイアログ表示イベント。
     */
    public void onClickTimeSettingBtn(View v) {
        // The picker is offered only while the checkbox is on, because only then do the handlers
        // read workTimeBtn; it opens at mHour and mMinute.
        if (defaultUseCBox.isChecked()) {
            DialogUtil.showNumberPickerDialog(this, workTimeBtn, mHour, mMinute,
                    getString(R.string.time_dialog_title), getString(R.string.time_dialog_start_end_time));
        }
    }
    
    
    /**
     * ［出社］ボタンクリックイベント。
     */
    public void onClickAttendanceBtn(View v) {
        // A filled end time means the day's record is already closed, so a second clock-in is
        // refused with a message and nothing is written.
        if (!StringUtil.isEmpty(workEndTimeTxt.getText().toString())) {
            Toast.makeText(this, getString(R.string.WKSYS0004), Toast.LENGTH_LONG).show();
            return;
        }
        
        // Unchecked, both the start field and workTimeBtn take the current clock time; checked,
        // the start field copies the time the user picked.
        if (!defaultUseCBox.isChecked()) {
            //現在のシステム時間の時分
            DateFormat timeFormat = DateUtil.getDateFormatInstance("H:mm");
            
            workStartTimeTxt.setText( timeFormat.format(new Date()) );
            workTimeBtn.setText( timeFormat.format(new Date()) );
        } else {
            workStartTimeTxt.setText(workTimeBtn.getText().toString());
        }
        
        // データベースを更新する。
        String rightNowDate = DateUtil.getDateFormatInstance("yyyy/MM/dd").format(new Date());
        
        // The start field is set before the values are built because START_TIME is read from it;
        // WORK_PATTEN_ID "0" and the selected place id go with every clock-in.
        values = new ContentValues();
        
        values.put("WORK_DATE", rightNowDate);
        values.put("START_TIME",workStartTimeTxt.getText().toString());
        values.put("WORK_NOTE",workNoteTxt.getText().toString());
        values.put("WORK_PATTEN_ID", "0");
        values.put("WORK_PLACE_ID", targetWorkPlaceId);
        
        // The record is keyed by today's date together with the place id.
        kintaiDBLogic.insert(rightNowDate, targetWorkPlaceId, values);
        
        Toast.makeText(this, getString(R.string.IKSYS003), Toast.LENGTH_SHORT).show();
        
        // Both widget receivers get the same start time under different actions, and the check-in
        // text built from that time is then passed to CommonUtil.checkInTweet.
        Intent intent = new Intent(this, this.getKintaiBroadcastReceiverClass());
        intent.setAction("BROADCAS_ACTION_CLOCK_IN");
        intent.putExtra("PUTEXTRA_CLOCK_IN", workStartTimeTxt.getText().toString());
        sendBroadcast(intent);
        
        Intent intent1x1 = new Intent(this, this.getKintaiBroadcast1x1ReceiverClass());
        intent1x1.setAction("BROADCAS_1x1_ACTION_CLOCK_IN");
        intent1x1.putExtra("PUTEXTRA_CLOCK_IN", workStartTimeTxt.getText().toString());
        sendBroadcast(intent1x1);
        
        String tweetesStr = getString(R.string.twitter_setting_checkin_tweetes, workStartTimeTxt.getText().toString());
        
        CommonUtil.checkInTweet(this, tweetesStr);
    }

    /**
     * ［退社］ボタンクリックイベント。
     */
    public void onClickClockOutBtn(View v) {
        
        // Clock-out needs a start time on the form; without one a message is shown and no record
        // is touched.
        if (StringUtil.isEmpty(workStartTimeTxt.getText().toString())) {
            Toast.makeText(this, getString(R.string.WKSYS0002), Toast.LENGTH_LONG).show();
            return;
        }
        
        DateFormat dateFormat = DateUtil.getDateFormatInstance("yyyy/MM/dd");
        
        String rightNowDateTime = dateFormat.format(new Date());
        
        // The same yesterday lookup as in setKintaiView decides whether this clock-out closes
        // yesterday's record.
        String yesterDay = DateUtil.getSpecifiedDate(rightNowDateTime, 0, 0, -1);
        HashMap<String, String> formMap = kintaiDBLogic.select(yesterDay, targetWorkPlaceId);
        
        DateFormat timeFormat = DateUtil.getDateFormatInstance("H:mm");
        String rightNowTime = timeFormat.format(new Date());
        
        boolean isYesterdayFlg = CommonUtil.isYesterdayFlg(rightNowTime, formMap);
        
        if (!defaultUseCBox.isChecked()) {
            workTimeBtn.setText( rightNowTime );
            
            // For a shift that belongs to yesterday, 24.00 is added to the rounded current time so
            // the end is expressed past midnight on yesterday's scale, and the update key switches
            // to yesterday's date. If roundTime gives 1.5, getStringTimeHMM receives 25.5.
            if (isYesterdayFlg) {
                double roundingdouble24 = 24.00d;
                String timeDuration = DateUtil.getStringTimeHMM(DateUtil.roundTime(rightNowTime) + roundingdouble24);
                workEndTimeTxt.setText(timeDuration);
                rightNowDateTime = yesterDay;
            } else {
                workEndTimeTxt.setText(rightNowTime);
            }
        } else {
            // With the checkbox on, the picked time is used as it is, and the key date stays
            // today.
            workEndTimeTxt.setText(workTimeBtn.getText().toString());
        }
        
        // データベースを更新する。
        WorkPlace wp = workPlaceModel.findById(Integer.valueOf(targetWorkPlaceId));

        // The WorkPlace supplies the break, rounding and base-time settings; its start and finish
        // are overwritten only on this object, which is not saved here, so getWorkTime works on
        // this day's times.
        wp.setStartTime(workStartTimeTxt.getText().toString());
        wp.setFinishTime(workEndTimeTxt.getText().toString());
        
        // overWork is derived from the place's base time and handed to getWorkTime, along with the
        // two night-time arguments 22.00 and 29.00.
        double overWork = CommonUtil.getBaseOverWorkTime(wp.getBaseTime());
        double roundingNightTime = 22.00d;
        double nextDaynightTime = 29.00d;
        
        KintaiDto kintaiDto = CalcUtil.getWorkTime(wp.getStartTime(), wp.getFinishTime(), wp.getBreakTime(),
                wp.getBreakNightTime(), wp.getRoundTime(), overWork, roundingNightTime, nextDaynightTime);
        
        // Only the columns known at clock-out are written; START_TIME is not in these values, so
        // the start stored at clock-in stays as it is.
        values = new ContentValues();
       
        values.put("FINISH_TIME",wp.getFinishTime());
        values.put("BREAK_TIME",wp.getBreakTime());
        values.put("BREAK_NIGHT_TIME",wp.getBreakNightTime()); 
        values.put("WORK_TIME",kintaiDto.getWorkDayTime());  
        values.put("WORK_NOTE",workNoteTxt.getText().toString());
        values.put("WORK_BASIC_TIME",kintaiDto.getWorkBasicTime());
        values.put("WORK_ORVER_TIME",kintaiDto.getWorkOverTime());
        values.put("WORK_NIGHT_TIME",kintaiDto.getWorkNightTime());
        values.put("WORK_PATTEN_ID","0");
        values.put("WORK_PLACE_ID", targetWorkPlaceId);
        
        // The key date is today or, on the clock path for a shift that belongs to yesterday,
        // yesterday's date.
        kintaiDBLogic.update(rightNowDateTime, targetWorkPlaceId, values);
        
        Toast.makeText(this, getString(R.string.IKSYS004), Toast.LENGTH_SHORT).show();
        
        // The receivers get the end time as formatted in the KintaiDto, not the raw field text.
        Intent intent = new Intent(this, this.getKintaiBroadcastReceiverClass());
        intent.setAction("BROADCAS_ACTION_CLOCK_OUT");
        intent.putExtra("PUTEXTRA_CLOCK_OUT", kintaiDto.getWorkEndTime());
        sendBroadcast(intent);
        
        Intent intent1x1 = new Intent(this, this.getKintaiBroadcast1x1ReceiverClass());
        intent1x1.setAction("BROADCAS_1x1_ACTION_CLOCK_OUT");
        intent1x1.putExtra("PUTEXTRA_CLOCK_OUT", kintaiDto.getWorkEndTime());
        sendBroadcast(intent1x1);
        
        // The check-out text combines start, end, overtime and day time from the same KintaiDto
        // before CommonUtil.checkOutTweet posts it.
        String tweetesStr = getString(R.string.twitter_setting_checkout_tweets,
                kintaiDto.getWorkStartTime(),
                kintaiDto.getWorkEndTime(),
                kintaiDto.getWorkOverTime(),
                kintaiDto.getWorkDayTime());
        
        CommonUtil.checkOutTweet(this, tweetesStr);
        
    }
    
    /**
     * 就業場所設定画面へ遷移する。
     */
    private void menuWorkPlaceSetting() {
        
        // 一覧表示を行う。
        final List<WorkPlace> workPlacesList = workPlaceModel.findAll();
        
        // With no places stored yet, the detail screen opens blank for a first entry instead of
        // showing an empty list.
        if (workPlacesList.isEmpty()) {
            
            Intent intent = new Intent(this, this.getWorkPlaceDtlActivityClass());
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
            
            return;
        }
        
        List<String> dispWp = new ArrayList<String>();
        
        for (WorkPlace workplace : workPlacesList) {
            
            String startTime = DateUtil.timeFormatHMM(workplace.getStartTime());
            String finishTime = DateUtil.timeFormatHMM(workplace.getFinishTime());
            String dispLine = null;
            
            // A place without an hourly wage uses the shorter format002; with a wage, the
            // formatted amount and its unit label are added through format001.
            if(workplace.getHourlyWage() == null){
                dispLine = getString(R.string.workplace_display_format002, 
                        workplace.getWorkPlaceID().toString(),
                        workplace.getWorkPlaceName(),
                        startTime,
                        finishTime);    
            }else{
                String unit = returnPaymentUnitName(workplace.getPaymentUnit());
                
                dispLine = getString(R.string.workplace_display_format001, 
                        workplace.getWorkPlaceID().toString(),
                        workplace.getWorkPlaceName(),
                        startTime,
                        finishTime,
                        CommonUtil.getCurrencyAmount(workplace.getHourlyWage()),
                        unit);
            }
            
            dispWp.add(dispLine);
        }
        
        CharSequence[] dispWpSeq = dispWp.toArray(new CharSequence[]{});
        
        showCustomWorkPlaceListDialog(this, workPlacesList, dispWpSeq);
    }
    
    /**
     * Maps 0 to the hourly label and 1 to the daily label; any other value yields an empty string.
     */
    private String returnPaymentUnitName(int payment_unit){
        String unit = "";
        if(payment_unit == 0){
            unit = getString(R.string.work_hourly_wage_lbl);
        }else if(1 == payment_unit){
            unit = getString(R.string.work_daily_wage_lbl);
        }
        
        return unit;
    }
    
    /**
     * 勤怠パターン設定画面へ遷移する。
     */
    private void menuPatternSetting() {
        
        List<HashMap<String, String>> pattermList = kintaiPatternDBLogic.selectAll();
        
        // A null or empty result opens the pattern screen for a new pattern instead of an empty
        // list.
        if (pattermList == null || pattermList.isEmpty()) {
            Intent intent = new Intent(this, this.getKintaiPatternSettingActivityClass());
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
            
            return;
        }
        
        List<String> dispPatterns = new ArrayList<String>();
        
        for (HashMap<String, String> pattern : pattermList) {
            String dispLine = null;
            
            // Pattern fields arrive as Strings; the id and the name are joined with a colon into
            // the first format argument.
            if (StringUtil.isEmpty(pattern.get("HOURLY_WAGE"))) {
                
                dispLine = getString(R.string.pattern_display_format002, 
                        (pattern.get("PATTEN_ID")+":"+pattern.get("PATTEN_NAME")),
                        pattern.get("START_TIME"),
                        pattern.get("FINISH_TIME"));
            } else {
                
                String unit = null;
                
                // Here only "0" means hourly; every other value, including null, gets the daily
                // label, unlike returnPaymentUnitName.
                if ("0".equals(pattern.get("PAYMENT_UNIT"))) {
                    unit = getString(R.string.work_hourly_wage_lbl);
                } else {
                    unit = getString(R.string.work_daily_wage_lbl);
                }
                
                dispLine = getString(R.string.pattern_display_format001, 
                        (pattern.get("PATTEN_ID")+":"+pattern.get("PATTEN_NAME")),
                        pattern.get("START_TIME"),
                        pattern.get("FINISH_TIME"),
                        CommonUtil.getCurrencyAmount(pattern.get("HOURLY_WAGE")),
                        unit);
            }
            
            dispPatterns.add(dispLine);
        }
        
        CharSequence[] dispPaSe = dispPatterns.toArray(new CharSequence[]{});
        
        showCustomPattermListDialog(this, pattermList, dispPaSe);
    }

    
    /**
     * Shows one row per place. Choosing a row opens the detail screen with that WorkPlace in
     * PUTEXTRA_WORKPLACE_INFO, while the positive button opens the screen with no extra, for a new
     * place. Since putExtra receives a WorkPlace, it has to be Serializable or Parcelable for this
     * call to compile.
     */
    private void showCustomWorkPlaceListDialog(Context con, final List<WorkPlace> workPlaceList, 
            final CharSequence[] workPlaceListSeq){
        
        Builder builder = DialogUtil.alertDialogBuilder(con);
        
        String dialogTitle = getString(R.string.worklist_workplace_add_titel);
        builder.setTitle(dialogTitle);
        
        builder.setItems(workPlaceListSeq, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which) {

                WorkPlace workPlace = workPlaceList.get(which);
                
                Intent intent = new Intent(context, getWorkPlaceDtlActivityClass());
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("PUTEXTRA_WORKPLACE_INFO", workPlace);
                startActivity(intent);
            }
        });
        
        builder.setPositiveButton(getString(R.string.worklist_new_registration_titel), new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(context, getWorkPlaceDtlActivityClass());
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            }
        });
        
        String negButton = getString(R.string.alertButton_cancel);
        // The cancel handler is empty; the dialog closes on its own when a button is pressed.
        builder.setNegativeButton(negButton, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        
        // Not cancelable, so back does not close it; the user has to pick a row or press one of
        // the two buttons.
        builder.setCancelable(false);
        builder.create().show();
    }
    
    /**
     * Same layout for patterns: the chosen row's HashMap travels in PUTEXTRA_PATTEN_INFO, which
     * works because HashMap is Serializable, and the positive button opens the pattern screen
     * empty.
     */
    private void showCustomPattermListDialog(Context con, final List<HashMap<String, String>> pattermList, final CharSequence[] patternListSeq){
        
        Builder builder = DialogUtil.alertDialogBuilder(con);
        
        String dialogTitle = getString(R.string.worklist_pattern_add_titel);
        builder.setTitle(dialogTitle);
        
        builder.setItems(patternListSeq, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which) {

                HashMap<String, String> patternInfo = pattermList.get(which);
                
                Intent intent = new Intent(context, getKintaiPatternSettingActivityClass());
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("PUTEXTRA_PATTEN_INFO", patternInfo);
                startActivity(intent);
            }
        });
        
        builder.setPositiveButton(getString(R.string.worklist_new_registration_titel), new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(context, getKintaiPatternSettingActivityClass());
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            }
        });
        
        String negButton = getString(R.string.alertButton_cancel);
        builder.setNegativeButton(negButton, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        
        builder.setCancelable(false);
        builder.create().show();
    }
    
    /**
     * 基本設定の内容より初期の勤務場所を作成いたします。
     * 
     * @param workPlaceName　勤務場所名称
     */
    private void createDefaultWorkPlace(String workPlaceName) {
        
        WorkPlace wp = new WorkPlace();
        
        // Each time is built from two int preferences as the hour and a zero-padded minute; with
        // nothing saved, the defaults give 9:00, 17:30, 1:00, 0:00 and 8:00.
        String startTime = String.format("%d:%02d", 
                CommonUtil.getPrefValue(context, "PREF_START_TIME_TIMEPICKER_Hour", 9),
                CommonUtil.getPrefValue(context, "PREF_START_TIME_TIMEPICKER_Minute", 0));
        
        String finishTime = String.format("%d:%02d", 
                CommonUtil.getPrefValue(context, "PREF_END_TIME_TIMEPICKER_Hour", 17),
                CommonUtil.getPrefValue(context, "PREF_END_TIME_TIMEPICKER_Minute", 30));
        
        String breakTime = String.format("%d:%02d",
                CommonUtil.getPrefValue(context, "PREF_BREAK_TIME_TIMEPICKER_Hour", 1),
                CommonUtil.getPrefValue(context, "PREF_BREAK_TIME_TIMEPICKER_Minute", 0));
        
        String breakNightTime = String.format("%d:%02d",
                CommonUtil.getPrefValue(context, "PREF_BREAK_NIGHT_TIME_TIMEPICKER_Hour", 0),
                CommonUtil.getPrefValue(context, "PREF_BREAK_NIGHT_TIME_TIMEPICKER_Minute", 0));
        
        String overTime = String.format("%d:%02d",
                CommonUtil.getPrefValue(context, "PREF_OVER_TIME_TIMEPICKER_Hour", 8),
                CommonUtil.getPrefValue(context, "PREF_OVER_TIME_TIMEPICKER_Minute", 0));
        
        // Rounding and cutoff are stored as numeric Strings; the defaults "1" and "0" become
        // Integers, and a non-numeric value would throw here.
        Integer roundingTime = Integer.valueOf(CommonUtil.getPrefValue(context,
                "PREF_ROUNDINGTIME_LIST_KEY", "1"));
        
        Integer cutoffDate = Integer.valueOf(CommonUtil.getPrefValue(context,
                "PREF_CUTOFFDATE_LIST_KEY", "0"));
        
        boolean hourlywage = CommonUtil.getPrefValue(context, "PREF_PAYMENT_UNIT_KEY", false);
        // A true PREF_PAYMENT_UNIT_KEY gives 1, which returnPaymentUnitName shows as the daily
        // label; false gives 0, the hourly label.
        Integer paymentUnit = hourlywage ? 1 : 0;
        
        BigDecimal wageValue = null;
        // A wage that is not a valid decimal, such as text containing letters, is logged and
        // replaced by zero.
        try {
            wageValue = new BigDecimal(CommonUtil.getPrefValue(context, "PREF_WAGE_KEY", "0"));
        } catch (NumberFormatException e) {
            String stackTrace = CommonUtil.getStackTrace(e);
            Log.v(TAG, stackTrace);
            wageValue = BigDecimal.ZERO;
        }
        // The overtime and night wages fall back to the base wage already parsed, so a bad entry
        // for either copies wageValue rather than zero.
        BigDecimal orverWage = null;
        try {
            orverWage = new BigDecimal(CommonUtil.getPrefValue(context, "PREF_WAGE_KEY", "0"));
        } catch (NumberFormatException e) {
            orverWage = wageValue;
        }
        BigDecimal nightWage = null;
        try {
            nightWage = new BigDecimal(CommonUtil.getPrefValue(context, "PREF_NIGHT_WAGE_KEY", "0"));
        } catch (NumberFormatException e) {
            nightWage = wageValue;
        }
        
        wp.setStartTime(startTime);
        wp.setFinishTime(finishTime);
        wp.setBreakTime(breakTime);
        wp.setBreakNightTime(breakNightTime);
        wp.setRoundTime(roundingTime);
        wp.setCutoffDate(cutoffDate);
        wp.setPaymentUnit(paymentUnit);
        wp.setHourlyWage(wageValue);
        wp.setOrverWage(orverWage);
        wp.setNightWage(nightWage);
        wp.setBaseTime(overTime);
        
        wp.setWorkPlaceName(workPlaceName);
        // Icon 0 is mapped through AndroidUtil.geticonResorceId when onResume builds the spinner.
        wp.setIconID(0);
        
        // Stored through WorkPlaceModel; the id is logged only after the save.
        workPlaceModel.save(wp);
        
        Log.v(TAG, "WorkPlaceID : " + wp.getWorkPlaceID());
    }
    
    //初回起動ステータス
    @SuppressWarnings("unused")
    private void setFirstBootStatus(int status) {
        // commit writes synchronously and returns whether the write succeeded; that result is not
        // checked here.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putInt("PREF_FIRST_BOOT_STATUS",status).commit();
    }
}
