/*
 * Tests moving through the app's screens: regions in the main menu, a region's towns, a town's
 * circuit pages, a stage sheet and the credits. It also covers page swiping, restoring after the
 * process dies, and zvSerialize. Static helpers click a list row and return the activity that the
 * click started, and other test classes reuse them to reach a screen in a known state.
 * circuitsDeMarseille also places the device 344 m south of the Vieux-Port, so the shown distances
 * are fixed.
 */
package com.selbetro.cdt13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbetro.utils.zvSerialize;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 5 to 8 and 17: regions, towns, circuits, a stage, credits. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	@Rule
	public Parcours.Serveur serveur = new Parcours.Serveur();

	static menuVilles villes(menuPrincipal menu, int region) {
		ListView regions = menu.findViewById(R.id.listePrincipale);
		// Clicks the row with its own view and uses the position as the id too, then returns the
		// activity that the click started.
		regions.performItemClick(regions.getChildAt(region), region, region);
		return Parcours.suivante(menu, menuVilles.class);
	}

	static scrollCircuits circuits(menuVilles villes, int ville) {
		ListView liste = villes.findViewById(R.id.listeVilles);
		liste.performItemClick(liste.getChildAt(ville), ville, ville);
		return Parcours.suivante(villes, scrollCircuits.class);
	}

	/** Marseille's circuits, seen from a device 344 m south of the Vieux-Port. */
	static scrollCircuits circuitsDeMarseille() throws Exception {
		// The device is placed before the menu is built, so the circuit pages compute their
		// distances from this point.
		Parcours.placerAppareil(43.2920, 5.3698);
		return circuits(villes(Parcours.menuPrincipal(), 1), 0);
	}

	static ListView etapes(ficheCircuit fiche) {
		// Takes the stage list by position, as the fifth child of the circuit sheet.
		return (ListView) fiche.getChildAt(4);
	}

	static int couleur(View vue) {
		// The view's background must be a ColorDrawable, or the cast fails.
		return ((ColorDrawable) vue.getBackground()).getColor();
	}

	@Test
	public void chaqueRegionOuvreSesVilles() throws Exception {
		menuPrincipal menu = Parcours.menuPrincipal();
		// Regions are expected in this order, each row passing its code as nomDeRegion.
		String[] attendus = {"CDT13_PROVENCE", "CDT13_MARSEILLE", "CDT13_CAMARGUE"};
		for (int i = 0; i < 3; i++)
			assertEquals(attendus[i], villes(menu, i).getIntent().getStringExtra("nomDeRegion"));
	}

	@Test
	public void openInfoOuvreLesCredits() throws Exception {
		menuPrincipal menu = Parcours.menuPrincipal();
		menu.findViewById(R.id.info).performClick();
		info credits = Parcours.suivante(menu, info.class);
		assertNotNull(Parcours.trouver(credits.getWindow().getDecorView(), "Crédits"));
	}

	@Test
	public void lesVillesDuneRegionAvecPhotoEtCache() throws Exception {
		menuVilles villes = villes(Parcours.menuPrincipal(), 1);
		assertEquals("Marseille et ses alentours", ((TextView) villes.findViewById(R.id.titreRegion)).getText().toString());
		assertEquals(0xff0092bb, couleur(villes.findViewById(R.id.titreRegion)));
		assertEquals(R.drawable.bg_marseille, shadowOf(((ImageView) villes.findViewById(R.id.imageFondMenuVilles)).getDrawable()).getCreatedFromResId());

		// Aubagne has no circuit: only the towns whose circuits are Marseille's
		ListView liste = villes.findViewById(R.id.listeVilles);
		assertEquals(2, liste.getAdapter().getCount());
		View ligne = liste.getChildAt(1);
		assertEquals("Cassis", ((TextView) ligne.findViewById(R.id.titreCircuit)).getText().toString());
		assertEquals(R.drawable.cache_marseille, shadowOf(((ImageView) ligne.findViewById(R.id.cacheCircuit)).getDrawable()).getCreatedFromResId());
		ImageView photo = ligne.findViewById(R.id.iconeCircuit);
		// The image view's tag holds the URL it loads; the drawable appears only after loading,
		// hence the wait.
		assertEquals("http://www.visitguide.example/images/marseille.png", photo.getTag());
		Parcours.attendre(() -> photo.getDrawable() != null);
		assertEquals(32, photo.getDrawable().getIntrinsicWidth());

		assertEquals("Cassis", circuits(villes, 1).getIntent().getStringExtra("nomDeVille"));
		Parcours.toucher(villes.getWindow().getDecorView(), "Fermer");
		assertTrue(villes.isFinishing());
	}

	@Test
	public void uneFicheParCircuitAvecDistancePhotoTitreEtatEtEtapes() throws Exception {
		scrollCircuits circuits = circuitsDeMarseille();
		assertEquals("Marseille et ses alentours", ((TextView) circuits.findViewById(R.id.titreRegionScrollCircuits)).getText().toString());
		assertEquals(2, circuits.m_FicheCircuits.length);
		ficheCircuit fiche = circuits.m_FicheCircuits[0];
		// 344 m shows in tens of metres, 2.4 km in whole kilometres
		assertEquals("340m", fiche.m_Distance.getText().toString());
		assertEquals("2km", circuits.m_FicheCircuits[1].m_Distance.getText().toString());
		assertEquals("Le Vieux-Port", fiche.m_titre.getText().toString());
		assertEquals(circuits.getString(R.string.mode_non_connecte), fiche.m_OnlineOffline.getText().toString());
		Parcours.attendre(() -> fiche.m_ImageCircuit.getDrawable() != null);
		ListView etapes = etapes(fiche);
		assertEquals(3, etapes.getAdapter().getCount());
		assertEquals("Fort Saint-Jean", ((TextView) etapes.getChildAt(1).findViewById(R.id.titreCircuit)).getText().toString());

		etapes.performItemClick(etapes.getChildAt(1), 1, 1);
		ficheEtape etape = Parcours.suivante(circuits, ficheEtape.class);
		assertEquals("Fort Saint-Jean", ((TextView) etape.findViewById(R.id.titreEtape)).getText().toString());
	}

	@Test
	public void fermerScrollEtFermerToutFermentLesCircuits() throws Exception {
		scrollCircuits circuits = circuitsDeMarseille();
		Parcours.toucher(circuits.getWindow().getDecorView(), "Retour");
		assertTrue(circuits.isFinishing());
		// Rebuilds the page from the same intent, so the second button is tested on a fresh
		// activity.
		circuits = Robolectric.buildActivity(scrollCircuits.class, circuits.getIntent()).setup().get();
		Parcours.toucher(circuits.getWindow().getDecorView(), "Tout fermer");
		assertTrue(circuits.isFinishing());
	}

	static void lacher(scroll defilement, int x) {
		defilement.scrollTo(x, 0);
		long t = SystemClock.uptimeMillis();
		// A lift-off at x makes the view snap to a page; idling one second lets the smooth scroll
		// run, and computeScroll applies its final position.
		defilement.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// the frame drawn after the smooth scroll's end
		defilement.computeScroll();
	}

	@Test
	public void unGlisserLacheApres15PourcentChangeDePageSinonRevient() throws Exception {
		scroll defilement = circuitsDeMarseille().m_BigScroll;
		int page = defilement.mLargeurEcran;
		// With page width W, releasing page 0 at W/10 (10%) returns to 0, and at W/5 (20%) moves
		// to page 1 at W. From page 1, W − W/10 is 10% back and stays, and W − W/5 is 20% back and
		// goes to page 0.
		lacher(defilement, page / 10);
		assertEquals(0, defilement.mCurrentItemNb);
		assertEquals(0, defilement.getScrollX());
		lacher(defilement, page / 5);
		assertEquals(1, defilement.mCurrentItemNb);
		assertEquals(page, defilement.getScrollX());
		lacher(defilement, page - page / 10);
		assertEquals(1, defilement.mCurrentItemNb);
		assertEquals(page, defilement.getScrollX());
		lacher(defilement, page - page / 5);
		assertEquals(0, defilement.mCurrentItemNb);
		assertEquals(0, defilement.getScrollX());
	}

	@Test
	public void uneEtapeMontreTitreDescriptionPhotoDistance() throws Exception {
		scrollCircuits circuits = circuitsDeMarseille();
		// Index 0 is the Hôtel de ville stage, 440 m from the placed device.
		circuits.m_FicheCircuits[0].openFicheEtape("CDT13_MARSEILLE", 0);
		ficheEtape etape = Parcours.suivante(circuits, ficheEtape.class);
		assertEquals("Le Vieux-Port", ((TextView) etape.findViewById(R.id.titreRegionScrollCircuits)).getText().toString());
		assertEquals("Hôtel de ville", ((TextView) etape.findViewById(R.id.titreEtape)).getText().toString());
		assertEquals("Hôtel de ville : étape 1 du circuit.", ((TextView) etape.findViewById(R.id.descriptionEtape)).getText().toString());
		assertEquals("440m", ((TextView) etape.findViewById(R.id.distanceEtape)).getText().toString());
		ImageView photo = etape.findViewById(R.id.imageEtape);
		Parcours.attendre(() -> photo.getDrawable() != null);
		Parcours.toucher(etape.getWindow().getDecorView(), "Fermer");
		assertTrue(etape.isFinishing());
	}

	@Test
	public void apresLaMortDuProcessusChaqueEcranRestaureSeFermeJusquAuMenu() throws Exception {
		menuVilles villes = villes(Parcours.menuPrincipal(), 1);
		scrollCircuits circuits = circuits(villes, 0);
		circuits.m_FicheCircuits[0].openFicheEtape("CDT13_MARSEILLE", 0);
		// getNextStartedActivity removes each intent from the queue, so every click's intent is
		// captured in turn.
		Intent etape = shadowOf(circuits).getNextStartedActivity();
		circuits.findViewById(R.id.ouvrirCarte).performClick();
		Intent carte = shadowOf(circuits).getNextStartedActivity();
		circuits.m_FicheCircuits[0].m_OnlineOffline.performClick();
		Intent telechargement = shadowOf(circuits).getNextStartedActivity();

		// a new process: the system restores the top screen, then each one below it as it closes
		menuPrincipal.m_ListeTerritoires = null;
		// Each screen is created from its own intent, top first, and must finish itself during
		// create.
		for (Intent ecran : new Intent[] {etape, carte, telechargement, circuits.getIntent(), villes.getIntent()}) {
			Class<? extends Activity> classe = Class.forName(ecran.getComponent().getClassName()).asSubclass(Activity.class);
			assertTrue(classe.getName(), Robolectric.buildActivity(classe, ecran).create().get().isFinishing());
		}
	}

	@Test
	public void menuCircuitsMontreSonLayout() {
		menuCircuits menu = Robolectric.buildActivity(menuCircuits.class).setup().get();
		// The content frame holds exactly one child, the inflated layout.
		assertEquals(1, ((ViewGroup) menu.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void zvSerializeAllerRetourEtErreurs() {
		ArrayList<String> liste = new ArrayList<String>(Arrays.asList("Arles", "Cassis"));
		assertEquals(liste, zvSerialize.deserializeObject(zvSerialize.serializeObject(liste)));
		// An object that cannot be serialized gives null, and so do bytes that are not a
		// serialized stream.
		assertNull(zvSerialize.serializeObject(new Object()));
		assertNull(zvSerialize.deserializeObject(new byte[] {1, 2, 3}));
	}
}
