package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart's ColorTemplate (the chart library can't be had): hex to colour.
 */
public class ColorTemplate {

	/** "#rrggbb" → 不透明の色 */
	public static int rgb(String hex) {
		int color = (int) Long.parseLong(hex.replace("#", ""), 16);
		return 0xFF000000 | color;
	}
}
