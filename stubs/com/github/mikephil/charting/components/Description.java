package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's chart description (the chart library can't be had): the stand-in
 * chart draws no description, it keeps only the switch.
 */
public class Description {

	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
