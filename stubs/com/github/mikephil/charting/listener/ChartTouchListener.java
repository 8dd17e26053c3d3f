package com.github.mikephil.charting.listener;

/**
 * Stand-in for MPAndroidChart's ChartTouchListener (the chart library can't be had): only the
 * gesture kinds handed to OnChartGestureListener. The stand-in chart reports SINGLE_TAP,
 * LONG_PRESS and NONE.
 */
public abstract class ChartTouchListener {

	public enum ChartGesture {
		NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
	}
}
