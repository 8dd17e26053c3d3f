package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineDataSet (the chart library can't be had): a line through the
 * entries, with or without circles.
 */
public class LineDataSet extends DataSet<Entry> {

	private float lineWidth = 1f;
	private boolean drawCircles = true;

	public LineDataSet(List<Entry> entries, String label) {
		super(entries, label);
	}

	/** 線の太さ(dp) */
	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setDrawCircles(boolean enabled) {
		drawCircles = enabled;
	}

	public boolean isDrawCirclesEnabled() {
		return drawCircles;
	}
}
