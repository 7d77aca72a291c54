package com.selbetro.cdt13;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Marqueurs des etapes sur la carte. Un appui sur le marqueur i renvoie l'etape i a l'appelant,
 * comme un appui sur un POI de ToraView.
 */
public class SelbeTroOverlay extends ItemizedOverlay<OverlayItem>
{
	private ArrayList<OverlayItem> m_Overlays = new ArrayList<OverlayItem>();
	private Activity m_Activity;

	/**
	 * contenu est le circuit ou l'etape affiche, selon type ("circuit" ou "etape").
	 */
	public SelbeTroOverlay(Drawable defaultMarker, Object contenu, Activity activity, String type)
	{
		super(boundCenterBottom(defaultMarker));
		m_Activity = activity;
	}

	public void addOverlay(OverlayItem overlay)
	{
		m_Overlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i)
	{
		return m_Overlays.get(i);
	}

	@Override
	public int size()
	{
		return m_Overlays.size();
	}

	@Override
	protected boolean onTap(int index)
	{
		Intent intent = new Intent();
		intent.putExtra("etape", index);
		m_Activity.setResult(Activity.RESULT_OK, intent);
		m_Activity.finish();
		return true;
	}
}
