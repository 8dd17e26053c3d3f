/*
 * Background service behind the 1x1 widget. On each start it builds the widget's RemoteViews and
 * creates the KintaiDBLogic, KintaiPatternDBLogic and WorkPlaceModel instances that the base class
 * reads. It then registers the main-frame tap, requests a one-minute alarm and acts on the
 * intent's action. First-start, alarm and boot intents run updateWorkTime and then updateSalary,
 * and a main-frame tap goes to onClickmainFrom. The other overrides tell
 * AbstractKinteiWidgetService which layout, view IDs, provider, activities and action strings
 * belong to this widget size.
 */
package jp.ne.talrolor.kintai.service;

import android.content.Intent;
import android.text.format.DateUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.widget.RemoteViews;

import jp.ne.talrolor.kintai.activity.KintaiActivity;
import jp.ne.talrolor.kintai.activity.KinteiWidget1x1Provider;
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
 * 1x1のウィジットのサービス
 * 
 * @see jp.ne.talrolor.kintai.activity.KinteiWidget1x1Provider
 * 
 * 
 */
public class KinteiWidget1x1Service extends AbstractKinteiWidgetService {
    private static final String TAG = "KinteiWidget1x1Service";

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "onStartCommand Received start id " + startId + ": " + intent);
        Log.d(TAG, "getPackageName :" + getPackageName());
        Log.d(TAG, "getKinteiWidgetProviderClass :" + getKinteiWidgetProviderClass());
        // The views are built fresh from the 1x1 layout on every start, so each handler below gets
        // a new RemoteViews rather than one kept between starts.
        RemoteViews views = new RemoteViews(getPackageName(), getLayoutViewID());

        // These inherited fields are replaced on every start, so the handlers always use instances
        // built with this service as their context.
        this.kintaiDBLogic = new KintaiDBLogic(KintaiDBAccess.getInstance(this));
        this.kintaiPatternDBLogic = new KintaiPatternDBLogic(KintaiPatternDBAccess.getInstance(this));
        this.workPlaceModel = new WorkPlaceModel(this);


        // タッチアクションの登録
        WidgetUtil.setRemoteVIewOnClickPendingIntent(getApplicationContext(), views,
                this.getKinteiWidgetProviderClass(), R.id.widget_1x1_mainFrom,
                getWidgetMainFormClickAction(), 0);


        // アラーム起動セット
        WidgetUtil.alarmManagerStart(
                getApplicationContext(), DateUtils.MINUTE_IN_MILLIS, getWidgetActionMinuteAlarm(), 0);

        // 以下からタッチとアラーム起動の処理の条件分岐
        if (intent == null) {
            // A sticky restart can deliver a null intent. The tap registration and alarm request
            // have already run above, so returning here skips only the action handling.
            return START_STICKY_COMPATIBILITY;
        }

        // The first-start, alarm and boot branches make the same two updates; only the main-frame
        // tap differs. Each comparison calls equals on the constant, so an intent with no action
        // matches no branch. The "WIDGET_FIRST_ACTION" literal is the same one the full-size
        // service checks.
        if ("WIDGET_FIRST_ACTION".equals(intent.getAction())) {

            // 出勤時間更新
            updateWorkTime(views);

            // 給与更新
            updateSalary(views);
        } else if (getWidgetMainFormClickAction().equals(intent.getAction())) {
            // タッチアクション
            onClickmainFrom(views);

        } else if (getWidgetActionMinuteAlarm().equals(intent.getAction())) {
            // 出勤時間更新
            updateWorkTime(views);

            // 給与更新
            updateSalary(views);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // 出勤時間更新
            updateWorkTime(views);

            // 給与更新
            updateSalary(views);
        }
        // Any other action, including an unrecognised one, reaches this return without an update.
        return START_STICKY_COMPATIBILITY;
    }


    @Override
    protected Class<?> getKinteiWidgetProviderClass() {
        return KinteiWidget1x1Provider.class;
    }

    @Override
    protected Class<?> getKintaiActivityClass() {
        return KintaiActivity.class;
    }

    @Override
    protected Class<?> getWigetDialogActivityClass() {
        return WigetDialogActivity.class;
    }

    /**
     * The 1x1 widget supplies neither this ID nor the work-date ID, so any base-class path that
     * asks for either fails with AndroidRuntimeException. onStartCommand here never calls init,
     * which the full-size service does use.
     */
    @Override
    protected int getNowDateTimeViewID() {
        throw new AndroidRuntimeException();
    }

    @Override
    protected int getWorkDateViewID() {
        throw new AndroidRuntimeException();
    }

    @Override
    protected int getLayoutViewID() {
        return R.layout.appwidget_1x1;
    }

    @Override
    protected int getSalaryLinearLayoutViewID() {
        return R.id.widget_1x1_LinearLayout3;
    }

    @Override
    protected int getSalaryViewID() {
        return R.id.widget_1x1_salaryTxt;
    }

    /**
     * These action strings differ from the full-size widget's. Because the equals checks compare
     * against them, one widget size's alarm and tap intents never match the other service's
     * branches.
     */
    @Override
    protected String getWidgetActionMinuteAlarm() {
        return "WIDGET_1X1_ACTION_MINUTE_ALARM";
    }

    @Override
    protected String getWidgetMainFormClickAction() {
        return "WIDGET_1X1_MAIN_FORM_CLICK_ACTION";
    }

    @Override
    protected int getWorkEndTimeViewID() {
        return R.id.widget_1x1_workEndTimeTxt;
    }

    @Override
    protected int getWorkPlaceIconId() {
        return R.id.widget_1x1_workPlace_icon;
    }

    @Override
    protected int getWorkStartTimeViewID() {
        return R.id.widget_1x1_workStartTimeTxt;
    }

}
