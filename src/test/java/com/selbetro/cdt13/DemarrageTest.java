package com.selbetro.cdt13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
