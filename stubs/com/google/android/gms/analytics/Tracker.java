package com.google.android.gms.analytics;

/**
 * Stand-in for the Google Analytics tracker (see GoogleAnalytics): keeps its setting only.
 */
public class Tracker {

	private boolean advertisingIdCollection;

	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
	}
}
