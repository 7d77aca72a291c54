/*
 * Stand-in for Google Maps v1 (com.google.android.maps), a renderer that no registry serves:
 * called members only. It draws nothing; it keeps what the app gives it (overlays and their
 * items, centre, zoom, span) and hands a marker tap to the overlay, as the host would.
 */
package com.google.android.maps;

public class MapController {
	GeoPoint mCenter;
	int mZoom = 1;
	int mLatitudeSpan;
	int mLongitudeSpan;

	public void animateTo(GeoPoint point) {
		mCenter = point;
	}

	public int setZoom(int zoomLevel) {
		mZoom = zoomLevel;
		return mZoom;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mLatitudeSpan = latSpanE6;
		mLongitudeSpan = lonSpanE6;
	}
}
