package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's LineData (the chart library can't be had).
 */
public class LineData extends ChartData<LineDataSet> {

	public LineData(LineDataSet... dataSets) {
		super(dataSets);
	}
}
