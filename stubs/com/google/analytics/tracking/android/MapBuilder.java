/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry
 * serves in a form that runs here: called members only; hits are logged under the tag "GAv3",
 * nothing is sent.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> mMap = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		MapBuilder builder = new MapBuilder();
		builder.mMap.put("&t", "appview");
		return builder;
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.mMap.put("&t", "event");
		builder.mMap.put("&ec", category);
		builder.mMap.put("&ea", action);
		builder.mMap.put("&el", label);
		if (value != null)
			builder.mMap.put("&ev", value.toString());
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(mMap);
	}
}
