/*
 * Tests saving a circuit's images and media to external storage for offline use, erasing them, and
 * browsing offline. Each test opens telechargementCircuit from the Vieux-Port sheet's saved-state
 * button and drives its single button to start, cancel or acknowledge an error. It then waits for
 * the download to end and feeds the activity's result back to scrollCircuits with retour. Outcomes
 * are read from files under the images and media folders and from the enregistre column of the
 * TOURS row with zvTourId 104. A local socket server that breaks off mid-file covers interrupted
 * downloads.
 */
package com.selbetro.cdt13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** Jobs 9 to 11: save a circuit for offline use, erase it, browse offline. */
@RunWith(RobolectricTestRunner.class)
public class EnregistrementTest {
	@Rule
	public Parcours.Serveur serveur = new Parcours.Serveur();

	/**
	 * Builds the same path as the app: external storage root, then the folder string resource,
	 * then the file name, the concatenation zvImageLoader also uses.
	 */
	static File fichier(int dossier, String nom) {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ RuntimeEnvironment.getApplication().getString(dossier) + nom);
	}

	/** The Vieux-Port's page and its saved-state button, which opens telechargementCircuit. */
	static telechargementCircuit ouvrirTelechargement(scrollCircuits circuits) {
		circuits.m_FicheCircuits[0].m_OnlineOffline.performClick();
		// peek reads the request code without removing the intent from the started-activity queue.
		ShadowActivity.IntentForResult demande = shadowOf(circuits).peekNextStartedActivityForResult();
		assertEquals(scrollCircuits.ENREGISTRE_ACTIVITY, demande.requestCode);
		return Parcours.suivante(circuits, telechargementCircuit.class);
	}

	static void retour(scrollCircuits circuits, Activity fille) {
		ShadowActivity ombre = shadowOf(fille);
		// Hands the child's result code and intent to scrollCircuits as an activity result, as
		// happens when the child finishes.
		shadowOf(circuits).receiveResult(fille.getIntent(), ombre.getResultCode(), ombre.getResultIntent());
	}

	static long enregistre() {
		// The column is 0 by default in the TOURS schema and 1 once the circuit is saved.
		return SplashTest.compter("select enregistre from TOURS where zvTourId = 104");
	}

	static scrollCircuits enregistrerLeVieuxPort() throws Exception {
		scrollCircuits circuits = NavigationTest.circuitsDeMarseille();
		telechargementCircuit telechargement = ouvrirTelechargement(circuits);
		telechargement.mButton.performClick();
		// While the download runs, the button shows the cancel label.
		assertEquals(circuits.getString(R.string.telechargement_action_annuler), telechargement.mButton.getText().toString());
		Parcours.attendre(() -> telechargement.isFinishing());
		assertEquals("2/3", telechargement.mTextViewNb.getText().toString());
		assertEquals(100, telechargement.mSeekBar.getProgress());
		retour(circuits, telechargement);
		return circuits;
	}

	@Test
	public void enregistrerTelechargeLesFichiersEtMarqueLeCircuit() throws Exception {
		scrollCircuits circuits = enregistrerLeVieuxPort();
		for (String image : new String[] {"marseille.png", "etape_1.png", "etape_2.png", "etape_3.png"})
			assertTrue(image, fichier(R.string.images_directory, image).length() > 0);
		// Media are named etape_ plus the stage id; the exact byte counts show each file was
		// written whole.
		assertEquals(3010, fichier(R.string.media_directory, "etape_1041.mp3").length());
		assertEquals(5012, fichier(R.string.media_directory, "etape_1042.mp4").length());
		assertEquals(3010, fichier(R.string.media_directory, "etape_1043.mp3").length());
		assertEquals(1, enregistre());
		// After saving, the sheet's button text changes from mode_non_connecte to mode_connecte.
		assertEquals(circuits.getString(R.string.mode_connecte), circuits.m_FicheCircuits[0].m_OnlineOffline.getText().toString());
	}

	@Test
	public void unFichierAbsentMontreLerreur() throws Exception {
		scrollCircuits circuits = NavigationTest.circuitsDeMarseille();
		// Points the third stage's download at a file expected to be missing, so that step fails.
		circuits.m_FicheCircuits[0].m_Circuit.m_ListeEtapes.get(2).m_Download =
				"http://www.visitguide.example/medias/absent.mp3";
		telechargementCircuit telechargement = ouvrirTelechargement(circuits);
		telechargement.mButton.performClick();
		// In error mode the button turns to OK and the activity stays open until it is pressed.
		Parcours.attendre(() -> telechargement.mMode == telechargementCircuit.MODE_ERREUR
				&& telechargement.mButton.getText().toString().equals(circuits.getString(R.string.telechargement_action_ok)));
		assertEquals(circuits.getString(R.string.telechargement_erreur), telechargement.mTextViewHaut.getText().toString());
		assertFalse(telechargement.isFinishing());
		telechargement.mButton.performClick();
		assertTrue(telechargement.isFinishing());
		retour(circuits, telechargement);
		assertEquals(0, enregistre());
		assertEquals(circuits.getString(R.string.mode_non_connecte), circuits.m_FicheCircuits[0].m_OnlineOffline.getText().toString());
	}

	/** Serves the start of a file, then resets the connection. */
	static ServerSocket serveurQuiCoupe() throws IOException {
		// Port 0 lets the system pick a free port, and binding to loopback keeps the server local.
		ServerSocket ecoute = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket connexion = ecoute.accept()) {
				BufferedReader requete = new BufferedReader(new InputStreamReader(connexion.getInputStream()));
				// Skips the request headers up to the blank line, then announces 3010 bytes but
				// sends only 1000.
				while (!requete.readLine().isEmpty()) {}
				connexion.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 3010\r\n\r\n".getBytes());
				connexion.getOutputStream().write(new byte[1000]);
				Thread.sleep(500);
				// A zero linger timeout makes the close at the end of the try send a reset, so the
				// client sees a broken connection instead of a clean end of stream.
				connexion.setSoLinger(true, 0);
			} catch (IOException | InterruptedException e) {
			}
		}).start();
		return ecoute;
	}

	@Test
	public void unTelechargementInterrompuMontreLerreurSansFichierTronque() throws Exception {
		scrollCircuits circuits = NavigationTest.circuitsDeMarseille();
		// The try closes the listening socket once the error mode shows.
		try (ServerSocket coupe = serveurQuiCoupe()) {
			// the first stage's media breaks off; the files after it come whole
			circuits.m_FicheCircuits[0].m_Circuit.m_ListeEtapes.get(0).m_Download =
					"http://" + coupe.getInetAddress().getHostAddress() + ":" + coupe.getLocalPort() + "/commentaire.mp3";
			telechargementCircuit telechargement = ouvrirTelechargement(circuits);
			telechargement.mButton.performClick();
			Parcours.attendre(() -> telechargement.mMode == telechargementCircuit.MODE_ERREUR);
		}
		// The partial first media must be gone, later stages still come whole, and the circuit
		// stays unsaved.
		assertFalse(fichier(R.string.media_directory, "etape_1041.mp3").exists());
		assertEquals(3010, fichier(R.string.media_directory, "etape_1043.mp3").length());
		assertEquals(0, enregistre());
	}

	@Test
	public void annulerArreteLeTelechargement() throws Exception {
		scrollCircuits circuits = NavigationTest.circuitsDeMarseille();
		telechargementCircuit telechargement = ouvrirTelechargement(circuits);
		telechargement.mButton.performClick();
		// A second click during the download cancels it and finishes the activity at once; the
		// sleep gives the download time to stop before the checks.
		telechargement.mButton.performClick();
		assertTrue(telechargement.isFinishing());
		Thread.sleep(1000);
		assertFalse(fichier(R.string.media_directory, "etape_1043.mp3").exists());
		assertEquals(0, circuits.m_FicheCircuits[0].m_Circuit.m_Enregistre);
		assertEquals(0, enregistre());
	}

	@Test
	public void effacerSupprimeLesMediasEtDemarqueLeCircuit() throws Exception {
		scrollCircuits circuits = enregistrerLeVieuxPort();
		// On a saved circuit the same button erases the media instead of opening the download.
		circuits.m_FicheCircuits[0].m_OnlineOffline.performClick();
		assertFalse(fichier(R.string.media_directory, "etape_1041.mp3").exists());
		assertFalse(fichier(R.string.media_directory, "etape_1042.mp4").exists());
		assertFalse(fichier(R.string.media_directory, "etape_1043.mp3").exists());
		assertEquals(0, enregistre());
		assertEquals(circuits.getString(R.string.mode_non_connecte), circuits.m_FicheCircuits[0].m_OnlineOffline.getText().toString());
	}

	@Test
	public void horsConnexionSeulsLesCircuitsEnregistresAvecLeursImages() throws Exception {
		enregistrerLeVieuxPort();
		serveur.arreter();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, zvUtils.reachability returns false.
		shadowOf(cm).setActiveNetworkInfo(null);

		menuPrincipal menu = Parcours.menuPrincipal();
		// Region 0 has no saved circuit and lists no towns; region 1 lists only Marseille, whose
		// image is expected from the saved file since the server is stopped.
		assertEquals(0, NavigationTest.villes(menu, 0).<ListView>findViewById(R.id.listeVilles).getAdapter().getCount());
		menuVilles villes = NavigationTest.villes(menu, 1);
		ListView liste = villes.findViewById(R.id.listeVilles);
		assertEquals(1, liste.getAdapter().getCount());
		assertEquals("Marseille", ((TextView) liste.getChildAt(0).findViewById(R.id.titreCircuit)).getText().toString());
		assertTrue(((android.widget.ImageView) liste.getChildAt(0).findViewById(R.id.iconeCircuit)).getDrawable() != null);

		scrollCircuits circuits = NavigationTest.circuits(villes, 0);
		assertEquals(1, circuits.m_FicheCircuits.length);
		assertEquals("Le Vieux-Port", circuits.m_FicheCircuits[0].m_titre.getText().toString());
		assertTrue(circuits.m_FicheCircuits[0].m_ImageCircuit.getDrawable() != null);
	}
}
