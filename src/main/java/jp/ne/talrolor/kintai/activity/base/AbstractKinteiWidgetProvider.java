/*
 * Forwards widget events to a service supplied by the subclass. onUpdate starts the service with a
 * first-display action, onReceive starts it for any action outside the appwidget actions (such as
 * touches or alarms), and onDisabled stops it when the last widget is removed. Each start goes
 * through startForegroundService, using an explicit intent that carries the action.
 */
package jp.ne.talrolor.kintai.activity.base;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * ウィジェットプロバイダの基底クラス。
 * 画面の更新はサービスが行い、ここでは受けたアクションをサービスへ渡す。
 */
public abstract class AbstractKinteiWidgetProvider extends AppWidgetProvider {

	// 初回表示アクション
	private static final String WIDGET_FIRST_ACTION = "WIDGET_FIRST_ACTION";

	protected abstract Class<?> getKinteiWidgetServiceClass();

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		// super.onReceive runs first, so the platform can dispatch onUpdate and onDisabled for
		// appwidget actions; those actions are then excluded here so the service is not started a
		// second time.
		String action = intent.getAction();
		// ウィジェット自体のアクション以外（タッチ、アラーム、起動時）はサービスへ渡す
		if (action != null && !action.startsWith("android.appwidget.action.")) {
			startService(context, action);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// 初回表示
		startService(context, WIDGET_FIRST_ACTION);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// 最後のウィジェットが消えたらサービス停止（アラームも止まる）
		context.stopService(new Intent(context, getKinteiWidgetServiceClass()));
	}

	// サービス起動
	private void startService(Context context, String action) {
		Intent serviceIntent = new Intent(context, getKinteiWidgetServiceClass());
		serviceIntent.setAction(action);
		// On API 26 and later, a service started this way must call startForeground promptly.
		ContextCompat.startForegroundService(context, serviceIntent);
	}
}
