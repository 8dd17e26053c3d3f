package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's BarEntry (the chart library can't be had): a stacked bar; its y is
 * the sum of the stack.
 */
public class BarEntry extends Entry {

	private final float[] yVals;

	public BarEntry(float x, float[] yVals, Object data) {
		super(x, sum(yVals), data);
		this.yVals = yVals;
	}

	public float[] getYVals() {
		return yVals;
	}

	private static float sum(float[] vals) {
		float sum = 0f;
		for (float v : vals) {
			sum += v;
		}
		return sum;
	}
}
