/*
 * Holds one series' entries with drawing settings; a null list becomes empty, and colors cycle by
 * index.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

/**
 * Stand-in for MPAndroidChart's DataSet (the chart library can't be had): the entries of one
 * series with the settings the stand-in chart draws them with.
 */
public abstract class DataSet<T extends Entry> {

	private final List<T> entries;
	private final String label;
	private boolean drawValues = true;
	private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
	private int[] colors = { Color.rgb(140, 234, 255) };

	public DataSet(List<T> entries, String label) {
		this.entries = entries != null ? entries : new ArrayList<T>();
		this.label = label;
	}

	public int getEntryCount() {
		return entries.size();
	}

	public T getEntryForIndex(int index) {
		return entries.get(index);
	}

	public String getLabel() {
		return label;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
		axisDependency = dependency;
	}

	public YAxis.AxisDependency getAxisDependency() {
		return axisDependency;
	}

	public void setColors(int... colors) {
		this.colors = colors;
	}

	public void setColor(int color) {
		colors = new int[] { color };
	}

	/** 色は順に繰り返す */
	public int getColor(int index) {
		return colors[index % colors.length];
	}
}
