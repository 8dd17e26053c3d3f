/*
 * Plays the same role as the 1x1 receiver, but for the standard widget. The overrides give the
 * base receiver KinteiWidgetProvider, its own clock-in and clock-out action strings, the appwidget
 * layout, and its start and end time view ids.
 */
package jp.ne.talrolor.kintai.activity;

import jp.ne.talrolor.kintai.activity.base.AbstractKintaiBroadcastReceiver;

public class KintaiBroadcastReceiver extends AbstractKintaiBroadcastReceiver {

	@Override
	protected Class<?> getKinteiWidgetProviderClass() {
		return KinteiWidgetProvider.class;
	}

	@Override
	protected String broadcasActionClockIn() {
		return "BROADCAS_ACTION_CLOCK_IN";
	}

	@Override
	protected String broadcasActionClockOut() {
		return "BROADCAS_ACTION_CLOCK_OUT";
	}

	@Override
	protected int getAppwidgetLayoutId() {
		return R.layout.appwidget;
	}

	@Override
	protected int getWorkEndTimeViewID() {
		return R.id.widget_workEndTimeTxt;
	}

	@Override
	protected int getWorkStartTimeViewID() {
		return R.id.widget_workStartTimeTxt;
	}

}
