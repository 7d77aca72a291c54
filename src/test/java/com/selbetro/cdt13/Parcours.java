package com.selbetro.cdt13;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import serveurcontenu.ServeurContenu;

/**
 * Walks the app as a user does: the launcher activity first, then each screen through the intent
 * that the code itself sends.
 */
class Parcours {

	/** The stand-in content server, up during each test. */
	static class Serveur extends ExternalResource {
		ServeurContenu m_Serveur;

		@Override
		protected void before() throws IOException {
			demarrer(ServeurContenu.DONNEES);
		}

		void demarrer(File racine) throws IOException {
			arreter();
			m_Serveur = new ServeurContenu(racine);
		}

		void arreter() {
			if (m_Serveur != null)
				m_Serveur.arreter();
			m_Serveur = null;
		}

		@Override
		protected void after() {
			arreter();
		}
	}

	/** Starts the launcher activity that the manifest declares. */
	static ActivityController<? extends Activity> lancerSplash() throws ClassNotFoundException {
		Intent lanceur = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(lanceur, 0);
		Class<? extends Activity> classe = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(classe, lanceur).setup();
	}

	/** Lets the splash run out (its background tasks and its 8 s timer); returns the main menu. */
	static menuPrincipal menuPrincipal() throws Exception {
		Activity splash = lancerSplash().get();
		attendre(() -> splash.isFinishing());
		return suivante(splash, menuPrincipal.class);
	}

	/** Gives the device a last known location, for every provider. */
	static void placerAppareil(double latitude, double longitude) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (String fournisseur : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			Location position = new Location(fournisseur);
			position.setLatitude(latitude);
			position.setLongitude(longitude);
			shadowOf(lm).setLastKnownLocation(fournisseur, position);
		}
	}

	/** Advances the clock a second at a time, leaving background threads time to work. */
	static void attendre(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertEquals("condition reached", true, condition.getAsBoolean());
	}

	/** Builds the activity that the given one started last, from the intent it sent. */
	static <T extends Activity> T suivante(Activity depuis, Class<T> classe) {
		Intent intent = shadowOf(depuis).getNextStartedActivity();
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(classe, intent).setup().get();
	}

	/** Clicks the view showing that text, as a finger would. */
	static void toucher(View racine, String texte) {
		View vue = trouver(racine, texte);
		assertEquals("view '" + texte + "' found", true, vue != null);
		vue.performClick();
	}

	static View trouver(View vue, String texte) {
		if (vue instanceof TextView && texte.contentEquals(((TextView) vue).getText()))
			return vue;
		if (vue instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
				View trouvee = trouver(((ViewGroup) vue).getChildAt(i), texte);
				if (trouvee != null)
					return trouvee;
			}
		return null;
	}
}
