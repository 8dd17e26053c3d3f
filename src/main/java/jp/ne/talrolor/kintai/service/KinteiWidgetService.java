/*
 * Background service behind the full-size widget; it shares AbstractKinteiWidgetService with the
 * 1x1 variant but wires more controls. Each start creates fresh KintaiDBLogic,
 * KintaiPatternDBLogic and WorkPlaceModel instances and a new RemoteViews. It links the clock-out
 * button, attendance button and main frame to their own action strings aimed at the provider
 * class, and requests a one-minute alarm. First-start, alarm and boot intents run init, while the
 * three taps go to onClickClockOutBtn, attendance and onClickmainFrom. The overrides supply this
 * layout's view IDs, including the date-time and work-date IDs for which the 1x1 service throws.
 */
package jp.ne.talrolor.kintai.service;

import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;

import jp.ne.talrolor.kintai.activity.KintaiActivity;
import jp.ne.talrolor.kintai.activity.KinteiWidgetProvider;
import jp.ne.talrolor.kintai.activity.R;
import jp.ne.talrolor.kintai.activity.WigetDialogActivity;
import jp.ne.talrolor.kintai.db.KintaiDBAccess;
import jp.ne.talrolor.kintai.db.KintaiPatternDBAccess;
import jp.ne.talrolor.kintai.logic.KintaiDBLogic;
import jp.ne.talrolor.kintai.logic.KintaiPatternDBLogic;
import jp.ne.talrolor.kintai.model.WorkPlaceModel;
import jp.ne.talrolor.kintai.service.base.AbstractKinteiWidgetService;
import jp.ne.talrolor.kintai.utility.WidgetUtil;

/**
 * ウィジットのサービス
 * 
 * @see jp.ne.talrolor.kintai.activity.KinteiWidgetProvider
 * 
 * 
 */
public class KinteiWidgetService extends AbstractKinteiWidgetService {

    private static final String TAG = KinteiWidgetService.class.getName();

    /**
     * Every start rebuilds the views, registers three click intents and restarts the one-minute
     * alarm before the action is checked.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "onStartCommand Received start id " + startId + ": " + intent);
        Log.d(TAG, "getPackageName :" + getPackageName());
        Log.d(TAG, "getKinteiWidgetProviderClass :" + getKinteiWidgetProviderClass());

        // The inherited fields are rebuilt on every start, before the views, so each handler below
        // uses instances bound to this service's context.
        this.kintaiDBLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(this));
        this.kintaiPatternDBLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(this));
        this.workPlaceModel = new WorkPlaceModel(this);

        RemoteViews views = new RemoteViews(getPackageName(), this.getLayoutViewID());

        // タッチアクションの登録
        WidgetUtil.setRemoteVIewOnClickPendingIntent(getApplicationContext(), views,
                this.getKinteiWidgetProviderClass(), R.id.widget_clockOutBtn,
                getWidgetClockoutButtonClickAction(), 0);
        // Each control is registered with its own action string. The dispatch below compares
        // against these strings to tell the three taps apart.
        WidgetUtil.setRemoteVIewOnClickPendingIntent(getApplicationContext(), views,
                this.getKinteiWidgetProviderClass(), R.id.widget_attendanceBtn,
                getWidgetAttendanceButtonClickAction(), 0);
        WidgetUtil.setRemoteVIewOnClickPendingIntent(getApplicationContext(), views,
                this.getKinteiWidgetProviderClass(), R.id.widget_mainFrom, getWidgetMainFormClickAction(),
                0);

        // アラーム起動セット
        WidgetUtil.alarmManagerStart(getApplicationContext(), DateUtils.MINUTE_IN_MILLIS, getWidgetActionMinuteAlarm(), 0);

        // 以下からタッチとアラーム起動の処理の条件分岐
        if (intent == null) {
            // A null intent, which a sticky restart can deliver, still gets the click registration
            // and alarm request above but no action handling.
            return START_STICKY_COMPATIBILITY;
        }

        // "WIDGET_FIRST_ACTION" is a literal shared with the 1x1 service, unlike the per-widget
        // strings from the getters. Each comparison calls equals on the constant, so an intent
        // with no action matches no branch.
        if ("WIDGET_FIRST_ACTION".equals(intent.getAction())) {
            // 日付等情報更新
            init(views);

        } else if (getWidgetAttendanceButtonClickAction().equals(intent.getAction())) {
            // 出勤ボタンクリックアクション
            attendance(views);

        } else if (getWidgetClockoutButtonClickAction().equals(intent.getAction())) {
            // 退勤ボタンクリックアクション
            onClickClockOutBtn(views);
        } else if (getWidgetMainFormClickAction().equals(intent.getAction())) {
            // タッチアクション
            onClickmainFrom(views);
        } else if (getWidgetActionMinuteAlarm().equals(intent.getAction())) {
            // 1分毎の更新
            init(views);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // 起動時
            init(views);
        }
        // Actions that match no branch reach this return and change nothing.
        return START_STICKY_COMPATIBILITY;
    }


    @Override
    protected Class<?> getKinteiWidgetProviderClass() {
        return KinteiWidgetProvider.class;
    }

    @Override
    protected Class<?> getKintaiActivityClass() {
        return KintaiActivity.class;
    }

    @Override
    protected Class<?> getWigetDialogActivityClass() {
        return WigetDialogActivity.class;
    }

    @Override
    protected int getLayoutViewID() {
        return R.layout.appwidget;
    }

    /**
     * The 1x1 service throws here; this widget returns a real view ID, so base-class code such as
     * init that may ask for it can run.
     */
    @Override
    protected int getNowDateTimeViewID() {
        return R.id.widget_workTimeTxt;
    }

    @Override
    protected int getSalaryLinearLayoutViewID() {
        return R.id.widget_LinearLayout3;
    }

    @Override
    protected int getSalaryViewID() {
        return R.id.widget_salaryTxt;
    }

    @Override
    protected String getWidgetActionMinuteAlarm() {
        return "WIDGET_ACTION_MINUTE_ALARM";
    }

    /**
     * Not an override: these two action names exist only in this service, because the 1x1 service
     * registers no button taps.
     */
    protected String getWidgetAttendanceButtonClickAction() {
        return "WIDGET_ATTENDANCE_BUTTON_CLICK_ACTION";
    }

    protected String getWidgetClockoutButtonClickAction() {
        return "WIDGET_CLOCKOUT_BUTTON_CLICK_ACTION";
    }

    @Override
    protected String getWidgetMainFormClickAction() {
        return "WIDGET_MAIN_FORM_CLICK_ACTION";
    }

    /**
     * The 1x1 service also throws for this ID; this widget returns the work-date view.
     */
    @Override
    protected int getWorkDateViewID() {
        return R.id.widget_workDateLbl;
    }

    @Override
    protected int getWorkEndTimeViewID() {
        return R.id.widget_workEndTimeTxt;
    }

    @Override
    protected int getWorkPlaceIconId() {
        return R.id.widget_workPlace_icon;
    }

    @Override
    protected int getWorkStartTimeViewID() {
        return R.id.widget_workStartTimeTxt;
    }

}
