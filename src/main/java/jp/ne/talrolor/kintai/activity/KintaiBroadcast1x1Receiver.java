/*
 * Connects the 1x1 widget to the shared logic in AbstractKintaiBroadcastReceiver. Each override
 * returns a fixed value: the provider class, the clock-in and clock-out action strings, the
 * layout, and the ids of the start and end time text views.
 */
package jp.ne.talrolor.kintai.activity;

import jp.ne.talrolor.kintai.activity.base.AbstractKintaiBroadcastReceiver;

public class KintaiBroadcast1x1Receiver extends AbstractKintaiBroadcastReceiver{

	@Override
	protected Class<?> getKinteiWidgetProviderClass() {
		return KinteiWidget1x1Provider.class;
	}

	@Override
	protected String broadcasActionClockIn() {
		return "BROADCAS_1x1_ACTION_CLOCK_IN";
	}

	@Override
	protected String broadcasActionClockOut() {
		return "BROADCAS_1x1_ACTION_CLOCK_OUT";
	}

	@Override
	protected int getAppwidgetLayoutId() {
		return R.layout.appwidget_1x1;
	}

	@Override
	protected int getWorkEndTimeViewID() {
		return R.id.widget_1x1_workEndTimeTxt;
	}

	@Override
	protected int getWorkStartTimeViewID() {
		return R.id.widget_1x1_workStartTimeTxt;
	}

}
