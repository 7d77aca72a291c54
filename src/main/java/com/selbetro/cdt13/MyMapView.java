package com.selbetro.cdt13;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.selbetro.contenu.circuit;
import com.selbetro.contenu.etape;
import com.selbetro.contenu.territoire;

import java.util.List;

/**
 * Classe MyMapView
 * 
 * Classe de gestion de l'activité carte.
 * 
 */
public class MyMapView extends MapActivity {
      /**
       * Variable membre
       */
	circuit c;
	/**
	* 
	* @return true si un trajet est affiché
	*/
     protected boolean isRouteDisplayed() {
          return false;
     }
     /**
      * Surcharge de onStart afin d'envoyer 
      * les statistiques d'usage à google analytics
      */
    @Override 
    protected void onStart() { 
            // onCreate has already set c when onStart runs, so the screen name can include the
            // circuit title.
            splashscreen.getGaTracker().set(
                    Fields.SCREEN_NAME, "Carte ("+ c.m_Titre + ")"); 
            splashscreen.getGaTracker().send(MapBuilder.createAppView().build()); 
             
            super.onStart();
    } 
     /**
      * onCreate de l'activité
      */
     @Override
      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Restored in a new process: the list is loaded by the main menu, below this screen
            if (menuPrincipal.m_ListeTerritoires == null) { finish(); return; }
            //extraire les informations à afficher depuis l'intent d'appel
            Bundle bundle = getIntent().getExtras();
            // The calling intent must carry extras, including "type". Missing ids read as 0.
            String type = bundle.getString("type");
            int idTerritoire = bundle.getInt("idTerritoire");
            int idCircuit = bundle.getInt("idCircuit");
            int idEtape = bundle.getInt("idEtape");
            //charger le layout xml mymapview.xml
            setContentView(R.layout.mymapview);
            //récupérer le mapview
            MapView mapView = (MapView) findViewById(R.id.mymapview);
            //récupérer les données à afficher selon le type d'affichage désiré
            territoire t = menuPrincipal.m_ListeTerritoires.get(idTerritoire);
            // The ids are used directly as list positions.
            c = t.m_ListeCircuits.get(idCircuit);
            // Activate the standard map controls
            mapView.setBuiltInZoomControls(true);
            MapController mc = mapView.getController();
         	// Initialisation des spots
            List<Overlay> mapOverlays = mapView.getOverlays();
            Drawable drawable = this.getResources().getDrawable(R.drawable.marker);
            SelbeTroOverlay itemizedoverlay=null;
            GeoPoint pointCentral=null;
            //si on est en mode affichage d'un circuit complet
            if(!type.equals("etape")){
            itemizedoverlay = new SelbeTroOverlay(drawable,c,this,"circuit");
            	// The bounds are overwritten by the first stage, so these zeros never take part in
            	// the min/max comparisons.
            	float latMax=0,	latMin=0,lonMax=0,lonMin=0,
            	latCentre=0, lonCentre=0;
            	//extraire les étapes du circuit
	            for(int i=0;i<c.m_ListeEtapes.size();i++){
	            	etape e = c.m_ListeEtapes.get(i);
	            	if(i==0){
	            		latMax=e.m_Latitude;
	            		latMin=e.m_Latitude;
	            		lonMax=e.m_Longitude;
	            		lonMin=e.m_Longitude;
	            	}else{
	            		// calcul des bornes latitudinales et longitudinales max et min pour affichage
	            		if(e.m_Latitude>latMax)
	            			latMax=e.m_Latitude;
	            		if(e.m_Latitude<latMin)
	            			latMin=e.m_Latitude;
	            		if(e.m_Longitude>lonMax)
	            			lonMax=e.m_Longitude;
	            		if(e.m_Longitude<lonMin)
	            			lonMin=e.m_Longitude;	            			
	            	}
	            	// calcul des coordonnées du point central du circuit comme la moyenne des coordonnées des étapes
	            	latCentre+=e.m_Latitude;
	            	lonCentre+=e.m_Longitude;
	                // GeoPoint takes microdegrees, e.g. 43.5° becomes 43500000.
	                GeoPoint point = new GeoPoint((int) (e.m_Latitude * 1E6f),(int) (e.m_Longitude * 1E6f));
	                OverlayItem overlayitem = new OverlayItem(point, "", "");
	                // ajout des overlays points sur les étapes
	                itemizedoverlay.addOverlay(overlayitem);
	            }
	            // The centre is the plain mean of the stage coordinates. An empty circuit divides
	            // by zero and gives NaN, which the int casts turn into 0. The bounds also stay at
	            // 0 in that case.
	            latCentre/=c.m_ListeEtapes.size();
	            lonCentre/=c.m_ListeEtapes.size();
	            //remplissage du point central
	            pointCentral = new GeoPoint((int) (latCentre * 1E6f),(int) (lonCentre * 1E6f));
	             //calcul de l'échelle de zoom maximale ( pour que tous le cicruit soit affiché)
	            int deltaLat = (int) ((latMax-latMin)*1E6f*1.2);//20% d'espace supplémentaire pour plus de lisibilité
	            int deltaLon = (int) ((lonMax-lonMin)*1E6f*1.2);
	            // For a span of 0.05°, the 20% margin gives a request of 60000 microdegrees. A
	            // single stage gives a span of 0.
	            mc.zoomToSpan(deltaLat, deltaLon);
	            //seule une étape doit être affiché
            }else{
            	// A single stage is shown at the fixed zoom level 15. idEtape is also used as a
            	// list position.
            	itemizedoverlay = new SelbeTroOverlay(drawable,c.m_ListeEtapes.get(idEtape),this,"etape");
            	etape e = c.m_ListeEtapes.get(idEtape);
            	pointCentral = new GeoPoint((int) (e.m_Latitude * 1E6f),(int) (e.m_Longitude * 1E6f));
                OverlayItem overlayitem = new OverlayItem(pointCentral, "", "");
                itemizedoverlay.addOverlay(overlayitem);
                mc.setZoom(15);
            }
            //Centrer la vue sur le point central
    		mc.animateTo(pointCentral);
            //baliser le circuit
    		mapOverlays.add(itemizedoverlay);
    		//affiche la vue en mode carte ( option faux pour l'option satellite)
            mapView.setSatellite(false);
            mapView.invalidate();
      }

}
