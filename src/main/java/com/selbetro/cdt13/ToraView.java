/*
 * Shows an augmented-reality camera screen for one circuit. onCreate reads the territory, circuit,
 * step and type from the intent extras. It then stacks the camera preview, a title band, a radar
 * and the ARLayout in one RelativeLayout, and builds one tappable label per step, each carrying
 * that step's coordinates. The field c is set in onCreate and read later by onStart for the
 * analytics screen name. Tapping a label hands that label's index back to the caller through
 * setResult and closes the screen.
 */
package com.selbetro.cdt13;

import EvtaNex.ARLayout;
import EvtaNex.ARSphericalView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.selbetro.contenu.circuit;
import com.selbetro.contenu.etape;
import com.selbetro.contenu.territoire;
import com.selbetro.utils.zvRadar;

public class ToraView extends Activity {

	public RelativeLayout theLayout;

	ARLayout arLayout;

	CustomCameraView cameraView;

    private zvRadar m_Radar;

	private final Activity mActivity = this;

	public Context ctx;

	private circuit c;

	/**
	 * Clears the labels already registered with arLayout before adding the new set, so arLayout
	 * holds only the labels built by this call.
	 */
	public void setupTheViews(String pType, int pTerritoireId, int pCircuitId,
			int pEtapeId, int idZone) {
		arLayout.clearARViews();
		addLoadingLayouts(pType,pTerritoireId, pCircuitId, pEtapeId,idZone);
	}

	private void addLoadingLayouts(String pType,int pTerritoireId, int pCircuitId,
			int pEtapeId,int idZone) {
		int latitude[];
		int longitude[];
		String list[];
		territoire t;
		t = menuPrincipal.m_ListeTerritoires.get(pTerritoireId);
		circuit c = t.m_ListeCircuits.get(pCircuitId);
		// Indexed by idZone, which onCreate computes: 0 picks dot_prov, 1 dot_cam and 2 dot_mars.
		int dot[]={R.drawable.dot_prov, R.drawable.dot_cam, R.drawable.dot_mars};
		// When pType is "etape", only the step at pEtapeId is shown; any other value shows every
		// step of the circuit, in list order.
		if (pType.equals("etape")){
			longitude= new int[1];
			latitude= new int[1];
			list = new String[1];
			etape e= c.m_ListeEtapes.get(pEtapeId);
			// Coordinates are kept as whole microdegrees and divided back by 1E6 further down; for
			// example, 43.5 becomes 43500000 and then 43.5 again.
			longitude[0]=  (int)(e.m_Longitude * 1E6F) ;
			latitude[0] = (int)(e.m_Latitude * 1E6F );
			list[0] = e.m_Titre;
		}
		else{
			longitude= new int[c.m_ListeEtapes.size()];
			latitude= new int[c.m_ListeEtapes.size()];
			list = new String[c.m_ListeEtapes.size()];
			for (int i = 0; i < c.m_ListeEtapes.size(); i++) {
				etape e = c.m_ListeEtapes.get(i);
				latitude[i] = (int)(e.m_Latitude * 1E6F);
				longitude[i] = (int)(e.m_Longitude *1E6F);
				list[i] = e.m_Titre;
			}
		}

		Display display = getWindowManager().getDefaultDisplay();
		for (int i = 0; i < longitude.length; i++) {
			final int index=i;
			ARSphericalView fs = new ARSphericalView(getApplicationContext());
			Drawable img = getResources().getDrawable(dot[idZone]);
			// The dot is sized from the screen height; on an 800-pixel-high display it spans x 5
			// to 85 and y 0 to 80.
			img.setBounds(5,0,display.getHeight()/10+5,display.getHeight()/10);
			fs.setCompoundDrawables(img, null, null, null);
			// Each label is a quarter of the screen width and a seventh of its height.
			fs.setWidth(display.getWidth() / 4);
			fs.setHeight(display.getHeight() / 7);
			fs.location = new Location("SelbeTro");
			// Rebuilds degrees from the microdegree arrays; inclination and azimuth then start at
			// zero.
			fs.location.setLatitude(latitude[i] / 1E6);
			fs.location.setLongitude(longitude[i] / 1E6);
			
			fs.inclination = 0;
			fs.azimuth = 0;
			
			fs.setTextSize(10);
			fs.setSingleLine(false);
			fs.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.roundrect));
			fs.setFocusable(true);
	
			fs.setText(list[i]);
	
			// Each label goes into both arLayout and theLayout; because it is added to theLayout
			// after arLayout, it is drawn above it.
			arLayout.addARView(fs);
			theLayout.addView(fs);
			
			// index is captured per label, so the caller receives the position in the arrays; in
			// the single-step case this is always 0, not pEtapeId.
			fs.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("etape",index);
					
					mActivity.setResult(RESULT_OK, intent);
					mActivity.finish();
				}
			});
		}
		
	}

	@Override
	protected void onStart() {
        // Depends on c having been set in onCreate; the screen name is a fixed prefix plus the
        // circuit title.
        splashscreen.getGaTracker().set(Fields.SCREEN_NAME, "Réalité Augmentée (" + c.m_Titre + ")");
        splashscreen.getGaTracker().send(MapBuilder.createAppView()
                .build());
		super.onStart();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the extras "type", "idTerritoire", "idCircuit" and "idEtape"; a missing int
		// extra reads as 0.
		Bundle b = this.getIntent().getExtras();
		String type = b.getString("type");
		int idTerritoire = b.getInt("idTerritoire");
		int idCircuit = b.getInt("idCircuit");
		int idEtape = b.getInt("idEtape");

		try {
			ctx = this.getApplicationContext();
			arLayout = new ARLayout(getApplicationContext());
			Display display = getWindowManager().getDefaultDisplay();
			// arLayout gets the screen size before the camera view is built around it.
			arLayout.screenHeight = display.getHeight();
			arLayout.screenWidth = display.getWidth();
			cameraView = new CustomCameraView(getApplicationContext(), arLayout);
			LayoutInflater factory = getLayoutInflater();
			theLayout = (RelativeLayout) factory.inflate(R.layout.toraview,
					null);

			// Title band: full screen width, an eighth of the screen height, translucent
			// background, circuit title centred.
			TextView fl = new TextView(ctx);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.width = display.getWidth();
			lp.height = display.getHeight() / 8;
			lp.alpha = 0.3f;
			fl.setLayoutParams(lp);
			fl.setBackgroundColor(0xC0AECEE8);
			fl.setTextColor(0xFF033E6D);
			
			territoire t = menuPrincipal.m_ListeTerritoires.get(idTerritoire);
			c = t.m_ListeCircuits.get(idCircuit);
			fl.setText(c.m_Titre);
			fl.setGravity(Gravity.CENTER);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			
			ImageView iv = new ImageView(ctx);
			// The 20dp size set here is replaced by the next two lines, which use 1.5 times the
			// title band height.
			WindowManager.LayoutParams lp2 = new WindowManager.LayoutParams((int) (20 * metrics.density),
					(int) (20 * metrics.density));
			lp2.gravity = Gravity.RIGHT;
			lp2.height = (int) ((lp.height) * 1.5);
			lp2.width = (int) (lp.height * 1.5);
			iv.setLayoutParams(lp2);
			ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
					iv.getLayoutParams());
			// Pushes the radar square to the right edge, just below the title band; on a 480x800
			// screen the band is 100 high, the square is 150 and the margins are 330 left and 100
			// top.
			marginParams.setMargins((int) (lp.width - lp.height * 1.5),
					lp.height, 0, 0);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					marginParams);
			iv.setLayoutParams(layoutParams);
			iv.setBackgroundColor(Color.TRANSPARENT);
			iv.setImageResource(R.drawable.radar);
			m_Radar = new zvRadar(ctx);
			m_Radar.setLayoutParams(iv.getLayoutParams());
			m_Radar.m_ArLayout = arLayout;
			// The order of addView sets the stacking: camera at the bottom, then the title, radar
			// image, radar, and a full-screen arLayout on top.
			theLayout.addView(cameraView, display.getWidth(),
					display.getHeight());
			theLayout.addView(fl);
			theLayout.addView(iv);
			theLayout.addView(m_Radar);
			arLayout.debug = false;
			theLayout.addView(arLayout, display.getWidth(), display.getHeight());
			Window win = this.getWindow();
			win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Android requires requestWindowFeature to be called before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			requestWindowFeature(Window.FEATURE_PROGRESS);

			setContentView(theLayout);
		
			// "CDT13_MARSEILLE" gives 2, "CDT13_CAMARGUE" gives 1, and any other zone gives 0.
			int idZone = 0;
			if (t.m_Zone.equals("CDT13_MARSEILLE"))
				idZone = 2;
			else if (t.m_Zone.equals("CDT13_CAMARGUE"))
				idZone = 1;
			setupTheViews(type,idTerritoire, idCircuit, idEtape,idZone);

		} catch (Exception e) {
			e.printStackTrace();
			// without c, nothing to show
			finish();
		}

	}
	
	@Override
	public void onDestroy(){
		// Releases the ARLayout created in onCreate.
		arLayout.close();
		super.onDestroy();
	}
}
