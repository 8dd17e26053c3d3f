/*
 * Subclass of the platform NumberPicker that exposes setRange, setCurrent and getCurrent over min,
 * max and value. It also defines its own Formatter interface, which setFormatter adapts to the
 * platform formatter.
 */
package jp.ne.talrolor.kintai.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 範囲と表示形式を指定できる数値ピッカー。
 */
public class NumberPicker extends android.widget.NumberPicker {

	/** 値の表示形式 */
	public interface Formatter {
		String toString(int value);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRange(int min, int max) {
		setMinValue(min);
		setMaxValue(max);
	}

	public void setFormatter(final Formatter formatter) {
		// The anonymous adapter calls formatter.toString for each displayed value, so a null
		// formatter fails only when a value is formatted.
		super.setFormatter(new android.widget.NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return formatter.toString(value);
			}
		});
	}

	public void setCurrent(int current) {
		setValue(current);
	}

	public int getCurrent() {
		return getValue();
	}
}
