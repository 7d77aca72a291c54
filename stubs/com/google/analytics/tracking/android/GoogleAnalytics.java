/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry
 * serves in a form that runs here: called members only; hits are logged under the tag "GAv3",
 * nothing is sent.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics sInstance;
	private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();
	private final Logger mLogger = new Logger();
	boolean mDryRun;
	boolean mAppOptOut;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null)
			sInstance = new GoogleAnalytics();
		return sInstance;
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = mTrackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(this, trackingId);
			mTrackers.put(trackingId, tracker);
		}
		return tracker;
	}

	public void setDryRun(boolean dryRun) {
		mDryRun = dryRun;
	}

	public void setAppOptOut(boolean optOut) {
		mAppOptOut = optOut;
	}

	public Logger getLogger() {
		return mLogger;
	}
}
