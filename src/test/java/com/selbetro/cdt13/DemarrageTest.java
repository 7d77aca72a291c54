package com.selbetro.cdt13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.analytics.tracking.android.MapBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Start: the launcher activity shows the splash, which opens the main menu when its timer ends.
 * Run alone, it is the app's start command: it prints what the main menu shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DemarrageTest {
	@Rule
	public Parcours.Serveur serveur = new Parcours.Serveur();

	@Test
	public void leSplashOuvreLeMenuPrincipalEtSesTroisRegions() throws Exception {
		menuPrincipal menu = Parcours.menuPrincipal();
		ListView regions = menu.findViewById(R.id.listePrincipale);
		assertEquals(3, regions.getAdapter().getCount());
		// each screen goes to the analytics stand-ins
		assertTrue(SplashTest.journalContient("Flurry", "start session splashscreen"));
		assertTrue(SplashTest.journalContient("GAv3", "&cd=Menu Principal"));
		System.out.println("Menu principal :");
		for (int i = 0; i < regions.getAdapter().getCount(); i++) {
			String region = (String) ((java.util.Map<?, ?>) regions.getAdapter().getItem(i)).get("region");
			System.out.print("  " + region + " :");
			for (com.selbetro.contenu.territoire t : menuPrincipal.m_ListeTerritoires)
				if (region.equals(t.m_Zone))
					System.out.print(" " + t.m_Nom + " (" + t.m_ListeCircuits.size() + " circuits)");
			System.out.println();
		}
	}

	@Test
	public void leRefusDuSuiviChoisiPlusTardArreteLesEnvois() throws Exception {
		Parcours.menuPrincipal();
		// the preference listener outlives a collection
		System.gc();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		preferences.edit().putBoolean("trackingPreference", true).commit();
		ShadowLog.clear();
		splashscreen.getGaTracker().send(MapBuilder.createAppView().build());
		preferences.edit().putBoolean("trackingPreference", false).commit();
		assertFalse(SplashTest.journalContient("GAv3", "hit"));
	}
}
