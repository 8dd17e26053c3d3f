package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's Highlight (the chart library can't be had): the x/y values of the
 * entry the marker is shown for.
 */
public class Highlight {

	private final float x;
	private final float y;

	public Highlight(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
