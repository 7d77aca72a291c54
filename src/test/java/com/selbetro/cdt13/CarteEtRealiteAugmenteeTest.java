/*
 * Tests the map of a circuit or of one stage, and the augmented-reality screen. Each test reaches
 * Marseille's scrollCircuits through NavigationTest and opens the child activity. ouvreLEtape then
 * checks the return path: the child finishes with a result, the result is fed back to
 * scrollCircuits, and scrollCircuits opens the chosen stage's ficheEtape. The placement test
 * enables the camera feature and registers an accelerometer and a magnetic sensor. It then pushes
 * one location and one reading from each sensor and checks where each stage's view sits on screen
 * and on the radar.
 */
package com.selbetro.cdt13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import EvtaNex.ARSphericalView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.selbetro.utils.zvRadar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

/** Jobs 12 and 13: the map of a circuit or a stage, and augmented reality. */
@RunWith(RobolectricTestRunner.class)
public class CarteEtRealiteAugmenteeTest {
	@Rule
	public Parcours.Serveur serveur = new Parcours.Serveur();

	/** The stage tapped in a child screen comes back to scrollCircuits, which opens it. */
	static void ouvreLEtape(scrollCircuits circuits, Activity fille, String titre) {
		// The child must already be finishing, because choosing a stage sets the result and closes
		// it.
		assertTrue(fille.isFinishing());
		// Replays the child's result into scrollCircuits, which then starts the stage sheet
		// checked next.
		EnregistrementTest.retour(circuits, fille);
		ficheEtape etape = Parcours.suivante(circuits, ficheEtape.class);
		assertEquals(titre, etape.m_Etape.m_Titre);
	}

	@Test
	public void laCarteDuCircuitMontreSesEtapesEtOuvreCelleTouchee() throws Exception {
		scrollCircuits circuits = NavigationTest.circuitsDeMarseille();
		circuits.findViewById(R.id.ouvrirCarte).performClick();
		// The map is started for a result under OPEN_ETAPE, the code with which the chosen stage
		// comes back.
		assertEquals(scrollCircuits.OPEN_ETAPE, shadowOf(circuits).peekNextStartedActivityForResult().requestCode);
		MyMapView carte = Parcours.suivante(circuits, MyMapView.class);
		MapView vue = carte.findViewById(R.id.mymapview);
		// The first overlay holds one marker per stage, three for the Vieux-Port.
		SelbeTroOverlay marqueurs = (SelbeTroOverlay) vue.getOverlays().get(0);
		assertEquals(3, marqueurs.size());
		// centre: the stages' mean; span: their extent plus 20%
		assertEquals(43295568, vue.getMapCenter().getLatitudeE6(), 4);
		// Coordinates are in millionths of a degree, so deltas of 2 to 4 allow for rounding in the
		// mean and the span.
		assertEquals(5368666, vue.getMapCenter().getLongitudeE6(), 2);
		assertEquals(960, vue.getLatitudeSpan(), 2);
		assertEquals(14160, vue.getLongitudeSpan(), 2);

		GeoPoint fortSaintJean = marqueurs.getItem(1).getPoint();
		// Taps the geographic point of marker 1; SelbeTroOverlay.onTap(int) puts index 1 in the
		// etape extra and finishes the map.
		assertTrue(marqueurs.onTap(new GeoPoint(fortSaintJean.getLatitudeE6(), fortSaintJean.getLongitudeE6()), vue));
		ouvreLEtape(circuits, carte, "Fort Saint-Jean");
	}

	@Test
	public void laCarteDuneEtapeMontreSonMarqueurAuZoom15() throws Exception {
		scrollCircuits circuits = NavigationTest.circuitsDeMarseille();
		circuits.m_FicheCircuits[0].openFicheEtape("CDT13_MARSEILLE", 2);
		ficheEtape etape = Parcours.suivante(circuits, ficheEtape.class);
		etape.findViewById(R.id.ouvrirCarte).performClick();
		MapView vue = Parcours.suivante(etape, MyMapView.class).findViewById(R.id.mymapview);
		assertEquals(1, ((SelbeTroOverlay) vue.getOverlays().get(0)).size());
		// A single stage has no extent to fit, so the map is expected at zoom level 15, centred on
		// the stage.
		assertEquals(15, vue.getZoomLevel());
		assertEquals(43295200, vue.getMapCenter().getLatitudeE6(), 2);
		assertEquals(5374000, vue.getMapCenter().getLongitudeE6(), 2);
	}

	@Test
	public void sansCameraLeBoutonRaResteCache() throws Exception {
		// No camera feature is declared here, so the AR button stays INVISIBLE.
		assertEquals(View.INVISIBLE, NavigationTest.circuitsDeMarseille().findViewById(R.id.ouvrirAR).getVisibility());
	}

	@Test
	public void laRealiteAugmenteeSOuvreLocalisationCoupee() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Declaring the camera feature is what lets the AR button show on the circuit page.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		scrollCircuits circuits = NavigationTest.circuitsDeMarseille();
		// the user switches location off while the page shows its AR button
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Every provider is turned off before the click; the AR screen must still open with its
		// three POI views and attach its layout to theLayout.
		for (String fournisseur : lm.getAllProviders())
			shadowOf(lm).setProviderEnabled(fournisseur, false);
		circuits.findViewById(R.id.ouvrirAR).performClick();
		ToraView ra = Parcours.suivante(circuits, ToraView.class);
		assertEquals(3, ra.arLayout.arViews.size());
		assertEquals(ra.theLayout, ra.arLayout.getParent());
	}

	@Test
	public void laRealiteAugmenteePlaceLesEtapesSelonLeurCapDePartEtDautreDuNord() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		SensorManager capteurs = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The sensors are added before the page opens so the AR screen finds them when it
		// registers.
		Sensor accelerometre = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor boussole = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(capteurs).addSensor(accelerometre);
		shadowOf(capteurs).addSensor(boussole);

		scrollCircuits circuits = NavigationTest.circuitsDeMarseille();
		View boutonRa = circuits.findViewById(R.id.ouvrirAR);
		assertEquals(View.VISIBLE, boutonRa.getVisibility());
		boutonRa.performClick();
		ToraView ra = Parcours.suivante(circuits, ToraView.class);

		// the camera preview runs while its surface exists
		CustomCameraView camera = ra.cameraView;
		SurfaceHolder surface = shadowOf(camera).getFakeSurfaceHolder();
		// The holder's callback is the CustomCameraView itself; calling surfaceCreated opens the
		// camera and starts the preview, and surfaceDestroyed stops and releases it.
		SurfaceHolder.Callback rappel = shadowOf(camera).getFakeSurfaceHolder().getCallbacks().iterator().next();
		rappel.surfaceCreated(surface);
		// Kept before destruction, because surfaceDestroyed sets m_Camera to null.
		android.hardware.Camera appareil = camera.m_Camera;
		assertTrue(shadowOf(appareil).isPreviewing());
		rappel.surfaceDestroyed(surface);
		assertTrue(shadowOf(appareil).isReleased());

		assertEquals(3, ra.arLayout.arViews.size());
		zvRadar radar = null;
		// Finds the radar among the layout's children; the last match wins if there are several.
		for (int i = 0; i < ra.theLayout.getChildCount(); i++)
			if (ra.theLayout.getChildAt(i) instanceof zvRadar)
				radar = (zvRadar) ra.theLayout.getChildAt(i);
		assertTrue(radar != null);
		ARSphericalView hotelDeVille = null, fortSaintJean = null, ombriere = null;
		for (ARSphericalView poi : ra.arLayout.arViews) {
			// Every POI view must use the dot_mars drawable and be a direct child of theLayout.
			assertEquals(R.drawable.dot_mars, shadowOf(poi.getCompoundDrawables()[0]).getCreatedFromResId());
			assertEquals(ra.theLayout, poi.getParent());
			String titre = poi.getText().toString();
			if (titre.equals("Hôtel de ville")) hotelDeVille = poi;
			if (titre.equals("Fort Saint-Jean")) fortSaintJean = poi;
			if (titre.equals("Ombrière")) ombriere = poi;
		}

		// 2.8 km south of the Vieux-Port, held upright and facing north
		Location position = new Location(LocationManager.GPS_PROVIDER);
		position.setLatitude(43.2700);
		position.setLongitude(5.3698);
		// both of ARLayout's listeners get it: the best coarse and fine provider is GPS
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// simulateLocation posts the fix, and idling the main looper delivers it before the sensor
		// readings.
		shadowOf(lm).simulateLocation(position);
		shadowOf(Looper.getMainLooper()).idle();
		// One reading from each sensor gives the layout the heading that the placement checks
		// below rely on.
		shadowOf(capteurs).sendSensorEventToListeners(SensorEventBuilder.newBuilder(boussole, new float[] {0, -40, -20}).build());
		shadowOf(capteurs).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometre, new float[] {0, 9.81f, 0}).build());

		// a 60° field across north: 348° on the left, 0° in the middle, 7° on the right
		int largeur = (int) ra.arLayout.screenWidth;
		assertEquals(largeur / 2, hotelDeVille.getLeft(), 2);
		// Expected x is the width times the degrees from the field's left edge at 330°, divided by
		// 60: Fort Saint-Jean at 347.7° is 17.7° in, about 0.295 of the width, and the Ombrière at
		// 6.9° is 36.9° in, about 0.615.
		assertEquals(largeur * (360 - 330 - 12.3) / 60, fortSaintJean.getLeft(), 3);
		assertEquals(largeur * (30 + 6.9) / 60, ombriere.getLeft(), 3);

		// on the radar the dot 2.9 km ahead sits 0.9 x 2.9 / 10 of the radius above the centre
		List<PointF> points = new ArrayList<PointF>();
		// A Canvas subclass records the centre of each drawCircle call, so the dots' positions are
		// read back without looking at pixels.
		radar.onDraw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float x, float y, float rayon, Paint peinture) {
				points.add(new PointF(x, y));
			}
		});
		assertEquals(3, points.size());
		// Points are expected in arViews order, so the index of hotelDeVille picks its dot.
		PointF point = points.get(ra.arLayout.arViews.indexOf(hotelDeVille));
		assertEquals(100, point.x, 1);
		// On the 200-pixel canvas the centre is 100; at 2900 m the dot's y is 100 × (1 − 0.9 ×
		// 0.29) ≈ 73.9.
		assertEquals(100 * (1 - 0.9 * hotelDeVille.distance / 10000), point.y, 1);

		// Clicking a POI view must return its stage to scrollCircuits, as a map tap does.
		fortSaintJean.performClick();
		ouvreLEtape(circuits, ra, "Fort Saint-Jean");
	}
}
