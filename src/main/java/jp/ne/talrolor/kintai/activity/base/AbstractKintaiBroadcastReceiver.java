/*
 * Turns clock-in and clock-out broadcasts into widget images. onReceive matches the intent action
 * against the subclass's two action names, draws the matching time extra as a bitmap in the
 * bundled digital font, sets it on the start or end view, and pushes the views to every widget of
 * the subclass's provider. Subclasses supply the action names, the layout, the view ids and the
 * provider class.
 */
package jp.ne.talrolor.kintai.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import jp.ne.talrolor.kintai.utility.WidgetUtil;

/**
 * アプリでの出勤・退勤をウィジェットへ反映するレシーバの基底クラス。
 */
public abstract class AbstractKintaiBroadcastReceiver extends BroadcastReceiver {

	// フォントファイル
	private static final String WIDGET_FONT = "fonts/digital-7.monoitalic.ttf";
	// フォントサイズ S
	private static final int WIDGET_FONTSIZE_SMALL = 13;

	/**
	 * Provider whose widget ids all receive the update.
	 */
	protected abstract Class<?> getKinteiWidgetProviderClass();

	protected abstract String broadcasActionClockIn();

	protected abstract String broadcasActionClockOut();

	protected abstract int getAppwidgetLayoutId();

	protected abstract int getWorkEndTimeViewID();

	protected abstract int getWorkStartTimeViewID();

	@Override
	public void onReceive(Context context, Intent intent) {
		// A new RemoteViews on the subclass layout, carrying only the one bitmap set below.
		RemoteViews views = new RemoteViews(context.getPackageName(), getAppwidgetLayoutId());

		// The subclass constant is the receiver of equals, so a null action falls through to the
		// return instead of throwing.
		if (broadcasActionClockIn().equals(intent.getAction())) {
			// 出勤時間
			views.setImageViewBitmap(getWorkStartTimeViewID(), WidgetUtil.getFontBitmap(context,
					intent.getStringExtra("PUTEXTRA_CLOCK_IN"), WIDGET_FONTSIZE_SMALL, WIDGET_FONT));
		} else if (broadcasActionClockOut().equals(intent.getAction())) {
			// 退勤時間
			views.setImageViewBitmap(getWorkEndTimeViewID(), WidgetUtil.getFontBitmap(context,
					intent.getStringExtra("PUTEXTRA_CLOCK_OUT"), WIDGET_FONTSIZE_SMALL, WIDGET_FONT));
		} else {
			// Any other action leaves the widgets untouched and skips the update.
			return;
		}
		// ウィジェット更新
		WidgetUtil.updateAppWidget(context, views, getKinteiWidgetProviderClass());
	}
}
