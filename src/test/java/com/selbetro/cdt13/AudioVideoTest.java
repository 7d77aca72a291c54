/*
 * Tests a stage's audio and video playback under Robolectric. A create listener records the shadow
 * of each MediaPlayer built during a test. addMediaInfo or addException registers a data source
 * before a stage sheet opens, so the shadow player has an outcome for preparing it. Stages are
 * opened from the Marseille circuit page through etape, which returns the started ficheEtape. The
 * tests then drive the play button, seek bar and close control and check the player's state and
 * position.
 */
package com.selbetro.cdt13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Jobs 14 and 15: a stage's audio, played with Robolectric's media player, and its video. */
@RunWith(RobolectricTestRunner.class)
public class AudioVideoTest {
	/**
	 * Audio URL that the first Marseille stage is expected to play; the first recorded player is
	 * checked against it.
	 */
	static final String COMMENTAIRE = "http://www.visitguide.example/medias/commentaire.mp3";
	@Rule
	public Parcours.Serveur serveur = new Parcours.Serveur();
	List<ShadowMediaPlayer> lecteurs = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void lecteurs() {
		// Runs before each test, so lecteurs.get(0) is the first player created once the stage
		// sheet opens.
		ShadowMediaPlayer.setCreateListener((lecteur, ombre) -> lecteurs.add(ombre));
	}

	static ficheEtape etape(scrollCircuits circuits, int etape) {
		// Asks the first circuit sheet to open stage etape of the Marseille region, then returns
		// the ficheEtape that this started.
		circuits.m_FicheCircuits[0].openFicheEtape("CDT13_MARSEILLE", etape);
		return Parcours.suivante(circuits, ficheEtape.class);
	}

	@Test
	public void lAudioSeLitSeMetEnPauseSeDeplaceEtSArreteALaFermeture() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(COMMENTAIRE), new MediaInfo(200000, 0));
		ficheEtape fiche = etape(NavigationTest.circuitsDeMarseille(), 0);
		ImageButton bouton = fiche.findViewById(R.id.jouer);
		SeekBar barre = fiche.findViewById(R.id.bar);
		// Waits for the seek bar to show; only then are the button and the player's data source
		// checked.
		Parcours.attendre(() -> barre.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, bouton.getVisibility());
		ShadowMediaPlayer lecteur = lecteurs.get(0);
		assertEquals(DataSource.toDataSource(COMMENTAIRE), lecteur.getDataSource());

		// Each click toggles: the first leaves the button selected and the player STARTED, the
		// second unselected and PAUSED.
		bouton.performClick();
		assertTrue(bouton.isSelected());
		assertEquals(State.STARTED, lecteur.getState());
		bouton.performClick();
		assertFalse(bouton.isSelected());
		assertEquals(State.PAUSED, lecteur.getState());

		// The seek happens only when the drag ends: on a 200000 ms source, progress 25 is expected
		// to land at 50000 ms, a quarter of the duration.
		barre.setProgress(25);
		shadowOf(barre).getOnSeekBarChangeListener().onStopTrackingTouch(barre);
		// Runs work posted to the main thread before the position is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(50000, lecteur.getCurrentPositionRaw());

		// Closing the sheet must take the player to END, the state after release.
		Parcours.toucher(fiche.getWindow().getDecorView(), "Fermer");
		assertEquals(State.END, lecteur.getState());
		// a drag that ends after the close seeks nothing
		shadowOf(barre).getOnSeekBarChangeListener().onStopTrackingTouch(barre);
	}

	@Test
	public void unCircuitEnregistreJoueLeFichierEnregistre() throws Exception {
		scrollCircuits circuits = EnregistrementTest.enregistrerLeVieuxPort();
		// the saved file's URI, the only source that this player knows
		String fichier = Uri.fromFile(EnregistrementTest.fichier(R.string.media_directory, "etape_1041.mp3")).toString();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fichier), new MediaInfo(200000, 0));
		ficheEtape fiche = etape(circuits, 0);
		// m_AudioOK is read as the sheet's signal that the saved file was set up as the source.
		Parcours.attendre(() -> fiche.m_AudioOK);
		assertEquals(DataSource.toDataSource(fichier), lecteurs.get(0).getDataSource());
	}

	@Test
	public void uneSourceQuiNePeutEtrePrepareeEchoue() {
		// A source that fails with an IOException must make Init return false and leave the bar
		// without a seek listener.
		ShadowMediaPlayer.addException(DataSource.toDataSource(COMMENTAIRE), new IOException("illisible"));
		SeekBar barre = new SeekBar(RuntimeEnvironment.getApplication());
		assertFalse(new MyMediaPlayer().Init(RuntimeEnvironment.getApplication(), COMMENTAIRE, barre,
				new ImageButton(RuntimeEnvironment.getApplication())));
		assertEquals(null, shadowOf(barre).getOnSeekBarChangeListener());
	}

	@Test
	public void laVideoSOuvreEtSeLit() throws Exception {
		// Stage index 1 carries a video: the play button opens the Video activity, whose VideoView
		// starts on the film URL.
		ficheEtape fiche = etape(NavigationTest.circuitsDeMarseille(), 1);
		ImageButton bouton = fiche.findViewById(R.id.jouer);
		assertEquals(View.VISIBLE, bouton.getVisibility());
		bouton.performClick();
		Video video = Parcours.suivante(fiche, Video.class);
		ShadowVideoView vue = shadowOf((VideoView) video.findViewById(R.id.video));
		assertEquals("http://www.visitguide.example/medias/film.mp4", vue.getVideoURIString());
		assertEquals(ShadowVideoView.START, vue.getCurrentVideoState());
	}
}
