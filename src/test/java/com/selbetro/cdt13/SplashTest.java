/*
 * Robolectric tests of the splash screen, each run against the content server that the Serveur
 * rule starts before the test and stops after it. A test starts the launcher through Parcours,
 * waits while the main looper is advanced, then checks the SQLite tables the feed filled, the hits
 * the stub tracker logged under "GAv3", and the intents the splash sent. sansInterstitiel restarts
 * that server on a temporary folder so that one field of the interstitial's XML can change per
 * test.
 */
package com.selbetro.cdt13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.selbetro.utils.zvDatabaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.UnaryOperator;

import serveurcontenu.ServeurContenu;

/** Jobs 2 to 4: content update from the feed, the interstitial and its click. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	@Rule
	public Parcours.Serveur serveur = new Parcours.Serveur();

	/**
	 * Returns the first column of the first row as a long, so the query must yield one number, as
	 * a count does.
	 */
	static long compter(String requete) {
		SQLiteDatabase base = new zvDatabaseHelper(RuntimeEnvironment.getApplication(), null, null, 1).getReadableDatabase();
		return android.database.DatabaseUtils.longForQuery(base, requete, null);
	}

	static boolean journalContient(String tag, String texte) {
		// ShadowLog keeps every Log call made during the test; a substring of the message is
		// enough to match.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(texte));
	}

	@Test
	public void leFluxRemplitLaBaseEtLesRegionsOntLeursVilles() throws Exception {
		// Running the splash through to the menu is what downloads the feed and fills the tables
		// counted below.
		Parcours.menuPrincipal();
		assertEquals(8, compter("select count(*) from TERRITOIRES"));
		assertEquals(8, compter("select count(*) from TOURS where langue = 1 and enregistre = 0"));
		assertEquals(17, compter("select count(*) from POIS"));
		// Durance is left out; Aubagne has no circuit, so no region
		assertEquals(7, menuPrincipal.m_ListeTerritoires.size());
		assertEquals("CDT13_MARSEILLE", menuPrincipal.m_ListeTerritoires.get(3).m_Zone);
		assertEquals(null, menuPrincipal.m_ListeTerritoires.get(6).m_Zone);
	}

	@Test
	public void uneSecondeMiseAJourModifieLesLignesSansDoublon() throws Exception {
		Parcours.menuPrincipal();
		SQLiteDatabase base = new zvDatabaseHelper(RuntimeEnvironment.getApplication(), null, null, 1).getWritableDatabase();
		base.execSQL("update TOURS set titre = 'ancien' where zvTourId = 104");
		base.execSQL("update POIS set nom = 'ancien' where zvPOIId = 1041");
		base.execSQL("update TERRITOIRES set nom = 'ancien' where identifiant = 4");
		// the first element of each kind comes back new, before the stored ones
		base.execSQL("delete from POIS where zvPOIId = 1011");
		base.execSQL("delete from TOURS where zvTourId = 101");
		base.execSQL("delete from TERRITOIRES where identifiant = 1");

		// A second full run redoes the update over the rows just edited and deleted.
		Parcours.menuPrincipal();
		// the second update asks for the feed since the last jour that TOURS holds
		assertTrue(journalContient("HG", "/CDT13_V2_1/2026-12-01/FR/flux.xml"));
		// Counts equal to the first run's show that the deleted rows came back and the kept ones
		// were not inserted twice.
		assertEquals(8, compter("select count(*) from TOURS"));
		assertEquals(17, compter("select count(*) from POIS"));
		assertEquals(8, compter("select count(*) from TERRITOIRES"));
		// A cross join: every table holds rows, so a single stale row in any of them yields
		// matching combinations (one stale TOURS row already gives 17 × 8 = 136), and zero proves
		// that none remain.
		assertEquals(0, compter("select count(*) from TOURS, POIS, TERRITOIRES where titre = 'ancien' or POIS.nom = 'ancien' or TERRITOIRES.nom = 'ancien'"));
	}

	static int largeurImage(Activity splash) {
		// The bitmap's width tells the interstitial image (60) from the splash's own (120).
		return ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.splashscreen)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void linterstitielSAfficheDansSaPeriode() throws Exception {
		Activity splash = Parcours.lancerSplash().get();
		// The button becomes visible only when the interstitial is shown.
		Parcours.attendre(() -> splash.findViewById(R.id.bt_openPub).getVisibility() == View.VISIBLE);
		assertEquals(60, largeurImage(splash));
		assertTrue(journalContient("GAv3", "Affiche Publicité"));
	}

	/** Serves the interstitial's XML with one change, and its image; the splash then runs out without it. */
	void sansInterstitiel(UnaryOperator<String> changement) throws Exception {
		// Only the XML and its image go under this root, so the server answers 404 for the feed
		// and every other path.
		File racine = dossier.getRoot();
		File xml = new File(racine, "application/interstitiel/CDT13.php");
		xml.getParentFile().mkdirs();
		Files.writeString(xml.toPath(), Files.readString(new File(ServeurContenu.DONNEES, "application/interstitiel/CDT13.php").toPath())
				.transform(changement));
		new File(racine, "application/interstitiel/images").mkdirs();
		Files.copy(new File(ServeurContenu.DONNEES, "application/interstitiel/images/pub.png").toPath(),
				new File(racine, "application/interstitiel/images/pub.png").toPath());
		// demarrer stops the server started by the rule first, then points the proxy at the new
		// one.
		serveur.demarrer(racine);

		Activity splash = Parcours.lancerSplash().get();
		Parcours.attendre(() -> splash.isFinishing());
		assertEquals(120, largeurImage(splash));
		assertTrue(!journalContient("GAv3", "Affiche Publicité"));
		Parcours.suivante(splash, menuPrincipal.class);
	}

	@Test
	public void linterstitielNeSAffichePasHorsDeSaPeriode() throws Exception {
		// Both dates move to 2001–2002, so the period has ended.
		sansInterstitiel(xml -> xml.replace("2020-01-01", "2001-01-01").replace("2099-12-31", "2002-01-01"));
	}

	@Test
	public void unInterstitielSansNomDeCampagneNeSAffichePas() throws Exception {
		// Everything else stays valid; only the campaign name is emptied.
		sansInterstitiel(xml -> xml.replace("<nom>Fete des calanques</nom>", "<nom></nom>"));
	}

	@Test
	public void unClicSurLinterstitielOuvreLeNavigateurPuisLeMenuAuRetour() throws Exception {
		ActivityController<? extends Activity> controleur = Parcours.lancerSplash();
		Activity splash = controleur.get();
		View bouton = splash.findViewById(R.id.bt_openPub);
		Parcours.attendre(() -> bouton.getVisibility() == View.VISIBLE);
		bouton.performClick();

		// The click's intent is the last activity started, before any menu.
		Intent navigateur = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigateur.getAction());
		assertEquals("http://www.visitguide.example/campagne/calanques", navigateur.getDataString());
		assertTrue(journalContient("GAv3", "Click Publicité"));
		// the timer ends while the browser is open: the menu waits for the return
		Parcours.attendre(() -> journalContient("HG", "mise à jour 4"));
		// Null here means the splash started nothing once its timer ended, while the browser stood
		// in front.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		// Cycling the lifecycle stands for coming back from the browser, which is when the menu
		// gets started.
		controleur.pause().stop().restart().start().resume();
		Parcours.suivante(splash, menuPrincipal.class);
	}
}
