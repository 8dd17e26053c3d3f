package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's BarData (the chart library can't be had).
 */
public class BarData extends ChartData<BarDataSet> {

	private float barWidth = 0.85f;

	public BarData(BarDataSet... dataSets) {
		super(dataSets);
	}

	/** 棒の幅（x 軸の値の幅） */
	public void setBarWidth(float width) {
		barWidth = width;
	}

	public float getBarWidth() {
		return barWidth;
	}
}
