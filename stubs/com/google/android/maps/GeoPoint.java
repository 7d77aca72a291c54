/*
 * Stand-in for Google Maps v1 (com.google.android.maps), a renderer that no registry serves:
 * called members only. It draws nothing; it keeps what the app gives it (overlays and their
 * items, centre, zoom, span) and hands a marker tap to the overlay, as the host would.
 */
package com.google.android.maps;

public class GeoPoint {
	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}
}
