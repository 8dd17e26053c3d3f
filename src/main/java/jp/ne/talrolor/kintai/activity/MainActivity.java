/*
 * Hosts the app's main screen, where a bottom navigation bar swaps fragments into the content
 * area, a toolbar serves as the action bar and an ad view is placed in the footer. The home and
 * settings tabs commit their fragment directly. The month and year list tabs first look up
 * workplace groups by cutoff day through WorkPlaceModel, ask the user to choose when there is not
 * exactly one, and pass the current month, workplace ID and cutoff day as fragment arguments. On
 * Android 6.0 or later it may ask for a battery optimization exemption, and the back key asks for
 * confirmation before closing unless a detail or settings fragment is showing.
 */
package jp.ne.talrolor.kintai.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.ne.talrolor.kintai.activity.base.ActionBarAdActivity;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.fragment.BackupDataFragment;
import jp.ne.talrolor.kintai.fragment.WorkBaseSrttingFragment;
import jp.ne.talrolor.kintai.fragment.WorkHomeFragment;
import jp.ne.talrolor.kintai.fragment.WorkListDtlFragment;
import jp.ne.talrolor.kintai.fragment.WorkListFragment;
import jp.ne.talrolor.kintai.fragment.WorkPatternSettingFragment;
import jp.ne.talrolor.kintai.fragment.WorkPlaceDtlFragment;
import jp.ne.talrolor.kintai.fragment.WorkSettingFragment;
import jp.ne.talrolor.kintai.fragment.WorkSummaryFragment;
import jp.ne.talrolor.kintai.fragment.WorkYearListFragment;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.AndroidUtil;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DateUtil;
import jp.ne.talrolor.kintai.utility.DialogUtil;

public class MainActivity extends ActionBarAdActivity {

	/** ボトムナビゲーション */
	BottomNavigationView bottomNavigationView;

	/**
	 * Container that receives the ad view when isAdUes() returns true.
	 */
	LinearLayoutCompat mainFooter;

    /**
     * Created in onCreate before any tab can be tapped, so selectWorkPlacesList can query
     * workplace groups.
     */
    private WorkPlaceModel workPlaceModel;

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        workPlaceModel = new WorkPlaceModel(this);
		setContentView(R.layout.main_navigetion);
		bottomNavigationView = findViewById(R.id.main_bottom_navigation);
		mainFooter = findViewById(R.id.main_footer_01);

		// アイコン、文字色のstateリスト設定
		int buttonColorIndex = Integer.parseInt(CommonUtil.getPrefValue(this, "PREF_BUTTON_CUSTOM_LIST_KEY", "1"));
		// The preference holds the index as a string; the default "1" picks the second entry of
		// button_navigation_color_list. If that entry is not a resource, the green color state
		// list is used instead. Icons and text share the same list, and the array is recycled only
		// after both lookups.
		TypedArray color_array = getResources().obtainTypedArray(R.array.button_navigation_color_list);
		bottomNavigationView.setItemIconTintList(ContextCompat.getColorStateList(this, color_array.getResourceId(buttonColorIndex, R.color.bottom_navigation_color_green)));
		bottomNavigationView.setItemTextColor(ContextCompat.getColorStateList(this, color_array.getResourceId(buttonColorIndex, R.color.bottom_navigation_color_green)));
		color_array.recycle();

        final MainActivity activity = this;
		// Must be registered before setSelectedItemId below, because selecting an item runs this
		// listener and commits the first fragment. Returning true for every id marks the tapped
		// item as selected, including ids the switch does not handle.
		bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Fragment fragment;
                switch (item.getItemId()) {
                    case R.id.item1:
                        fragment = WorkHomeFragment.newInstance();
                        AndroidUtil.commitFragmentTransaction(activity, fragment);
                        break;
                    case R.id.item2:
                        // The list tabs commit nothing here; their fragment is committed either at
                        // once or after a workplace is chosen in a dialog.
                        MainActivity.this.menuWorkMonthList(activity);
                        break;
                    case R.id.item3:
                        MainActivity.this.menuWorkYearList(activity);
                        break;
                    case R.id.item4:
                        fragment = WorkSettingFragment.newInstance();
                        AndroidUtil.commitFragmentTransaction(activity, fragment);
                        break;
                }
                return true;
            }
        });
		// Runs the listener above for the first item, which puts the home fragment on screen at
		// start.
		bottomNavigationView.setSelectedItemId(R.id.item1);
		//actionbar 有効化
		Toolbar toolbar = findViewById(R.id.main_tool_bar);
		setSupportActionBar(toolbar);
		// ActionBarを設定する。
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

        // 広告枠をセット
		if(isAdUes()){
			mPublisherAdView = new PublisherAdView(this);
			setAdstirView(mPublisherAdView, mainFooter);
		}

		// 権限申請
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 許可済フラグ
			boolean permissionSetting = CommonUtil.getPrefValue(this, "PREF_PERMISSION_SETTING", false);
	    	// PowerManagerのインスタンス化
	    	PowerManager powerManager = getApplicationContext().getSystemService(PowerManager.class);
			// Prompts only when the user has not declined before and the app is not already
			// exempt. Once an exemption is granted, the second check skips the dialog even though
			// the flag stays false.
			if (!permissionSetting && !powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
				// ダイアログを作成
				final AlertDialog.Builder alertDialog = DialogUtil.alertDialogBuilder(this);
				alertDialog.setTitle(getString(R.string.alert_permission));
				alertDialog.setMessage(getString(R.string.CKSYS0008));
				alertDialog.setPositiveButton(getString(R.string.alertButton_ok), new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				    	// システム画面を起動
				    	// 権限設定
				    	Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
				    	// The system request screen takes the package URI to know which app is
				    	// asking.
				    	intent.setData(Uri.parse("package:" + getPackageName()));
				    	startActivity(intent);
				    }
				});
				// Declining stores the flag, so the prompt is not shown again. Because the dialog
				// is cancelable, dismissing it without a button stores nothing, and the prompt
				// returns on the next onCreate.
				alertDialog.setNegativeButton(getString(R.string.alertButton_cancel), new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
						// 許可済フラグ
				    	CommonUtil.setPreValue(getApplicationContext(), "PREF_PERMISSION_SETTING", true);
				    }
				});
				alertDialog.setCancelable(true);
				
				alertDialog.create().show();
			}
		}
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 引数の切替画面が存在するれば表示
		Bundle bundle = getIntent().getExtras();
		// getIntent() keeps returning the launching intent, so whenever it carries extras the tab
		// is selected again on every resume. A missing PUTEXTRA_FRAGMENT_VIEW key makes getInt
		// return 0.
		if(null != bundle) {
			bottomNavigationView.setSelectedItemId(bundle.getInt("PUTEXTRA_FRAGMENT_VIEW"));
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 戻るボタン押下時
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// アクティブフラグメントのリストを取得
			List<Fragment> frs = getSupportFragmentManager().getFragments();
			if(null != frs){
				for(Fragment fs : frs){
					// Back on a visible detail or settings fragment falls through to the default
					// handling. Any other case, such as a tab's root fragment, gets the exit
					// confirmation instead.
					if(fs != null 
							&& fs.isVisible() 
							&& (fs instanceof WorkListDtlFragment
								|| fs instanceof WorkPlaceDtlFragment
								|| fs instanceof WorkPatternSettingFragment
								|| fs instanceof BackupDataFragment
								|| fs instanceof WorkBaseSrttingFragment
								|| fs instanceof WorkSummaryFragment))
					{
						return super.onKeyDown(keyCode, event);
					}
				}
			}
			// ホーム画面の場合はダイアログ表示
			DialogUtil.showCustomConfirmDialog(this, getString(R.string.aler_title), getString(R.string.CKSYS0007), null,
					new DialogInterface.OnClickListener() {
		            //OK ボタンクリック処理
		            public void onClick(DialogInterface dialog, int which) {
				    	finish();
		            }
		        }, null);
			// Consuming the key blocks the default back handling, so the activity closes only when
			// OK is pressed.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * メニュー[年間出勤簿一覧]選択時
	 */
	private void menuWorkYearList(final AppCompatActivity activity){

		// A new fragment instance is created for each tap, so arguments from an earlier selection
		// are not carried over.
		selectWorkPlacesList(activity, getString(R.string.workyearlist_setting_titel), new WorkYearListFragment());

	}

	/**
	 * メニュー[出勤簿一覧]選択時
	 */
	private void menuWorkMonthList(final AppCompatActivity activity){

		selectWorkPlacesList(activity, getString(R.string.worklist_setting_titel), new WorkListFragment());

	}

	/**
	 * 締め日ごとの勤務先を選択して一覧画面へ遷移
	 */
	private void selectWorkPlacesList(final AppCompatActivity activity, String title, Fragment frg){
		
	    // The current month as a year and month joined by a slash, passed on as PUTEXTRA_MONTH.
	    final String month = DateUtil.getDateFormatInstance("yyyy/MM").format(new Date());

		final List<WorkPlace> listWorkPlace = workPlaceModel.findGroupByCutoffDate();
		// With exactly one cutoff group the list opens at once. Zero or several groups go through
		// the dialog, and with zero groups the dialog has no items.
		if(listWorkPlace.size() == 1){
			viewWorkList(activity, listWorkPlace.get(0), month, frg);
			
		}else{
			final List<String> dispList = new ArrayList<>();
			for (WorkPlace workPlace : listWorkPlace) {
				// A cutoff day of 0 is labelled with setting_cutoffdate_end. Any other day, such
				// as 20, is passed as the text "20" into setting_set_004, and the result fills
				// worklist_display_format001.
				dispList.add(getString(R.string.worklist_display_format001
					, workPlace.getCutoffDate() == 0 ? getString(R.string.setting_cutoffdate_end)
					: getString(R.string.setting_set_004, String.valueOf(workPlace.getCutoffDate()))
				));
			}
			CharSequence[] dispItems = dispList.toArray(new CharSequence[0]);

		    // ダイアログを作成
		    AlertDialog.Builder alertDialog = DialogUtil.alertDialogBuilder(this);
		    alertDialog.setTitle(title);
		    alertDialog.setItems(dispItems, new DialogInterface.OnClickListener() {  
		        @Override  
		        public void onClick(DialogInterface dialog, int which) {
		        	// dispList was built in listWorkPlace order, so the tapped index maps straight
		        	// back to its workplace.
		        	WorkPlace workPlace = listWorkPlace.get(which);
		        	
		        	viewWorkList(activity, workPlace, month, frg);
		        }  
		    });  
		    alertDialog.setCancelable(true);
	
		    alertDialog.create().show();
		}

	}

	/**
	 * 出勤簿一覧詳細画面へ遷移
	 */
	private void viewWorkList(final AppCompatActivity activity, WorkPlace workPlace, String month, Fragment frg){

		Bundle bundle = new Bundle();
		bundle.putString("PUTEXTRA_MONTH", month);
		// The month and workplace ID are stored as strings and the cutoff day as an int, so
		// readers must use the matching getters.
		bundle.putString("PUTEXTRA_WORKPLACE_ID", String.valueOf(workPlace.getWorkPlaceID()));
		bundle.putInt("PUTEXTRA_CUTOFFDATE", workPlace.getCutoffDate());
		frg.setArguments(bundle);

		AndroidUtil.commitFragmentTransaction(activity, frg);

	}
	
	/**
	 * Returns true in this class, so onCreate builds the ad view. Being protected, it can be
	 * overridden to leave the footer empty.
	 */
	protected boolean isAdUes() {
		return true;
	}
}
