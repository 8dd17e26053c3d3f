/*
 * Shows an attendance summary for one month and one cutoff day. It reads the month and cutoff from
 * its arguments, loads the pattern table and the work places with that cutoff, and groups the
 * month's attendance records by work place, pattern and holiday flag. onResume drives the flow
 * each time the fragment resumes: getWorkPlaceMap aggregates the records, createHeaderView sets
 * the title and period label, and createBodyView prices each group and fills the list and the
 * footer totals. The DB helpers built in onActivityCreated must exist before onResume uses them,
 * and the fragment lifecycle guarantees that order. Flicks on the list and the two buttons open
 * the previous or next month by committing a new instance with fresh arguments, not by reloading
 * this one.
 */
package jp.ne.talrolor.kintai.fragment;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.activity.base.FlickTouchListener;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.dto.KintaiDto;
import jp.ne.talrolor.kintai.dto.WorkTotalDtlDto;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.logic.KintaiPatternDBLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.AndroidUtil;
import jp.ne.talrolor.kintai.utility.CalcUtil;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DateUtil;
import jp.ne.talrolor.kintai.utility.StringUtil;

/**
 * 勤怠集計画面フラグメント
 */
public class WorkSummaryFragment extends BaseFragment {

    /**
     * Log tag for the debug line that prints each group key while the body is built.
     */
    private final String TAG = getClass().getName();

    /** 対象月 */
    private String targetMonth;

    /** 締め日 */
    private int targetCutoffDate;

    /** UI：前月ボタン */
    private Button worktotalDtl_previousMonthBtn;

    /** UI：翌月ボタン */
    private Button worktotalDtl_nextMonthBtn;

    /** UI：一覧ヘッダ */
    private LinearLayout worktotalDtl_header01;

    /** UI：表示期間ラベル */
    private TextView worktotalDtl_monthLbl;

    /** UI：表示範囲合計 */
    private TextView worktotalDtl_workTotalTimetxt;

    /** UI：表示範囲出勤日数 */
    private TextView worktotalDtl_attendancesNumtxt;

    /** UI：残業 */
    private TextView worktotalDtl_workOverTimetxt;

    /** UI：深夜 */
    private TextView worktotalDtl_workNightTimetxt;

    /** UI：表示範囲支給額 */
    private TextView worktotalDtl_salaryNumtxt;

    /** UI：勤怠一覧（スクロールビュー） */
    private ScrollView worktotalDtl_scrollView;

    /** DBアクセス（勤怠） */
    protected KintaiDBLogic kintaiDBLogic;

    /** DBアクセス（勤怠パターン） */
    protected KintaiPatternDBLogic kintaiPatternDBLogic;

    /** 勤務先 */
    protected WorkPlaceModel workPlaceModel;

    // インスタンス生成
    public static WorkSummaryFragment newInstance(Bundle bundle){
    	// The Bundle must carry PUTEXTRA_MONTH and PUTEXTRA_CUTOFFDATE, because onResume reads
    	// both and draws nothing when the arguments are missing.
    	WorkSummaryFragment fragment = new WorkSummaryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent; the view is then made focusable in touch mode so the key
        // listener below can receive the back key.
        View view = inflater.inflate(  R.layout.worktotal_dtl, null ); // 対象のレイアウト

        // 戻るボタン押下対応
    	view.setFocusableInTouchMode(true);
    	// A View.OnKeyListener only gets key events while its view holds focus, which is why focus
    	// in touch mode is turned on just above.
    	view.setOnKeyListener(new View.OnKeyListener() {
    		@Override
    		public boolean onKey(View view, int keyCode, KeyEvent event) {
    			// Reacting only on ACTION_UP pops the back stack once per press, not once for the
    			// down event and again for the up event.
    			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
    	        {
    				// ホームに戻る
					getFragmentManager().popBackStack();
    				// Android OS側では処理をしない
    	            return true;
    	        }

    			// Android OS側で処理を行う
    			return false;
    		}
    	});

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The DB helpers and WorkPlaceModel are created here and are used first in onResume, which
        // the lifecycle always calls later.
        super.onActivityCreated(savedInstanceState);

        // DBアクセス（勤怠）を生成
        kintaiDBLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(getContext()));

        // DBアクセス（勤怠パターン）を生成
        kintaiPatternDBLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(getContext()));

        // 勤務先テーブル操作クラスを初期化
        workPlaceModel = new WorkPlaceModel(getContext());

        // 以下、画面操作系

        // UIのインスタンスを取得
        worktotalDtl_scrollView = findViewById( R.id.worktotalDtl_scrollView );
        // The view fields are filled once here. createHeaderView, createBodyView and the colour
        // code in onResume all assume they are already set.
        worktotalDtl_monthLbl = findViewById( R.id.worktotalDtl_monthLbl );
        worktotalDtl_workTotalTimetxt = findViewById( R.id.worktotalDtl_workTotalTimetxt );
        worktotalDtl_attendancesNumtxt = findViewById( R.id.worktotalDtl_attendancesNumtxt );
        worktotalDtl_workOverTimetxt = findViewById( R.id.worktotalDtl_workOverTimetxt );
        worktotalDtl_workNightTimetxt = findViewById( R.id.worktotalDtl_workNightTimetxt );
        worktotalDtl_salaryNumtxt = findViewById( R.id.worktotalDtl_salaryNumtxt );
        worktotalDtl_header01 = findViewById( R.id.worktotalDtl_header_01 );
        // The month buttons call the same handlers as the flicks on the list, so both ways of
        // paging behave alike.
        worktotalDtl_previousMonthBtn = findViewById( R.id.worktotalDtl_previousMonthBtn );
        worktotalDtl_nextMonthBtn = findViewById( R.id.worktotalDtl_nextMonthBtn );

        // スクロールビューにタッチリスナーを追加
        worktotalDtl_scrollView.setOnTouchListener(new FlickTouchListener(getContext(), 250)  {
            @Override
            protected void onRightFlick(View view) {  // 前月
                onClickWorktotalDtl_previousMonthBtn(view);
            }

            @Override
            protected void onLeftFlick(View view) {  // 翌月
                onClickWorktotalDtl_nextMonthBtn(view);
            }

        });

        // 前月ボタンにクリックリスナーを追加
        worktotalDtl_previousMonthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the previous month in a new fragment with the same cutoff day.
                onClickWorktotalDtl_previousMonthBtn(v);
            }
        });

        // 翌月ボタンにクリックリスナーを追加
        worktotalDtl_nextMonthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the next month in a new fragment with the same cutoff day.
                onClickWorktotalDtl_nextMonthBtn(v);
            }
        });

        // オプションメニューを有効
        setHasOptionsMenu(true);
        // アクションバーに戻るボタンを表示
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void onResume() {
        // Everything is reloaded from the database on each resume, so edits made on other screens
        // show up when the user returns.
        super.onResume();

        Bundle args = this.getArguments();

        // With no arguments the screen keeps its inflated layout and no data is loaded.
        if (args != null) {
            targetMonth = args.getString("PUTEXTRA_MONTH");
            // getInt returns 0 when the key is missing. createHeaderView treats cutoff 0 as a
            // plain calendar month.
            targetCutoffDate = args.getInt("PUTEXTRA_CUTOFFDATE");

            // 勤怠パターンを取得
            List<HashMap<String, String>> patternList = kintaiPatternDBLogic.selectAll();

            // 取得結果をMapに変換
            HashMap<String, HashMap<String, String>> patternMap = new HashMap<String, HashMap<String, String>>();
            // A null pattern list leaves the map empty. Every group then counts as having no
            // pattern and is priced with its work place's own rates.
            if (patternList != null) {
                for(HashMap<String, String> pattern : patternList){
                    // Keyed by the PATTEN_ID text, so lookups by a record's pattern id must use
                    // the same string form.
                    patternMap.put(pattern.get("PATTEN_ID"), pattern);
                }
            }

            // 勤務先リストDTOからMapを再作成
            SparseArray<WorkPlace> workPlaceSArray = new SparseArray<WorkPlace>();
            // Only work places whose cutoff date equals the target cutoff are put in the array.
            // Both getWorkPlaceMap and createBodyView look places up here by numeric ID.
            List<WorkPlace> workPlaceList = workPlaceModel.findCutoffDate(targetCutoffDate);
            for (WorkPlace orgWorkPlace: workPlaceList) {
                workPlaceSArray.put(orgWorkPlace.getWorkPlaceID(), orgWorkPlace);
            }

            // 都度DBから最新の内容を取得して一覧を作成
            HashMap<String, WorkTotalDtlDto> workPlaceMap = getWorkPlaceMap(targetMonth, patternMap, workPlaceSArray);

            // 勤怠データが取得できなかった場合
            if (workPlaceMap == null) {
                // Null comes back only when the database returns no list. An empty list gives an
                // empty map, and the header and zero totals are still drawn.
                return;
            }

            // ヘッダを生成
            createHeaderView(targetMonth);

            // 一覧を生成
            createBodyView(targetMonth, workPlaceMap, patternMap, workPlaceSArray);

            // ヘッダのカスタマイズ変更
            int headerNumbers = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("PREF_HEADER_CUSTOM_LIST_KEY", "1"));
            // The preference holds the index as a string, parsed above with "1" as its default.
            // The same index picks both the header background and the label text colour from two
            // parallel resource arrays.
            TypedArray headerBackGraundColor = getResources().obtainTypedArray(R.array.header_custom_background_list);
            TypedArray headerTextColor = getResources().obtainTypedArray(R.array.header_custom_textcolor_list);

            // ヘッダ背景色変更
            worktotalDtl_header01.setBackgroundResource(headerBackGraundColor.getResourceId(headerNumbers, R.drawable.header_bule));
            // If the typed arrays have no resource at the index, the header falls back to
            // header_bule and the text to the Brack colour.
            worktotalDtl_monthLbl.setTextColor(getResources().getColor(headerTextColor.getResourceId(headerNumbers, R.color.Brack)));

            // TypedArray objects must be recycled after use. Both are read fully before this
            // point.
            headerBackGraundColor.recycle();
            headerTextColor.recycle();

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds no items of its own. The options menu is enabled only so the action bar's up arrow
        // reaches onOptionsItemSelected.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow pops the back stack like the hardware back key. The method returns true for
        // every item, so no selection is passed on.
        if(item.getItemId() == android.R.id.home){
            // ホームに戻る
            getFragmentManager().popBackStack();
        }
        return true;
    }
    /**
     * 一覧画面本体
     *
     * @param targetMonth 対象月
     * @param workTotalDtlDtoMap 勤怠
     * @param patternMap 勤怠パターン
     * @param workPlaceSArray 勤務先一覧
     */
    private void createBodyView(String targetMonth, HashMap<String, WorkTotalDtlDto> workTotalDtlDtoMap, HashMap<String,HashMap<String, String>> patternMap, SparseArray<WorkPlace> workPlaceSArray) {

        // 画面が既に生成されている場合は、処理を中断
        if( worktotalDtl_scrollView.getChildCount() != 0 ){
            // On a second onResume the scroll view already holds the list, so the body and its
            // footer totals are not rebuilt. The header and colours are still redone each time.
            return;
        }

        // スクロールビューに貼り付けるリニア（縦）の作成
        LinearLayout layoutVertical = new LinearLayout(getContext());
        // All rows go into this single vertical layout, because a ScrollView accepts only one
        // direct child.
        layoutVertical.setOrientation(LinearLayout.VERTICAL);

        // ソート処理
        TreeMap<String, WorkTotalDtlDto> sortWorkTotalDtlDtoMap = new TreeMap<String, WorkTotalDtlDto>(workTotalDtlDtoMap);

        // 画面表示するための項目
        BigDecimal salaryTotalNum;             // 支給額
        // Money is summed in BigDecimal, while times are kept as doubles.
        BigDecimal salaryTotalBasicWage;       // 内、基本給
        BigDecimal salaryTotalOrvertime;       // 内、残業手当
        BigDecimal salaryTotalNighttime;       // 内、深夜手当
        // Hours and minutes are summed in separate variables with no carry. For example, 30 plus
        // 45 minutes stays 75 minutes and is passed that way to DateUtil.getStringTimeHMM.
        double workTotalTimeHour = 0;        // 勤務時間(時)
        double workTotalTimeMinutes = 0;     // 勤務時間(分)
        double workOverTimeHour = 0;         // 残業時間(時)
        double workOverTimeMinutes = 0;      // 残業時間(分)
        double workNightTimeHour = 0;        // 深夜時間(時)
        double workNightTimeMinutes = 0;     // 深夜時間(分)
        int workAttendancesNum = 0;         // 出勤日数

        // The basic, overtime and night totals are kept alongside the grand total, but only the
        // grand total is shown in the footer.
        salaryTotalNum = BigDecimal.ZERO;
        salaryTotalBasicWage = BigDecimal.ZERO;
        salaryTotalOrvertime = BigDecimal.ZERO;
        salaryTotalNighttime = BigDecimal.ZERO;
        // Declared outside the loop. It is overwritten from each key's third part, which
        // getWorkPlaceMap always fills with "0" or the record's flag.
        String holidayFlg = "0";

        // The TreeMap orders the groups by key as text, not by number. For example, "10:0:0" sorts
        // before "2:0:0", so work place 10 is listed above work place 2.
        for(Iterator<Map.Entry<String, WorkTotalDtlDto>> i = sortWorkTotalDtlDtoMap.entrySet().iterator(); i.hasNext() ;){
            Map.Entry<String, WorkTotalDtlDto> entry = i.next();

            Log.d(TAG, "entry.getKey() : " + entry.getKey());

            WorkTotalDtlDto workTotalDtlDto = entry.getValue();
            // Keys have the form workPlaceId:patternId:holidayFlg, as built in getWorkPlaceMap.
            String kyeStr[] = entry.getKey().split(":");

            // 項目を集計
            if (kyeStr.length > 2) {
                holidayFlg = kyeStr[2];
            }

            // 勤務時間集計(時)
            workTotalTimeHour = workTotalTimeHour + workTotalDtlDto.getWorkTotalTimeHour();
            // Adds this group's hours and minutes into the footer totals. The row text just below
            // uses only the group's own values.
            workTotalTimeMinutes = workTotalTimeMinutes + workTotalDtlDto.getWorkTotalTimeMinutes();
            String workTotalTimeTxt = DateUtil.getStringTimeHMM(workTotalDtlDto.getWorkTotalTimeHour(), workTotalDtlDto.getWorkTotalTimeMinutes());

            // 残業時間集計(時)
            workOverTimeHour = workOverTimeHour + workTotalDtlDto.getWorkOverTimeHour();
            workOverTimeMinutes = workOverTimeMinutes + workTotalDtlDto.getWorkOverTimeMinutes();
            String workOverTimeTxt = DateUtil.getStringTimeHMM(workTotalDtlDto.getWorkOverTimeHour(), workTotalDtlDto.getWorkOverTimeMinutes());

            // 深夜時間集計(時)
            workNightTimeHour = workNightTimeHour + workTotalDtlDto.getWorkNightTimeHour();
            workNightTimeMinutes = workNightTimeMinutes + workTotalDtlDto.getWorkNightTimeMinutes();
            String workNightTimeTxt = DateUtil.getStringTimeHMM(workTotalDtlDto.getWorkNightTimeHour(), workTotalDtlDto.getWorkNightTimeMinutes());

            // 出勤日数
            workAttendancesNum = workAttendancesNum + workTotalDtlDto.getWorkAttendancesNum();

            // Start values; they are replaced right away from the work place found below.
            String paymentunit = "0";    // 支給単位
            String hourlywage = "";  		// 時給単価
            String orverwage = "";    // 残業手当単価
            String nightwage = "";    // 深夜手当単価

            // 勤務先一覧から対象の勤務先情報を取得
            WorkPlace workPlace = workPlaceSArray.get(Integer.valueOf(workTotalDtlDto.getWorkPlaceId()));

            // Only a payment unit of 1 becomes "1" (daily). Any other value is stored as "0"
            // (hourly).
            paymentunit = (workPlace.getPaymentUnit() == 1) ? "1" : "0";
            hourlywage = String.valueOf(workPlace.getHourlyWage());
            orverwage = String.valueOf(workPlace.getOrverWage());
            nightwage = String.valueOf(workPlace.getNightWage());

            // Pattern id "0" means no pattern. In that case, as for a pattern id that is not in
            // the pattern table (e.g. a deleted pattern), the work place's own rates apply,
            // switched to its holiday rates on holiday rows.
            if( !"0".equals(workTotalDtlDto.getPatternId()) && patternMap.get(workTotalDtlDto.getPatternId()) != null ){
                // パターンIDが存在する場合

                // 単価設定
                HashMap<String, String> pattern = patternMap.get(workTotalDtlDto.getPatternId());

                // The pattern's PAYMENT_UNIT is used as given. Below, only "0" means hourly, and
                // any other text, including null, takes the daily branch.
                paymentunit = pattern.get("PAYMENT_UNIT");  // 支給単位
                // On a holiday row with a pattern, the pattern's ORVER_WAGE becomes the base rate
                // for all hours.
                if("1".equals(holidayFlg)){
                    hourlywage = pattern.get("ORVER_WAGE");     // 時給単価
                }else{
                    hourlywage = pattern.get("HOURLY_WAGE");     // 時給単価
                }

                // The overtime and night rates come from the pattern whether or not the row is a
                // holiday.
                orverwage = pattern.get("ORVER_WAGE");      // 残業手当単価
                nightwage = pattern.get("NIGHT_WAGE");      // 深夜手当単価

            }else{

                // パターンIDが存在しない場合（休日は休日用の金額を使って計算）
                if("1".equals(holidayFlg)){
                    // Without a pattern, holiday rows switch all three rates to the work place's
                    // holiday rates. The payment unit stays the work place's own.
                    hourlywage = String.valueOf(workPlace.getHolidayHourlyWage());
                    orverwage = String.valueOf(workPlace.getHolidayOverWage());
                    nightwage = String.valueOf(workPlace.getHolidayNightWage());
                }

            }

            // 支給額を計算するための項目
            double workTotalTime = 0;
            // Per-group results. They stay at zero or empty when the group has no base rate, and
            // that is what the row then shows.
            String salaryTypeStr = "";
            BigDecimal salaryNum = BigDecimal.ZERO;               // 支給額
            BigDecimal salaryBasicWage = BigDecimal.ZERO;         // 内、基本給
            BigDecimal salaryOrverTime = BigDecimal.ZERO;         // 内、残業手当
            BigDecimal salaryNighttime = BigDecimal.ZERO;         // 内、深夜手当
            String wageTotal = "0";  // 単価

            // With no base rate the group is shown with zero pay, is left out of the money totals
            // and has its rate line hidden further down.
            if (StringUtil.isEmpty(hourlywage)) {
                // 単価が設定されていない場合
                salaryTypeStr = "";
                salaryNum = new BigDecimal(0);

            } else {
                // 単価が設定されている場合
                if ("0".equals(paymentunit)) {
                    // Hourly pay, taking getDoubleTime as hours plus minutes over 60 and getSalary
                    // as time times rate. With 10h worked including 2h overtime, a base of 1000
                    // and overtime of 1250: pay is 10×1000 plus 2×250 = 10500, the overtime share
                    // is 2×1250 = 2500, and basic is 10500−2500 = 8000.
                    salaryTypeStr = getString(R.string.work_hourly_wage_lbl);  // 支給体系（時給制）

                    // 基本勤務額（基本時間＋残業時間＋深夜時間
                    workTotalTime = DateUtil.getDoubleTime( workTotalDtlDto.getWorkTotalTimeHour(), workTotalDtlDto.getWorkTotalTimeMinutes() );
                    // The base rate is applied to the whole working time. Overtime and night hours
                    // are already inside that time, so only the difference in rate is added for
                    // them below.
                    wageTotal = hourlywage;
                    salaryNum = CalcUtil.getSalary( workTotalTime , wageTotal );

                    // 残業給
                    if (!StringUtil.isEmpty(orverwage)) {
                        // 残業単価と時給単価の差額
                        double orverTotal = Double.parseDouble(orverwage) - Double.parseDouble(hourlywage);
                        // 残業時間を取得
                        workTotalTime = DateUtil.getDoubleTime( workTotalDtlDto.getWorkOverTimeHour(), workTotalDtlDto.getWorkOverTimeMinutes() );

                        // 支給額に対し残業単価を加算
                        salaryNum = salaryNum.add(CalcUtil.getSalary( workTotalTime , String.valueOf(orverTotal) ));
                        // 支給額の内、残業単価
                        salaryOrverTime = CalcUtil.getSalary( workTotalTime , String.valueOf(orverwage) );
                    }

                    // 深夜残業単価
                    if (!StringUtil.isEmpty(nightwage)) {
                        // 深夜給単価と時給単価の差額
                        double nightTotal = Double.parseDouble(nightwage) - Double.parseDouble(hourlywage);
                        // 深夜時間を取得
                        workTotalTime = DateUtil.getDoubleTime( workTotalDtlDto.getWorkNightTimeHour(), workTotalDtlDto.getWorkNightTimeMinutes() );

                        // Night hours add only the difference between the night rate and the base
                        // rate, for the same reason as overtime.
                        salaryNum = salaryNum.add(CalcUtil.getSalary( workTotalTime , String.valueOf(nightTotal) ));
                        // The night share shown is this premium only, whereas the overtime share
                        // above uses the full overtime rate. The basic share is what remains after
                        // both are subtracted.
                        salaryNighttime = CalcUtil.getSalary( workTotalTime , String.valueOf(nightTotal) );
                    }

                    // 基本給を計算
                    salaryBasicWage = salaryNum.subtract(salaryOrverTime).subtract(salaryNighttime);

                } else {
                    // Daily pay: the base rate is a day rate, so it is multiplied by the number of
                    // attendance days. Only overtime is added; the night fields stay zero and so
                    // does the basic share.
                    salaryTypeStr = getString(R.string.work_daily_wage_lbl);  // 支給体系（役務提供業務）

                    // 出勤日数
                    BigDecimal workattendancesNum = new BigDecimal(workTotalDtlDto.getWorkAttendancesNum());

                    // 基本勤務額（日給×出勤日数）
                    wageTotal = hourlywage;
                    // For example, a day rate of 8000 over 3 days gives 24000. With 1.5h overtime
                    // at 1200, pay is 24000 + 1800 = 25800.
                    BigDecimal dailyWageTotal = (new BigDecimal(wageTotal)).multiply(workattendancesNum) ;

                    // 残業給
                    if (StringUtil.isEmpty(orverwage)) {
                        // An empty overtime rate counts as zero, so getSalary still gets a number
                        // and overtime adds nothing.
                        orverwage = "0";
                    }
                    // 残業時間を取得
                    workTotalTime = DateUtil.getDoubleTime( workTotalDtlDto.getWorkOverTimeHour(), workTotalDtlDto.getWorkOverTimeMinutes() );

                    // Overtime in daily mode is paid at the full overtime rate on top of the day
                    // pay, not as a difference.
                    salaryOrverTime = CalcUtil.getSalary( workTotalTime , String.valueOf(orverwage) );

                    // 実際の勤務額（基本勤務額＋残業給）
                    salaryNum = dailyWageTotal.add(salaryOrverTime);

                }

                // 合計に加算
                // 合計金額を加算
                salaryTotalNum = salaryTotalNum.add(salaryNum);
                // The totals grow only in this branch, so groups with no base rate do not count
                // toward them.
                salaryTotalBasicWage = salaryTotalBasicWage.add(salaryBasicWage);
                salaryTotalOrvertime = salaryTotalOrvertime.add(salaryOrverTime);
                salaryTotalNighttime = salaryTotalNighttime.add(salaryNighttime);


            }

            // 画面レイアウト生成
            LayoutInflater inflater = getLayoutInflater();
            // A new row layout is inflated for each group and added to the vertical layout at the
            // end of the loop.
            View childAreaLayout = inflater.inflate(R.layout.worktotal_dtl_row, null);

            // 画面表示対象項目を取得
            TextView worktotalDtlRow_patternNametxt= childAreaLayout.findViewById(R.id.worktotalDtlRow_patternNametxt);
            TextView worktotalDtlRow_workTotalTimetxt= childAreaLayout.findViewById(R.id.worktotalDtlRow_workTotalTimetxt);
            TextView worktotalDtlRow_workOverTimetxt= childAreaLayout.findViewById(R.id.worktotalDtlRow_workOverTimetxt);
            TextView worktotalDtlRow_workNightTimetxt= childAreaLayout.findViewById(R.id.worktotalDtlRow_workNightTimetxt);
            TextView worktotalDtlRow_attendancesNumtxt= childAreaLayout.findViewById(R.id.worktotalDtlRow_attendancesNumtxt);
            TextView worktotalDtlRow_salaryNumtxt= childAreaLayout.findViewById(R.id.worktotalDtlRow_salaryNumtxt);
            TextView worktotalDtlRow_baseWageNumtxt= childAreaLayout.findViewById(R.id.worktotalDtlRow_baseWageNumtxt);
            TextView worktotalDtlRow_orderWageNumtxt= childAreaLayout.findViewById(R.id.worktotalDtlRow_orderWageNumtxt);
            TextView worktotalDtlRow_nightWageNumtxt= childAreaLayout.findViewById(R.id.worktotalDtlRow_nightWageNumtxt);
            TextView worktotalDtlRow_wagelbl= childAreaLayout.findViewById(R.id.worktotalDtlRow_wagelbl);
            TextView worktotalDtlRow_wagetxt= childAreaLayout.findViewById(R.id.worktotalDtlRow_wagetxt);

            // This section holds the pay type label and the rate. It is hidden when no base rate
            // is set.
            LinearLayout worktotalDtlRow_tableLayout2 = childAreaLayout.findViewById(R.id.worktotalDtlRow_tableLayout2);

            //休日
            String patternBtnTxt = "";
            if("1".equals(holidayFlg)){
                // Holiday rows show the group name, which may already contain "@pattern", followed
                // by "@" and the holiday label.
                patternBtnTxt = patternBtnTxt + workTotalDtlDto.getWorkPlaceName().concat("@") + getString(R.string.work_holiday_lbl);
            }else{
                patternBtnTxt = workTotalDtlDto.getWorkPlaceName();
            }

            // 各項目に操作結果を埋め込む
            worktotalDtlRow_patternNametxt.setText(patternBtnTxt);
            worktotalDtlRow_wagelbl.setText(salaryTypeStr);
            // Shows the rate actually used, which may be a pattern rate or a holiday rate rather
            // than the work place's normal one.
            worktotalDtlRow_wagetxt.setText(CommonUtil.getCurrencyAmount(hourlywage));

            if (StringUtil.isEmpty(hourlywage)) {
                // 基本時給が設定されていない場合は、単価行を非表示
                worktotalDtlRow_tableLayout2.setVisibility(View.GONE);
            } else {
                worktotalDtlRow_tableLayout2.setVisibility(View.VISIBLE);
            }

            // Times are formatted from the group's summed hours and minutes, computed before the
            // pricing step.
            worktotalDtlRow_workTotalTimetxt.setText(workTotalTimeTxt);  // 勤務時間
            worktotalDtlRow_workOverTimetxt.setText(workOverTimeTxt);    // 残業時間
            worktotalDtlRow_workNightTimetxt.setText(workNightTimeTxt);    // 深夜時間
            worktotalDtlRow_attendancesNumtxt.setText(String.valueOf(workTotalDtlDto.getWorkAttendancesNum()));    // 出勤日数
            worktotalDtlRow_salaryNumtxt.setText(CommonUtil.getCurrencyAmount(salaryNum));  // 支給額
            worktotalDtlRow_baseWageNumtxt.setText(CommonUtil.getCurrencyAmount(salaryBasicWage));  // 基本給
            worktotalDtlRow_orderWageNumtxt.setText(CommonUtil.getCurrencyAmount(salaryOrverTime));  // 内、残業手当
            worktotalDtlRow_nightWageNumtxt.setText(CommonUtil.getCurrencyAmount(salaryNighttime));  // 内、深夜手当

            // レイアウトに項目をセット
            layoutVertical.addView(childAreaLayout);

        }

        // スクロールビューにレイアウトをセット
        worktotalDtl_scrollView.addView(layoutVertical);

        // The footer shows the totals over all groups, formatted the same way as the rows.
        worktotalDtl_workTotalTimetxt.setText(DateUtil.getStringTimeHMM(workTotalTimeHour, workTotalTimeMinutes));
        worktotalDtl_workOverTimetxt.setText(DateUtil.getStringTimeHMM(workOverTimeHour, workOverTimeMinutes));
        worktotalDtl_workNightTimetxt.setText(DateUtil.getStringTimeHMM(workNightTimeHour, workNightTimeMinutes));
        worktotalDtl_attendancesNumtxt.setText(String.valueOf(workAttendancesNum));
        worktotalDtl_salaryNumtxt.setText(CommonUtil.getCurrencyAmount(salaryTotalNum));

    }

    /**
     * 一覧画面ヘッダー部
     * @param targetMonth 対象月
     */
    private void createHeaderView(String targetMonth){

        // Used for the title month, and later reused to build the start and end dates of the
        // period.
        Calendar calTarget = Calendar.getInstance();

        // The month must be "year/month" text. The month is 1-based here and is lowered by one for
        // Calendar.
        String[] splTargetMonth = this.targetMonth.split("/");
        int year = Integer.parseInt(splTargetMonth[0]);
        int month = Integer.parseInt(splTargetMonth[1]);
        calTarget.set(year,month - 1,1);

        // トップに表示する対象月の表示方法を変更
        String strKey01 = "yyyy年MM月";
        String strKey02 = "MMMM yyyy";
        // DateUtil picks one of the two patterns for the title. The first is a Japanese year-month
        // form and the second an English month-year form.
        String showTargetMonth = DateUtil.getDateFormatString(strKey01,strKey02,calTarget);

        // アクティビティのタイトルに対象月を表示
        getActivity().setTitle(showTargetMonth);

        // 一覧画面の抬頭部の表示年月
        String targetMonthText = "";

        // Cutoff 0 means a plain month period. Its two ends come from DateUtil.getEndofMonth,
        // called with true and then false.
        if (targetCutoffDate == 0) {
            targetMonthText = String.format("%s - %s"
                    , DateUtil.getEndofMonth(targetMonth,true)
                    , DateUtil.getEndofMonth(targetMonth,false)
            );
            worktotalDtl_monthLbl.setText(targetMonthText);

        } else {

            // Today's date decides which period is shown, not the target month.
            Calendar nawCalTarget = Calendar.getInstance();

            // 一覧画面の抬頭部の表示年月
            String startDate = "";
            String endDate = "";

            // The period is chosen by comparing the cutoff with today's day of the month. With
            // cutoff 20 and today the 15th, it runs from the 21st of the month before the target
            // to the 20th of the target month. On the 25th it runs from the 21st of the target
            // month to the 20th of the next month.
            if(targetCutoffDate >= nawCalTarget.get(Calendar.DATE)){
                // 締め日が現在日付以上の場合
                // 日付を取得（先月）
                String specifiedMonth = DateUtil.getSpecifiedMonth(targetMonth,-1);

                String[] splTarmonth = specifiedMonth.split("/");
                int yearTarMonth = Integer.parseInt(splTarmonth[0]);
                int monthTarMonth = Integer.parseInt(splTarmonth[1]);

                // 先月の締め日の翌日を表示開始日
                calTarget.set(yearTarMonth, monthTarMonth -1, targetCutoffDate + 1);
                // Calendar is lenient by default, so a day past month end rolls over. With cutoff
                // 30 in a 30-day month, day 31 becomes the 1st of the following month.
                startDate = DateUtil.getDateFormatString("yyyy/MM/dd", "dd MMM yyyy", calTarget);

                // 今月の表示する締め日を作成
                String[] splMonth = targetMonth.split("/");
                int yearMonth = Integer.parseInt(splMonth[0]);
                int monthMonth = Integer.parseInt(splMonth[1]);

                // The same Calendar is set again. set with year, month and day replaces all three,
                // so nothing from the start date carries over.
                calTarget.set(yearMonth, monthMonth -1, targetCutoffDate);
                endDate = DateUtil.getDateFormatString("yyyy/MM/dd", "dd MMM yyyy", calTarget);

            }else{
                // 締め日が現在日付より小さい場合

                // 日付を取得（翌月）
                String specifiedMonth = DateUtil.getSpecifiedMonth(targetMonth,1);

                // The start uses the target month itself. The next month computed above gives the
                // end.
                String[] splTarmonth = targetMonth.split("/");
                int yearTarMonth = Integer.parseInt(splTarmonth[0]);
                int monthTarMonth = Integer.parseInt(splTarmonth[1]);
                // 今月の締め日の翌日を表示開始日
                calTarget.set(yearTarMonth, monthTarMonth -1, targetCutoffDate + 1);
                startDate = DateUtil.getDateFormatString("yyyy/MM/dd", "dd MMM yyyy", calTarget);

                // 翌月の締め日を表示終了日
                String[] splMonth = specifiedMonth.split("/");
                int yearMonth = Integer.parseInt(splMonth[0]);
                int monthMonth = Integer.parseInt(splMonth[1]);

                // The end is the cutoff day of the month after the target. Lenient rollover also
                // applies when that month is shorter than the cutoff.
                calTarget.set(yearMonth, monthMonth -1, targetCutoffDate);
                endDate = DateUtil.getDateFormatString("yyyy/MM/dd", "dd MMM yyyy", calTarget);

            }

            // Both branches give the label the same "start - end" form.
            targetMonthText = String.format("%s - %s"
                    , startDate
                    , endDate
            );
            worktotalDtl_monthLbl.setText(targetMonthText);
        }
    }

    /**
     * 勤怠取得
     *
     * @param targetMonth 指定された月
     * @param patternMap 勤怠パターンデータ
     * @param workPlaceSArray 勤務先一覧
     * @return 勤務先マップ
     */
    private HashMap<String, WorkTotalDtlDto> getWorkPlaceMap(String targetMonth, HashMap<String,HashMap<String, String>> patternMap, SparseArray<WorkPlace> workPlaceSArray) {

        // Records are fetched for the target month and cutoff. The work place array is passed in
        // so the fetch can use the same set of places.
        List<KintaiDto> workListDtoList = kintaiDBLogic.getWorkListByCurrentdate(targetMonth,null,targetCutoffDate, workPlaceSArray);

        // 取得データが無い場合は、処理を中断
        if (workListDtoList == null)
        {
            // Null makes onResume stop before any header or list is drawn.
            return null;
        }

        // One entry per work place, pattern and holiday flag. createBodyView sorts these by key.
        HashMap<String, WorkTotalDtlDto> workTotalDtlDtoMap = new HashMap<String, WorkTotalDtlDto>();

        // 勤怠データ取得の繰り返し
        for (KintaiDto kintaiDto : workListDtoList) {

            // 合計対象でない場合は処理をスキップ
            if(StringUtil.isEmpty(kintaiDto.getWorkDayTime()) || !kintaiDto.getWorkDayTime().matches("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$")){
                // Rows with an empty or unparsable total time are skipped entirely, so they add no
                // time and count no attendance day.
                continue;
            }

            // The numeric ID is used for SparseArray lookups. The key below uses the raw value as
            // text.
            Integer workPlaceId = Integer.valueOf(kintaiDto.getWorkPlaceId());
            // The hour is capture group 1 and the minute is group 2. "08:30" and "830" both give 8
            // and 30, and "1230" gives 12 and 30. A minus sign goes with both, so "-1:30" gives
            // hour -1 and minute -30. Hours are limited to -47..47 and minutes to 00..59.
            double workTotalTimeHour = Integer.valueOf(kintaiDto.getWorkDayTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$","$1"));  // 勤務時間（時）
            double workTotalTimeMinutes = Integer.valueOf(kintaiDto.getWorkDayTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$","$2"));  // 勤務時間（分）
            // The minute is negated for any leading minus because the hour may be zero. For
            // example, "-0:30" gives hour 0 and minute 30, and only this line keeps it as −30
            // minutes.
            if (kintaiDto.getWorkDayTime().startsWith("-")) workTotalTimeMinutes = -workTotalTimeMinutes;
            double workBasicTimeHour = 0;        // 基本時間(時)
            double workBasicTimeMinutes = 0;     // 基本時間(分)
            double workOverTimeHour = 0;         // 残業時間(時)
            double workOverTimeMinutes = 0;      // 残業時間(分)
            double workNightTimeHour = 0;        // 深夜時間(時)
            double workNightTimeMinutes = 0;     // 深夜時間(分)

            // 基本時間を時と分に分解
            if (!StringUtil.isEmpty(kintaiDto.getWorkBasicTime()))
            {
                // Same hour and minute split, with the same sign rule, as the total time. This
                // field was not checked against the pattern first.
                int hour = Integer.valueOf(kintaiDto.getWorkBasicTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$","$1"));
                int minute = Integer.valueOf(kintaiDto.getWorkBasicTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$","$2"));
                if (kintaiDto.getWorkBasicTime().startsWith("-")) minute = -minute;

                workBasicTimeHour = hour;
                workBasicTimeMinutes = minute;
            }
            else
            {
            	// An empty field counts as zero time.
            	workBasicTimeHour = 0;
            	workBasicTimeMinutes = 0;
            }

            // 残業時間を時と分に分解
            if (!StringUtil.isEmpty(kintaiDto.getWorkOverTime()))
            {
                int hour = Integer.valueOf(kintaiDto.getWorkOverTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$","$1"));
                int minute = Integer.valueOf(kintaiDto.getWorkOverTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$","$2"));
                if (kintaiDto.getWorkOverTime().startsWith("-")) minute = -minute;

                workOverTimeHour = hour;
                workOverTimeMinutes = minute;
            }
            else
            {
            	workOverTimeHour = 0;
            	workOverTimeMinutes = 0;
            }

            // 深夜時間を時と分に分解
            if (!StringUtil.isEmpty(kintaiDto.getWorkNightTime()))
            {
                int hour = Integer.valueOf(kintaiDto.getWorkNightTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$","$1"));
                int minute = Integer.valueOf(kintaiDto.getWorkNightTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$","$2"));
                if (kintaiDto.getWorkNightTime().startsWith("-")) minute = -minute;

                workNightTimeHour = hour;
                workNightTimeMinutes = minute;
            }
            else
            {
            	workNightTimeHour = 0;
            	workNightTimeMinutes = 0;
            }
            // 勤務先ID、パターンID、休日フラグをキーに集計
            WorkTotalDtlDto workTotalDtlDto = new WorkTotalDtlDto();

            // An empty holiday flag becomes "0", so every key has three parts and createBodyView
            // always finds a flag.
            String holidayFlg = "";
            if(StringUtil.isEmpty(kintaiDto.getWorkHolidayFlg())){
                holidayFlg = "0";
            }else{
                holidayFlg = kintaiDto.getWorkHolidayFlg();
            }

            // For example, place 3 with pattern 5 on a non-holiday gives "3:5:0". Records that
            // share all three values are merged into one row.
            String key = kintaiDto.getWorkPlaceId() + ":" + kintaiDto.getPatternId() + ":" + holidayFlg;

            if (!workTotalDtlDtoMap.containsKey(key)) {

                workTotalDtlDto.setWorkPlaceId(kintaiDto.getWorkPlaceId());
                workTotalDtlDto.setPatternId(kintaiDto.getPatternId());
                String workPlaceName = "";

                // A place missing from the array, such as one with a different cutoff, is labelled
                // with the base setting text instead of a name.
                if (workPlaceSArray.get(workPlaceId) != null)
                {
                    workPlaceName = workPlaceSArray.get(workPlaceId).getWorkPlaceName();
                } else {
                    workPlaceName = getString(R.string.work_base_setting_lbl);
                }

                // The pattern name is appended only when the pattern exists and is not "0", the
                // same test createBodyView uses to pick pattern rates.
                if( (patternMap.get(kintaiDto.getPatternId()) != null) && !"0".equals(kintaiDto.getPatternId())){
                    workPlaceName = workPlaceName + "@" + patternMap.get(kintaiDto.getPatternId()).get("PATTEN_NAME");
                }

                workTotalDtlDto.setWorkPlaceName(workPlaceName);

                workTotalDtlDto.setWorkTotalTimeHour(workTotalTimeHour);           // 合計時間
                workTotalDtlDto.setWorkTotalTimeMinutes(workTotalTimeMinutes);     // 合計時間
                workTotalDtlDto.setWorkBasicTimeHour(workBasicTimeHour);           // 基本時間
                workTotalDtlDto.setWorkBasicTimeMinutes(workBasicTimeMinutes);     // 基本時間
                workTotalDtlDto.setWorkOverTimeHour(workOverTimeHour);           // 残業時間
                workTotalDtlDto.setWorkOverTimeMinutes(workOverTimeMinutes);     // 残業時間
                workTotalDtlDto.setWorkNightTimeHour(workNightTimeHour);           // 深夜時間
                workTotalDtlDto.setWorkNightTimeMinutes(workNightTimeMinutes);     // 深夜時間

                // Each counted record adds one attendance day. The first one sets 1, and later
                // ones add 1 below.
                workTotalDtlDto.setWorkAttendancesNum(1);         // 出勤日数

                workTotalDtlDtoMap.put(key, workTotalDtlDto);

            }else{

                WorkTotalDtlDto workTotalDtlDtoGet = workTotalDtlDtoMap.get(key);

                // Hours and minutes are added separately with no carry, as in createBodyView's
                // totals.
                workTotalDtlDtoGet.setWorkTotalTimeHour(workTotalDtlDtoGet.getWorkTotalTimeHour() + workTotalTimeHour);
                workTotalDtlDtoGet.setWorkTotalTimeMinutes(workTotalDtlDtoGet.getWorkTotalTimeMinutes() + workTotalTimeMinutes);

                workTotalDtlDtoGet.setWorkBasicTimeHour(workTotalDtlDtoGet.getWorkBasicTimeHour() + workBasicTimeHour);
                workTotalDtlDtoGet.setWorkBasicTimeMinutes(workTotalDtlDtoGet.getWorkBasicTimeMinutes() + workBasicTimeMinutes);

                workTotalDtlDtoGet.setWorkOverTimeHour(workTotalDtlDtoGet.getWorkOverTimeHour() + workOverTimeHour);
                workTotalDtlDtoGet.setWorkOverTimeMinutes(workTotalDtlDtoGet.getWorkOverTimeMinutes() + workOverTimeMinutes);

                workTotalDtlDtoGet.setWorkNightTimeHour(workTotalDtlDtoGet.getWorkNightTimeHour() + workNightTimeHour);
                workTotalDtlDtoGet.setWorkNightTimeMinutes(workTotalDtlDtoGet.getWorkNightTimeMinutes() + workNightTimeMinutes);

                workTotalDtlDtoGet.setWorkAttendancesNum(workTotalDtlDtoGet.getWorkAttendancesNum()+1);

            }
        }

        // The map has no particular order. createBodyView copies it into a TreeMap to order the
        // rows.
        return workTotalDtlDtoMap;
    }

    /**
     * 前月ボタン処理
     */
    private void onClickWorktotalDtl_previousMonthBtn(View v){

        // 日付を取得（先月）
        String specifiedMonth = DateUtil.getSpecifiedMonth(targetMonth,-1);

        // 引数により指定された月の勤怠一覧を表示
        Bundle args = new Bundle();
        // The month is moved back by DateUtil.getSpecifiedMonth and handed to a new fragment
        // through the same argument keys onResume reads.
        args.putString("PUTEXTRA_MONTH", specifiedMonth);
        args.putInt("PUTEXTRA_CUTOFFDATE", targetCutoffDate);

        // サマリのフラグメントを追加
        AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(), newInstance(args));

    }

    /**
     * 翌月ボタン処理
     */
    private void onClickWorktotalDtl_nextMonthBtn(View v){

        // 日付を取得（翌月）
        String specifiedMonth = DateUtil.getSpecifiedMonth(targetMonth,1);

        // 引数により指定された月の勤怠一覧を表示
        Bundle args = new Bundle();
        // Same as the previous-month handler, but one month forward.
        args.putString("PUTEXTRA_MONTH", specifiedMonth);
        args.putInt("PUTEXTRA_CUTOFFDATE", targetCutoffDate);

        // サマリのフラグメントを追加
        AndroidUtil.commitFragmentTransaction((AppCompatActivity) getActivity(), newInstance(args));

    }
}
