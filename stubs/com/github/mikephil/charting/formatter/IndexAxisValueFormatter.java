package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Stand-in for MPAndroidChart's IndexAxisValueFormatter (the chart library can't be had): the
 * label at the value's (rounded) index, "" outside the list.
 */
public class IndexAxisValueFormatter implements IAxisValueFormatter {

	private final List<String> values;

	public IndexAxisValueFormatter(Collection<String> values) {
		this.values = new ArrayList<>(values);
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		int index = Math.round(value);
		return (index >= 0 && index < values.size()) ? values.get(index) : "";
	}
}
