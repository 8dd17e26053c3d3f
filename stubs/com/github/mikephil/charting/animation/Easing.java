package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart's Easing (the chart library can't be had): only the option type
 * that Chart.animateY takes. The stand-in chart draws its final state at once.
 */
public class Easing {

	public enum EasingOption {
		Linear,
		EaseInExpo
	}
}
