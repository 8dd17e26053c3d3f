/*
 * Shows one month of attendance rows for a cutoff-day setting as a scrollable list with monthly
 * totals. From there the user can move between months, open a day, open a summary, mail the month
 * as CSV, or set or clear a workplace's default times for the month in bulk. onActivityCreated
 * binds the DB logic, views and listeners once, and onResume rereads the arguments bundle each
 * time to load rows, label the period, sum totals and colour the header. onResume stores
 * targetMonth and targetCutoffDate, which every handler reads, so handlers assume onResume has
 * run. Moving elsewhere never edits this instance: each action commits a fresh fragment with a new
 * bundle, and the bulk tasks reload the month the same way.
 */
package jp.ne.talrolor.kintai.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.AppConst;
import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.activity.base.FlickTouchListener;
import jp.ne.talrolor.kintai.adapter.WorkListRowAdapter;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.dto.KintaiDto;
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
import jp.ne.talrolor.kintai.utility.StringUtil;

/**
 * targetMonth is a year/month string split on "/" with a four-character year first, and a
 * targetCutoffDate of 0 means plain calendar months; both are copied into every bundle this
 * fragment passes on.
 */
public class WorkListFragment extends BaseListFragment {

    /**
     * getClass() gives the runtime class, so a subclass would log under its own name; used for the
     * mail error logs in sendGmail.
     */
    private final String TAG = this.getClass().getName();

    /** 対象月 */
    private String targetMonth;

    /** 対象年 */
    private String targetYear;

    /** 締め日 */
    private int targetCutoffDate;

    /** 月表示テキストフィールド */
    private TextView worklist_monthLbl;

    /** 合計労働時間 */
    private TextView workTotalTimeTxt;

    /** 合計残業時間 */
    private TextView workTotalOverTimeTxt;

    /** 合計深夜時間 */
    private TextView workTotalNightTimeTxt;

    /** 翌月ボタン */
    private Button worklist_nextMonthBtn;

    /** 前月ボタン */
    private Button worklist_previousMonthBtn;

    /** パーモデル */
    private WorkPlaceModel workPlaceModel;

    /** DB Logic */
    private KintaiDBLogic dbLogic;

    /** DB Logic */
    private KintaiPatternDBLogic kintaiPatternDBLogic;

    /** ヘッダーの下端 */
    private LinearLayout worklistHeader;

    /** ヘッダーの上端 */
    private LinearLayout worklistHeader001;

    /** ヘッダーの中端 */
    private LinearLayout worklistHeader002;

    /** 明細行に残業時間を表示ヘッダー部分 */
    private LinearLayout rowLinearLayoutWorkOverTime;

    /** 勤怠リスト */
    private ListView workList;

    /** 勤怠テキストフィールド */
    private TextView workAttendancesNumTxt;

    /** 給与計算テキストフィールド */
    private TextView workSalaryNumTxt;

    /** footer表示Flg */
    private boolean footerViewFlg = true;

    /***** ヘッダーのカラム名ラベル *****/
    /** 日付 */
    private TextView worklist_workDateLbl;

    /** 開始時間 */
    private TextView worklist_workStartTimeLbl;

    /** 終了時間 */
    private TextView worklist_workEndTimeLbl;

    /** 休憩時間 */
    private TextView worklist_workBreakTimeLbl;

    /** 労働時間計 */
    private TextView worklist_workDayTimeLbl;

  /*************** Fragment Parent **********************/
    /** メインActivityコールバックインタフェース */
    private OnFragmentInteractionListener mCallback;

    /**
     * フラグメントクラスを生成する
     * @param argument 引数
     * @return WorkListFragment フラグメント
     */
    public static WorkListFragment newInstance(Bundle argument) {
      // The bundle becomes the arguments that onResume rereads. It must hold PUTEXTRA_MONTH and
      // PUTEXTRA_CUTOFFDATE, and may hold PUTEXTRA_LISTVIEW_POSITION and PUTEXTRA_LISTVIEW_TOP to
      // restore the scroll.
      WorkListFragment fragment = new WorkListFragment();
      fragment.setArguments(argument);
      return fragment;
    }

    /**
     * onCreateView
     * 初期化処理を行う
     * @param layoutInflater layoutInflater
     * @param viewGroup viewGroup
     * @param savedInstanceState savedInstanceState
     * @return view
     * */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_worklist, null);
        // Being focusable in touch mode lets the requestFocus call take effect on a touch device,
        // so focus starts on the root view instead of a child.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        return view;
    }

    /*************** Fragment Life Cycle **********************/
    /**
      * Fragment 生存期間メソッド
      * 当該フラグメントがアクティビティに関連づけられる時に、呼び出される
      * @param activity
      */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mCallback is only set when the activity implements the interface; otherwise it stays
        // null and onListItemClick opens the detail fragment itself.
        if (activity instanceof OnFragmentInteractionListener) {
            mCallback = (OnFragmentInteractionListener) activity;
        }
    }

    /**
      * Fragment 生存期間メソッド
      * @param savedInstanceState 保存インスタンス
      */
    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        // Everything in this method is set once per instance: DB logic, model, view references and
        // listeners. onResume depends on all of them, and month changes create a new instance
        // rather than rebinding these.
        super.onActivityCreated(savedInstanceState);

        // Model 取得
        workPlaceModel = new WorkPlaceModel(getActivity());

        // db取得
        dbLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(getActivity()));
        kintaiPatternDBLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(getActivity()));

        // 対象月
        worklist_monthLbl = findViewById(R.id.worklist_monthLbl);

        // 合計労働時間
        workTotalTimeTxt = findViewById(R.id.workTotalTimeTxt);

        // 合計残業時間
        workTotalOverTimeTxt = findViewById(R.id.workTotalOverTimeTxt);

        // 合計深夜時間
        workTotalNightTimeTxt = findViewById(R.id.workTotalNightTimeTxt);

        /***** ヘッダーのカラム名ラベル *****/
        // 日付
        worklist_workDateLbl = findViewById(R.id.worklist_workDateLbl);
        // 開始時間
        worklist_workStartTimeLbl = findViewById(R.id.worklist_workStartTimeLbl);
        // 終了時間
        worklist_workEndTimeLbl = findViewById(R.id.worklist_workEndTimeLbl);
        // 実働時間
        worklist_workDayTimeLbl = findViewById(R.id.worklist_workDayTimeLbl);
        // 休憩時間
        worklist_workBreakTimeLbl = findViewById(R.id.worklist_workBreakTimeLbl);

        // 勤怠数
        workAttendancesNumTxt = findViewById(R.id.workAttendancesNumTxt);

        // 給与計算
        workSalaryNumTxt = findViewById(R.id.workSalaryNumTxt);

        // worklist_header
        worklistHeader = findViewById(R.id.worklist_header);

        // worklist_header001
        worklistHeader001 = findViewById(R.id.worklist_header001);

        // worklist_header002
        worklistHeader002 = findViewById(R.id.worklist_header002);

        // row_LinearLayout_workOverTime
        rowLinearLayoutWorkOverTime = findViewById(R.id.row_LinearLayout_workOverTime);

        // リスト ビューを設定
        workList = findViewById(android.R.id.list);

        // 翌月ボタン
        worklist_nextMonthBtn = findViewById(R.id.worklist_nextMonthBtn);

        // 前月ボタン
        worklist_previousMonthBtn = findViewById(R.id.worklist_previousMonthBtn);

        // Flick Touch Listener クラスをリスナーにセットする
        workList.setOnTouchListener(new FlickTouchListener(getActivity(), 250) {

            /**
             * 右Filckを検知してイベントが発生します。
             * @param view View (Viewクラス)
             */
            @Override
            protected void onRightFlick(View view) {
                // 前月画面を表示
                onClickWorklist_previousMonthBtn(view);
            }

            /**
             * 左Filckを検知してイベントが発生します。
             * @param view View (Viewクラス)
             */
            @Override
            protected void onLeftFlick(View view) {
                // 翌月画面を表示
                onClickWorklist_nextMonthBtn(view);
            }
        });

        // スクロールリスナーを設定
        workList.setOnScrollListener(new AbsListView.OnScrollListener() {

          /*
           * リストがスクロールされた時に呼び出される
           */
          @Override
          public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
              int totalItemCount) {
            // Runs on every scroll step. The footer test compares the index of the first visible
            // row plus the count of visible rows with the row total: with 31 rows and rows 25 to
            // 30 in view, 25 + 6 = 31, so the last row is showing.
            Log.i(getClass().toString(),
                "firstVisibleItem+visibleItemCount:" + firstVisibleItem
                    + visibleItemCount);
            Log.i(getClass().toString(), "totalItemCount:" + totalItemCount);

            // 下部まで表示されたらフッター表示
            if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
              // At the bottom the footer and both month buttons are forced visible, and
              // footerViewFlg tells onScrollStateChanged to leave them alone.
              mainFooter01View.setVisibility(View.VISIBLE);
              worklist_nextMonthBtn.setVisibility(View.VISIBLE);
              worklist_previousMonthBtn.setVisibility(View.VISIBLE);
              footerViewFlg = true;
            } else {
              footerViewFlg = false;
            }
          }

          /*
           * スクロール状態が変わった時に呼び出される
           */
          @Override
          public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.i(getClass().toString(), "scrollState:" + scrollState);
            // Hiding only happens while the last row is out of view. Touch scrolling or a fling
            // hides the footer and buttons, and returning to idle shows them again; at the bottom
            // they stay visible through a fling too.
            if (!footerViewFlg) {
              if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                // footer非表示
                mainFooter01View.setVisibility(View.GONE);
                // ボタンを非表示
                worklist_nextMonthBtn.setVisibility(View.GONE);
                worklist_previousMonthBtn.setVisibility(View.GONE);
              } else if (scrollState == SCROLL_STATE_IDLE) {
                // footer表示
                mainFooter01View.setVisibility(View.VISIBLE);
                worklist_nextMonthBtn.setVisibility(View.VISIBLE);
                worklist_previousMonthBtn.setVisibility(View.VISIBLE);
              }
            }
          }
        });

        // 翌月ボタンを押下
        worklist_nextMonthBtn.setOnClickListener(new View.OnClickListener() {
          // 翌月ボタン押下の処理を記述する
          @Override
          public void onClick(View view) {
            // 次月画面を表示
            onClickWorklist_nextMonthBtn(view);
          }
        });

        // 前月ボタンを押下
        worklist_previousMonthBtn.setOnClickListener(new View.OnClickListener() {
          // 前月ボタン押下の処理を記述する
          @Override
          public void onClick(View view) {
            // 前月画面を表示
            onClickWorklist_previousMonthBtn(view);
          }
        });

        // スクロールキャッシュを無効化
        workList.setScrollingCacheEnabled(false);

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called. The next line assumes the host is an AppCompatActivity with a support action
        // bar.
        setHasOptionsMenu(true);

        // 戻るボタン非表示
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * onResume
     * 初期化処理を行う
     * */
    @Override
    public void onResume() {
        super.onResume();

        // 前の画面からの受け取り情報を元に戻す
        Bundle bundle = this.getArguments();
        // 前の画面からの受け取り情報を元に戻す
        targetCutoffDate = bundle.getInt("PUTEXTRA_CUTOFFDATE");
        // The month must be present: targetYear, the title and the period label all parse it by
        // substring and split, so a bundle without it cannot be shown.
        String month = bundle.getString("PUTEXTRA_MONTH");

        // -1 is the default for both keys. Only when both are -1 does the list scroll to today;
        // the detail click passes real values so the list reopens where it was. The month buttons
        // and the bulk tasks never pass them.
        int index = bundle.getInt("PUTEXTRA_LISTVIEW_POSITION", -1);
        int top = bundle.getInt("PUTEXTRA_LISTVIEW_TOP", -1);

        // パターンリスト取得
        List<HashMap<String, String>> patternList = kintaiPatternDBLogic.selectAll();
        // パターンリスト取得
        HashMap<String, HashMap<String, String>> workPatternMap = new HashMap<String, HashMap<String,String>>();
        // With no patterns the map stays empty. Rows are keyed by PATTEN_ID, and a repeated id
        // keeps the last row read.
        if (patternList != null) {
        // 勤怠 row
          for (HashMap<String, String> workRow : patternList) {
            workPatternMap.put(workRow.get("PATTEN_ID"), workRow);
          }
        }

        // Workplaces for this cutoff keyed by id; the same map feeds the row query and the monthly
        // totals below.
        SparseArray<WorkPlace> workPlaces = workPlaceModel.findCutoffDate2Map(targetCutoffDate);

        // データ取得
        List<KintaiDto> workList = dbLogic.getWorkListByCurrentdate(month,
            null, targetCutoffDate, workPlaces);

        // The local List named workList hides the ListView field of the same name, which is why
        // later list-view calls use this.workList.
        WorkListRowAdapter adapter = new WorkListRowAdapter(getActivity(),
            R.layout.worklist_row, workList);

        // 行表示アダプターを設定
        setListAdapter(adapter);

        // 対象月 保持
        this.targetMonth = month;

        // 対象年
        this.targetYear = this.targetMonth.substring(0, 4);

        // タイトルを変更
        Calendar currentCal = Calendar.getInstance();
        // Calendar months start at 0, so a month part "05" becomes 4; the day is set to 1 because
        // the title only shows year and month.
        String[] targetMonthArray = targetMonth.split("/");
        currentCal.set(Integer.parseInt(targetMonthArray[0]),
            (Integer.parseInt(targetMonthArray[1]) - 1), 1);
        String japaneseDate = DateUtil.getDateFormatString("yyyy\u5e74MM\u6708", "MMMM yyyy", currentCal);
        getActivity().setTitle(japaneseDate);

        // 対象月
        if(targetCutoffDate == 0){
          // 対象月 終了日前取得termMonth
          String startDate = DateUtil.getEndofMonth(targetMonth, true);
          // 対象月 終了日後取得termMonth
          String endDate = DateUtil.getEndofMonth(targetMonth, false);

          // With no cutoff the label is the calendar month, two DateUtil.getEndofMonth results
          // joined as "start - end".
          String targetMonthString = String.format("%s - %s", startDate, endDate);
          worklist_monthLbl.setText(targetMonthString);
        } else {

          String dateStartShortMonth = null;
          String dateEndShortMonth = null;
          // 現在日付取得
          Calendar calNow = Calendar.getInstance();
          // Which period is shown depends on today's day of the month, not on the target month. If
          // the cutoff is today or later, the period runs from the day after the cutoff in the
          // previous month to the cutoff in the target month. Otherwise it runs from the day after
          // the cutoff in the target month to the cutoff in the next month. With cutoff 20, on the
          // 15th it shows the 21st of the month before to the 20th of the target month; on the
          // 25th it shows the 21st of the target month to the 20th of the next.
          if(targetCutoffDate >= calNow.get(Calendar.DATE)){
            // 前月
            String beforeMonthString = DateUtil.getSpecifiedMonth(targetMonth, -1);
            String[] beforeMonthArray = beforeMonthString.split("/");
            // Calendar is lenient by default, so a day past the month's end rolls forward. Cutoff
            // 31 makes cutoff + 1 = 32, which lands on the 1st of the following month when the
            // month has 31 days.
            currentCal.set(Integer.parseInt(beforeMonthArray[0]),
                (Integer.parseInt(beforeMonthArray[1]) - 1), targetCutoffDate + 1);
            dateStartShortMonth = DateUtil.getDateFormatString("yyyy/MM/dd", "dd MMM yyyy", currentCal);
            // 対象月
            targetMonthArray = targetMonth.split("/");
            currentCal.set(Integer.parseInt(targetMonthArray[0]),
                (Integer.parseInt(targetMonthArray[1]) - 1), targetCutoffDate);
            dateEndShortMonth = DateUtil.getDateFormatString("yyyy/MM/dd", "dd MMM yyyy", currentCal);
          } else {
            String afterMonthString = DateUtil.getSpecifiedMonth(targetMonth, 1);
            targetMonthArray = targetMonth.split("/");
            // currentCal is reused: each set call replaces year, month and day together, so
            // nothing from the title or the earlier bound carries over.
            currentCal.set(Integer.parseInt(targetMonthArray[0]),
                (Integer.parseInt(targetMonthArray[1]) - 1), targetCutoffDate + 1);
            dateStartShortMonth = DateUtil.getDateFormatString("yyyy/MM/dd", "dd MMM yyyy", currentCal);

            targetMonthArray = afterMonthString.split("/");
            currentCal.set(Integer.parseInt(targetMonthArray[0]),
                (Integer.parseInt(targetMonthArray[1]) - 1), targetCutoffDate);
            dateEndShortMonth = DateUtil.getDateFormatString("yyyy/MM/dd", "dd MMM yyyy", currentCal);
          }
          // 対象月
          String targetMonthString = String.format("%s - %s", dateStartShortMonth, dateEndShortMonth);
          // 対象月設定
          worklist_monthLbl.setText(targetMonthString);
        }

        // 呼び出し元から位置情報が渡されていない場合は、当日を基にリストの先頭を設定する
        if (index == -1 && top == -1) {
          // Today's date is formatted the same way the rows store their work date, so matching is
          // a plain string compare. When today is not in this period, no row matches and the list
          // stays at its first row.
          DateFormat dfShortMonth = DateUtil.getDateFormatInstance("yyyy/MM/dd");
          String workDate = dfShortMonth.format(new Date());
          int i = 0;
          for (KintaiDto newRow : workList) {

            if (workDate.equals(newRow.getWorkDate())) {
              // 当日の4行前を先頭にする
              int position = i-4;

              // The row four above today goes to the top so the days before it stay in view; today
              // at index 10 puts index 6 first.
              this.workList.setSelection(position);
              break;
            }
            i++;
          }
        } else {
          // List Positionセッティング
          this.workList.setSelectionFromTop(index, top);
        }

        // 月度計取得
        WorkTotalDto monthDto = CommonUtil.getMonthSumDate(workList, workPatternMap, workPlaces);

        // 月合計時間取得
        workTotalTimeTxt.setText(DateUtil.getStringTimeHMM(monthDto.getWorkTotalTime()));

        // 月合計残業時間取得
        workTotalOverTimeTxt.setText(DateUtil.getStringTimeHMM(monthDto.getWorkOverTime()));

        // 月合計深夜時間取得
        workTotalNightTimeTxt.setText(DateUtil.getStringTimeHMM(monthDto.getWorkNightTime()));

        //月合計勤怠数
        workAttendancesNumTxt.setText(String.valueOf(monthDto.getWorkAttendancesNum()));

        // 給与計算を表示させる
        BigDecimal workSalaryValue = monthDto.getWorkSalary();
        // intValue drops the fraction, so an amount below one unit, such as 0.5, shows the
        // formatted "0" just as an exact zero does.
        if(workSalaryValue.intValue() != 0){
          workSalaryNumTxt.setText(CommonUtil.getCurrencyAmount(workSalaryValue));
        } else {
          workSalaryNumTxt.setText(CommonUtil.getCurrencyAmount("0"));
        }

        // カラー設定
        // ヘッダーを変更
        SharedPreferences sharedPreferencescustomBackground = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The preference is stored as text and must parse as an integer. It indexes both typed
        // arrays, and getResourceId falls back to header_bule or Brack when that entry holds no
        // resource.
        int headerCustomNo = Integer.parseInt(sharedPreferencescustomBackground.getString("PREF_HEADER_CUSTOM_LIST_KEY", "1"));

        // アプリ共通のID配列listを見つける
        TypedArray headerCustomresID = getResources().obtainTypedArray(R.array.header_custom_background_list);

        // アプリ共通のID配列listを見つける
        TypedArray headerCustomColorID = getResources().obtainTypedArray(R.array.header_custom_textcolor_list);

        // ヘッダー部分の背景を変更
        worklistHeader002.setBackgroundResource(headerCustomresID.getResourceId(headerCustomNo, R.drawable.header_bule));

        // 月
        worklist_monthLbl.setTextColor(getResources().getColor(headerCustomColorID.getResourceId(headerCustomNo, R.color.Brack)));

        /** 日付 */
        worklist_workDateLbl.setTextColor(getResources().getColor(headerCustomColorID.getResourceId(headerCustomNo, R.color.Brack)));

        /** 開始時間 */
        worklist_workStartTimeLbl.setTextColor(getResources().getColor(headerCustomColorID.getResourceId(headerCustomNo, R.color.Brack)));

        /** 終了時間 */
        worklist_workEndTimeLbl.setTextColor(getResources().getColor(headerCustomColorID.getResourceId(headerCustomNo, R.color.Brack)));

        /** 実働時間 */
        worklist_workDayTimeLbl.setTextColor(getResources().getColor(headerCustomColorID.getResourceId(headerCustomNo, R.color.Brack)));

        /** 休憩時間 */
        worklist_workBreakTimeLbl.setTextColor(getResources().getColor(headerCustomColorID.getResourceId(headerCustomNo, R.color.Brack)));

        // TypedArray を解放
        headerCustomresID.recycle();
        // Both arrays are read for the last time above; neither may be used after recycle.
        headerCustomColorID.recycle();
    }

    /**
     * オプションメニューを生成する
     * @param menu Menu
     * @param menuInflater menuInflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The worklist menu is added before the superclass adds anything of its own.
        menuInflater.inflate(R.menu.worklist_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * onOptionsItemSelected 選択項目に対する処理を実装する
     * @param item item
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Setting and clearing default times share setDefaultItem; the flag chooses insert or
        // delete and the string is the confirmation text.
        switch (item.getItemId()) {
          // オプションメニュー2（集計画面を表示する。）
          case R.id.worklst_menu_totaldtl:
            // 集計画面も表示
            menuWorSummary();
            break;

          case R.id.worklst_menu_sendmail:
            // メールで送信
            menuSendMail();
            break;

          case R.id.worklst_menu_setDefaultTime:
            // 共通開始時間セッティング
            this.setDefaultItem(getString(R.string.CKSYS0003), true);
            break;

          case R.id.worklst_menu_clearDefaultTime:
            // 共通開始終了時間クリア
            this.setDefaultItem(getString(R.string.CKSYS0004), false);
            break;

          case android.R.id.home:
            // 前画面を表示
            this.getFragmentManager().popBackStack();
            break;

          default:
            break;
        }

        // True is returned for every id, matched or not, so the event counts as handled here and
        // is not passed on.
        return true;
    }

    /**
     * リスト行クリック時に詳細画面を表示する
     * @param l ListView
     * @param v View
     * @param position position
     * @param id id
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The first visible position and the pixel top of the first child (negative when partly
        // scrolled off) let setSelectionFromTop in onResume rebuild the exact scroll.
        // getChildAt(0) is the first visible row, because a ListView only has children for rows on
        // screen.
        int index = getListView().getFirstVisiblePosition();
        View row = l.getChildAt(0);
        int top = row.getTop();

        // リスト行の情報を取得
        KintaiDto kintaiDto = (KintaiDto) l.getAdapter().getItem(position);

        // An activity that listens opens the day itself.
        if (mCallback != null) {
            // A listening activity takes over the navigation; return skips the fragment
            // transaction below.
            mCallback.onListItemClick(kintaiDto, targetCutoffDate, index, top);
            return;
        }

        // 遷移先に情報を設定
        Bundle bundle = new Bundle();
        // The detail screen gets the row plus everything onResume needs to rebuild this list at
        // the same scroll position.
        bundle.putSerializable("PUTEXTRA_WORKDTL", kintaiDto);
        bundle.putString("PUTEXTRA_MONTH", targetMonth);
        bundle.putInt("PUTEXTRA_CUTOFFDATE", targetCutoffDate);
        bundle.putInt("PUTEXTRA_LISTVIEW_POSITION", index);
        bundle.putInt("PUTEXTRA_LISTVIEW_TOP", top);

        // 遷移
        AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(),
            WorkListDtlFragment.newInstance(bundle));
    }

    /**
     * オプションメニュー 集計画面表示を実装
     */
    private void menuWorSummary() {
      // 集計画面
      Bundle argument = new Bundle();
      // The summary screen gets only month and cutoff, the same pair that identifies a period
      // here.
      argument.putString("PUTEXTRA_MONTH", this.targetMonth);
      argument.putInt("PUTEXTRA_CUTOFFDATE", this.targetCutoffDate);

      AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(), WorkSummaryFragment.newInstance(argument));
    }

    /**
     * 前月画面を表示
     * @param view view
     */
    private void onClickWorklist_previousMonthBtn(View view) {

        // Right flicks also arrive here. The new bundle has no list position, so the new month
        // opens scrolled to today, or to its first row.
        String workPreviousMonth = DateUtil.getSpecifiedMonth(targetMonth, -1);

        Bundle bundle = new Bundle();
        bundle.putString("PUTEXTRA_MONTH", workPreviousMonth);
        bundle.putInt("PUTEXTRA_CUTOFFDATE", this.targetCutoffDate);

        // 遷移
        AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(),
            WorkListFragment.newInstance(bundle));
    }

    /**
     * 翌月画面を表示
     * @param view view
     */
    private void onClickWorklist_nextMonthBtn(View view) {

        // Left flicks also arrive here. As with the previous month, no list position is passed.
        String workNextMonth = DateUtil.getSpecifiedMonth(targetMonth, 1);

        Bundle bundle = new Bundle();
        bundle.putString("PUTEXTRA_MONTH", workNextMonth);
        bundle.putInt("PUTEXTRA_CUTOFFDATE", this.targetCutoffDate);

        // 遷移
        AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(),
            WorkListFragment.newInstance(bundle));
    }

    /**
     * メール送信ボタンclick
     */
    private void menuSendMail() {

      // 送信先
      String sendAddress = PreferenceManager.getDefaultSharedPreferences(
          getContext()).getString("PREF_MAILINFO_TOADDRESS_KEY", "");

      String monSubject = null;
      int cutoffdate = targetCutoffDate;
      Calendar calendar = Calendar.getInstance();

          // The subject follows the same period rule as the header label in onResume, built as
          // text: cutoff 20 on the 15th gives "<previous month>/21 - <target month>/20", and %02d
          // pads, so cutoff 4 gives days "05" and "04". With no cutoff the subject is just the
          // month string.
          if(cutoffdate == 0){
            monSubject = targetMonth;
          }else{
            if (cutoffdate >= calendar.get(Calendar.DATE)) {
              String startSDate = String.format("%s/%02d", DateUtil.getSpecifiedMonth(targetMonth, -1), cutoffdate+1);
              String endSDate = String.format("%s/%02d", targetMonth, cutoffdate);
              monSubject = String.format("%s - %s", startSDate, endSDate);
            } else {
              String startSDate = String.format("%s/%02d", targetMonth, cutoffdate+1);
              String endSDate = String.format("%s/%02d", (DateUtil.getSpecifiedMonth(targetMonth, 1)), cutoffdate);
              monSubject = String.format("%s - %s", startSDate, endSDate);
            }
          }

		// 確認ダイアログの生成
		AlertDialog.Builder alertDlg = DialogUtil.alertDialogBuilder(getContext());
		alertDlg.setTitle(getString(R.string.aler_title));
		alertDlg.setMessage(getString(R.string.CKSYS0002,monSubject,sendAddress));
		// OK ボタン処理
		String monsubject = monSubject;
		// monSubject is assigned more than once, so it is not effectively final and the anonymous
		// listener cannot capture it; monsubject is the copy it captures. sendAddress is assigned
		// once and is captured directly.
		alertDlg.setPositiveButton(getString(R.string.alertButton_ok),
				new DialogInterface.OnClickListener() {
				  @Override
				  public void onClick(DialogInterface dialog, int which) {
					// OK ボタンクリック処理
				    sendGmail(monsubject, sendAddress);
				  }
				});

		// Cancel only closes the dialog; nothing is written or sent.
		alertDlg.setNegativeButton(getString(R.string.alertButton_cancel), new DialogInterface.OnClickListener() {
				  @Override
				  public void onClick(DialogInterface dialog, int which) {
					// Cancel ボタンクリック処理
				  }
				});

		// 表示
		alertDlg.setCancelable(true);
		// Being cancelable lets the back key dismiss the dialog without sending.
		alertDlg.create().show();

    }

    /**
     * メール送信にてCSVファイルを添付する
     */
    private final void sendGmail(String monSubject, String toAddress){

        // パーモデル
        SparseArray<WorkPlace> workPlaceModel2Map	= new SparseArray<WorkPlace>();
        // The workplace map is rebuilt here rather than taken from onResume, where it was only a
        // local; keyed by id so each row's workplace name can be looked up.
        for(WorkPlace workPlace : this.workPlaceModel.findCutoffDate(this.targetCutoffDate)){
          workPlaceModel2Map.put(workPlace.getWorkPlaceID(), workPlace);
        }

        // コンテンツの取得
        List<KintaiDto> dtoList = this.dbLogic.getWorkListByCurrentdate(this.targetMonth, null, this.targetCutoffDate, workPlaceModel2Map);

        // Fileに出力
        StringBuilder builder = new StringBuilder();

        // ヘッダー
        builder.append(this.getString(R.string.work_date_lbl))
               .append(",")
               .append(this.getString(R.string.work_place_lbl))
               .append(",")
               .append(this.getString(R.string.work_start_time_lbl))
               .append(",")
               .append(this.getString(R.string.work_end_time_lbl))
               .append(",")
               .append(this.getString(R.string.work_break_time_lbl))
               .append(",")
               .append(this.getString(R.string.work_break_night_time_lbl))
               .append(",")
               .append(this.getString(R.string.work_over_time_lbl))
               .append(",")
               .append(this.getString(R.string.work_night_time_lbl))
               .append(",")
               .append(this.getString(R.string.work_day_time_lbl))
               .append(",")
               .append(this.getString(R.string.work_note_lbl))
               .append(System.getProperty("line.separator"));

        // Each row becomes one CSV line in the same column order as the header, ended by the
        // platform line separator.
        for(KintaiDto dto : dtoList){

          // 勤怠地を取得
          String workPlaceName = null;
          // The row's workplace id is text and is turned into the map key; every id must be among
          // this cutoff's workplaces, because SparseArray.get returns null for a missing key. A
          // null id leaves the name null for csvField.
          if (dto.getWorkPlaceId() != null) {
            workPlaceName = workPlaceModel2Map.get(Integer.valueOf(dto.getWorkPlaceId())).getWorkPlaceName();
          }

          // 本体 (the workplace name and the note, which the user types, are quoted when they hold
          // a comma, a quote or a line break)
          builder.append(StringUtil.defaultString(dto.getWorkDate())).append(",")
                 .append(StringUtil.csvField(workPlaceName)).append(",")
                 .append(StringUtil.defaultString(dto.getWorkStartTime())).append(",")
                 .append(StringUtil.defaultString(dto.getWorkEndTime())).append(",")
                 .append(StringUtil.defaultString(dto.getWorkBreakTime())).append(",")
                 .append(StringUtil.defaultString(dto.getWorkBreakNightTime())).append(",")
                 .append(StringUtil.defaultString(dto.getWorkOverTime())).append(",")
                 .append(StringUtil.defaultString(dto.getWorkNightTime())).append(",")
                 .append(StringUtil.defaultString(dto.getWorkDayTime())).append(",")
                 .append(StringUtil.csvField(dto.getWorkNote()))
                 .append(System.getProperty("line.separator"));
        }

        // Slashes are dropped, so a month string of the form YYYY/MM becomes YYYYMM.csv; mailSend
        // attaches the file by this name.
        String fileName = targetMonth.replace("/", "").concat(".csv");

        // The file is written before the try, so it exists when mailSend names it, and a failure
        // while writing is not caught by the handlers below.
        AndroidUtil.outputFile(this.getContext(), fileName, builder.toString());


        // ActivityNotFoundException gets its own message and must be caught before the general
        // Exception clause, which would otherwise absorb it. Both paths show a snackbar and log
        // the stack trace under TAG.
        try {
          // メールの送信
          AndroidUtil.mailSend(this.getContext(),
              fileName,
              this.getString(R.string.worklist_mail_subject, monSubject),
              this.getString(R.string.worklist_mail_text, monSubject), toAddress);

        }catch(ActivityNotFoundException e){

      		// SnackBarで表示させる
            Snackbar snackbar = Snackbar.make(mainSnackbarMessageView, this.getString(R.string.WKSYS0022), Snackbar.LENGTH_SHORT);
            snackbar.show();

            // エラーログをとる
            Log.e(TAG, CommonUtil.getStackTrace(e));

        }catch(Exception e){

      		// SnackBarで表示させる
            Snackbar snackbar = Snackbar.make(mainSnackbarMessageView, this.getString(R.string.EKSYS0001), Snackbar.LENGTH_SHORT);
            snackbar.show();

            // エラーログをとる
            Log.e(TAG, CommonUtil.getStackTrace(e));
          }
    }

    /**
     * settingFlg true fills in default times for the displayed period, false deletes that period's
     * rows for one workplace; message is the confirmation text in both cases.
     */
    protected void setDefaultItem(String message, boolean settingFlg) {

      final Context context = getContext();

      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
      String value = sharedPreferences.getString(
          "PREF_REFLECTDAYOFWEEKS_KEY_PREF_REFLECTDAYOFWEEKS_VALUE", "");
      // The preference is comma-separated 0/1 day flags. Dropping commas and zeros leaves text
      // only when at least one day is on: "0,1,1,0,0,0,0" gives "11", while all zeros, or no
      // preference at all, give "" and block setting. Clearing ignores the days.
      value = value.replace(",", "").replace("0", "");
      if (settingFlg && StringUtil.isEmpty(value)) {
        // メッセージ作成
        Snackbar snackbar = Snackbar.make(mainSnackbarMessageView, getString(R.string.WKSYS0010), Snackbar.LENGTH_LONG);
        snackbar.show();
      } else {
        // パーモデル
        final List<WorkPlace> workPlaceList = this.workPlaceModel.findCutoffDate(targetCutoffDate);
        // With exactly one workplace for this cutoff it goes straight to confirmation. With any
        // other count the user first picks from a list.
        if ((workPlaceList != null) && (workPlaceList.size() == 1)) {
          // 開始時間が設定されている情報を追加する
          DialogUtil.showCustomConfirmDialog(
              context,
              getString(R.string.aler_title),
              message,
              null,
              new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                  // 共通時間を設定
                  if (settingFlg) {
                    // The task is built on the main thread from this click, which its
                    // ProgressDialog field needs; one workplace per execute.
                    new InsertListSettingAsync().execute(workPlaceList.get(0));
                  } else {
                    new DeleteListSettingAsync().execute(workPlaceList.get(0));
                  }
                }
              },
              null);

        } else {
          // パーモデル
          List<CharSequence> selectList = new ArrayList<CharSequence>();
          for(WorkPlace workPlace : workPlaceList){
              // Items are labelled "[id] name" in list order, so the index the picker returns is
              // also the index into workPlaceList.
              selectList.add("[" + workPlace.getWorkPlaceID() + "] " + workPlace.getWorkPlaceName());
          }
          final CharSequence[] items = selectList.toArray(new CharSequence[]{});

          // 確認ダイアログの生成
          AlertDialog.Builder alertDlg = DialogUtil.alertDialogBuilder(getContext());
          alertDlg.setTitle(getString(R.string.worklist_workplace_add_titel));
          alertDlg.setItems(items, new DialogInterface.OnClickListener() {

            /*
             * リストが選択された時に呼び出される
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {

              // final so the nested confirmation listener can capture the chosen workplace.
              final WorkPlace workPlace = workPlaceList.get(which);

              // 開始時間が設定されている情報を追加する
              DialogUtil.showCustomConfirmDialog(
                    context,
                  getString(R.string.aler_title),
                  message,
                  null,
                  new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                      // 共通時間を設定
                      if (settingFlg) {
                        new InsertListSettingAsync().execute(workPlace);
                      } else {
                        new DeleteListSettingAsync().execute(workPlace);
                      }
                    }
                  },
                  null);
            }
          });

          // 表示
          alertDlg.setCancelable(true);
          alertDlg.create().show();
        }
      }
    }

    /**
     * Shows an indeterminate progress dialog, runs insertBaseInfoSettingAll off the main thread,
     * then dismisses the dialog and commits a new fragment from the returned bundle so the list
     * reloads with the new rows. The fragment must still be attached when the result arrives,
     * since getActivity() is used for the transaction.
     */
    private final class InsertListSettingAsync extends AsyncTask<WorkPlace, Void, Bundle> {

      /**
       * Created with the fragment's context when the task object is built, so the task must be
       * constructed while the fragment is attached.
       */
      private ProgressDialog mDialog = new ProgressDialog(getContext());

      @Override
      protected void onPreExecute() {
        super.onPreExecute();

        mDialog.setIndeterminate(true);
        mDialog.setMessage(getString(R.string.IKSYS014));
        mDialog.show();
      }

      @Override
      protected Bundle doInBackground(WorkPlace... params) {

        // 共通スケジュールを追加する
        return insertBaseInfoSettingAll(params[0]);
      }

      @Override
      protected void onPostExecute(Bundle result) {

        Log.d("", "onPostExecute");
        super.onPostExecute(result);

        if (mDialog != null && mDialog.isShowing()) {
          mDialog.dismiss();
        }

        // The result bundle carries only month and cutoff, so the reloaded list scrolls to today
        // rather than to the old position.
        AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(),
            newInstance(result));
      }

      @Override
      protected void onCancelled() {

        Log.d("", "onCancel");

        // A cancelled task only closes the dialog; no reload is committed.
        if (mDialog != null && mDialog.isShowing()) {
          mDialog.dismiss();
        }

        super.onCancelled();
      }
    }

    /**
     * Mirrors the insert task but runs deleteBaseInfoSettingAll, then reloads the same month.
     */
    private final class DeleteListSettingAsync extends AsyncTask<WorkPlace, Void, Bundle> {

      private ProgressDialog mDialog = new ProgressDialog(getContext());

      @Override
      protected void onPreExecute() {
        super.onPreExecute();

        mDialog.setIndeterminate(true);
        mDialog.setMessage(getString(R.string.IKSYS014));
        mDialog.show();
      }

      @Override
      protected Bundle doInBackground(WorkPlace... params) {

        // 削除する
        return deleteBaseInfoSettingAll(params[0]);
      }

      @Override
      protected void onPostExecute(Bundle result) {

        Log.d("", "onPostExecute");
        super.onPostExecute(result);

        if (mDialog != null && mDialog.isShowing()) {
          mDialog.dismiss();
        }

        AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(),
            newInstance(result));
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
     * Runs in doInBackground, so it touches only the database and preferences, not views. It
     * writes default times for every listed day of the period that is on a chosen weekday, is not
     * a holiday and has no stored work time, then returns the bundle that reloads this month.
     */
    protected Bundle insertBaseInfoSettingAll(WorkPlace workPlace) {

      // One ContentValues serves every insert: the columns below stay the same for each day, and
      // the time and date columns are overwritten each loop before insert.
      ContentValues values = new ContentValues();
      String wpStr = String.valueOf(workPlace.getWorkPlaceID());

      // パーモデル
      SparseArray<WorkPlace> workPlaceModel2Map	= new SparseArray<WorkPlace>();
      for(WorkPlace workPlace2 : this.workPlaceModel.findCutoffDate(targetCutoffDate)){
        workPlaceModel2Map.put(workPlace2.getWorkPlaceID(), workPlace2);
      }

      values.put("START_TIME", workPlace.getStartTime());
      values.put("FINISH_TIME", workPlace.getFinishTime());
      values.put("BREAK_TIME", workPlace.getBreakTime());
      values.put("BREAK_NIGHT_TIME", workPlace.getBreakNightTime());
      values.put("WORK_NOTE", "");
      // Inserted rows get no pattern (id "0"), an empty note and the workplace id as text.
      values.put("WORK_PATTEN_ID", "0");
      values.put("WORK_PLACE_ID", wpStr);

      // Rows of every workplace with this cutoff come back, so the "already registered" check below
      // reads this workplace's own stored row.
      List<KintaiDto> dtoList = this.dbLogic.getWorkListByCurrentdate(this.targetMonth, wpStr, this.targetCutoffDate, workPlaceModel2Map);

      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
      String reflectDayOfWeeks = sharedPreferences.getString(
          "PREF_REFLECTDAYOFWEEKS_KEY_PREF_REFLECTDAYOFWEEKS_VALUE", "");

      // The i-th comma field being "1" turns on day slot i; fields that are missing leave their
      // slot false. Rows give a 1-based day of week, so day 2 reads slot 1: with "0,1,1,1,1,1,0"
      // that slot is true and the day gets defaults.
      String[] split = reflectDayOfWeeks.split(",");
      boolean[] reflectFlag = new boolean[AppConst.DAY_OF_WEEK_JP.length];
      for (int i = 0; i < split.length; i++) {
        reflectFlag[i] = "1".equals(split[i]);
      }


      for (KintaiDto dto : dtoList) {
        int dayofWeek = Integer.parseInt(dto.getDayOfWeek());
        // Existing rows are looked up per date and workplace; one with a non-empty WORK_TIME is
        // left as it is, so days already entered are not overwritten.
        HashMap<String, String> saved = dbLogic.select(dto.getWorkDate(), wpStr);
        if (saved != null && StringUtil.isNotEmpty(saved.get("WORK_TIME"))) {
          // 既に登録済みの場合はスキップする
          continue;
        }

        // The boolean passed to DateUtil.isHoliday is fixed at false; a day that is off in the
        // settings or is a holiday is skipped.
        if (!reflectFlag[dayofWeek -1]
            || DateUtil.isHoliday(getActivity(), dto.getWorkDate(), false)) {
          // 設定周期以外の場合はスキップする 祝日もスキップする
          continue;
        }

        // 労働時間を計算
        KintaiDto workDayTime = CalcUtil.getWorkTime(workPlace.getStartTime(),
            workPlace.getFinishTime(), workPlace.getBreakTime(), workPlace.getBreakNightTime(),
            workPlace.getRoundTime(), CommonUtil.getBaseOverWorkTime(workPlace.getBaseTime()),
            22.0, 29.0);

        // The time columns come from CalcUtil.getWorkTime, using the workplace's start, finish,
        // breaks, rounding and base time plus two fixed numeric bounds. The inputs do not vary by
        // day, so every inserted day gets the same times.
        values.put("WORK_TIME", workDayTime.getWorkDayTime());
        values.put("WORK_BASIC_TIME", workDayTime.getWorkBasicTime());
        values.put("WORK_ORVER_TIME", workDayTime.getWorkOverTime());
        values.put("WORK_NIGHT_TIME", workDayTime.getWorkNightTime());
        values.put("WORK_HOLIDAY_FLG", "0");
        values.put("WORK_DATE", dto.getWorkDate());

        // dbLogic.insert takes the date and workplace id as well as the values row, one call per
        // qualifying day.
        dbLogic.insert(dto.getWorkDate(), wpStr, values);
      }

      // Only month and cutoff are returned, which is enough for newInstance and onResume to reload
      // this period.
      Bundle result = new Bundle();
      result.putString("PUTEXTRA_MONTH", this.targetMonth);
      result.putInt("PUTEXTRA_CUTOFFDATE", this.targetCutoffDate);

      return result;
    }

    /**
     * Calls delete for the date of every listed row in the period for this workplace, with no
     * WORK_TIME check like the insert's, so times entered by hand are removed as well. Returns the
     * same reload bundle as the insert.
     */
    protected Bundle deleteBaseInfoSettingAll(WorkPlace workPlace) {

      String wpStr = String.valueOf(workPlace.getWorkPlaceID());

      // パーモデル
      SparseArray<WorkPlace> workPlaceModel2Map	= new SparseArray<WorkPlace>();
      // The map is rebuilt from this cutoff's workplaces because getWorkListByCurrentdate takes it
      // as an argument, as in the insert.
      for(WorkPlace workPlace2 : this.workPlaceModel.findCutoffDate(targetCutoffDate)){
        workPlaceModel2Map.put(workPlace2.getWorkPlaceID(), workPlace2);
      }

      List<KintaiDto> dtoList = this.dbLogic.getWorkListByCurrentdate(
          this.targetMonth, wpStr, this.targetCutoffDate, workPlaceModel2Map);

      for (KintaiDto dto : dtoList) {
        dbLogic.delete(dto.getWorkDate(), wpStr);
      }

      Bundle result = new Bundle();
      result.putString("PUTEXTRA_MONTH", this.targetMonth);
      result.putInt("PUTEXTRA_CUTOFFDATE", this.targetCutoffDate);

      return result;
    }

  /*************** Fragment Communication ******************/
  /**
   * 選択リスト行
   */
  public interface OnFragmentInteractionListener {

    /**
     * onListItemClick
     * 選択リスト行
     * @param kintaiDto dto
     * @param cutoffDate cutoffDate
     * @param listViewPosition listViewPosition
     * @param listViewTop listViewTop
     */
    public void onListItemClick(KintaiDto kintaiDto, int cutoffDate, int listViewPosition, int listViewTop);

    /**
     * onClickPreviousMonth
     * 前月
     * @param targetMonth targetMonth
     * @param cutoffDate cutoffDate
     */
    public void onClickPreviousMonth(String targetMonth, int cutoffDate);

    /**
     * onClickNextMonth
     * 翌月
     * @param targetMonth
     * @param cutoffDate
     */
    public void onClickNextMonth(String targetMonth, int cutoffDate);

  }

}
