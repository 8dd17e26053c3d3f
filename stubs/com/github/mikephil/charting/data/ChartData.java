package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's ChartData (the chart library can't be had): the data sets of one
 * kind of chart.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

	private final List<T> dataSets;

	@SafeVarargs
	public ChartData(T... dataSets) {
		this.dataSets = Arrays.asList(dataSets);
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	public T getDataSetByIndex(int index) {
		return dataSets.get(index);
	}
}
