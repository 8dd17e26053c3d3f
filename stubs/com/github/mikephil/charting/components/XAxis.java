package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis (the chart library can't be had): the stand-in chart always
 * draws the labels below the bars; the position is kept only.
 */
public class XAxis extends AxisBase {

	public enum XAxisPosition {
		TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
	}

	private XAxisPosition position = XAxisPosition.TOP;

	public void setPosition(XAxisPosition pos) {
		position = pos;
	}

	public XAxisPosition getPosition() {
		return position;
	}
}
