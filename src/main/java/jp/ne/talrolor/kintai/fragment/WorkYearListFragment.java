/*
 * Shows one year of work records as twelve monthly list rows, a combined bar and line chart, and a
 * set of year totals. onActivityCreated wires the views, touch, scroll and click listeners, and
 * the header colors. onResume reads the month, cutoff date and workplace ID from the arguments and
 * builds a total for each of the twelve months. It sums those into a year total, then fills the
 * chart, the list adapter and the labels. targetYear, targetCutoffdate and targetWorkPlace are set
 * in onResume and read later by the year buttons, flicks, row clicks and chart gestures. Moving to
 * another year replaces this fragment with a new instance, and choosing a month opens
 * WorkListFragment for that month.
 */
package jp.ne.talrolor.kintai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.activity.base.FlickTouchListener;
import jp.ne.talrolor.kintai.adapter.WorkYearListRowAdapter;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.dto.KintaiDto;
import jp.ne.talrolor.kintai.dto.WorkTotalDto;
import jp.ne.talrolor.kintai.dto.WorkYearMarkerDto;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.logic.KintaiPatternDBLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.AndroidUtil;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DateUtil;
import jp.ne.talrolor.kintai.widget.CustomMarkerView;

/**
 * 年別勤務一覧
 */
public class WorkYearListFragment extends BaseListFragment {

    //--------------------------------------------------------------
    // 変数
    //--------------------------------------------------------------
    /** フラグメント間通信オブジェクト */
    private OnFragmentInteractionListener mCallback;
    /** 対象年 */
    private String targetYear;
    /** 対象締め日 */
    private int targetCutoffdate;
    /** 対象勤務先ID */
    private String targetWorkPlace;

    /** ロジック */
    private KintaiDBLogic dbLogic;
    /**
     * Created in onActivityCreated; onResume reads every work pattern through it and keys them by
     * pattern ID.
     */
    private KintaiPatternDBLogic kintaiPatternDBLogic;
    /**
     * Supplies the workplaces that match the target cutoff date, which onResume keys by workplace
     * ID for the monthly totals.
     */
    private WorkPlaceModel workPlaceModel;

    /** 部品 */
    private TextView workyearlist_yearLbl;
    /**
     * Column heading labels; only their text color is changed, from the header color preference.
     */
    private TextView workyearlist_workMonthDateLbl;
    private TextView workyearlist_workAttendancesNumLbl;
    private TextView workyearlist_workTotalTimeLbl;
    private TextView workyearlist_worktOverTimeLbl;
    private TextView workyearlist_worktNightTimeLbl;
    /**
     * Year total fields, filled at the end of onResume from the sum of the twelve monthly totals.
     */
    private TextView workYearTotalTimeTxt;
    private TextView workYearAttendancesNumTxt;
    private TextView workYearTotalOverTimeTxt;
    private TextView workYearTotalNightTimeTxt;
    private TextView workYearSalaryNumTxt;
    /**
     * The year buttons are hidden while the list scrolls and shown again when it stops or reaches
     * its last row.
     */
    private Button workYearlist_NextYearBtn;
    private Button workYearlist_PreviousYearBtn;
    /**
     * Container of the chart; its height is set from the screen size in onActivityCreated.
     */
    private LinearLayout workyearlist_graph;
    private LinearLayout workyearlist_1st_header;
    private LinearLayout workyearlist_1st_1_header;
    private LinearLayout workyearlist_1st_2_header;
    private LinearLayout workyearlist_2nd_header;
    /**
     * Draws the stacked time bars on the right axis and the salary line on the left axis;
     * setupWorkYearListChartView rebuilds its data on every onResume.
     */
    private CombinedChart combinedChart;
    /**
     * The fragment's list of twelve month rows; listViewSelect highlights one row and scrolls to
     * it.
     */
    private ListView workYearListView;

    /** フッター表示フラグ */
    private boolean footerViewFlg = true;

    /**
     * The bundle should hold "PUTEXTRA_MONTH" (onResume uses its first four characters as the
     * year), "PUTEXTRA_CUTOFFDATE" and "PUTEXTRA_WORKPLACE_ID"; every navigation in this class
     * passes these keys.
     */
    public static WorkYearListFragment newInstance(Bundle bd) {
        WorkYearListFragment fragment = new WorkYearListFragment();
        fragment.setArguments(bd);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the returned view is not attached here and the fragment
        // framework adds it to the container.
        View v = inflater.inflate(R.layout.fragment_workyearlist, null);

        // Makes the root view focusable in touch mode and gives it focus as soon as it is created.
        v.setFocusableInTouchMode(true);
        v.requestFocus();

        return v;
    }
    /**
     * アクティビティにアタッチされた時、呼ばれる。
     * @see Fragment.onAttach
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    /**
     * リストを持つアクティビティーがインスタンスを生成後、呼ばれる。
     * @see Fragment.onActivityCreated
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The models are built here, before onResume, which depends on all three of them.
        workPlaceModel = new WorkPlaceModel(getActivity());
        dbLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(getActivity()));
        kintaiPatternDBLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(getActivity()));

        // Every lookup below must succeed before onResume and the listeners use these fields.
        workyearlist_yearLbl = findViewById(R.id.workyearlist_yearLbl);
        workYearTotalTimeTxt = findViewById(R.id.workYearTotalTimeTxt);
        workYearAttendancesNumTxt = findViewById(R.id.workYearAttendancesNumTxt);
        workYearTotalOverTimeTxt = findViewById(R.id.workYearTotalOverTimeTxt);
        workYearTotalNightTimeTxt = findViewById(R.id.workYearTotalNightTimeTxt);
        workYearSalaryNumTxt = findViewById(R.id.workYearSalaryNumTxt);
        workYearlist_NextYearBtn = findViewById(R.id.workyearlist_nextYearBtn);
        workYearlist_PreviousYearBtn = findViewById(R.id.workyearlist_previousYearBtn);
        workyearlist_1st_header = findViewById(R.id.workyearlist_1st_header);
        workyearlist_1st_1_header = findViewById(R.id.workyearlist_1st_1_header);
        workyearlist_1st_2_header = findViewById(R.id.workyearlist_1st_2_header);
        workyearlist_2nd_header = findViewById(R.id.workyearlist_2nd_header);
        workyearlist_workMonthDateLbl = findViewById(R.id.workyearlist_workMonthDateLbl);
        workyearlist_workAttendancesNumLbl = findViewById(R.id.workyearlist_workAttendancesNumLbl);
        workyearlist_workTotalTimeLbl = findViewById(R.id.workyearlist_workTotalTimeLbl);
        workyearlist_worktNightTimeLbl = findViewById(R.id.workyearlist_worktNightTimeLbl);
        workyearlist_worktOverTimeLbl = findViewById(R.id.workyearlist_worktOverTimeLbl);
        combinedChart = findViewById(R.id.combined_chart);

        // The standard list ID, so this is the same ListView that setListAdapter and
        // onListItemClick work with.
        workYearListView = findViewById(android.R.id.list);
        workyearlist_graph = findViewById(R.id.workyearlist_graph);

        // グラフの縦幅を設定
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Screen size in pixels, used only to size the chart container.
        Point disp = new Point();
        display.getSize(disp);
        // One tenth of the screen's pixel height is passed to CommonUtil.convertDpToPx as a dp
        // value, and the result becomes the container height at full width.
        int graphHeight = disp.y/10; //dpに換算
        int graphHeight_px = CommonUtil.convertDpToPx(getContext(), graphHeight); //dpをpxに変換
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, graphHeight_px); // 横:MATCH_PARENT 縦:算出した高さを指定
        workyearlist_graph.setLayoutParams(layoutParams);

        // タッチリスナー設定
        workYearListView.setOnTouchListener(new FlickTouchListener(getActivity(), 250) {
            @Override
            protected void onRightFlick(View v) {
                onClickWorkYearlist_previousYearBtn(v);
            }
            @Override
            protected void onLeftFlick(View v) {
                onClickWorkYearlist_nextYearBtn(v);
            }
        });

        // Hides the footer and year buttons during a scroll and shows them again when it ends,
        // unless onScroll has found the list at its end.
        workYearListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.i(getClass().toString(), "scrollState:" + scrollState);
                // footerViewFlg is true only while the last row is visible, and then the footer
                // stays shown through every scroll state.
                if (!footerViewFlg) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:
                            // mainFooter01View is not declared in this class; it is shown and
                            // hidden together with the two year buttons.
                            mainFooter01View.setVisibility(View.VISIBLE);
                            workYearlist_NextYearBtn.setVisibility(View.VISIBLE);
                            workYearlist_PreviousYearBtn.setVisibility(View.VISIBLE);
                            break;
                        // Touch scrolling falls through to the fling case, so both kinds of scroll
                        // hide the footer and the buttons.
                        case SCROLL_STATE_TOUCH_SCROLL:

                        case SCROLL_STATE_FLING:
                            mainFooter01View.setVisibility(View.GONE);
                            workYearlist_NextYearBtn.setVisibility(View.GONE);
                            workYearlist_PreviousYearBtn.setVisibility(View.GONE);
                            break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i(getClass().toString(), "firstVisibleItem+visibleItemCount:" + (firstVisibleItem + visibleItemCount));
                Log.i(getClass().toString(), "totalItemCount:" + totalItemCount);
                // The last row is visible when the first visible index plus the visible count
                // reaches the total; for example, rows 5 to 11 of 12 give 5 + 7 = 12. This also
                // holds when every row fits on screen.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    mainFooter01View.setVisibility(View.VISIBLE);
                    workYearlist_NextYearBtn.setVisibility(View.VISIBLE);
                    workYearlist_PreviousYearBtn.setVisibility(View.VISIBLE);
                    footerViewFlg = true;
                } else {
                    footerViewFlg = false;
                }
            }
        });
        // 次の年へ移動
        workYearlist_NextYearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickWorkYearlist_nextYearBtn(v);
            }
        });
        // 前の年へ移動
        workYearlist_PreviousYearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickWorkYearlist_previousYearBtn(v);
            }
        });

        // Turns off the list's scrolling cache.
        workYearListView.setScrollingCacheEnabled(false);
        // Registers this fragment for option menu callbacks, so the home item reaches
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        // サポートツールバーの戻る矢印を無効化
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // ヘッダー色のカスタマイズ
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                getActivity());
        // The preference string is the index into the two color arrays below, defaulting to "1"; a
        // stored value that is not an integer makes parseInt throw NumberFormatException.
        int customType = Integer.parseInt(preferences.getString(
                "PREF_HEADER_CUSTOM_LIST_KEY",
                "1") );
        // カスタマイズ配色
        TypedArray backColors = getResources().obtainTypedArray(R.array.header_custom_background_list);
        TypedArray textColors = getResources().obtainTypedArray(R.array.header_custom_textcolor_list);
        // Backgroundカラー
        workyearlist_1st_2_header.setBackgroundResource(backColors.getResourceId(customType, R.drawable.header_bule));
        workyearlist_2nd_header.setBackgroundResource(backColors.getResourceId(customType, R.drawable.header_bule));
        // 文字色
        workyearlist_yearLbl.setTextColor(getResources().getColor(textColors.getResourceId(customType, R.color.Brack)));
        workyearlist_workMonthDateLbl.setTextColor(getResources().getColor(textColors.getResourceId(customType, R.color.Brack)));
        workyearlist_workAttendancesNumLbl.setTextColor(getResources().getColor(textColors.getResourceId(customType, R.color.Brack)));
        workyearlist_workTotalTimeLbl.setTextColor(getResources().getColor(textColors.getResourceId(customType, R.color.Brack)));
        workyearlist_worktNightTimeLbl.setTextColor(getResources().getColor(textColors.getResourceId(customType, R.color.Brack)));
        workyearlist_worktOverTimeLbl.setTextColor(getResources().getColor(textColors.getResourceId(customType, R.color.Brack)));
        //カラーステートリソース解放
        backColors.recycle();
        // TypedArrays must be recycled once read; both are used only in the lines above.
        textColors.recycle();
    }
    /**
     * "次へ"ボタン
     */
    public void onClickWorkYearlist_nextYearBtn(View v) {
        // 次の年を取得
        String nextYear = DateUtil.getSpecifiedYear(targetYear, 1);
        // 次の年へ移動
        Bundle bd = new Bundle();
        // onResume takes only the first four characters of this value as the year, and the cutoff
        // date and workplace carry over unchanged.
        bd.putString("PUTEXTRA_MONTH", nextYear);
        bd.putInt("PUTEXTRA_CUTOFFDATE", targetCutoffdate);
        bd.putString("PUTEXTRA_WORKPLACE_ID", targetWorkPlace);
        // 表示画面を年別勤務一覧に変更
        AndroidUtil.commitFragmentTransaction((AppCompatActivity)getActivity(), WorkYearListFragment.newInstance(bd));
    }
    /**
     * "前へ"ボタン
     */
    public void onClickWorkYearlist_previousYearBtn(View v) {
        // 前の年を取得
        String previousYear = DateUtil.getSpecifiedYear(targetYear, -1);
        // 前の年へ移動
        Bundle bd = new Bundle();
        // Same bundle as for the next year, with the year shifted by -1 instead of +1.
        bd.putString("PUTEXTRA_MONTH", previousYear);
        bd.putInt("PUTEXTRA_CUTOFFDATE", targetCutoffdate);
        bd.putString("PUTEXTRA_WORKPLACE_ID", targetWorkPlace);
        // 表示画面を年別勤務一覧に変更
        AndroidUtil.commitFragmentTransaction((AppCompatActivity)getActivity(), WorkYearListFragment.newInstance(bd));
    }
    /**
     * 以前の画面のアクティビティが再開された後、呼ばれる。
     * @see Fragment.onResume
     */
    @Override
    public void onResume() {
        // Runs every time the fragment returns to the foreground, so the twelve monthly totals are
        // queried and the chart is rebuilt each time.
        super.onResume();

        // Arguments must be present with a month of at least four characters; a value shaped
        // "yyyy/MM" gives its "yyyy" part as the year.
        Bundle bd = getArguments();
        String month = null;
        if (bd != null) {
            month = bd.getString("PUTEXTRA_MONTH");
            // getInt returns 0 when the key is missing, and 0 is shown later as the month-end
            // cutoff.
            targetCutoffdate = bd.getInt("PUTEXTRA_CUTOFFDATE");
            targetWorkPlace = bd.getString("PUTEXTRA_WORKPLACE_ID");
        }
        targetYear = month.substring(0, 4);

        // 勤務パターンマスタ（パターンIDをキーにする）
        List<HashMap<String, String>> patternList = kintaiPatternDBLogic.selectAll();
        HashMap<String, HashMap<String, String>> patternMap = new HashMap<>();
        if (patternList != null) {
            for (HashMap<String, String> pattern : patternList ) {
                patternMap.put(pattern.get("PATTEN_ID"), pattern);
            }
        }

        // 勤務先
        List<WorkPlace> workPlaceList = workPlaceModel.findCutoffDate(targetCutoffdate);
        SparseArray<WorkPlace> workPlaceMap = new SparseArray<>();
        for (WorkPlace workPlace : workPlaceList) {
            workPlaceMap.put(workPlace.getWorkPlaceID(), workPlace);
        }

        // 月別集計情報を取得
        List<WorkTotalDto> workTotalDtoList = new ArrayList<>();

        // 年集計情報を取得（月の合計値）
        WorkTotalDto yearWorkTotalDto = new WorkTotalDto();
        // Always twelve months; the format gives a two-digit month, so i = 2 yields "yyyy/03".
        for (int i = 0; i < 12; i++) {
            String yearMonth = String.format("%s/%02d", targetYear, (i + 1));
            // 月集計データ取得
            List<KintaiDto> workList = dbLogic.getWorkList(yearMonth, targetWorkPlace, targetCutoffdate, workPlaceMap);
            // The month key is set after summing, and the list row, row click and chart tap all
            // read it back from here.
            WorkTotalDto workTotalDto = CommonUtil.getMonthSumDate(workList, patternMap, workPlaceMap);
            workTotalDto.setMonth(yearMonth);
            workTotalDtoList.add(workTotalDto);

            // 年集計データ作成
            yearWorkTotalDto.setWorkAttendancesNum(yearWorkTotalDto.getWorkAttendancesNum() + workTotalDto.getWorkAttendancesNum());
            yearWorkTotalDto.setWorkBasicTime(yearWorkTotalDto.getWorkBasicTime() + workTotalDto.getWorkBasicTime());
            yearWorkTotalDto.setWorkNightTime(yearWorkTotalDto.getWorkNightTime() + workTotalDto.getWorkNightTime());
            yearWorkTotalDto.setWorkOverTime(yearWorkTotalDto.getWorkOverTime() + workTotalDto.getWorkOverTime());
            yearWorkTotalDto.setWorkSalary(yearWorkTotalDto.getWorkSalary().add(workTotalDto.getWorkSalary()));
            yearWorkTotalDto.setWorkTotalTime(yearWorkTotalDto.getWorkTotalTime() + workTotalDto.getWorkTotalTime());
        }

        // グラフ作成
        setupWorkYearListChartView(workTotalDtoList, yearWorkTotalDto);

        // ソースアダプター
        super.setListAdapter(new WorkYearListRowAdapter(getActivity(), R.layout.workyearlist_row, workTotalDtoList));

        // 表示月
        Integer currentMonth = Integer.parseInt(DateUtil.getDateFormatString("M"));
        // リストビューを選択状態にして表示
        listViewSelect(workYearListView, currentMonth);

        String cutoffdate;
        // String.valueOf of an int is never empty, so this is true only for exactly 0; for example
        // 25 takes the else branch and is formatted through setting_set_004.
        if ("0".endsWith(String.valueOf(targetCutoffdate))) {
            // 0が設定されている場合、月末と表示
            cutoffdate = getString(R.string.setting_cutoffdate_end);
        } else {
            cutoffdate = getString(R.string.setting_set_004, String.valueOf(targetCutoffdate));
        }

        // Only the year part of this date matters; it is formatted as the activity title.
        Calendar targetDate = Calendar.getInstance();
        targetDate.set(Integer.parseInt(targetYear), Calendar.JANUARY, 1);
        String yearString = DateUtil.getDateFormatString("yyyy年", "yyyy", targetDate);
        getActivity().setTitle(yearString);

        // The year label combines the target year with the month-end text or the formatted cutoff
        // day.
        workyearlist_yearLbl.setText(getString(R.string.workyearlist_year_lbl, targetYear, cutoffdate));
        // 総労働時間
        workYearTotalTimeTxt.setText(DateUtil.getStringTimeHMM(yearWorkTotalDto.getWorkTotalTime()));
        // 出勤日数
        workYearAttendancesNumTxt.setText(String.valueOf(yearWorkTotalDto.getWorkAttendancesNum()));
        // 超過時間
        workYearTotalOverTimeTxt.setText(DateUtil.getStringTimeHMM(yearWorkTotalDto.getWorkOverTime()));
        // 深夜時間
        workYearTotalNightTimeTxt.setText(DateUtil.getStringTimeHMM(yearWorkTotalDto.getWorkNightTime()));
        // 給料合計
        workYearSalaryNumTxt.setText(CommonUtil.getCurrencyAmount(yearWorkTotalDto.getWorkSalary()));
    }
    /**
     * Adds no items of its own; the menu is left as the parent builds it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * オプションメニューの選択処理
     * 判定されたIDの処理を実行。
     * @see Fragment#onOptionsItemSelected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)  {
        // Only the home item triggers an action (popping the back stack), but true is returned for
        // every item, so no item is passed on to other handlers.
        switch(item.getItemId()){
            case android.R.id.home:
                //前に戻る特殊機能(FragmentManager.BackStackEntryに戻る)
                getFragmentManager().popBackStack();
                break;
        }
        return true;
    }
    /**
     * リスト要素をクリックすると、その月の勤務一覧を表示する。
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The parent's handling runs first, then the clicked month is opened.
        super.onListItemClick(l, v, position, id);
        // The adapter holds the same WorkTotalDto objects built in onResume, so the cast holds and
        // getMonth gives the full "yyyy/MM" key.
        WorkTotalDto workTotalDto = (WorkTotalDto) l.getAdapter().getItem(position);
        viewWorkList(workTotalDto, targetWorkPlace, targetCutoffdate);
    }
    /**
     * 勤務予定・実績一覧表示
     * @param workTotalDto 月集計情報
     * @param workPlaceId 勤務先ID
     * @param cutoffdate 締め日
     */
    private void viewWorkList(WorkTotalDto workTotalDto, String workPlaceId, int cutoffdate) {
        // Same keys as this fragment's arguments, but the month here is the full "yyyy/MM" of the
        // chosen row.
        Bundle bd = new Bundle();
        // 年月
        bd.putString("PUTEXTRA_MONTH", workTotalDto.getMonth());
        // 勤務先ID
        bd.putString("PUTEXTRA_WORKPLACE_ID", workPlaceId);
        // 締め日
        bd.putInt("PUTEXTRA_CUTOFFDATE", cutoffdate);

        // 表示画面を勤務計画・実績一覧に変更
        AndroidUtil.commitFragmentTransaction((AppCompatActivity)getActivity(), WorkListFragment.newInstance(bd));
    }
    /**
     * 年一覧に棒グラフと折れ線グラフを表示
     * @param workTotalDtoList
     * @param yearWorkTotalDto
     */
    private void setupWorkYearListChartView(List<WorkTotalDto> workTotalDtoList, WorkTotalDto yearWorkTotalDto ) {

        // Index 0 holds an empty label and index i + 1 holds the month number, so an entry at x =
        // 3 is labeled "3" by the index formatter.
        final List<String> monthList = new ArrayList<>();
        List<BarEntry> entries1 = new ArrayList<BarEntry>();
        List<Entry> entries2 = new ArrayList<Entry>();
        // Largest monthly total time, used to set the right axis maximum.
        float maxTime = 0;
        monthList.add("");
        // Each month adds one line point for salary and one stacked bar at the same x, and both
        // carry a WorkYearMarkerDto that the marker and gesture handlers read back.
        for(int i = 0; i < workTotalDtoList.size(); i++) {
            WorkTotalDto workTotalDto = workTotalDtoList.get(i);
            monthList.add(String.valueOf(i+1));

            // 値の設定
            // 給料
            entries2.add(new Entry(i+1, workTotalDto.getWorkSalary().floatValue(), new WorkYearMarkerDto(1, workTotalDto)));
            // 時間
            entries1.add(new BarEntry(i+1, new float[] {(float)workTotalDto.getWorkOverTime(), (float)workTotalDto.getWorkNightTime(),
                    (float)(workTotalDto.getWorkTotalTime() - workTotalDto.getWorkOverTime() - workTotalDto.getWorkNightTime())}, new WorkYearMarkerDto(2, workTotalDto)));
            // 各月の最大値を超えるものがあれば置き換える
            if( maxTime < workTotalDto.getWorkTotalTime()) {
                // Keeps the largest total; months with a lower total leave it unchanged.
                maxTime = (float)workTotalDto.getWorkTotalTime();
            }

        }

        // 棒グラフ用最大値を設定
        if( maxTime != 0 ) {
            // Adds headroom above the tallest bar; when every month is 0 it stays 0 and the right
            // axis falls back to 100 below.
            maxTime += 200;
        }
        // 棒グラフに値を設定
        BarDataSet set1 = new BarDataSet(entries1, "");
        // The three colors and stack labels pair with the three stack values by position: over
        // time, night time, then the rest of the total.
        set1.setDrawValues(false);
        // Time bars use the right axis (formatted as hours) and salary uses the left axis
        // (formatted as currency), so the two scales do not have to match.
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set1.setColors(ColorTemplate.rgb("#ff0000"), ColorTemplate.rgb("#fff400"), ColorTemplate.rgb("#59d43d"));
        set1.setStackLabels(new String[]{getString(R.string.workyearlist_work_over_time_lbl), getString(R.string.workyearlist_work_night_time_lbl), getString(R.string.workyearlist_work_time_lbl)});

        BarData barData = new BarData(set1);
        // Bars take 0.9 of each x unit, leaving a small gap between months.
        barData.setBarWidth(0.9f);

        // 折れ線グラフに値を設定
        LineDataSet set2 = new LineDataSet(entries2, getString(R.string.workyearlist_salary_lbl));
        // The salary line is drawn with circles at each month and without value text.
        set2.setLineWidth(2.5f);
        set2.setDrawCircles(true);
        set2.setDrawValues(false);
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setColor(ColorTemplate.rgb("#6495ED"));
        LineData lineData = new LineData(set2);

        // combinedchart 設定
        combinedChart.setDrawOrder(new CombinedChart.DrawOrder[] {
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
        });
        // White background without grid background or bar shadows; the description text is turned
        // off below.
        combinedChart.setBackgroundColor(Color.WHITE);
        combinedChart.setDrawGridBackground(false);
        combinedChart.setDrawBarShadow(false);
        // Touch stays on so the gesture listener gets taps and long presses, while pinch and
        // double-tap zoom are off.
        combinedChart.setTouchEnabled(true);
        combinedChart.setPinchZoom(false);
        combinedChart.setDoubleTapToZoomEnabled(false);
        Description description = combinedChart.getDescription();
        description.setEnabled(false);
        // 線や棒を選択したときのリスナー
        combinedChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override

            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
                // The entry under the finger carries a WorkYearMarkerDto, whether it is a bar or a
                // line point, so a long press opens that month's work list.
                WorkYearMarkerDto yearMarkerDto = (WorkYearMarkerDto)combinedChart.getEntryByTouchPoint(me.getX(), me.getY()).getData();
                viewWorkList(yearMarkerDto.getWorkTotalDto(), targetWorkPlace, targetCutoffdate);
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
                // The month is the part after "/" in the stored key, so "yyyy/07" gives 7 and the
                // list highlights row 6.
                WorkYearMarkerDto yearMarkerDto = (WorkYearMarkerDto) combinedChart.getEntryByTouchPoint(me.getX(), me.getY()).getData();
                Integer currentMonth = Integer.parseInt(yearMarkerDto.getWorkTotalDto().getMonth().split("/")[1]);
                listViewSelect(workYearListView, currentMonth);
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
            }
        });

        // X軸設定
        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Labels come from monthList by x index, with the empty label at x = 0.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(monthList));
        // 表示最大値を指定
        xAxis.setLabelCount(monthList.size());
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(monthList.size());

        // Y軸の設定
        final IAxisValueFormatter yAxisLeft = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return CommonUtil.getCurrencyAmount(String.valueOf(value));
            }
        };
        final IAxisValueFormatter yAxisRight = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates toward zero, so 37.8 is shown as "37 h".
                return Integer.toString((int)value) + " h";
            }
        };

        // Y軸設定
        combinedChart.getAxisLeft().setDrawGridLines(false);
        combinedChart.getAxisLeft().setAxisMinimum(0);
        combinedChart.getAxisLeft().setValueFormatter(yAxisLeft);

        combinedChart.getAxisRight().setDrawGridLines(false);
        combinedChart.getAxisRight().setAxisMinimum(0);
        // Rounds the padded maximum down to a multiple of 100; for example a largest total of 9450
        // becomes 9650 and then 9600, and anything up to 100 uses 100.
        combinedChart.getAxisRight().setAxisMaximum(100 < maxTime ? maxTime - maxTime % 100 : 100);
        combinedChart.getAxisRight().setValueFormatter(yAxisRight);

        // チャート表示
        combinedChart.invalidate();

        // Bars and line grow vertically over 500 ms.
        combinedChart.animateY(500, Easing.EasingOption.EaseInExpo);
        // マーカー設定
        CustomMarkerView mv = new CustomMarkerView(getActivity(), R.layout.custom_marker_view_layout);
        // The marker is tied to this chart before being set on it.
        mv.setChartView(combinedChart);
        combinedChart.setMarker(mv);

        // Bar and line data are combined and handed to the chart only after the axes, listeners
        // and marker are set up.
        CombinedData data = new CombinedData();
        data.setData(barData);
        data.setData(lineData);
        combinedChart.setData(data);
    }
    /**
     * リストビューを選択
     */
    private void listViewSelect(ListView listview, int currentMonth) {
        //ListView項目の背景色を変える
        WorkYearListRowAdapter workyearListRowAdapter = (WorkYearListRowAdapter)listview.getAdapter();
        // Months 1 to 12 map to adapter positions 0 to 11; invalidating the data set makes the
        // list redraw with the highlight.
        workyearListRowAdapter.setSelectedItem(currentMonth-1);
        workyearListRowAdapter.notifyDataSetInvalidated();
        // Scrolls so the row before the chosen month is at the top, leaving the chosen month
        // second; it acts on the field workYearListView, not the listview parameter.
        workYearListView.setSelection(currentMonth-2);
    }
    /**
     * フラグメント間通信インターフェース
     */
    public interface OnFragmentInteractionListener {
        /**
         * Each callback passes a year-month, a workplace ID and a cutoff date, the same values
         * this fragment puts in its argument bundles.
         */
        void onClickPreviousYear(String yearMonth, String workPlace, int cutoffDate);
        void onClickNextYear(String yearMonth, String workPlace, int cutoffDate);
        void onListItemClick(WorkTotalDto workTotalDto, String workPlace, int cutoffDate);
    }
}
