/*
 * Shows one month's work records for a cutoff day, taking the month and cutoff from the Intent
 * extras, and drives the actions on that list. A WorkListFragment draws the list and calls back
 * here to open a day's detail or move to another month. Each of those restarts this activity with
 * new extras. The menu can email the period as a CSV file, open the totals screen, or fill in or
 * clear every day of the period for one workplace. The fill and clear work runs in an AsyncTask
 * and ends by restarting this activity with the same month and cutoff so the list is rebuilt.
 */
package jp.ne.talrolor.kintai.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.ne.talrolor.kintai.AppConst;
import jp.ne.talrolor.kintai.R;
import jp.ne.talrolor.kintai.activity.base.ActionBarAdActivity;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.dto.KintaiDto;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.fragment.WorkListFragment;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.logic.KintaiPatternDBLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.AndroidUtil;
import jp.ne.talrolor.kintai.utility.CalcUtil;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DateUtil;
import jp.ne.talrolor.kintai.utility.DialogUtil;
import jp.ne.talrolor.kintai.utility.StringUtil;

/**
 * 年月の実績一覧画面の制御
 *
 */
public class WorkListActivity extends ActionBarAdActivity implements
		WorkListFragment.OnFragmentInteractionListener {
	/**
	 * Built from the class name and used as the log tag throughout.
	 */
	private final String TAG = WorkListActivity.class.getName(); //ログ用のタグ名を取得
	/** KintaiDBLogicクラスのインスタンス **/
	protected KintaiDBLogic kintaiDBLogic;
	/** KintaiPatternDBLogicクラスのインスタンス **/
	protected KintaiPatternDBLogic kintaiPatternDBLogic;
	/** WorkPlaceModelクラスのインスタンス **/
	protected WorkPlaceModel workPlaceModel;

	/**
	 * These three are filled in onResume from the Intent extras, and every menu action and
	 * callback reads them from there.
	 */
	private String targetYear;
	private String targetMonth;
	private int targetCutoffDate;
	/**
	 * 表示目印の勤務先のデータ。
	 */
	private WorkPlace workPlace = null;


	/**
	 * Called when the activity is first created. This is where you should do all of your normal static
	 * set up: create views, bind data to lists, and so on. This method is passed a Bundle object containing
	 * the activity's previous state, if that state was captured. Always followed by onStart().
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG,"onCreate");

		// DBアクセスクラスのインスタンス取得
		kintaiDBLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(this));
		kintaiPatternDBLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(this));

		// 勤務先マスター
		workPlaceModel = new WorkPlaceModel(this);

		// ソフトキーボードを非表示にする
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.worklist);
		// 一覧は WorkListFragment が表示する（Intent の年月・締め日を引数に渡す。メニューは画面側のもの）
		if (getIntent().getExtras() != null) {
			// The fragment gets the Intent extras as they are. It is added only when extras exist,
			// and in that case onResume finishes the activity.
			WorkListFragment fragment = WorkListFragment.newInstance(getIntent().getExtras());
			// Menu visibility is off so that only this activity's worklist_menu appears.
			fragment.setMenuVisibility(false);
			getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, fragment).commit();
		}
		// ActionBar の操作
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);	//戻るボタンの表示
	}

	/**
	 * WorkListDtlActivity の取得を返します。
	 * Activity のクラスの取得をオーバーライトして取得
	 *
	 * @return WorkListDtlActivity クラスを返します。
	 */
	protected Class<?> getWorkListDtlActivityClass() {
		return WorkListDtlActivity.class;
	}

	/**
	 * WorkTotalDtlActivity の取得を返します。
	 * Activity のクラスの取得をオーバーライトして取得
	 *
	 * @return WorkTotalDtlActivity クラスを返します。
	 */
	protected Class<?> getWorkTotalDtlActivityClass() {
		return WorkTotalDtlActivity.class;
	}

	/**
	 * WorkYearListActivity の取得を返します。
	 * Activity のクラスの取得をオーバーライトして取得
	 *
	 * @return WorkYearListActivity クラスを返します。
	 */
	protected Class<?> getWorkYearListActivityClass() {
		return WorkYearListActivity.class;
	}

	/**
	 * WorkListActivity の取得を返します。
	 * Activity のクラスの取得をオーバーライトして取得
	 *
	 * @return WorkListActivity クラスを返します。
	 */
	protected Class<?> getWorkListActivityClass() {
		return WorkListActivity.class;
	}

	/**
	 * WorkListBaseSettingActivity の取得を返します。
	 * Activity のクラスの取得をオーバーライトして取得
	 *
	 * @return WorkListBaseSettingActivity クラスを返します。
	 */
	protected Class<?> getWorkListBaseSettingActivityClass() {
		return WorkListBaseSettingActivity.class;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.worklist_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// アイテムの処理
		switch (item.getItemId()) {
		case android.R.id.home:	//戻るボタン押下時
			finish();
			break;
		case R.id.worklst_menu_sendmail:
			this.menu_sendMail();
			break;
		case R.id.worklst_menu_totaldtl:
			// 集計リスト
            Intent totalIntent = new Intent(WorkListActivity.this, this.getWorkTotalDtlActivityClass());
            totalIntent.setAction(Intent.ACTION_VIEW);
            // Hands the current month and cutoff on so the totals screen covers the same period.
            totalIntent.putExtra("PUTEXTRA_MONTH", this.targetMonth);
            totalIntent.putExtra("PUTEXTRA_CUTOFFDATE", targetCutoffDate);
			startActivity(totalIntent);
			break;
		case R.id.worklst_menu_setDefaultTime:
			// 基本時間設定
			this.setDefaultTIme(getString(R.string.CKSYS0003), true);
			break;
		case R.id.worklst_menu_clearDefaultTime:
			// 基本時間クリア
			this.setDefaultTIme(getString(R.string.CKSYS0004), false);
			break;
		default:
		}
		return true;
	}

	/**
	 * 実績入力ベース情報設定（全入力時間反映）
	 *
	 * @param workPlace　勤務場所
	 */
	protected void insertBaseInfoSettingAll(final WorkPlace workPlace) {
		// One ContentValues is reused for every inserted day. Only WORK_DATE changes inside the
		// loop, so every other column is the same on each row.
		ContentValues contentValues = new ContentValues();

		String workPlaceId = String.valueOf(workPlace.getWorkPlaceID());

		// Maps workplace ID to WorkPlace for every workplace with this cutoff day, and
		// getWorkListByCurrentdate receives it. The same setup appears in deleteBaseInfoSettingAll
		// and sendGmail.
		SparseArray<WorkPlace> workPlaceMap = new SparseArray<WorkPlace>();
		List<WorkPlace> workPlaceList = workPlaceModel.findCutoffDate(targetCutoffDate);
		for (WorkPlace workPlacedto : workPlaceList) {
			workPlaceMap.put(workPlacedto.getWorkPlaceID(), workPlacedto);
		}

		// Derives the day, basic, over and night times once from the workplace's start, finish,
		// break and rounding settings. Every inserted row gets these values.
		KintaiDto workDto = CalcUtil.getWorkTime(
				workPlace.getStartTime()
				, workPlace.getFinishTime()
				, workPlace.getBreakTime()
				, workPlace.getBreakNightTime()
                , workPlace.getRoundTime()
				, CommonUtil.getBaseOverWorkTime(workPlace.getBaseTime())
				, 22d
				, 29d
				);
		
		contentValues.put("START_TIME", workPlace.getStartTime());
		contentValues.put("FINISH_TIME", workPlace.getFinishTime());
		contentValues.put("BREAK_TIME", workPlace.getBreakTime());
		contentValues.put("BREAK_NIGHT_TIME", workPlace.getBreakNightTime());
		contentValues.put("WORK_TIME", workDto.getWorkDayTime());
		contentValues.put("WORK_BASIC_TIME", workDto.getWorkBasicTime());
		contentValues.put("WORK_ORVER_TIME", workDto.getWorkOverTime());
		contentValues.put("WORK_NIGHT_TIME", workDto.getWorkNightTime());
		contentValues.put("WORK_NOTE","");
		contentValues.put("WORK_PATTEN_ID","0");
		contentValues.put("WORK_PLACE_ID",workPlaceId);

		// 同勤務先の一覧を取得する。
		List<KintaiDto> list = kintaiDBLogic.getWorkListByCurrentdate(targetMonth, workPlaceId, targetCutoffDate, workPlaceMap);

		SharedPreferences sPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String workDaysRaw = sPreferences.getString("PREF_REFLECTDAYOFWEEKS_KEY_PREF_REFLECTDAYOFWEEKS_VALUE", "");
		// The preference holds one comma-separated flag per weekday, and only "1" marks a day to
		// fill. For example "0,1,1" sets indexes 1 and 2 to true and leaves 0 false.
		String[] workArray = workDaysRaw.split(",");
		boolean[] reflectYOUBI = new boolean[AppConst.DAY_OF_WEEK_JP.length];
		for (int i = 0; i < workArray.length; i++) {
			reflectYOUBI[i] = "1".equals(workArray[i]);
		}
		for (KintaiDto dto : list) {
			contentValues.put("WORK_DATE", dto.getWorkDate());

			// 対象曜日かを判断
			int offset = 1; //曜日リストの配列のオフセット
			// getDayOfWeek is 1-based, so subtracting the offset gives the array index. A value of
			// "1" maps to index 0.
			int youbi = Integer.valueOf(dto.getDayOfWeek()) - offset;
			// A day is left alone only when it already has a work time and belongs to this
			// workplace. Days that are empty or belong to another workplace are written when their
			// weekday is flagged.
			if (!StringUtil.isEmpty(dto.getWorkDayTime())
					&& workPlaceId.equals(dto.getWorkPlaceId()) ) {
				//作成済みかつ処理対象の勤務先の場合は何もしない
			} else {
				if (reflectYOUBI[youbi]) {
					//曜日
	    	    	kintaiDBLogic.insert(dto.getWorkDate(), workPlaceId, contentValues);
				}
			}
		}

		// 切り替え
		// 物理リストの再作成
    	Intent intent = new Intent(this.getApplicationContext(), this.getWorkListActivityClass());
    	intent.setAction(Intent.ACTION_VIEW);
    	intent.putExtra("PUTEXTRA_MONTH", this.targetMonth);
    	intent.putExtra("PUTEXTRA_CUTOFFDATE", targetCutoffDate);
		this.startActivity(intent);
		this.finish();

	}

	/**
	 * 実績入力ベース情報削除（全入力時間クリア）
	 *
	 * @param workPlace 勤務場所
	 */
	protected void deleteBaseInfoSettingAll(final WorkPlace workPlace) {
		// Clearing ignores the weekday flags: every day the period query returns is deleted for
		// this workplace.
		String workPlaceId = String.valueOf(workPlace.getWorkPlaceID());

		SparseArray<WorkPlace> workPlaceMap = new SparseArray<WorkPlace>();
		List<WorkPlace> workPlaceList = workPlaceModel.findCutoffDate(targetCutoffDate);
		for (WorkPlace workPlacedto : workPlaceList) {
			workPlaceMap.put(workPlacedto.getWorkPlaceID(), workPlacedto);
		}

		List<KintaiDto> list = kintaiDBLogic.getWorkListByCurrentdate(targetMonth, workPlaceId, targetCutoffDate, workPlaceMap);

		for (KintaiDto dto : list) {
	    	kintaiDBLogic.delete(dto.getWorkDate(), workPlaceId);
		}

		// 切り替え
		// 物理リストの再作成
    	Intent intent = new Intent(this.getApplicationContext(), this.getWorkListActivityClass());
    	intent.setAction(Intent.ACTION_VIEW);
    	intent.putExtra("PUTEXTRA_MONTH", this.targetMonth);
    	intent.putExtra("PUTEXTRA_CUTOFFDATE", targetCutoffDate);
		this.startActivity(intent);
		this.finish();
	}


	/**
	 * 設定した時間を基本時間（曜日毎）に初期設定します。
	 *
	 */
	protected void setDefaultTIme(final String message, final boolean settingFlg) {
		SharedPreferences sPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String workDaysRaw = sPreferences.getString("PREF_REFLECTDAYOFWEEKS_KEY_PREF_REFLECTDAYOFWEEKS_VALUE", "");
		// "0" 未指定以外かをチェック
		workDaysRaw = workDaysRaw.replace(",", "");
		workDaysRaw = workDaysRaw.replace("0", "");
		if (settingFlg && StringUtil.isEmpty(workDaysRaw)) {
			Toast.makeText(this, this.getString(R.string.WKSYS0010), Toast.LENGTH_LONG).show();
			return;
		}

		// With exactly one workplace for this cutoff the user only confirms. Otherwise they first
		// pick a workplace from a list, and with no workplaces the list shows no items.
		final List<WorkPlace> workPlaceList = workPlaceModel.findCutoffDate(targetCutoffDate);
		// 勤務場所を選択させます。
		if(workPlaceList != null
				&& workPlaceList.size() == 1){
			// 1件のみ
			DialogUtil.showCustomConfirmDialog(this
					, getString(R.string.aler_title)
					, message
					, null
					, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							if (settingFlg) {
								// The confirmed workplace is passed to the task as its single
								// parameter, which doInBackground reads as param[0].
								new InsertListSettingAsync().execute(workPlaceList.get(0));
							} else {
								new DeleteListSettingAsync().execute(workPlaceList.get(0));
							}
						}}
					, null);
		} else {
			List<CharSequence> dialogItems = new ArrayList<CharSequence>();
			// 表示する勤務場所を取得する
			for (WorkPlace workPlace : workPlaceList) {
				// Each entry is labelled "[ID] name" in list order, so "which" in the click
				// handler indexes straight into workPlaceList.
				dialogItems.add("[" + workPlace.getWorkPlaceID() + "] " + workPlace.getWorkPlaceName());
			}

			AlertDialog.Builder alertDialog = DialogUtil.alertDialogBuilder(this);
			alertDialog.setTitle(getString(R.string.worklist_workplace_add_titel));
			final Context context = this;
			alertDialog.setItems(dialogItems.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					final WorkPlace workPlace = workPlaceList.get(which);
					DialogUtil.showCustomConfirmDialog(context
							,getString(R.string.aler_title)
							, message
							, null
							, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog1, final int which1) {
									if (settingFlg) {
										new InsertListSettingAsync().execute(workPlace);
									} else {
										new DeleteListSettingAsync().execute(workPlace);
									}
								}
							}
							, null);
				}
			});
			alertDialog.setCancelable(true);
			alertDialog.create().show();
		}
	}

	/**
	 * リスト設定。（時間設定）
	 *
	 */
	private final class InsertListSettingAsync extends AsyncTask<WorkPlace, Void, Void> {
		/**
		 * Created with the activity as its context when the task is constructed, shown in
		 * onPreExecute and dismissed when the task finishes or is cancelled.
		 */
		private ProgressDialog mDialog = new ProgressDialog(WorkListActivity.this);

		public InsertListSettingAsync() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.setIndeterminate(true);
			mDialog.setMessage(getString(R.string.IKSYS014));
			mDialog.show();
		}

		@Override
		protected Void doInBackground(final WorkPlace... param) {
			// Runs the whole fill, including the restart of this activity, off the main thread.
			insertBaseInfoSettingAll(param[0]);
			return null;
		}

		@Override
		protected void onPostExecute(final Void unuse) {
			Log.d("", "onPostExecute");
			super.onPostExecute(unuse);
			// The isShowing check keeps dismiss from running on a dialog that is already closed.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			Log.d("", "onCancel");
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			super.onCancelled();
		}
	}


	/**
	 * リストクリア設定。（時間設定）
	 *
	 */
	private final class DeleteListSettingAsync extends AsyncTask<WorkPlace, Void, Void> {
		private ProgressDialog mDialog = new ProgressDialog(WorkListActivity.this);

		public DeleteListSettingAsync() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.setIndeterminate(true);
			mDialog.setMessage(getString(R.string.IKSYS014));
			mDialog.show();
		}

		@Override
		protected Void doInBackground(final WorkPlace... param) {
			// Runs the whole clear, including the restart of this activity, off the main thread.
			deleteBaseInfoSettingAll(param[0]);
			return null;
		}

		@Override
		protected void onPostExecute(final Void unuse) {
			Log.d("", "onPostExecute");
			super.onPostExecute(unuse);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			Log.d("", "onCancel");
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			super.onCancelled();
		}
	}


	/**
	 * {@inheritDoc}
	 * <p>Overrides: onResume()
	 */
	@Override
	public void onResume() {
		Log.v(TAG,"onResume");
		super.onResume();

		// Without extras there is no month to show, so the activity closes itself.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			this.finish();
			return;
		}

		this.targetCutoffDate = bundle.getInt("PUTEXTRA_CUTOFFDATE");
		this.targetMonth = bundle.getString("PUTEXTRA_MONTH");
		// Takes the first four characters of the month string as the year, so PUTEXTRA_MONTH must
		// be present and at least four characters long.
		this.targetYear = this.targetMonth.substring(0, 4);
	}

	/**
	 * {@inheritDoc}
	 * <p>Implements: WorkListFragment.OnFragmentInteractionListener
	 */
	@Override
	public void onListItemClick(final KintaiDto kintaiDto, final int cutoffDate
			, final int listViewPosition
			, final int listViewTop
			) {
        // Opens the day's detail with the record, the cutoff and the list's scroll position and
        // top offset, then finishes this screen.
        Intent intent = new Intent(WorkListActivity.this, this.getWorkListDtlActivityClass());
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("PUTEXTRA_WORKDTL", kintaiDto);
        intent.putExtra("PUTEXTRA_CUTOFFDATE", cutoffDate);
        intent.putExtra("PUTEXTRA_LISTVIEW_POSITION", listViewPosition);
        intent.putExtra("PUTEXTRA_LISTVIEW_TOP", listViewTop);
        startActivity(intent);
        finish();
    }

	/**
	 * {@inheritDoc}
	 * <p>Implements: WorkListFragment.OnFragmentInteractionListener
	 */
	@Override
	public void onClickNextMonth(final String month, final int cutoffDate) {
		// リスト切り替え
    	Intent intent = new Intent(this, this.getWorkListActivityClass());
    	intent.setAction(Intent.ACTION_VIEW);
    	intent.putExtra("PUTEXTRA_MONTH", month);
    	intent.putExtra("PUTEXTRA_CUTOFFDATE", cutoffDate);
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * {@inheritDoc}
	 * <p>Implements: WorkListFragment.OnFragmentInteractionListener
	 */
	@Override
	public void onClickPreviousMonth(final String month, final int cutoffDate) {
		// Uses the same restart as the next month, then replaces the transition with a slide from
		// the left. Android applies overridePendingTransition only when it is called right after
		// startActivity or finish, as it is here.
		this.onClickNextMonth(month, cutoffDate);
		overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
	}

	/**
	 * スマホにメール送信しメールを開く
	 */
	private void menu_sendMail() {
    	// メールアドレス取得
    	SharedPreferences sPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	// An empty address is used when none is saved. It is shown in the confirmation and passed
    	// to the mail call as it is.
    	final String toMailAddress = sPreferences.getString("PREF_MAILINFO_TOADDRESS_KEY", "");

    	int localCutoffDate = this.targetCutoffDate;
    	Calendar calendar = Calendar.getInstance();
    	String calendarDateStr = "";
    	// Cutoff 0 labels the period with the month alone. Otherwise the range is chosen by
    	// comparing the cutoff with today's day of the month, not with the shown month.
    	if (localCutoffDate == 0) {
    		calendarDateStr = this.targetMonth;
    	} else {
    		// With cutoff 20 and today the 15th, 20 >= 15 gives day 21 of the previous month to
    		// day 20 of the target month. If today were the 25th it would give day 21 of the
    		// target month to day 20 of the next month. %02d pads single digits, so cutoff 5 gives
    		// "06" and "05".
    		if (localCutoffDate >= calendar.get(Calendar.DAY_OF_MONTH)) {
    			calendarDateStr =
    					String.format("%s - %s"
    							, String.format("%s/%02d", DateUtil.getSpecifiedMonth(this.targetMonth, -1), localCutoffDate + 1)
    							, String.format("%s/%02d", this.targetMonth, localCutoffDate));
    		} else {
    			calendarDateStr =
    					String.format("%s - %s"
    							, String.format("%s/%02d", this.targetMonth, localCutoffDate + 1)
    							, String.format("%s/%02d", DateUtil.getSpecifiedMonth(this.targetMonth, 1), localCutoffDate));
    		}
    	}

		AlertDialog.Builder alertDialog = DialogUtil.alertDialogBuilder(this);
		alertDialog.setTitle(getString(R.string.aler_title));
		alertDialog.setMessage(getString(R.string.CKSYS0002, calendarDateStr, toMailAddress));
		// Copied into a final local so the OK listener can capture the label for the mail subject
		// and body.
		final String monthsubject = calendarDateStr;
		alertDialog.setPositiveButton(getString(R.string.alertButton_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int whichButton) {
					sendGmail(monthsubject, toMailAddress);
				}
			});
		// Cancel only closes the dialog and sends nothing.
		alertDialog.setNegativeButton(getString(R.string.alertButton_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int whichButton) {
				}
			});
		alertDialog.setCancelable(true);
		alertDialog.create().show();
	}

	/**
	 *(スマホに格納して)
	 * 集計時のファイルをGmailに送信し、Gmailアプリを開きます。
	 *
	 * @param monthText 件名・本文に使う対象期間
	 * @param toMailAddress 送信先メールアドレス
	 */
	private final void sendGmail(final String monthText, final String toMailAddress) {
		// Builds the same workplace map as the fill and clear paths. Here a null workplace ID is
		// passed to the period query instead of a single ID.
		SparseArray<WorkPlace> workPlaceMap = new SparseArray<WorkPlace>();
		List<WorkPlace> workPlaceList = workPlaceModel.findCutoffDate(targetCutoffDate);
		for (WorkPlace workPlacedto : workPlaceList) {
			workPlaceMap.put(workPlacedto.getWorkPlaceID(), workPlacedto);
		}

		List<KintaiDto> list = kintaiDBLogic.getWorkListByCurrentdate(targetMonth, null, targetCutoffDate, workPlaceMap);

		// The header columns must stay in the same order as the row fields appended below. Values
		// are written as they are; the note, which the user types, is quoted when it holds a
		// comma, a quote or a line break.
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.work_date_lbl));					sb.append(",");
		sb.append(getString(R.string.work_place_lbl));					sb.append(",");
		sb.append(getString(R.string.work_start_time_lbl));				sb.append(",");
		sb.append(getString(R.string.work_end_time_lbl));				sb.append(",");
		sb.append(getString(R.string.work_break_time_lbl));				sb.append(",");
		sb.append(getString(R.string.work_break_night_time_lbl));		sb.append(",");
		sb.append(getString(R.string.work_over_time_lbl));				sb.append(",");
		sb.append(getString(R.string.work_night_time_lbl));				sb.append(",");
		sb.append(getString(R.string.work_day_time_lbl));				sb.append(",");
		sb.append(getString(R.string.work_note_lbl));
		sb.append(System.getProperty("line.separator"));
		for (KintaiDto workDto : list) {
			sb.append(StringUtil.defaultString(workDto.getWorkDate()));			sb.append(",");
			sb.append(StringUtil.defaultString(workDto.getWorkPlaceId()));		sb.append(",");
			sb.append(StringUtil.defaultString(workDto.getWorkStartTime()));	sb.append(",");
			sb.append(StringUtil.defaultString(workDto.getWorkEndTime()));		sb.append(",");
			sb.append(StringUtil.defaultString(workDto.getWorkBreakTime()));	sb.append(",");
			sb.append(StringUtil.defaultString(workDto.getWorkBreakNightTime()));		sb.append(",");
			sb.append(StringUtil.defaultString(workDto.getWorkOverTime()));		sb.append(",");
			sb.append(StringUtil.defaultString(workDto.getWorkNightTime()));	sb.append(",");
			sb.append(StringUtil.defaultString(workDto.getWorkDayTime()));		sb.append(",");
			sb.append(StringUtil.csvField(workDto.getWorkNote()));
			sb.append(System.getProperty("line.separator"));
		}

		// The file name is the month string with its slashes removed plus ".csv", so each month
		// writes to its own name.
		String filename = targetMonth.replace("/", "").concat(".csv");
		// The CSV is written before the mail call, and the mail call is given only the file name.
		AndroidUtil.outputFile(this.getApplicationContext(), filename, sb.toString());

		// メール送信
		try {
			// If no app can handle the mail Intent, ActivityNotFoundException gives its own toast.
			// Any other failure gives a generic error toast, and both log the stack trace.
			AndroidUtil.mailSend(this.getApplicationContext(), filename
					, this.getString(R.string.worklist_mail_subject, monthText)
					, this.getString(R.string.worklist_mail_text, monthText)
					, toMailAddress);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), this.getString(R.string.WKSYS0022), Toast.LENGTH_SHORT).show();
			Log.e(TAG, CommonUtil.getStackTrace(e));
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), this.getString(R.string.EKSYS0001), Toast.LENGTH_SHORT).show();
			Log.e(TAG, CommonUtil.getStackTrace(e));
		}
	}

	/**
	 * 広告を表示するかを返します。
	 *
	 * @return true: AD表示する
	 */
	protected boolean isAdUes() {
		// Protected so a subclass can turn the ad off by returning false.
		return true;
	}
}
