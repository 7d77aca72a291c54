/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry
 * serves in a form that runs here: called members only; hits are logged under the tag "GAv3",
 * nothing is sent.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final GoogleAnalytics mAnalytics;
	private final Map<String, String> mFields = new HashMap<String, String>();

	Tracker(GoogleAnalytics analytics, String trackingId) {
		mAnalytics = analytics;
		mFields.put("&tid", trackingId);
	}

	public void set(String key, String value) {
		mFields.put(key, value);
	}

	/** A hit carries the fields set on the tracker, overridden by its own parameters. */
	public void send(Map<String, String> params) {
		if (mAnalytics.mAppOptOut)
			return;
		Map<String, String> hit = new HashMap<String, String>(mFields);
		hit.putAll(params);
		Log.i("GAv3", (mAnalytics.mDryRun ? "dry run " : "hit ") + hit);
	}
}
