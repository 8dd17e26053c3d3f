/*
 * Shows one month's work time and pay, broken down by workplace and work pattern, for the periods
 * that close on a given cutoff day. onResume reads the month, workplace id and cutoff day from the
 * launching Intent. It loads every work pattern into a map keyed by pattern id and the workplaces
 * with that cutoff day into a SparseArray keyed by workplace id. getWorkPlaceMap then sums the
 * month's attendance records per "workplaceId:patternId" key. createHeaderView writes the title
 * and period label, and createBodyView adds one row per key together with the screen totals. The
 * month buttons and horizontal flicks start a fresh instance for the neighbouring month and finish
 * this one.
 */
package jp.ne.talrolor.kintai.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import jp.ne.talrolor.kintai.activity.base.ActionBarAdActivity;
import jp.ne.talrolor.kintai.activity.base.FlickTouchListener;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.dto.KintaiDto;
import jp.ne.talrolor.kintai.dto.WorkTotalDtlDto;
import jp.ne.talrolor.kintai.entity.WorkPlace;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.logic.KintaiPatternDBLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.utility.CalcUtil;
import jp.ne.talrolor.kintai.utility.CommonUtil;
import jp.ne.talrolor.kintai.utility.DateUtil;
import jp.ne.talrolor.kintai.utility.StringUtil;

/**
 * Month navigation builds its Intent from getWorkTotalDtlActivityClass, so a subclass that
 * overrides it stays in that subclass when paging between months.
 */
public class WorkTotalDtlActivity extends ActionBarAdActivity {

    /***********************
     * フィールド
     ***********************/
    protected KintaiDBLogic kintaiDBLogic;
    protected KintaiPatternDBLogic kintaiPatternDBLogic;
    /**
     * Supplies the workplaces that onResume filters by cutoff day; they give row names and default
     * wage rates.
     */
    protected WorkPlaceModel workPlaceModel;

    /**
     * Year and month separated by "/", year first; it is taken from the Intent on each resume and
     * shifted by one for the previous and next month.
     */
    private String targetMonth;
    /**
     * Not used for filtering here; it is only carried unchanged into the Intents for the
     * neighbouring months.
     */
    private String targetWorkPlaceId;
    /**
     * Cutoff day of the month. A value of 0 makes the header show a month-start to month-end
     * range; any other value shows a period that ends on this day. It also selects which
     * workplaces are loaded.
     */
    private int targetCutoffDate;

    /**
     * Its only child is the generated row list, and createBodyView uses the child count to avoid
     * building the rows twice.
     */
    private ScrollView worktotalDtl_scrollView;
    private TextView worktotalDtl_monthLbl;
    private TextView worktotalDtl_workTotalTimetxt;
    private TextView worktotalDtl_attendancesNumtxt;
    private TextView worktotalDtl_workOverTimetxt;
    private TextView worktotalDtl_workNightTimetxt;
    private TextView worktotalDtl_salaryNumtxt;
    /**
     * Background of the header area, chosen from the header custom list preference on each resume.
     */
    private LinearLayout worktotalDtl_header01;
    private Button worktotalDtl_previousMonthBtn;
    private Button worktotalDtl_nextMonthBtn;

    /***********************
     * メソッド
     ***********************/
    // Activityのクラスを返す
    protected Class<?> getWorkTotalDtlActivityClass() {
        // A subclass that returns its own class here keeps the previous and next month screens in
        // that subclass.
        return WorkTotalDtlActivity.class;
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 親のonCreateを呼び出す
        super.onCreate(savedInstanceState);

        // レイアウトを設定する
        setContentView(R.layout.worktotal_dtl);

        // データベースロジック取得
        kintaiDBLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(this));
        kintaiPatternDBLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(this));
        workPlaceModel = new WorkPlaceModel(this);

        // アクションバーにホームボタンを表示
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // スクロールビューを取得
        worktotalDtl_scrollView = findViewById(R.id.worktotalDtl_scrollView);

        // スクロールビューにフリックリスナーを設定
        worktotalDtl_scrollView.setOnTouchListener(new FlickTouchListener(this, 250) {

            // Both flick directions call the button handlers, so a flick also starts a new
            // instance for the neighbouring month and finishes this one.
            @Override
            protected void onRightFlick(View v) {
                // 前月ボタンを通常動作させ、画面を更新する
                onClickWorktotalDtl_previousMonthBtn(v);
            }
            @Override
            protected void onLeftFlick(View v) {
                // 次月ボタンを通常動作させ、画面を更新する
                onClickWorktotalDtl_nextMonthBtn(v);
            }
        });

        // Views are looked up once here; the resume path and the create methods fill them with
        // text later.
        worktotalDtl_monthLbl = findViewById(R.id.worktotalDtl_monthLbl);
        worktotalDtl_workTotalTimetxt = findViewById(R.id.worktotalDtl_workTotalTimetxt);
        worktotalDtl_attendancesNumtxt = findViewById(R.id.worktotalDtl_attendancesNumtxt);
        worktotalDtl_workOverTimetxt = findViewById(R.id.worktotalDtl_workOverTimetxt);
        worktotalDtl_workNightTimetxt = findViewById(R.id.worktotalDtl_workNightTimetxt);
        worktotalDtl_salaryNumtxt = findViewById(R.id.worktotalDtl_salaryNumtxt);
        worktotalDtl_header01 = findViewById(R.id.worktotalDtl_header_01);
        worktotalDtl_previousMonthBtn = findViewById(R.id.worktotalDtl_previousMonthBtn);
        worktotalDtl_nextMonthBtn = findViewById(R.id.worktotalDtl_nextMonthBtn);
    }

    /*
     * (非 Javadoc)
     * @see android.support.v4.app.FragmentActivity#onResume()
     */
    @Override
    public void onResume() {
        // 親のonResumeを呼び出す
        super.onResume();

        // 前画面からのintent値を取得する
        Bundle extras = getIntent().getExtras();
        // The extras come from the Intent that started this instance, and month navigation always
        // starts a new instance, so they describe the same month on every resume.
        if (extras != null) {
            this.targetMonth = extras.getString("PUTEXTRA_MONTH");
            this.targetWorkPlaceId = extras.getString("PUTEXTRA_WORKPLACE_ID");
            // Bundle.getInt returns 0 when the key is missing, which the header then treats as a
            // month-start to month-end period.
            this.targetCutoffDate = extras.getInt("PUTEXTRA_CUTOFFDATE");
        } else {
            // Without extras there is no month to show, so the screen closes before any query
            // runs.
            finish();
            return;
        }

        // 勤務パターンを全件取得する
        List<HashMap<String, String>> findWorkPatternList = kintaiPatternDBLogic.selectAll();
        // Pattern rows are keyed by their PATTEN_ID string so that records can look up their
        // pattern; if two rows share an id, the later row wins.
        HashMap<String, HashMap<String, String>> workPatternMap = new HashMap<String, HashMap<String, String>>();
        // A null result leaves the map empty, so every record falls back to its workplace rates.
        if (findWorkPatternList != null) {
            Iterator<HashMap<String, String>> it = findWorkPatternList.iterator();
            while (it.hasNext()) {
                HashMap<String, String> findWorkPattern = it.next();
                workPatternMap.put(findWorkPattern.get("PATTEN_ID"), findWorkPattern);
            }
        }

        // 締め日条件をもとに勤務先テーブル一覧を取得する
        SparseArray<WorkPlace> workPlaceDto = new SparseArray<WorkPlace>();
        // The same SparseArray is passed to the record query and later supplies names and wage
        // rates by workplace id.
        List<WorkPlace> findWorkPlaceList = workPlaceModel.findCutoffDate(this.targetCutoffDate);
        for (WorkPlace workPlace : findWorkPlaceList) {
            workPlaceDto.put(workPlace.getWorkPlaceID(), workPlace);
        }

        // 勤務先ごとの総労働時間リストを取得する
        HashMap<String, WorkTotalDtlDto> workTotalDtlMap = getWorkPlaceMap(targetMonth, workPatternMap, workPlaceDto);
        // Null only when the record query itself returned null; a month with no records gives an
        // empty map and still draws the header and zero totals.
        if (workTotalDtlMap == null) {
            finish();
            return;
        }

        // ヘッダーを作成する
        this.createHeaderView(targetMonth);

        // 本文を作成する
        this.createBodyView(targetMonth, workTotalDtlMap, workPatternMap, workPlaceDto);

        // 設定画面のヘッダーカスタムリスト設定値を取得する
        int headerCustom = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("PREF_HEADER_CUSTOM_LIST_KEY", "1"));

        // headerCustom indexes both typed arrays; an unset preference gives "1". A missing entry
        // falls back to the default blue header and black text.
        TypedArray backgroundArray = getResources().obtainTypedArray(R.array.header_custom_background_list);
        TypedArray textColorArray = getResources().obtainTypedArray(R.array.header_custom_textcolor_list);

        this.worktotalDtl_header01.setBackgroundResource(backgroundArray.getResourceId(headerCustom, R.drawable.header_bule));
        this.worktotalDtl_monthLbl.setTextColor(getResources().getColor(textColorArray.getResourceId(headerCustom, R.color.Brack)));

        // TypedArrays must be recycled after use, once both colours have been read.
        backgroundArray.recycle();
        textColorArray.recycle();
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar home button is acted on, and it closes the screen; true is returned
        // for every item.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
        }
        return true;
    }

    /*
     * 勤務先別総労働時間ラインリスト
     */
    private void createBodyView(String date, HashMap<String, WorkTotalDtlDto> workTotalDtlMap, HashMap<String, HashMap<String, String>> workPatternMap, SparseArray<WorkPlace> workPlaceDto) {
        // 生成済みの場合何もしない
        if (this.worktotalDtl_scrollView.getChildCount() != 0) {
            // onResume runs again whenever the user returns to this screen. Returning here keeps
            // the existing rows and totals instead of adding a second copy of the list.
            return;
        }

        // 子レイアウトを生成する
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // キー（勤務先ID:パターンID）順にソートしループする
        TreeMap<String, WorkTotalDtlDto> workplaceTreeMap = new TreeMap<String, WorkTotalDtlDto>(workTotalDtlMap);
        Set<Map.Entry<String, WorkTotalDtlDto>> workTotalSet = workplaceTreeMap.entrySet();
        // Screen totals: salary parts are kept as BigDecimal, while times are kept as separate
        // hour and minute sums handed to getStringTimeHMM.
        BigDecimal workTotalSalary = BigDecimal.ZERO;
        BigDecimal workTotalBaseWage = BigDecimal.ZERO;
        BigDecimal workTotalOverWage = BigDecimal.ZERO;
        BigDecimal workTotalNightWage = BigDecimal.ZERO;

        double workTotalTimeHour = 0;
        double workTotalTimeMinutes = 0;

        double workTotalOverTimeHour = 0;
        double workTotalOverTimeMinutes = 0;

        double workTotalNightTimeHour = 0;
        double workTotalNightTimeMinutes = 0;

        int workTotalAttendancesNum = 0;

        // Each entry becomes one inflated row; the four running totals grow as the loop goes.
        for (Map.Entry<String, WorkTotalDtlDto> workTotalDto : workTotalSet) {
            WorkTotalDtlDto workTotalDtl = workTotalDto.getValue();
            // 子レイアウトの行を生成する
            View childAreaLayout = getLayoutInflater().inflate(R.layout.worktotal_dtl_row, null);

            TextView worktotalDtlRow_patternNametxt = childAreaLayout.findViewById(R.id.worktotalDtlRow_patternNametxt);
            TextView worktotalDtlRow_workTotalTimetxt = childAreaLayout.findViewById(R.id.worktotalDtlRow_workTotalTimetxt);
            TextView worktotalDtlRow_workOverTimetxt = childAreaLayout.findViewById(R.id.worktotalDtlRow_workOverTimetxt);
            TextView worktotalDtlRow_workNightTimetxt = childAreaLayout.findViewById(R.id.worktotalDtlRow_workNightTimetxt);
            TextView worktotalDtlRow_attendancesNumtxt = childAreaLayout.findViewById(R.id.worktotalDtlRow_attendancesNumtxt);
            TextView worktotalDtlRow_salaryNumtxt = childAreaLayout.findViewById(R.id.worktotalDtlRow_salaryNumtxt);
            TextView worktotalDtlRow_baseWageNumtxt = childAreaLayout.findViewById(R.id.worktotalDtlRow_baseWageNumtxt);
            TextView worktotalDtlRow_orderWageNumtxt = childAreaLayout.findViewById(R.id.worktotalDtlRow_orderWageNumtxt);
            TextView worktotalDtlRow_nightWageNumtxt = childAreaLayout.findViewById(R.id.worktotalDtlRow_nightWageNumtxt);
            TextView worktotalDtlRow_wagelbl = childAreaLayout.findViewById(R.id.worktotalDtlRow_wagelbl);
            TextView worktotalDtlRow_wagetxt = childAreaLayout.findViewById(R.id.worktotalDtlRow_wagetxt);
            LinearLayout worktotalDtlRow_tableLayout2 = childAreaLayout.findViewById(R.id.worktotalDtlRow_tableLayout2);

            // 勤務先名を設定する
            String wsName = workTotalDtl.getWorkPlaceName();
            worktotalDtlRow_patternNametxt.setText(wsName);

            // 総労働時間を取得する
            workTotalTimeHour += workTotalDtl.getWorkTotalTimeHour();
            workTotalTimeMinutes += workTotalDtl.getWorkTotalTimeMinutes();

            String workTotalTime = DateUtil.getStringTimeHMM(workTotalDtl.getWorkTotalTimeHour(), workTotalDtl.getWorkTotalTimeMinutes());

            // 時間外時間を取得する
            workTotalOverTimeHour += workTotalDtl.getWorkOverTimeHour();
            workTotalOverTimeMinutes += workTotalDtl.getWorkOverTimeMinutes();

            String workOverTime = DateUtil.getStringTimeHMM(workTotalDtl.getWorkOverTimeHour(), workTotalDtl.getWorkOverTimeMinutes());

            // 深夜時間を取得する
            workTotalNightTimeHour += workTotalDtl.getWorkNightTimeHour();
            workTotalNightTimeMinutes += workTotalDtl.getWorkNightTimeMinutes();

            String workNightTime = DateUtil.getStringTimeHMM(workTotalDtl.getWorkNightTimeHour(), workTotalDtl.getWorkNightTimeMinutes());

            // 出勤日数を取得する
            workTotalAttendancesNum += workTotalDtl.getWorkAttendancesNum();

            worktotalDtlRow_workTotalTimetxt.setText(workTotalTime);
            worktotalDtlRow_workOverTimetxt.setText(workOverTime);
            worktotalDtlRow_workNightTimetxt.setText(workNightTime);
            worktotalDtlRow_attendancesNumtxt.setText(String.valueOf(workTotalDtl.getWorkAttendancesNum()));

            // 支給項目を取得する
            String paymentUnit = workPlaceDto.get(Integer.valueOf(workTotalDtl.getWorkPlaceId())).getPaymentUnit() == 1 ? "1" : "0";

            String hourlyWage = String.valueOf(workPlaceDto.get(Integer.valueOf(workTotalDtl.getWorkPlaceId())).getHourlyWage());

            String orverWage = String.valueOf(workPlaceDto.get(Integer.valueOf(workTotalDtl.getWorkPlaceId())).getOrverWage());

            String nightWage = String.valueOf(workPlaceDto.get(Integer.valueOf(workTotalDtl.getWorkPlaceId())).getNightWage());

            // A row with a pattern takes all four values from that pattern instead, replacing the
            // workplace rates even where the pattern's value is empty. An unknown pattern id
            // (e.g. a deleted pattern) keeps the workplace rates.
            if (!"0".equals(workTotalDtl.getPatternId())) {
                // 勤務パターンを取得する
                HashMap<String, String> workPatternDto = workPatternMap.get(workTotalDtl.getPatternId());

                if (workPatternDto != null) {
                    paymentUnit = workPatternDto.get("PAYMENT_UNIT");

                    hourlyWage = workPatternDto.get("HOURLY_WAGE");

                    orverWage = workPatternDto.get("ORVER_WAGE");

                    nightWage = workPatternDto.get("NIGHT_WAGE");
                }
            }

            // Pay is computed only when a base rate is present. Otherwise the pay table is hidden
            // and the row adds nothing to the salary total.
            if (!StringUtil.isEmpty(hourlyWage)) {
                BigDecimal basicSalary;

                BigDecimal baseWage = BigDecimal.ZERO;
                BigDecimal overWage = BigDecimal.ZERO;
                BigDecimal nightWageAmount = BigDecimal.ZERO;

                // "0" means hourly pay. The base rate is applied to all worked time, and the
                // overtime and night rates add only their excess over the base rate, because those
                // hours are already part of the worked time.
                if ("0".equals(paymentUnit)) {
                    worktotalDtlRow_wagelbl.setText(getString(R.string.work_hourly_wage_lbl));

                    basicSalary = CalcUtil.getSalary(DateUtil.getDoubleTime(workTotalDtl.getWorkTotalTimeHour(), workTotalDtl.getWorkTotalTimeMinutes()), hourlyWage);

                    if (!StringUtil.isEmpty(orverWage)) {
                        // For example, an overtime rate of "1250" and a base rate of "1000" give
                        // 250.0, which is passed to getSalary as the string "250.0".
                        double additionalWageValue = Double.parseDouble(orverWage) - Double.parseDouble(hourlyWage);
                        basicSalary = basicSalary.add(CalcUtil.getSalary(DateUtil.getDoubleTime(workTotalDtl.getWorkOverTimeHour(), workTotalDtl.getWorkOverTimeMinutes()), String.valueOf(additionalWageValue)));

                        // The overtime amount shown in the row uses the full overtime rate, not
                        // the premium, so it can be split back out of basicSalary below.
                        overWage = CalcUtil.getSalary(DateUtil.getDoubleTime(workTotalDtl.getWorkOverTimeHour(), workTotalDtl.getWorkOverTimeMinutes()), orverWage);
                    }

                    if (!StringUtil.isEmpty(nightWage)) {
                        double additionalWageValue = Double.parseDouble(nightWage) - Double.parseDouble(hourlyWage);

                        // Night time is converted once and reused for both the premium and the
                        // full night amount.
                        double nightTime = DateUtil.getDoubleTime(workTotalDtl.getWorkNightTimeHour(), workTotalDtl.getWorkNightTimeMinutes());

                        basicSalary = basicSalary.add(CalcUtil.getSalary(nightTime, String.valueOf(additionalWageValue)));

                        nightWageAmount = CalcUtil.getSalary(nightTime, nightWage);
                    }

                    // The full overtime and night amounts are taken away, so baseWage plus
                    // overWage plus nightWageAmount adds back up exactly to basicSalary.
                    baseWage = basicSalary.subtract(overWage).subtract(nightWageAmount);
                } else {
                    // Any other unit is daily pay. The rate is multiplied by the number of
                    // records, so "8000" over 3 records gives 24000. Overtime is added at the full
                    // overtime rate, or at "0" when none is set. Night time adds nothing, and
                    // baseWage stays zero.
                    worktotalDtlRow_wagelbl.setText(getString(R.string.work_daily_wage_lbl));

                    basicSalary = new BigDecimal(hourlyWage).multiply(new BigDecimal(workTotalDtl.getWorkAttendancesNum()));

                    double overTime = DateUtil.getDoubleTime(workTotalDtl.getWorkOverTimeHour(), workTotalDtl.getWorkOverTimeMinutes());
                    overWage = CalcUtil.getSalary(overTime, StringUtil.isEmpty(orverWage) ? "0" : orverWage);

                    basicSalary = basicSalary.add(overWage);
                }

                // Only rows that have a base rate reach this point, so rows without one add
                // nothing to any salary total.
                workTotalSalary = workTotalSalary.add(basicSalary);
                workTotalBaseWage = workTotalBaseWage.add(baseWage);
                workTotalOverWage = workTotalOverWage.add(overWage);
                workTotalNightWage = workTotalNightWage.add(nightWageAmount);

                // Shows the rate that was actually used, either the pattern's or the workplace's,
                // under the hourly or daily label set above.
                worktotalDtlRow_wagetxt.setText(CommonUtil.getCurrencyAmount(hourlyWage));
                worktotalDtlRow_salaryNumtxt.setText(CommonUtil.getCurrencyAmount(basicSalary));
                worktotalDtlRow_baseWageNumtxt.setText(CommonUtil.getCurrencyAmount(baseWage));
                worktotalDtlRow_orderWageNumtxt.setText(CommonUtil.getCurrencyAmount(overWage));
                worktotalDtlRow_nightWageNumtxt.setText(CommonUtil.getCurrencyAmount(nightWageAmount));

                worktotalDtlRow_tableLayout2.setVisibility(View.VISIBLE);
            } else {
                worktotalDtlRow_tableLayout2.setVisibility(View.GONE);
            }

            /* レイアウトの行をレイアウトに追加する */
            linearLayout.addView(childAreaLayout);
        }

        /* レイアウトにレイアウトの行追加する */
        this.worktotalDtl_scrollView.addView(linearLayout);

        // The time totals are formatted from the summed hours and minutes; the salary total is the
        // sum of each row's basicSalary.
        worktotalDtl_workTotalTimetxt.setText(DateUtil.getStringTimeHMM(workTotalTimeHour, workTotalTimeMinutes));

        worktotalDtl_workOverTimetxt.setText(DateUtil.getStringTimeHMM(workTotalOverTimeHour, workTotalOverTimeMinutes));

        worktotalDtl_workNightTimetxt.setText(DateUtil.getStringTimeHMM(workTotalNightTimeHour, workTotalNightTimeMinutes));

        worktotalDtl_attendancesNumtxt.setText(String.valueOf(workTotalAttendancesNum));

        worktotalDtl_salaryNumtxt.setText(CommonUtil.getCurrencyAmount(workTotalSalary));
    }

    /*
     * ヘッダーを作成する
     */
    protected void createHeaderView(String month) {
        Calendar calendar = Calendar.getInstance();

        // 対象の月と日をセットする
        String[] tmp = targetMonth.split("/");
        // Calendar months are zero-based, hence the minus one. The text is parsed from
        // targetMonth, which onResume also passes in as month.
        calendar.set(Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]) - 1, 1);

        // アクションバーに対象月を設定する
        setTitle(DateUtil.getDateFormatString("yyyy年MM月", "MMMM yyyy", calendar));

        // With cutoff 0 the label spans the two getEndofMonth results for the shown month, start
        // first.
        if (targetCutoffDate == 0) {
            // 月末月初が選択されている場合
            String month1 = String.format("%s - %s", DateUtil.getEndofMonth(month, true),
                    DateUtil.getEndofMonth(month, false));
            worktotalDtl_monthLbl.setText(month1);
        } else {
            String startDate;
            String endDate;
            Calendar nowCalendar = Calendar.getInstance();
            // The branch depends on today's day of the month, not on the shown month. With cutoff
            // 20 and today the 15th, the label runs from the 21st of the previous month to the
            // 20th of the shown month. With today the 25th, it runs from the 21st of the shown
            // month to the 20th of the next month.
            if (this.targetCutoffDate >= (nowCalendar.get(Calendar.DATE))) {
                String[] tmp2;

                tmp2 = DateUtil.getSpecifiedMonth(month, -1).split("/");
                // Calendar.set is lenient by default, so a day beyond the month's length rolls
                // into the following month, as cutoff 30 plus one does in a 30-day month.
                calendar.set(Integer.parseInt(tmp2[0]), Integer.parseInt(tmp2[1]) - 1, this.targetCutoffDate + 1);
                startDate = DateUtil.getDateFormatString("yyyy/MM/dd", "dd MMM yyyy", calendar);

                tmp2 = month.split("/");
                calendar.set(Integer.parseInt(tmp2[0]), Integer.parseInt(tmp2[1]) - 1, this.targetCutoffDate);
                endDate = DateUtil.getDateFormatString("yyyy/MM/dd", "dd MMM yyyy", calendar);
            } else {
                String[] tmp2;

                tmp2 = month.split("/");
                calendar.set(Integer.parseInt(tmp2[0]), Integer.parseInt(tmp2[1]) - 1, this.targetCutoffDate + 1);
                startDate = DateUtil.getDateFormatString("yyyy/MM/dd", "dd MMM yyyy", calendar);

                tmp2 = DateUtil.getSpecifiedMonth(month, 1).split("/");
                calendar.set(Integer.parseInt(tmp2[0]), Integer.parseInt(tmp2[1]) - 1, this.targetCutoffDate);
                endDate = DateUtil.getDateFormatString("yyyy/MM/dd", "dd MMM yyyy", calendar);
            }
            worktotalDtl_monthLbl.setText(String.format("%s - %s", startDate, endDate));
        }

    }

    /*
     * 前月ボタン押下時の処理
     */
    public void onClickWorktotalDtl_previousMonthBtn(View v) {
        // 前月を取得する
        String month = DateUtil.getSpecifiedMonth(this.targetMonth, -1);

        // A new instance is started with the previous month, the same workplace id and the same
        // cutoff. Finishing this one afterwards keeps the back stack from growing with each step.
        Intent intent = new Intent(this, getWorkTotalDtlActivityClass());
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("PUTEXTRA_MONTH", month);
        intent.putExtra("PUTEXTRA_WORKPLACE_ID", this.targetWorkPlaceId);
        intent.putExtra("PUTEXTRA_CUTOFFDATE", this.targetCutoffDate);

        startActivity(intent);

        // 遷移完了
        finish();

        // Called after finish so the new screen slides in from the left for the step back.
        this.overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
    }

    /*
     * 次月ボタン押下時の処理
     */
    public void onClickWorktotalDtl_nextMonthBtn(View v) {
        // 次月を取得する
        String month = DateUtil.getSpecifiedMonth(targetMonth, 1);

        // The next month opens the same way, but no transition is overridden, so the default
        // animation is used.
        Intent intent = new Intent(this, getWorkTotalDtlActivityClass());
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("PUTEXTRA_MONTH", month);
        intent.putExtra("PUTEXTRA_WORKPLACE_ID", this.targetWorkPlaceId);
        intent.putExtra("PUTEXTRA_CUTOFFDATE", this.targetCutoffDate);

        startActivity(intent);

        // 遷移完了
        finish();
    }

    /**
     * 指定月の勤務先別総労働リストを取得する
     * @param month
     * @param workPatternMap
     * @param workPlaceDto
     * @return 勤務一覧が取得できない場合はnull
     */
    private HashMap<String, WorkTotalDtlDto> getWorkPlaceMap(String month, HashMap<String, HashMap<String, String>> workPatternMap, SparseArray<WorkPlace> workPlaceDto) {
        // The workplace filter is passed as null, so records are limited by month, cutoff day and
        // the given workplaces only.
        List<KintaiDto> findWorkList = kintaiDBLogic.getWorkListByCurrentdate(month, null, this.targetCutoffDate, workPlaceDto);

        if (findWorkList == null) {
            return null;
        }

        HashMap<String, WorkTotalDtlDto> workPlaceMap = new HashMap<String, WorkTotalDtlDto>();

        for (KintaiDto todayInfoDto : findWorkList) {
            // Records whose worked time is empty or doesn't match are skipped and add no
            // attendance. The pattern allows an optional minus, hours up to 47, an optional colon
            // and minutes 00 to 59. So "8:30", "0830" and "47:59" match, while "48:00" and "8:60"
            // do not.
            if (StringUtil.isEmpty(todayInfoDto.getWorkDayTime()) || !todayInfoDto.getWorkDayTime().matches("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$")) {
                continue;
            }
            Integer workPlaceId = Integer.valueOf(todayInfoDto.getWorkPlaceId());

            // Group 1 is the hour part and group 2 the minutes, so "8:30" and "0830" both give 8
            // and 30; a minus sign goes with both parts, so "-1:30" gives -1 and -30.
            double workTotalTimeHour = Integer.valueOf(todayInfoDto.getWorkDayTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$1")).intValue();
            double workTotalTimeMinutes = Integer.valueOf(todayInfoDto.getWorkDayTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$2")).intValue();
            // The captured minute group never carries the minus sign, so the minutes are negated
            // here to keep both parts of the time on the same side of zero.
            if (todayInfoDto.getWorkDayTime().startsWith("-")) workTotalTimeMinutes = -workTotalTimeMinutes;

            // Basic, overtime and night times default to zero when empty and are parsed with the
            // same pattern and sign rule as the worked time.
            double workBasicTimeHour = 0;
            double workBasicTimeMinutes = 0;
            if (!StringUtil.isEmpty(todayInfoDto.getWorkBasicTime())) {
                workBasicTimeHour = Integer.valueOf(todayInfoDto.getWorkBasicTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$1")).intValue();
                workBasicTimeMinutes = Integer.valueOf(todayInfoDto.getWorkBasicTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$2")).intValue();
                if (todayInfoDto.getWorkBasicTime().startsWith("-")) workBasicTimeMinutes = -workBasicTimeMinutes;
            }

            double workTotalOverTimeHour = 0;
            double workTotalOverTimeMinutes = 0;
            if (!StringUtil.isEmpty(todayInfoDto.getWorkOverTime())) {
                workTotalOverTimeHour = Integer.valueOf(todayInfoDto.getWorkOverTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$1")).intValue();
                workTotalOverTimeMinutes = Integer.valueOf(todayInfoDto.getWorkOverTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$2")).intValue();
                if (todayInfoDto.getWorkOverTime().startsWith("-")) workTotalOverTimeMinutes = -workTotalOverTimeMinutes;
            }

            double workTotalNightTimeHour = 0;
            double workTotalNightTimeMinutes = 0;
            if (!StringUtil.isEmpty(todayInfoDto.getWorkNightTime())) {
                workTotalNightTimeHour = Integer.valueOf(todayInfoDto.getWorkNightTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$1")).intValue();
                workTotalNightTimeMinutes = Integer.valueOf(todayInfoDto.getWorkNightTime().replaceFirst("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$2")).intValue();
                if (todayInfoDto.getWorkNightTime().startsWith("-")) workTotalNightTimeMinutes = -workTotalNightTimeMinutes;
            }

            WorkTotalDtlDto workTotalDtl = new WorkTotalDtlDto();

            // Records of one workplace with different patterns get separate keys and therefore
            // separate rows; pattern "0" stands for no pattern.
            String workPlaceMapId = todayInfoDto.getWorkPlaceId() + ":" + todayInfoDto.getPatternId();

            // The first record for a key creates its entry with one attendance; later records add
            // their parts to the stored sums and increase the count.
            if (!workPlaceMap.containsKey(workPlaceMapId)) {
                workTotalDtl.setWorkPlaceId(todayInfoDto.getWorkPlaceId());
                workTotalDtl.setPatternId(todayInfoDto.getPatternId());

                String workPlaceName = "";

                // When a record's workplace id is not among the loaded workplaces, the row gets
                // the generic base setting label instead of a name.
                if (workPlaceDto.get(workPlaceId.intValue()) != null) {
                    workPlaceName = workPlaceDto.get(workPlaceId.intValue()).getWorkPlaceName();
                } else {
                    workPlaceName = getString(R.string.work_base_setting_lbl);
                }

                // A known, non-zero pattern appends "@" and the pattern name, so one workplace can
                // show several rows that differ by pattern.
                if (workPatternMap.get(todayInfoDto.getPatternId()) != null && !"0".equals(todayInfoDto.getPatternId())) {
                    workPlaceName += "@" + workPatternMap.get(todayInfoDto.getPatternId()).get("PATTEN_NAME");
                }

                workTotalDtl.setWorkPlaceName(workPlaceName);
                workTotalDtl.setWorkTotalTimeHour(workTotalTimeHour);
                workTotalDtl.setWorkTotalTimeMinutes(workTotalTimeMinutes);
                workTotalDtl.setWorkBasicTimeHour(workBasicTimeHour);
                workTotalDtl.setWorkBasicTimeMinutes(workBasicTimeMinutes);
                workTotalDtl.setWorkOverTimeHour(workTotalOverTimeHour);
                workTotalDtl.setWorkOverTimeMinutes(workTotalOverTimeMinutes);
                workTotalDtl.setWorkNightTimeHour(workTotalNightTimeHour);
                workTotalDtl.setWorkNightTimeMinutes(workTotalNightTimeMinutes);
                workTotalDtl.setWorkAttendancesNum(1);

                workPlaceMap.put(workPlaceMapId, workTotalDtl);
            } else {
                workTotalDtl = workPlaceMap.get(workPlaceMapId);

                // Hours and minutes are summed separately with no carry, so 8:30 plus 7:45 is
                // stored as 15 hours and 75 minutes.
                workTotalDtl.setWorkTotalTimeHour(workTotalDtl.getWorkTotalTimeHour() + workTotalTimeHour);
                workTotalDtl.setWorkTotalTimeMinutes(workTotalDtl.getWorkTotalTimeMinutes() + workTotalTimeMinutes);

                workTotalDtl.setWorkBasicTimeHour(workTotalDtl.getWorkBasicTimeHour() + workBasicTimeHour);
                workTotalDtl.setWorkBasicTimeMinutes(workTotalDtl.getWorkBasicTimeMinutes() + workBasicTimeMinutes);

                workTotalDtl.setWorkOverTimeHour(workTotalDtl.getWorkOverTimeHour() + workTotalOverTimeHour);
                workTotalDtl.setWorkOverTimeMinutes(workTotalDtl.getWorkOverTimeMinutes() + workTotalOverTimeMinutes);

                workTotalDtl.setWorkNightTimeHour(workTotalDtl.getWorkNightTimeHour() + workTotalNightTimeHour);
                workTotalDtl.setWorkNightTimeMinutes(workTotalDtl.getWorkNightTimeMinutes() + workTotalNightTimeMinutes);

                workTotalDtl.setWorkAttendancesNum(workTotalDtl.getWorkAttendancesNum() + 1);
            }
        }

        // May be empty when no record had a usable worked time; createBodyView then adds an empty
        // list and zero totals.
        return workPlaceMap;
    }
}
