/*
 * Settings menu screen that sends four buttons to other screens. The basic-settings and backup
 * buttons open their fragments at once. The pattern and work-place buttons first load saved
 * records. With none, they open an empty editor. Otherwise they build one label per record and
 * show a list dialog, where a row opens that record, the positive button opens a new record and
 * the negative button just closes the dialog. The DB logic and the work-place model are set in
 * onViewCreated, so the button handlers depend on it having run.
 */
package jp.ne.talrolor.kintai.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.logic.KintaiPatternDBLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.AndroidUtil;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DateUtil;
import jp.ne.talrolor.kintai.utility.DialogUtil;
import jp.ne.talrolor.kintai.utility.StringUtil;

/**
 * @description 設定画面
 *
 */
public class WorkSettingFragment extends BaseFragment {

	/**
	 * The four buttons are found and given listeners in onViewCreated and stay null before it.
	 */
	Button menuBasicSrttingBtn;							//基本設定ボタン
	Button menuPatternSettingBtn;						//パターン設定ボタン
	Button menuWorkPlaceSettingBtn;						//勤務地設定ボタン
	Button menuBackupSrggingBtn;						//バックアップボタン

	/**
	 * Read by menuWorkPlaceSetting through findAll.
	 */
	protected WorkPlaceModel workPlaceModel;			//勤務地Model

	/**
	 * Read by menuPatternSetting through selectAll, whose rows are maps keyed by column name.
	 */
	protected KintaiPatternDBLogic kintaiPatternDBLogic;	//勤怠パターンDBアクセス

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.work_setting, container, false);
		return rootView;
	}

	/**
	 * Sets no arguments, unlike the fragments it opens with a Bundle for editing.
	 */
	static public WorkSettingFragment newInstance() {
		WorkSettingFragment f = new WorkSettingFragment();
		return f;
	}

	/*
	 * 画面のボタンとイベントの定義
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Built here, not in a field initializer, because getContext() is null until the fragment
		// is attached.
		kintaiPatternDBLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(getContext()));
		workPlaceModel = new WorkPlaceModel(getContext());
		//Button取得
		menuBasicSrttingBtn = findViewById(R.id.menuBasicSrttingBtn);
		menuPatternSettingBtn = findViewById(R.id.menuPatternSettingBtn);
		menuWorkPlaceSettingBtn = findViewById(R.id.menuWorkPlaceSettingBtn);
		menuBackupSrggingBtn = findViewById(R.id.menuBackupSrggingBtn);
		// Each handler casts getActivity() to AppCompatActivity, so the host activity must be one.
		menuBasicSrttingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//基本設定画面処理
				AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(),
						WorkBaseSrttingFragment.newInstance());
			}
		});
		// Goes through menuPatternSetting, which may show a chooser dialog before opening the
		// pattern screen.
		menuPatternSettingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//パターン設定画面処理
				menuPatternSetting();
			}
		});
		// Goes through menuWorkPlaceSetting, which may show a chooser dialog before opening the
		// work-place screen.
		menuWorkPlaceSettingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//勤務地設定画面処理
				menuWorkPlaceSetting();
			}
		});
		menuBackupSrggingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//バックアップ画面処理
				AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(),
						BackupDataFragment.newInstance());
			}
		});

		//ActionBar
        this.setHasOptionsMenu(true);
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);


	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume, not only at creation, so the title is set again whenever this
		// screen comes back to the front.
		getActivity().setTitle(getString(R.string.menu_setting));
	}

	/*
	 * 勤務地設定画面
	 */
	private void menuWorkPlaceSetting() {
		List<WorkPlace> itemList = workPlaceModel.findAll();
		// With no saved work places there is nothing to choose, so the detail screen opens with no
		// arguments, as a new registration.
		if(itemList.isEmpty()) {
			AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(),
					WorkPlaceDtlFragment.newInstance());
			return;
		}

		List<CharSequence> itemSelList  = new ArrayList<CharSequence>();
		for(WorkPlace item : itemList) {
			// Both times go through DateUtil.timeFormatHMM so every label shows them in the same
			// form.
			String startTime = DateUtil.timeFormatHMM(item.getStartTime());
			String finishTime = DateUtil.timeFormatHMM(item.getFinishTime());
			String itemName = null;
			// A null wage picks format002 with four values (ID, name, start, finish). Otherwise
			// format001 adds the currency amount and the unit label as fifth and sixth values.
			if(item.getHourlyWage() == null) {
				itemName = getString(R.string.workplace_display_format002,
							item.getWorkPlaceID().toString(),
							item.getWorkPlaceName(),
							startTime,
							finishTime);
			}
			else {
				String msg = returnPaymentUnitName(item.getPaymentUnit());
				itemName = getString(R.string.workplace_display_format001,
						item.getWorkPlaceID().toString(),
						item.getWorkPlaceName(),
						startTime,
						finishTime,
						CommonUtil.getCurrencyAmount(item.getHourlyWage()),
						msg);
			}
			itemSelList.add(itemName);

		}
		// The labels are added in the same order as itemList, so a row index in the dialog equals
		// the index of its WorkPlace.
		CharSequence[] items = itemSelList.toArray(new CharSequence[0]);
		showCustomWorkPlaceListDialog(getContext(), itemList, items);
	}

	/**
	 * Maps 0 to the hourly-wage label and 1 to the daily-wage label. Any other value returns an
	 * empty string, so the label then ends with no unit text.
	 */
	private String returnPaymentUnitName(int paymentUnit) {
		String msg = new String();
		if(paymentUnit == 0) {
			msg = getString(R.string.work_hourly_wage_lbl);
		}
		else if(1 == paymentUnit) {
			msg = getString(R.string.work_daily_wage_lbl);
		}
		return msg;
	}


	/*
	 * パターン設定画面
	 */
	private void menuPatternSetting() {
		List<HashMap<String,String>> result = kintaiPatternDBLogic.selectAll();
		// Both null and an empty result skip the dialog and open a blank pattern screen.
		if(result == null || result.isEmpty()) {
			AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(),
					WorkPatternSettingFragment.newInstance());
			return;
		}

		List<CharSequence> itemSelList  = new ArrayList<CharSequence>();
		for(HashMap<String,String> item : result) {
			String itemName = null;
			// The keys are used as spelled, e.g. "PATTEN_ID". A null or empty HOURLY_WAGE picks
			// the shorter format002 with three values.
			if(StringUtil.isEmpty(item.get("HOURLY_WAGE"))) {
				itemName = getString(R.string.pattern_display_format002,
						item.get("PATTEN_ID") + ":" + item.get("PATTEN_NAME"),
						item.get("START_TIME"),
						item.get("FINISH_TIME"));
			}
			else {
				// Unlike returnPaymentUnitName, only "0" gives the hourly label. "1", any other
				// text or a missing PAYMENT_UNIT all give the daily label.
				String msg = "0".equals(item.get("PAYMENT_UNIT")) ? getString(R.string.work_hourly_wage_lbl) :
					getString(R.string.work_daily_wage_lbl);
				itemName = getString(R.string.pattern_display_format001,
						item.get("PATTEN_ID") + ":" + item.get("PATTEN_NAME"),
						item.get("START_TIME"),
						item.get("FINISH_TIME"),
						CommonUtil.getCurrencyAmount(item.get("HOURLY_WAGE")),
						msg);
			}
			itemSelList.add(itemName);
		}
		// A zero-length array makes toArray allocate one of the list's own size.
		CharSequence[] items = itemSelList.toArray(new CharSequence[0]);
		showCustomPattermListDialog(getContext(), result, items);
	}

	/*
	 * 勤務地選択ダイアログ表示
	 */
	private void showCustomWorkPlaceListDialog(Context context,
			final List<WorkPlace> workPlaceList,
			CharSequence[] items) {

		AlertDialog.Builder alertDialogBuilder = DialogUtil.alertDialogBuilder(context);
		alertDialogBuilder.setTitle(getString(R.string.worklist_workplace_add_titel));

		alertDialogBuilder.setItems(items,	new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog,
					                       int which) {
				 // which is the tapped row. It indexes workPlaceList directly because labels and
				 // records share one order.
				 WorkPlace itemPlace = workPlaceList.get(which);
				 Bundle arguments = new Bundle();
				 // putSerializable stores the WorkPlace under "PUTEXTRA_WORKPLACE_INFO" for the
				 // detail screen, so WorkPlace must be Serializable.
				 arguments.putSerializable("PUTEXTRA_WORKPLACE_INFO",itemPlace);
				 AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(),
							WorkPlaceDtlFragment.newInstance(arguments));
			 }
			 }
			);
		// Opens the detail screen with no arguments, the same path as when no work places exist.
		alertDialogBuilder.setPositiveButton(getString(R.string.worklist_new_registration_titel),new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog,int which) {
				 AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(),
							WorkPlaceDtlFragment.newInstance());
			 }
		});
		// The handler does nothing. The AlertDialog closes itself when a button is tapped.
		alertDialogBuilder.setNegativeButton(getString(R.string.alertButton_cancel),new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog,int which) {
				 return;
			 }
		});

		// 外部をタッチしてもダイアログが閉じないように設定
		alertDialogBuilder.setCancelable(false);
		// アラートダイアログのインスタンスを作成
        AlertDialog alert = alertDialogBuilder.create();
        // アラートダイアログを表示
        alert.show();
	}

	/*
	 * パターン選択ダイアログ表示
	 */
	private void showCustomPattermListDialog(Context context,
			final List<HashMap<String,String>> patternList,
			CharSequence[] items) {

		AlertDialog.Builder alertDialogBuilder = DialogUtil.alertDialogBuilder(context);
		alertDialogBuilder.setTitle(getString(R.string.worklist_pattern_add_titel));

		alertDialogBuilder.setItems(items,	new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog,
					                       int which) {
				 // The row map from selectAll is passed as is. A HashMap is Serializable, so the
				 // whole map fits in the Bundle.
				 HashMap<String,String> itemMap = patternList.get(which);
				 Bundle arguments = new Bundle();
				 // Stored under "PUTEXTRA_PATTEN_INFO", which differs from the work-place key.
				 arguments.putSerializable("PUTEXTRA_PATTEN_INFO",itemMap);
				 AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(),
							WorkPatternSettingFragment.newInstance(arguments));
			 }
			}
		);
		// Opens the pattern screen with no arguments, as a new registration.
		alertDialogBuilder.setPositiveButton(getString(R.string.worklist_new_registration_titel),new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog,int which) {
				 AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(),
							WorkPatternSettingFragment.newInstance());
			 }
		});
		// An empty handler: tapping cancel only closes the dialog, because setCancelable(false)
		// blocks closing by touching outside it.
		alertDialogBuilder.setNegativeButton(getString(R.string.alertButton_cancel),new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog,int which) {
			 }
		});

		// 外部をタッチしてもダイアログが閉じないように設定
		alertDialogBuilder.setCancelable(false);
		// アラートダイアログのインスタンスを作成
        AlertDialog alert = alertDialogBuilder.create();
        // アラートダイアログを表示
        alert.show();
	}
}
