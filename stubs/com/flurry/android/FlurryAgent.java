/*
 * Stand-in for the Flurry analytics agent (com.flurry.android.FlurryAgent), which no registry
 * serves in a form that runs here: called members only; sessions are logged under the tag
 * "Flurry", nothing is sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
		Log.i("Flurry", "start session " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i("Flurry", "end session " + context.getClass().getSimpleName());
	}
}
