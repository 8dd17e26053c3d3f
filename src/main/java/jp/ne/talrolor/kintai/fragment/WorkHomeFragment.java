/*
 * Home screen for clocking in and out at a chosen work place. onViewCreated binds the views, sets
 * up listeners and creates a default work place when none is stored. onResume rebuilds the date,
 * clock button, spinner, colours and month salary each time the screen is shown. Picking a spinner
 * entry stores its key in targetWorkPlaceId, which setWorkPlaceView and both clock handlers read
 * to choose the row to load, insert or update. Clocking in inserts today's row with a start time;
 * clocking out computes the hour totals and updates a row, which can be yesterday's when the shift
 * runs past midnight.
 */
package jp.ne.talrolor.kintai.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.activity.KintaiBroadcast1x1Receiver;
import jp.ne.talrolor.kintai.activity.KintaiBroadcastReceiver;
import jp.ne.talrolor.kintai.activity.MainActivity;
import jp.ne.talrolor.kintai.activity.R;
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

public class WorkHomeFragment extends BaseFragment {

	/**
	 * getClass() gives the runtime class, so a subclass logs under its own name.
	 */
	private final String TAG = this.getClass().getName();

	/**
	 * These helpers are created in onViewCreated, so every handler below needs the view to exist
	 * first; they are protected so subclasses can reach them.
	 */
	protected KintaiDBLogic kintaiDBLogic;
	protected KintaiPatternDBLogic kintaiPatternDBLogic;
	private KintaiUtilLogic kintaiUtilLogic;
	protected WorkPlaceModel workPlaceModel;

	private Toolbar kintaiToolBar;
	/**
	 * Each clock handler builds a new ContentValues here rather than adding to the previous one,
	 * so columns from an earlier insert never leak into a later update.
	 */
	private ContentValues values;

	private TextView workDateLbl;
	private CheckBox defaultUseCBox;
	private Button workTimeBtn;
	private TextView workStartTimeTxt;
	private TextView workEndTimeTxt;
	private EditText workNoteTxt;
	private Button attendanceBtn;
	private Button clockOutBtn;
	private Spinner workPlaceSpn;
	private TextView workSalayLbl;
	private TextView workStartTimeLbl;
	private TextView workEndTimeLbl;
	private LinearLayout footer = null;
	private LinearLayout workHeader001;
	private LinearLayout workHeader002;
	private TableRow tableRow2_1;
	/**
	 * Key of the selected work place, held as a string and parsed with Integer.parseInt or
	 * Integer.valueOf at each lookup; it stays "1" until the spinner listener first fires.
	 */
	private String targetWorkPlaceId = "1";

	/**
	 * The arguments bundle is empty, so nothing is passed in and all state comes from preferences
	 * and the database.
	 */
	public static WorkHomeFragment newInstance() {
		WorkHomeFragment fragment = new WorkHomeFragment();
		Bundle args = new Bundle();

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Each view creation wraps the shared getInstance database objects in new logic instances.
		kintaiDBLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(getContext()));
		kintaiPatternDBLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(getContext()));
		workPlaceModel = new WorkPlaceModel(getContext());
		kintaiUtilLogic = new KintaiUtilLogic(getContext());

		// Keeps the soft keyboard closed when the screen opens, even though the note field can
		// take focus.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		this.workDateLbl = findViewById(R.id.workDateLbl);
		this.defaultUseCBox = findViewById(R.id.defaultUseCBox);
		this.workStartTimeTxt = findViewById(R.id.workStartTimeTxt);
		this.workEndTimeTxt = findViewById(R.id.workEndTimeTxt);
		this.workNoteTxt = findViewById(R.id.workNoteTxt);
		this.attendanceBtn = findViewById(R.id.attendanceBtn);
		this.clockOutBtn = findViewById(R.id.clockOutBtn);
		this.workTimeBtn = findViewById(R.id.workTimeBtn);
		this.workPlaceSpn = findViewById(R.id.workPlaceSpn);
		this.workSalayLbl = findViewById(R.id.workMainSalaryNumLbl);
		this.workStartTimeLbl = findViewById(R.id.workStartTimeLbl);
		this.workEndTimeLbl = findViewById(R.id.workEndTimeLbl);
		this.workHeader001 = findViewById(R.id.work_header_001);
		this.workHeader002 = findViewById(R.id.work_header_002);
		this.tableRow2_1 = findViewById(R.id.tableRow2_1);

		// The listener is attached here, but the spinner only gets its adapter in onResume, so
		// selection events start after the first resume.
		workPlaceSpn.setOnItemSelectedListener( workPlaceSpn_OnItemSelectedListener );

		// 勤務先がなければ、デフォルト値を設定し、登録
		if (workPlaceModel.findAll().size() == 0) {
			// After this, findAll returns at least one place, so the spinner in onResume is never
			// empty and a place exists for findById lookups.
			createDefaultWorkPlace(getString(R.string.work_place_default_name));
		}

		// 時刻設定ボタンイベントの設定
		workTimeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The handler opens the picker only while the default-use checkbox is ticked.
				onClickTimeSettingBtn(v);
			}
		});

		// 出勤ボタンイベントの設定
		attendanceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickAttendanceBtn(v);
			}
		});

		// 退勤ボタンイベントの設定
		clockOutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onClickClockOutBtn(v);

			}
		});

		// 備考入力中はフッターを非表示
		workNoteTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Hides the footer while the note field has focus and restores it when focus
					// leaves.
					mainFooter01View.setVisibility(View.GONE);
				} else {
					mainFooter01View.setVisibility(View.VISIBLE);
				}
			}
		});

		workNoteTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Only the Done action is consumed; returning false for any other action lets the
				// editor handle it normally.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// 完了時にキーボードを閉じてフッターを再表示
					InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					mainFooter01View.setVisibility(View.VISIBLE);
					result = true;
				}
				return result;
			}
		});

		// オプションメニューの表示を許可
		setHasOptionsMenu(true);
		// ActionBarの戻るボタンを非表示
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	/**
	 * onCreateView
	 * @param inflater	inflater
	 * @param container container
	 * @param savedInstanceState savedInstanceState
	 * @return 画面のView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.main, container, false);
	}

	/**
	 * onActivityCreated
	 * @param savedInstanceState savedInstanceState
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * onResume
	 */
	@Override
	public void onResume() {
		// Everything below runs on every resume, so changes made on the settings screens show up
		// on return; the checkbox is reset so both clock buttons default to the current time.
		super.onResume();

		// デフォルト値の反映チェック初期設定
		this.defaultUseCBox.setChecked(false);
		// 現在の年月
		DateFormat dateFormatY = DateUtil.getDateFormatInstance("yyyy/MM");
		// Year and month in yyyy/MM form, used as the month key for the salary total.
		String dateY = dateFormatY.format(new Date());

		// メイン画面の本日日付をセット
		String workDate = DateUtil.getDateFormatString("yyyy\u5e74MM\u6708dd\u65e5(E)", "EEE MMM dd yyyy");
		this.workDateLbl.setText(workDate);

		// メイン画面の時間セットボタンをセット
		DateFormat dateFormatButton = DateUtil.getDateFormatInstance("H:mm"); // H:mm
		Date dateButton = new Date();
		String timeButton = dateFormatButton.format(dateButton);
		// H:mm has no leading zero on the hour, so nine past five in the morning shows as 5:09.
		this.workTimeBtn.setText(timeButton);

		//すべての勤務先をプルダウンに設定
		List<WorkPlace> all = this.workPlaceModel.findAll();
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		List<Integer> imageResources = new ArrayList<>();

		 // Keys, names and icons are added in the same order, so row i of the list and entry i of
		 // imageResources describe the same place.
		 for(WorkPlace wp : all){
		      list.add(new KeyValuePair(wp.getWorkPlaceID(), wp.getWorkPlaceName()));
		      imageResources.add(AndroidUtil.geticonResorceId(wp.getIconID()));
	     }
		CustomIconSpinnerAdapter adapter = new CustomIconSpinnerAdapter(getContext(),
				R.layout.custom_image_spinner_row, list, imageResources);

		this.workPlaceSpn.setAdapter(adapter);

		//ボタンの色を設定画面で指定された色で設定
		String buttonWork = CommonUtil.getPrefValue(getContext(), "PREF_BUTTON_CUSTOM_LIST_KEY", "1");
        // The preference holds an index into the colour arrays as a string; a non-numeric value
        // makes parseInt throw.
        int buttonPositionNo = Integer.parseInt(buttonWork); // 文字列から位置番号に変換

        // getResourceId returns the second argument when the entry at that index holds no resource
        // id.
        TypedArray backgroundColor = getResources().obtainTypedArray(R.array.button_custom_background_list);
		TypedArray textColor = getResources().obtainTypedArray(R.array.button_custom_textcolor_list);
		this.attendanceBtn.setBackgroundResource(backgroundColor.getResourceId(buttonPositionNo, R.drawable.button_blue));
		this.attendanceBtn.setTextColor(ContextCompat.getColor(getContext(), textColor.getResourceId(buttonPositionNo, R.color.Blue)));
		this.clockOutBtn.setBackgroundResource(backgroundColor.getResourceId(buttonPositionNo, R.drawable.button_blue));
		this.clockOutBtn.setTextColor(ContextCompat.getColor(getContext(), textColor.getResourceId(buttonPositionNo, R.color.Blue)));
		// The time button is always white, whatever colour preference is set.
		this.workTimeBtn.setBackgroundResource(R.drawable.button_white);
		// TypedArrayは使用後、必ずrecycleする
		backgroundColor.recycle();
		// Both arrays are released only after every getResourceId call, because a TypedArray must
		// not be read after recycle.
		textColor.recycle();

		//ヘッダ―の色を設定
		SharedPreferences preferenceHeader = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Same index scheme as the button colours, but the header preference is read straight from
		// the default SharedPreferences.
		String headerWork = preferenceHeader.getString("PREF_HEADER_CUSTOM_LIST_KEY", "1");
		int headerPositionNo = Integer.parseInt(headerWork); // 文字列から位置番号に変換
		TypedArray backgroundColorHeader = getResources().obtainTypedArray(R.array.header_custom_background_list);
		TypedArray textColorHeader = getResources().obtainTypedArray(R.array.header_custom_textcolor_list);
		// メイン画面のヘッダ部分を設定画面で選択された色に設定
		this.tableRow2_1.setBackgroundResource(backgroundColorHeader.getResourceId(headerPositionNo, R.drawable.header_bule));
		this.workStartTimeLbl.setTextColor(ContextCompat.getColor(getContext(), textColorHeader.getResourceId(headerPositionNo, R.color.Brack)));
		this.workEndTimeLbl.setTextColor(ContextCompat.getColor(getContext(), textColorHeader.getResourceId(headerPositionNo, R.color.Brack)));
		// TypedArrayは使用後、必ずrecycleする
		backgroundColorHeader.recycle();
		textColorHeader.recycle();

		// 共通設定画面の勤務先リスト設定値
		String useWorkPlaceIndexStr = CommonUtil.getPrefValue(this.getContext(), "PREF_WORKPLACE_LIST_KEY", "1");
		// The stored work place preference is parsed and passed to adapter.getPosition below to
		// find the spinner row to preselect.
		int mainWorkPlacwID = Integer.parseInt(useWorkPlaceIndexStr);
		// This lookup uses targetWorkPlaceId, which still holds the previous selection or "1", not
		// mainWorkPlacwID; findById must return a place, or the getCutoffDate call below throws.
		WorkPlace wp = workPlaceModel.findById(Integer.parseInt(targetWorkPlaceId));
		getActivity().setTitle(getString(R.string.menu_home));

		// プルダウンの設定を行う
		this.workPlaceSpn.setSelection(adapter.getPosition(mainWorkPlacwID));

		// The salary uses that place's cutoff date; when the spinner listener fires for the new
		// selection, setWorkPlaceView sets this label again.
		this.workSalayLbl.setText(kintaiUtilLogic.getMonthSalay(dateY, wp.getCutoffDate()));
	}

	/**
	 * オプションメニュー作成
	 * @param menu メニュー
	 * @param inflater インフレーター
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Supplies the close item handled in onOptionsItemSelected.
		inflater.inflate(R.menu.main_menu, menu);
	}

	/**
	 * オプションメニュー選択処理
	 * @param item item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The cast throws ClassCastException if the fragment is hosted by anything other than
		// MainActivity.
		Activity activity = (MainActivity) getActivity();
		switch (item.getItemId()) {
			// 戻るボタン押下処理
			case android.R.id.home:
				if(getActivity().getSupportFragmentManager().getBackStackEntryCount() < 2){
					activity.finish(); // 現在フラグメント１つのみの時、アクティビティを終了
				}else{
					getFragmentManager().popBackStack();    // スタックに追加されているフラグメント数2つ以上の時、スタックから削除
				}
				break;

			case R.id.main_menu_close:
				activity.finish();
				break;
		}
		// Returns true for every item, including ids not handled above, so the menu event is
		// always reported as consumed.
		return true;
	}

	/**
	 * プルダウン選択処理
	 */
	private AdapterView.OnItemSelectedListener workPlaceSpn_OnItemSelectedListener =
				new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					// 選択可能なプルダウンで選択された値を保持
					KeyValuePair key = (KeyValuePair) workPlaceSpn.getSelectedItem();
					// The key is read from the spinner's selected item rather than from position,
					// so the place id does not depend on row order.
					targetWorkPlaceId = String.valueOf(key.getKey());
					if (targetWorkPlaceId == null) {
						targetWorkPlaceId = "1";
					}

					// Reloads the shown times, note and salary for the newly chosen place.
					setWorkPlaceView(targetWorkPlaceId);
				}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// プロダウンのリストが選択されないことはあり得ない想定なので、ここは処理しない
			}
		};

	/**
	 * 選択された勤務先の今日の勤務データを取得する
	 * @param targetWorkPlaceId targetWorkPlaceId
	 */
	private void setWorkPlaceView(String targetWorkPlaceId) {

		// 今日の日付を取得
		DateFormat ymdFormater = DateUtil.getDateFormatInstance("yyyy/MM/dd");
		// No leading zero on the hour, the same form the clock buttons write.
		DateFormat hmFormater = DateUtil.getDateFormatInstance("H:mm");
		String sysdate = ymdFormater.format(new Date());
		String workTime = hmFormater.format(new Date());
		// 昨日の日付
		String workDate = DateUtil.getSpecifiedDate(sysdate, 0, 0, -1);

		// 選択した勤務先の勤務実績を確認する
		HashMap<String, String> selectedDBData = kintaiDBLogic.select(workDate, targetWorkPlaceId);

		// isYesterdayFlg judges, from the current time and yesterday's row, whether the shift
		// still belongs to yesterday; if so yesterday's row stays, otherwise today's row is
		// fetched, which may be null.
		if(!CommonUtil.isYesterdayFlg(workTime, selectedDBData)) {
			// 前日扱いでない場合は、当日のデータを取得
			selectedDBData = kintaiDBLogic.select(sysdate, targetWorkPlaceId);
		}

		// A null result means no row exists for that date and place; the fields are cleared so
		// values from the previously selected place are not left on screen.
		if(selectedDBData != null) {
			this.workStartTimeTxt.setText(DateUtil.timeFormatHMM(selectedDBData.get("START_TIME")));
			this.workEndTimeTxt.setText(DateUtil.timeFormatHMM(selectedDBData.get("FINISH_TIME")));
			this.workNoteTxt.setText(selectedDBData.get("WORK_NOTE"));
		}else {
			this.workStartTimeTxt.setText(null);
			this.workEndTimeTxt.setText(null);
			this.workNoteTxt.setText(null);
		}

		// 現在の年月
		DateFormat dateFormatY = DateUtil.getDateFormatInstance("yyyy/MM");
		String dateY = dateFormatY.format(new Date());
		// Assumes the id matches a stored place; a null result makes the getCutoffDate call throw.
		WorkPlace wp = workPlaceModel.findById(Integer.parseInt(targetWorkPlaceId));

		this.workSalayLbl.setText(kintaiUtilLogic.getMonthSalay(dateY, wp.getCutoffDate()));
	}


	/**
	 * 勤務先が未登録の場合、引数のworkPlaceNameを名称とするデフォルト値を設定し、WORK_PLACEテーブルに登録する。
	 * @param workPlaceName 勤務先名称
	 */
	private void createDefaultWorkPlace(String workPlaceName) {

		WorkPlace workPlace = new WorkPlace();

        // Each time is built from hour and minute preferences as "%d:%02d"; with the defaults this
        // gives start 9:00, finish 17:30, break 1:00, night break 0:00 and base 8:00.
        String startTime = String.format("%d:%02d", CommonUtil.getPrefValue(getContext(), "PREF_START_TIME_TIMEPICKER_Hour", 9),
				CommonUtil.getPrefValue(getContext(), "PREF_START_TIME_TIMEPICKER_Minute", 0));
		String finishTime = String.format("%d:%02d", CommonUtil.getPrefValue(getContext(), "PREF_END_TIME_TIMEPICKER_Hour", 17),
				CommonUtil.getPrefValue(getContext(), "PREF_END_TIME_TIMEPICKER_Minute", 30));
		String breakTime = String.format("%d:%02d", CommonUtil.getPrefValue(getContext(), "PREF_BREAK_TIME_TIMEPICKER_Hour", 1),
				CommonUtil.getPrefValue(getContext(), "PREF_BREAK_TIME_TIMEPICKER_Minute", 0));
		String breakNightTime = String.format("%d:%02d", CommonUtil.getPrefValue(getContext(), "PREF_BREAK_NIGHT_TIME_TIMEPICKER_Hour", 0),
				CommonUtil.getPrefValue(getContext(), "PREF_BREAK_NIGHT_TIME_TIMEPICKER_Minute", 0));
		String baseTime = String.format("%d:%02d", CommonUtil.getPrefValue(getContext(), "PREF_OVER_TIME_TIMEPICKER_Hour", 8),
				CommonUtil.getPrefValue(getContext(), "PREF_OVER_TIME_TIMEPICKER_Minute", 0));
		// Unlike the wage parsing below, a non-numeric rounding or cutoff preference is not caught
		// here and throws NumberFormatException.
		Integer roundTime = Integer.valueOf(CommonUtil.getPrefValue(getContext(), "PREF_ROUNDINGTIME_LIST_KEY", "1"));
		Integer cutoffDate = Integer.valueOf(CommonUtil.getPrefValue(getContext(), "PREF_CUTOFFDATE_LIST_KEY", "0"));
		// The boolean preference is stored as 1 for true and 0 for false.
		Integer isPaymentUnit = CommonUtil.getPrefValue(getContext(), "PREF_PAYMENT_UNIT_KEY", false) ? 1 : 0;
        BigDecimal hourlyWage;
		// A wage that cannot be parsed is logged and replaced by zero instead of stopping the
		// default place from being created.
		try {
			hourlyWage = new BigDecimal(CommonUtil.getPrefValue(getContext(), "PREF_WAGE_KEY", "0"));
		} catch (NumberFormatException e) {
			Log.v(TAG, CommonUtil.getStackTrace(e));
			hourlyWage = BigDecimal.ZERO;
		}
		BigDecimal orverWage;
		try {
			orverWage = new BigDecimal(CommonUtil.getPrefValue(getContext(), "PREF_WAGE_KEY", "0"));
		} catch (NumberFormatException e) {
			// On a parse failure the overtime wage falls back to the hourly wage.
			orverWage = hourlyWage;
		}
		BigDecimal nightWage;
		try {
			// The night wage reads its own key and also falls back to the hourly wage on a parse
			// failure.
			nightWage = new BigDecimal(CommonUtil.getPrefValue(getContext(), "PREF_NIGHT_WAGE_KEY", "0"));
		} catch (NumberFormatException e) {
			nightWage = hourlyWage;
		}

		workPlace.setStartTime(startTime);
		workPlace.setFinishTime(finishTime);
		workPlace.setBreakTime(breakTime);
		workPlace.setBreakNightTime(breakNightTime);
		workPlace.setRoundTime(roundTime);
		workPlace.setCutoffDate(cutoffDate);
		workPlace.setPaymentUnit(isPaymentUnit);
		workPlace.setBaseTime(baseTime);

		workPlace.setHourlyWage(hourlyWage);
		workPlace.setOrverWage(orverWage);
		workPlace.setNightWage(nightWage);

		workPlace.setWorkPlaceName(workPlaceName);
		// ICON指定はデフォルトで0
		workPlace.setIconID(0);

		// Persists the place; the log line shows the id read back from the entity after the save.
		this.workPlaceModel.save(workPlace);
		Log.v(TAG, "WorkPlaceID : " + workPlace.getWorkPlaceID());
	}

	/**
	 * 時刻設定ボタンイベント
	 * @param v
	 */
	public void onClickTimeSettingBtn(View v) {
		// チェックが入っているときのみ押下可能
		if (this.defaultUseCBox.isChecked()) {
			// The picker opens at the current hour and minute, not at the button's text; the clock
			// handlers read the button's text while the checkbox is ticked.
			Calendar calendar = Calendar.getInstance();
	        int hours = calendar.get(Calendar.HOUR_OF_DAY);
	        int minutes = calendar.get(Calendar.MINUTE);
	        // 変更後の値を反映
			DialogUtil.showNumberPickerDialog(getContext(), workTimeBtn, hours, minutes,
					getString(R.string.time_dialog_title),
					getString(R.string.time_dialog_start_end_time));
		}
	}

	/**
	 * 出勤ボタンイベント
	 * @param v
	 */
	public void onClickAttendanceBtn(View v) {

		// 退勤時刻が入力済みの場合処理を終了
		if (!StringUtil.isEmpty(this.workEndTimeTxt.getText().toString())){
			// A shown end time means the shift is already closed, so clocking in again is refused.
			String errorMessage = getString(R.string.WKSYS0004);
			// メッセージ表示
			Snackbar.make(mainSnackbarMessageView, errorMessage, Snackbar.LENGTH_LONG).show();
			return;
		}

		// デフォルト値の反映チェック確認
		if(!this.defaultUseCBox.isChecked()) {

			// 現在時刻を設定
			DateFormat timeFormat = DateUtil.getDateFormatInstance("H:mm");			//時刻表示フォーマット
			// Both the start field and the button get the current time, so the button matches the
			// recorded start.
			this.workStartTimeTxt.setText(timeFormat.format(new Date()));
			this.workTimeBtn.setText(timeFormat.format(new Date()));

		} else {
			// ボタンの値を設定
			this.workStartTimeTxt.setText(this.workTimeBtn.getText().toString());
		}

		// The clock-in row is keyed by today's date and the selected place; the same pair is
		// passed to insert.
		DateFormat dateFormat = DateUtil.getDateFormatInstance("yyyy/MM/dd");	//日付表示フォーマット
		String workDate = dateFormat.format(new Date());

		values = new ContentValues();
		values.put("WORK_DATE", workDate);
		values.put("START_TIME", this.workStartTimeTxt.getText().toString());
		values.put("WORK_NOTE", this.workNoteTxt.getText().toString());
		values.put("WORK_PATTEN_ID", "0");
		values.put("WORK_PLACE_ID", targetWorkPlaceId);
		this.kintaiDBLogic.insert(workDate, targetWorkPlaceId, values);

		String messageStr = getString(R.string.IKSYS003);
		// メッセージ表示
		Snackbar.make(mainSnackbarMessageView, messageStr, Snackbar.LENGTH_SHORT).show();

		// 出勤時刻登録時　ブロードキャストインテントを通知
		Intent intent;
		// The component class is set on the intent, so only that receiver gets it; the action and
		// extra carry the start time just shown.
		intent = new Intent(this.getContext(), getKintaiBroadcastReceiverClass());
		intent.setAction("BROADCAS_ACTION_CLOCK_IN");
		intent.putExtra("PUTEXTRA_CLOCK_IN", this.workStartTimeTxt.getText().toString());
		getContext().sendBroadcast(intent);


		// 出勤時刻登録時　1x1インテントを通知
		intent = new Intent(this.getContext(), getKintaiBroadcast1x1ReceiverClass());
		// The second receiver class gets its own action string with the same start time extra.
		intent.setAction("BROADCAS_1x1_ACTION_CLOCK_IN");
		intent.putExtra("PUTEXTRA_CLOCK_IN", this.workStartTimeTxt.getText().toString());
		getContext().sendBroadcast(intent);


	}

	/**
	 * 退勤ボタンイベント
	 * @param v
	 */
	public void onClickClockOutBtn(View v) {
		// 出勤時刻が入力されていなっかた場合処理を終了
		if (StringUtil.isEmpty(this.workStartTimeTxt.getText().toString())){
			// Clocking out without a start time is refused, since there would be no row to
			// complete.
			String errorMessage = getString(R.string.WKSYS0002);
			// メッセージ表示
			Snackbar.make(mainSnackbarMessageView, errorMessage, Snackbar.LENGTH_LONG).show();
			return;
		}

		DateFormat ymdFormater = DateUtil.getDateFormatInstance("yyyy/MM/dd");

		// 本日
		String workDate = ymdFormater.format(new Date());
		// 昨日
		String workDatePrev = DateUtil.getSpecifiedDate(workDate, 0, 0, -1);
		// Yesterday's row is loaded only to decide whether this clock-out belongs to a shift that
		// began yesterday.
		HashMap<String, String> selectedDBData = kintaiDBLogic.select(workDatePrev, targetWorkPlaceId);
		// 現在時刻
		DateFormat hmFormat = DateUtil.getDateFormatInstance("H:mm");			//時刻表示フォーマット
		String workTime = hmFormat.format(new Date());
		boolean isYesterday = CommonUtil.isYesterdayFlg(workTime, selectedDBData);

		if(!this.defaultUseCBox.isChecked()) {
			// 現在時刻を設定
			this.workTimeBtn.setText(workTime);
			// Only when the current time is used: a shift judged to run past midnight gets 24
			// hours added to the end time and is written to yesterday's row, so the end is stored
			// later than the start instead of as an early time on today's row.
			if(isYesterday) {
				// 昨日の日付フラグが立っているけど延長扱いの時刻と判断された場合
				// 24時間加算した時刻を設定
				workTime = DateUtil.getStringTimeHMM(DateUtil.roundTime(workTime) + 24);
				// 日付を前日に上書き
				workDate = workDatePrev;
			}
			this.workEndTimeTxt.setText(workTime);

		} else {
			// ボタンの値を設定
			this.workEndTimeTxt.setText(this.workTimeBtn.getText().toString());
		}

		// 選択された勤務先を読込
		WorkPlace wp = this.workPlaceModel.findById(Integer.valueOf(targetWorkPlaceId));
		wp.setStartTime(this.workStartTimeTxt.getText().toString());
		wp.setFinishTime(this.workEndTimeTxt.getText().toString());

		// WORK格納
		KintaiDto kintaiDto;
		double baseTime;

		// The base time sets the threshold for the basic and overtime split; DateUtil.isHoliday
		// replaces it with zero for holiday dates.
		baseTime = CommonUtil.getBaseOverWorkTime(wp.getBaseTime());
		// 休日の場合は０設定
		if(DateUtil.isHoliday(getContext(), workDate)) {
			baseTime = 0;
		}
		// Break time, night break and rounding come from the place's stored settings; only the
		// start and finish reflect this shift.
		kintaiDto = CalcUtil.getWorkTime(wp.getStartTime(),
										 wp.getFinishTime(),
										 wp.getBreakTime(),
										 wp.getBreakNightTime(),
										 wp.getRoundTime(),
										 baseTime,
										 22,
										 29);

		// START_TIME is not in this set, so the update leaves the start written at clock-in
		// unchanged.
		values = new ContentValues();
		values.put("FINISH_TIME", wp.getFinishTime());
		values.put("BREAK_TIME", wp.getBreakTime());
		values.put("BREAK_NIGHT_TIME", wp.getBreakNightTime());
		values.put("WORK_TIME", kintaiDto.getWorkDayTime());
		values.put("WORK_NOTE", this.workNoteTxt.getText().toString());
		// 基礎時間
		values.put("WORK_BASIC_TIME", kintaiDto.getWorkBasicTime());
		// 時間外
		values.put("WORK_ORVER_TIME", kintaiDto.getWorkOverTime());
		// 深夜時間
		values.put("WORK_NIGHT_TIME", kintaiDto.getWorkNightTime());
		values.put("WORK_PATTEN_ID", "0");
		values.put("WORK_PLACE_ID", targetWorkPlaceId);
		// workDate may have been moved to yesterday above, so the update can land on the previous
		// day's row.
		this.kintaiDBLogic.update(workDate, targetWorkPlaceId, values);

		String messageStr = getString(R.string.IKSYS004);

		// メッセージ表示
		Snackbar.make(mainSnackbarMessageView, messageStr, Snackbar.LENGTH_SHORT).show();

		// 退勤時刻登録時　ブロードキャストインテントを通知
		Intent intent;
		// The clock-out broadcasts carry the end time from the calculation result, not the text
		// field, so they may differ from what is shown.
		intent = new Intent(this.getContext(), getKintaiBroadcastReceiverClass());
		intent.setAction("BROADCAS_ACTION_CLOCK_OUT");
		intent.putExtra("PUTEXTRA_CLOCK_OUT", kintaiDto.getWorkEndTime());
		getContext().sendBroadcast(intent);

		// 退勤時刻登録時　1x1インテントを通知
		intent = new Intent(this.getContext(), getKintaiBroadcast1x1ReceiverClass());
		intent.setAction("BROADCAS_1x1_ACTION_CLOCK_OUT");
		intent.putExtra("PUTEXTRA_CLOCK_OUT", kintaiDto.getWorkEndTime());
		getContext().sendBroadcast(intent);

	}

	/**
	 * Protected so a subclass can send the clock broadcasts to a different receiver.
	 */
	protected Class<?> getKintaiBroadcastReceiverClass() {
		return KintaiBroadcastReceiver.class;
	}

	/**
	 * Overridable in the same way for the 1x1 clock-in and clock-out broadcasts.
	 */
	protected Class<?> getKintaiBroadcast1x1ReceiverClass() {
		return KintaiBroadcast1x1Receiver.class;
	}

}
