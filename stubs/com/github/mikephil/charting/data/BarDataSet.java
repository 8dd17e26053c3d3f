package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarDataSet (the chart library can't be had): stacked bars; stack
 * part i is drawn in colour i.
 */
public class BarDataSet extends DataSet<BarEntry> {

	private String[] stackLabels = new String[0];

	public BarDataSet(List<BarEntry> entries, String label) {
		super(entries, label);
	}

	public void setStackLabels(String[] labels) {
		stackLabels = labels;
	}

	public String[] getStackLabels() {
		return stackLabels;
	}
}
