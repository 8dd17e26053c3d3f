package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis (the chart library can't be had): a left or right value axis.
 */
public class YAxis extends AxisBase {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	private final AxisDependency dependency;

	public YAxis(AxisDependency dependency) {
		this.dependency = dependency;
	}

	public AxisDependency getAxisDependency() {
		return dependency;
	}
}
