/*
 * Holds axis settings with data-value and plain-number fallbacks.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stand-in for MPAndroidChart's AxisBase (the chart library can't be had): keeps the axis settings
 * the stand-in chart draws with.
 */
public abstract class AxisBase {

	private boolean drawGridLines = true;
	private IAxisValueFormatter valueFormatter;
	private int labelCount = 6;
	private Float axisMinimum;
	private Float axisMaximum;

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void setValueFormatter(IAxisValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public IAxisValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	/**
	 * Unlike MPAndroidChart, which clamps the count to 2 through 25, this stub stores any value.
	 */
	public void setLabelCount(int count) {
		labelCount = count;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public void setAxisMinimum(float min) {
		axisMinimum = min;
	}

	public void setAxisMaximum(float max) {
		axisMaximum = max;
	}

	/** 設定が無ければデータからの値 */
	public float getAxisMinimum(float dataMin) {
		return axisMinimum != null ? axisMinimum : dataMin;
	}

	public float getAxisMaximum(float dataMax) {
		return axisMaximum != null ? axisMaximum : dataMax;
	}

	/** 値の表示文字列（書式が無ければ数値のまま） */
	public String getFormattedLabel(float value) {
		return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(value);
	}
}
