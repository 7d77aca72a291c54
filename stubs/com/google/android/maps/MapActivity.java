/*
 * Stand-in for Google Maps v1 (com.google.android.maps), a renderer that no registry serves:
 * called members only. It draws nothing; it keeps what the app gives it (overlays and their
 * items, centre, zoom, span) and hands a marker tap to the overlay, as the host would.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
