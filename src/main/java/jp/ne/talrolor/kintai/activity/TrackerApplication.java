/*
 * Application class that lazily builds one Google Analytics tracker from the app_tracker XML
 * configuration and returns that same instance on later calls.
 */
package jp.ne.talrolor.kintai.activity;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class TrackerApplication extends Application {

	// Anylytics Tracker
	Tracker mTracker;

	/**
	 * Tracker取得
	 */
	public synchronized Tracker getTracker() 
	{ 
		// Because the method is synchronized, concurrent first calls still create only one
		// tracker, and advertising ID collection is enabled only at creation.
		if (mTracker == null) 
		{ 
			// Anyslytic インスタンス生成 
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this); 
			// Anyslytic スクリーン一覧から
			mTracker = analytics.newTracker(R.xml.app_tracker); 
			
			/******************** 共通設定 ********************/
			// 広告IDの収集を有効にする。
			mTracker.enableAdvertisingIdCollection(true); 
		} 
		return mTracker; 
	} 
}
