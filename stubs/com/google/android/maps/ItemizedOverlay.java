/*
 * Stand-in for Google Maps v1 (com.google.android.maps), a renderer that no registry serves:
 * called members only. It draws nothing; it keeps what the app gives it (overlays and their
 * items, centre, zoom, span) and hands a marker tap to the overlay, as the host would.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final ArrayList<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/** Places the marker's bottom centre on the point. */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int width = balloon.getIntrinsicWidth();
		balloon.setBounds(-width / 2, -balloon.getIntrinsicHeight(), width - width / 2, 0);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items back through createItem, as the map does before drawing them. */
	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++)
			mItems.add(createItem(i));
	}

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** A tap on an item's point goes to onTap(index). */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		for (int i = 0; i < mItems.size(); i++) {
			GeoPoint point = mItems.get(i).getPoint();
			if (point.getLatitudeE6() == p.getLatitudeE6() && point.getLongitudeE6() == p.getLongitudeE6())
				return onTap(i);
		}
		return false;
	}
}
