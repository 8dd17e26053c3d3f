/*
 * Drives a home-screen time-card widget from a background Service. It reads the work place ID
 * saved in preferences and loads the matching attendance row through KintaiDBLogic. It then draws
 * start, end, clock and monthly salary values as font bitmaps into a RemoteViews that the caller
 * passes in, and pushes that to the provider class a subclass names. Clock-in inserts a row with
 * START_TIME; clock-out computes hours with CalcUtil and updates that row, and init redraws every
 * part. workPlaceModel, kintaiDBLogic and kintaiPatternDBLogic are dereferenced but never assigned
 * here, so they must be set before any of these methods run.
 */
package jp.ne.talrolor.kintai.service.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.ne.talrolor.kintai.activity.R;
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
import jp.ne.talrolor.kintai.utility.StringUtil;
import jp.ne.talrolor.kintai.utility.WidgetUtil;

public abstract class AbstractKinteiWidgetService extends Service {

    /**
     * Uses the fully qualified class name as the log tag for onCreate and onDestroy.
     */
    private static final String TAG = AbstractKinteiWidgetService.class.getName();
    // フォントファイル
    private final String WIDGET_FONT = "fonts/digital-7.monoitalic.ttf";
    // フォントサイズ S
    private final int WIDGET_FONTSIZE_SMALL = 13;
    // フォントサイズ M
    private final int WIDGET_FONTSIZE_MEDIUM = 20;
    // フォントサイズ L
    private final int WIDGET_FONTSIZE_LARGE = 70;

    /**
     * Starts as null; updateSalary and onClickClockOutBtn call it directly, whereas updateWorkTime
     * builds its own WorkPlaceModel instead.
     */
    protected WorkPlaceModel workPlaceModel = null;

    /**
     * 勤怠DBロジック
     */
    protected KintaiDBLogic kintaiDBLogic;

    /**
     * Supplies the pattern rows that updateSalary keys by PATTEN_ID before totalling the month.
     */
    protected KintaiPatternDBLogic kintaiPatternDBLogic;

    /**
     * Shared scratch buffer that attendance and onClickClockOutBtn replace with a fresh instance,
     * so it only ever holds the columns of the latest write.
     */
    protected ContentValues values;

    /**
     * Provider class that every WidgetUtil.updateAppWidget call in this class targets.
     */
    abstract protected Class<?> getKinteiWidgetProviderClass();

    /**
     * Activity that onClickmainFrom opens.
     */
    abstract protected Class<?> getWigetDialogActivityClass();

    abstract protected Class<?> getKintaiActivityClass();

    /**
     * The methods from here to getWorkPlaceIconId return view IDs inside the subclass layout;
     * updates write bitmaps, text, visibility or background into them.
     */
    abstract protected int getWorkStartTimeViewID();

    abstract protected int getWorkEndTimeViewID();

    abstract protected int getNowDateTimeViewID();

    abstract protected int getSalaryViewID();

    abstract protected int getWorkDateViewID();

    abstract protected int getLayoutViewID();

    abstract protected int getSalaryLinearLayoutViewID();

    abstract protected int getWorkPlaceIconId();

    abstract protected String getWidgetMainFormClickAction();

    /**
     * Alarm action that onDestroy passes to WidgetUtil.alarmManagerStop.
     */
    abstract protected String getWidgetActionMinuteAlarm();

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
            // Binding is not supported, so the service is only reached through start requests.
            return null;
    }

    /**
     * The remoteView argument is ignored; the method only launches the dialog activity.
     */
    protected void onClickmainFrom(RemoteViews remoteView){
        //画面を表示
        Intent mainIntent = new Intent(getApplicationContext(),getWigetDialogActivityClass());
        mainIntent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from a Service context rather than
        // from another activity.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);

    }

    /**
     * Each update step below pushes the widget on its own, so the widget is sent to the provider
     * four times. A step that hides a view without pushing it still reaches the screen through a
     * later step.
     */
    protected void init(RemoteViews remoteView) {

        // 画面の時間更新
        updateDateTime(remoteView);
        // 画面の勤務開始時間、終了時間を更新
        updateWorkTime(remoteView);
        // 画面の給与を更新
        updateSalary(remoteView);
        // 日付更新
        updateDate(remoteView);
    }

    /**
     * 画面の勤務開始時間、終了時間を更新
     *
     * @param remoteView
     */
    protected void updateWorkTime(RemoteViews remoteView) {

        DateFormat sdf1 = DateUtil.getDateFormatInstance("yyyy/MM/dd");
        String date = sdf1.format(new Date());

        // The -1 offset gives the previous day in the same yyyy/MM/dd form, so a row from a shift
        // that began before midnight can still be shown.
        String selectedDate = DateUtil.getSpecifiedDate(date, 0, 0, -1);
        // 勤怠一覧画面で選択されている勤務先IDを取得します。
        String prefWorkPlaceID = CommonUtil.getPrefValue(getApplicationContext(),
                "PREF_WORKPLACE_LIST_KEY", "1");
        // 勤怠一覧画面で選択されている前日の勤務開始・終了時間を取得します。
        HashMap<String, String> dbMap = this.kintaiDBLogic.select(selectedDate, prefWorkPlaceID);

        // When CommonUtil.isYesterdayFlg rejects yesterday's row for the current time, today's row
        // replaces it; in that case dbMap may be null.
        if(!CommonUtil.isYesterdayFlg(DateUtil.getNowDateTime(),dbMap)){
            // 勤怠一覧画面の初期表示用データを取得します。
            dbMap = this.kintaiDBLogic.select(date, prefWorkPlaceID);
        }

        // With no row, both time views are redrawn with empty strings, so stale times from an
        // earlier push are cleared.
        if (dbMap != null) {

            String startTime = dbMap.get("START_TIME");
            String endTime = dbMap.get("FINISH_TIME");

            remoteView.setImageViewBitmap(getWorkStartTimeViewID(), WidgetUtil.getFontBitmap(this.getBaseContext(),
                    startTime, WIDGET_FONTSIZE_SMALL, WIDGET_FONT));

            remoteView.setImageViewBitmap(getWorkEndTimeViewID(), WidgetUtil.getFontBitmap(this.getBaseContext(),
                    endTime, WIDGET_FONTSIZE_SMALL, WIDGET_FONT));

        } else {

            // 出勤時間ビットマップ
            remoteView.setImageViewBitmap(getWorkStartTimeViewID(), WidgetUtil.getFontBitmap(this.getBaseContext(),
                    "", WIDGET_FONTSIZE_SMALL, WIDGET_FONT));

            // 退勤時間ビットマップ
            remoteView.setImageViewBitmap(getWorkEndTimeViewID(), WidgetUtil.getFontBitmap(this.getBaseContext(),
                    "", WIDGET_FONTSIZE_SMALL, WIDGET_FONT));
        }

        // 勤務先アイコンDtoを取得
        WorkPlaceModel model = new WorkPlaceModel(getBaseContext());
        // parseInt throws if the stored preference is not numeric; the default "1" is used when
        // nothing is stored.
        WorkPlace tmpWorkPlace = model.findById(Integer.parseInt(prefWorkPlaceID));

        // 勤務先が無い場合（初回起動前など）はアイコンを変えない
        if (tmpWorkPlace != null) {
            // 勤務先アイコンIDを変える
            remoteView.setInt(getWorkPlaceIconId(), "setBackgroundResource",
                    AndroidUtil.geticonResorceId(tmpWorkPlace.getIconID()));
            Log.d(TAG, tmpWorkPlace.getIconID() + "," + AndroidUtil.geticonResorceId(tmpWorkPlace.getIconID()));
        }
        // ウィジェット更新
        WidgetUtil.updateAppWidget(getApplicationContext(), remoteView, getKinteiWidgetProviderClass());

    }

    /**
     * 退勤ボタン押下時のイベント
     *
     * @param remoteView
     */
    protected void onClickClockOutBtn(RemoteViews remoteView) {
        // Follows the same choice between yesterday's and today's row as updateWorkTime, but tests
        // it against an H:mm time string and keeps the result for later steps.
        String date = null;
        DateFormat sdf = DateUtil.getDateFormatInstance("yyyy/MM/dd");
        date = sdf.format(new Date());
        String selectedDate = DateUtil.getSpecifiedDate(date, 0, 0, -1);
        // 勤怠一覧画面で選択されている勤務先IDを取得します。
        String prefWorkPlaceID = CommonUtil.getPrefValue(getApplicationContext(),
                "PREF_WORKPLACE_LIST_KEY", "1");
        // 勤怠一覧画面で選択されている前日の勤務開始・終了時間を取得します。
        HashMap<String, String> dbMap = this.kintaiDBLogic.select(selectedDate, prefWorkPlaceID);

        // H:mm has no zero-padded hour, so 9:05 is written as "9:05".
        DateFormat sdf2 = DateUtil.getDateFormatInstance("H:mm");
		String nowDate = sdf2.format(new Date());

		// The flag is kept because it later picks the row date and whether the end time is shifted
		// past midnight.
		boolean isYesterdayFlg = CommonUtil.isYesterdayFlg(nowDate,dbMap);
        if(!isYesterdayFlg){
            // 勤怠一覧画面の初期表示用データを取得します。
            dbMap = this.kintaiDBLogic.select(date, prefWorkPlaceID);
        }

        if (dbMap != null) {

            String startTime = dbMap.get("START_TIME");

            // 出勤時間が登録されていない場合
            if (StringUtil.isEmpty(startTime)) {

                // 出勤時間が登録されていません。
                Toast.makeText(getApplicationContext(), getString(R.string.WKSYS0002), Toast.LENGTH_SHORT).show();

            } else {
                // For an overnight shift, the row is written under yesterday's date and 24 is
                // added to the hours from DateUtil.roundTime. The end time therefore lands past
                // 24:00 instead of before the start.
                if(isYesterdayFlg) {
                    date = selectedDate;
                    nowDate = DateUtil.getStringTimeHMM(DateUtil.roundTime(nowDate) + 24.0);
                }

                // 勤務先を取得
				WorkPlace tmpWorkPlace = this.workPlaceModel.findById(Integer.valueOf(prefWorkPlaceID));

                // Without a work place the method ends silently, with nothing saved, no toast and
                // no widget push.
                if(tmpWorkPlace == null){
                    return;
                }
                // 所定外労働時間を取得（小数点付き）
                double dWorkOverTime = CommonUtil.getBaseOverWorkTime(tmpWorkPlace.getBaseTime());

                // On a holiday the base hours handed to CalcUtil become zero.
                if (DateUtil.isHoliday(getApplicationContext(),date)) {
                    dWorkOverTime = 0;
                }

                // The times are split into basic, overtime and night parts. 22.0 and 29.0 use the
                // same hours-past-midnight scale as the +24 shift above, so 29.0 means 5:00 on the
                // next day.
                KintaiDto dto = CalcUtil.getWorkTime(startTime, nowDate, tmpWorkPlace.getBreakTime(), tmpWorkPlace.getBreakNightTime(),
                        tmpWorkPlace.getRoundTime(), dWorkOverTime, 22.0, 29.0);
                // Only end time, breaks and the computed totals are written, so START_TIME and
                // WORK_DATE in the stored row are left untouched.
                values = new ContentValues();
                // 退勤時間
                values.put("FINISH_TIME", nowDate);
                // 休憩時間(昼)
                values.put("BREAK_TIME", tmpWorkPlace.getBreakTime());
                // 休憩時間(夜)
                values.put("BREAK_NIGHT_TIME", tmpWorkPlace.getBreakNightTime());

                // 勤務時間（小数点付き）
                values.put("WORK_TIME", dto.getWorkDayTime());
                // パターンID（ダミー）
                values.put("WORK_PATTEN_ID", "0");
                // 勤務先ID
                values.put("WORK_PLACE_ID", prefWorkPlaceID);
                // 所定内勤務時間
                values.put("WORK_BASIC_TIME", dto.getWorkBasicTime());
                // 所定外勤務時間
                values.put("WORK_ORVER_TIME", dto.getWorkOverTime());
                // 深夜勤務時間
                values.put("WORK_NIGHT_TIME", dto.getWorkNightTime());
                // The update key may be yesterday's date when isYesterdayFlg was set.
                this.kintaiDBLogic.update(date, prefWorkPlaceID, values);

                // 退勤時間ビットマップ
                remoteView.setImageViewBitmap(getWorkEndTimeViewID(), WidgetUtil.getFontBitmap(this.getBaseContext(),
                        nowDate, WIDGET_FONTSIZE_SMALL, WIDGET_FONT));

                // ウィジェット更新
                WidgetUtil.updateAppWidget(getApplicationContext(), remoteView, getKinteiWidgetProviderClass());

                // 保存しました。
                Toast.makeText(getApplicationContext(), getString(R.string.IKSYS004), Toast.LENGTH_SHORT).show();

                // The tweet text is filled with the start time, the possibly shifted end time, the
                // overtime and the total work time.
                String result = getString(R.string.twitter_setting_checkout_tweets,
                        startTime,
                        nowDate,
                        dto.getWorkOverTime(),
                        dto.getWorkDayTime());

                // 退社ツイートする
                CommonUtil.checkOutTweet(this,
                        result);

            }
        }
    }

    /**
     * 出勤ボタン押下時のイベント
     */
    protected void attendance(RemoteViews remoteView) {

        // アイコンタップ時処理

        String date = null;

        // Clock-in always uses today's date and never checks for an open shift from yesterday.
        DateFormat sdf1 = DateUtil.getDateFormatInstance("yyyy/MM/dd");
        date = sdf1.format(new Date());

        // 勤怠一覧画面で選択されている勤務先IDを取得します。
        String prefWorkPlaceID = CommonUtil.getPrefValue(getApplicationContext(),
                "PREF_WORKPLACE_LIST_KEY", "1");
        // 勤怠一覧画面で選択されている日付の勤務開始・終了時間を取得します。
        HashMap<String, String> dbMap = this.kintaiDBLogic.select(date, prefWorkPlaceID);

        // Only a row that already has a FINISH_TIME blocks clock-in.
        if (dbMap != null) {

            String endTime = dbMap.get("FINISH_TIME");

            // The toast reports that an end time already exists, and the method returns before
            // anything is written.
            if (!StringUtil.isEmpty(endTime)) {
                // 退勤時間が登録されています。
                Toast.makeText(getApplicationContext(), getString(R.string.WKSYS0004), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // 現在時刻
        DateFormat sdf2 = DateUtil.getDateFormatInstance("H:mm");
        // Stored unrounded in H:mm form, which is the same format clock-out later reads as
        // START_TIME.
        String nowDate = sdf2.format(new Date());

        // WORK_DATE and WORK_PLACE_ID are repeated in the values as well as passed as keys to
        // insert.
        values = new ContentValues();
        // 日付
        values.put("WORK_DATE", date);
        // 出勤時間
        values.put("START_TIME", nowDate);

        // パターンID（ダミー）
        values.put("WORK_PATTEN_ID", "0");
        // 勤務先ID
        values.put("WORK_PLACE_ID", prefWorkPlaceID);
        // 選択時間に出勤時間を登録
        this.kintaiDBLogic.insert(date, prefWorkPlaceID, values);

        // ビットマップ
        remoteView.setImageViewBitmap(getWorkStartTimeViewID(), WidgetUtil.getFontBitmap(this.getBaseContext(), nowDate,
                WIDGET_FONTSIZE_SMALL, WIDGET_FONT));

        // The start-time bitmap is pushed right away, before the toast and the tweet.
        WidgetUtil.updateAppWidget(getApplicationContext(), remoteView, getKinteiWidgetProviderClass());

        // 保存しました。
        Toast.makeText(getApplicationContext(), getString(R.string.IKSYS003), Toast.LENGTH_SHORT).show();

        // 出勤ツイートする
        CommonUtil.checkInTweet(this, getString(R.string.twitter_setting_checkin_tweetes, nowDate));

    }

    /**
     * 現在時間取得
     *
     * @param remoteView
     */
    protected void updateDateTime(RemoteViews remoteView) {

        // The clock uses the large font size and is redrawn each time this method runs.
        remoteView.setImageViewBitmap(getNowDateTimeViewID(), WidgetUtil.getFontBitmap(this.getBaseContext(),
                DateUtil.getNowDateTime(), WIDGET_FONTSIZE_LARGE, WIDGET_FONT));

        WidgetUtil.updateAppWidget(getApplicationContext(), remoteView, getKinteiWidgetProviderClass());
    }

    /**
     * 給与更新
     *
     * @param remoteView
     */
    protected void updateSalary(RemoteViews remoteView) {

        // yyyy/MM gives the year and month that, together with the cutoff date, pick the salary
        // period.
        DateFormat sdf = DateUtil.getDateFormatInstance("yyyy/MM");
        String yearMonth = sdf.format(new Date());

        // 勤怠一覧画面で選択されている勤務先IDを取得します。
        String prefWorkPlaceID = CommonUtil.getPrefValue(getApplicationContext(),
                "PREF_WORKPLACE_LIST_KEY", "1");
        // 勤務先を取得
        WorkPlace tmpWorkPlace = this.workPlaceModel.findById(Integer.parseInt(prefWorkPlaceID));

        // With no work place the method returns without hiding the salary layout, unlike the
        // empty-list case below.
        if(tmpWorkPlace == null){
            return;
        }
        // 勤務先IDをキーにした勤務先の一覧
        SparseArray<WorkPlace> workPlaceMap = new SparseArray<WorkPlace>();

        // 同じ締め日の勤務先を取得します。
        List<WorkPlace> workPlaceList = this.workPlaceModel.findCutoffDate(tmpWorkPlace.getCutoffDate());

        // The map is keyed by work place ID and holds every work place that shares this cutoff
        // date, so the salary sums across all of them.
        for (WorkPlace workPlace : workPlaceList) {
            workPlaceMap.put(workPlace.getWorkPlaceID(),workPlace);
        }
        // 勤務先、年月の情報をを取得します。
        List<KintaiDto> monthDtoList = this.kintaiDBLogic.getWorkListByCurrentdate(yearMonth,
                null, tmpWorkPlace.getCutoffDate(), workPlaceMap);
        // The hidden layout reaches the screen only when a later step, such as updateDate in init,
        // pushes the views.
        if (monthDtoList == null) {
            remoteView.setViewVisibility(getSalaryLinearLayoutViewID(), View.GONE);
            return;
        }

        HashMap<String, HashMap<String, String>> workPatternMap = null;

        // A null result leaves workPatternMap empty rather than null, so getMonthSumDate always
        // receives a map.
        List<HashMap<String, String>> dbPatenList = this.kintaiPatternDBLogic.selectAll();
        workPatternMap = new HashMap<String, HashMap<String, String>>();

        if(dbPatenList != null){
            for (HashMap<String,String> map : dbPatenList) {
                workPatternMap.put(map.get("PATTEN_ID"), map);
            }
        }
        // getMonthSumDate totals the month's rows using the pattern and work place maps; only its
        // salary is shown.
        WorkTotalDto monthDto = CommonUtil.getMonthSumDate(monthDtoList, workPatternMap, workPlaceMap);

        BigDecimal dSalary = monthDto.getWorkSalary();

        remoteView.setImageViewBitmap(getSalaryViewID(), WidgetUtil.getFontBitmap(this.getBaseContext(),
                CommonUtil.getCurrencyAmount(dSalary), WIDGET_FONTSIZE_MEDIUM, WIDGET_FONT));

        WidgetUtil.updateAppWidget(getApplicationContext(), remoteView, getKinteiWidgetProviderClass());
    }

    /**
     * 日付更新
     *
     * @param remoteView
     */
    protected void updateDate(RemoteViews remoteView) {

        // Passes two date patterns to DateUtil.getDateFormatString and writes the result as plain
        // text, not as a bitmap.
        String date = DateUtil.getDateFormatString("yyyy\u5e74MM\u6708dd\u65e5(E)", "E MMM dd yyyy");
        remoteView.setTextViewText(getWorkDateViewID(), date);

        WidgetUtil.updateAppWidget(getApplicationContext(), remoteView, getKinteiWidgetProviderClass());
    }

    /* (非 Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startId doubles as the notification ID.
        super.onStartCommand(intent, flags, startId);

        //startServiceで起動した場合の処理
        startForeground(startId,getNotification());
        // Removing the notification right after startForeground means the foreground state only
        // lasts through this call.
        stopForeground(true);

        // START_STICKY_COMPATIBILITY lets the system recreate the service after it is killed,
        // without a promise that onStartCommand runs again.
        return START_STICKY_COMPATIBILITY;
    }

    public Notification getNotification(){

        // Below Android 8.0 the empty channel ID is passed as is, and those versions do not use
        // channels.
        String channelId = "";

        // Android8.0以降のみ通知チャンネルを作成
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createChannel();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,channelId);
        //ステータスアイコン
        builder.setSmallIcon(android.R.drawable.ic_menu_info_details);
        // 通知優先度
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        // Low priority plus the service category marks the notification as a background-service
        // notice.
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        return builder.build();
    }

    // Android8.0(API 26)以降の場合
    @RequiresApi(api = Build.VERSION_CODES.O)
    private synchronized String createChannel() {
        // 通知マネージャーを取得
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // 通知チャンネルのID
        String channelId = "my_timecard_app";
        // 通知チャンネル名
        CharSequence channelName = "my_timecard_app";
        // 通知チャンネルの重要度
        int importance = NotificationManager.IMPORTANCE_LOW;

        // 通知チャンネルインスタンスを生成
        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);

        //設定を変更
        mChannel.enableLights(true);
        // Light settings take effect only on devices that support notification lights.
        mChannel.setLightColor(Color.BLUE);

        // 通知チャンネルを登録
        if(mNotificationManager != null){
             // Creating a channel that already exists with this ID is allowed, so repeated calls
             // are fine.
             mNotificationManager.createNotificationChannel(mChannel);
        }else{
             // If there is no NotificationManager the service stops itself, but the channel ID is
             // still returned to the builder.
             stopSelf();
        }

        return channelId;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");

        super.onDestroy();

        // Stops the alarm registered under the subclass action; it runs after super.onDestroy.
        WidgetUtil.alarmManagerStop(getApplicationContext(), getWidgetActionMinuteAlarm());
    }
}
