package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stand-in for MPAndroidChart's IMarker (the chart library can't be had): what the chart shows
 * over the entry picked by a tap.
 */
public interface IMarker {

	void refreshContent(Entry e, Highlight highlight);

	void draw(Canvas canvas, float posX, float posY);
}
