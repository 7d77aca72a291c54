/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry
 * serves in a form that runs here: called members only; hits are logged under the tag "GAv3",
 * nothing is sent.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {
	private static final GAServiceManager sInstance = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return sInstance;
	}

	/** Nothing is dispatched here, so the period has no use. */
	public void setLocalDispatchPeriod(int seconds) {
	}
}
