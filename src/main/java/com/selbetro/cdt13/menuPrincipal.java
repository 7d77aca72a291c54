/*
 * Lists three fixed regions and, before showing them, loads every territory from the content
 * database into the static m_ListeTerritoires list that the town and circuit screens read later.
 * onCreate first takes the last known location from the best enabled coarse provider and checks
 * whether a network is up. It then has each territory fill its circuits, and each circuit its
 * steps, with the language resource, that location and that network flag. Tapping a region row
 * starts menuVilles with the row's region key. Static helpers tell other screens whether a camera
 * and a location provider exist.
 */
package com.selbetro.cdt13;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.selbetro.contenu.circuit;
import com.selbetro.contenu.territoire;
import com.selbetro.utils.zvContenuDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class menuPrincipal extends Activity {
	
	private ArrayList<HashMap<String,Object>> m_ListeZones;
	private Context	m_Context;
	/**
	 * Shared with menuVilles and scrollCircuits, which index into it; it stays null until onCreate
	 * here has run in the current process.
	 */
	static List<territoire> m_ListeTerritoires;

	public LocationManager locMan;
    public Location curLocation = null;
	
	/**
	 * Returns false when there is no active network (null info), and true while it is connected or
	 * still connecting.
	 */
	private boolean isHostAvailable(){
		final ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnectedOrConnecting();

	}
	
    /**
     * Asks for fine accuracy and allows high power and cost; altitude, bearing and speed are not
     * required.
     */
    public static Criteria createLowCriteria(){
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_FINE);
        c.setAltitudeRequired(false);
        c.setBearingRequired(false);
        c.setSpeedRequired(false);
        c.setCostAllowed(true);
        c.setPowerRequirement(Criteria.POWER_HIGH);
        return c;
    }

    /**
     * Used by onCreate and LocalisationExiste to pick a provider; differs from the other builders
     * only in coarse accuracy.
     */
    public static Criteria createCoarseCriteria(){
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_COARSE);
        c.setAltitudeRequired(false);
        c.setBearingRequired(false);
        c.setSpeedRequired(false);
        c.setCostAllowed(true);
        c.setPowerRequirement(Criteria.POWER_HIGH);
        return c;
    }

    public static Criteria createFineCriteria(){
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_FINE);
        c.setAltitudeRequired(false);
        c.setBearingRequired(false);
        c.setSpeedRequired(false);
        c.setCostAllowed(true);
        c.setPowerRequirement(Criteria.POWER_HIGH);
        return c;
    }	
    
	@Override
	protected void onStart() {
		// The screen name is set before the app-view hit is built, so the hit is recorded under
		// "Menu Principal".
		splashscreen.getGaTracker().set(Fields.SCREEN_NAME, "Menu Principal");
		splashscreen.getGaTracker().send(MapBuilder.createAppView().build());
		
		super.onStart();
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
	}

	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.menu_principal);
	        
	        m_Context = getApplicationContext();

	        /* Detection si la localisation est activee */
	        locMan = (LocationManager)m_Context.getSystemService(android.content.Context.LOCATION_SERVICE);
	        if (locMan == null){
		        curLocation = null;
		    }else{
		        // With enabledOnly set to true this returns null when no enabled provider matches,
		        // and curLocation then stays null.
		        String providerName = locMan.getBestProvider(createCoarseCriteria(), true);
		        if (providerName == null){
		            curLocation = null;
		        }else{
		            LocationProvider low = locMan.getProvider(providerName);
		            // The last known fix can be null if the provider has none yet, so the populate
		            // calls below may receive a null location.
		            curLocation = locMan.getLastKnownLocation(low.getName());
		        }
		    }
	        
	        /* La liste des zones est initialisee */
	        
	        m_ListeZones = new ArrayList<HashMap<String,Object>>();
	        // Opened once for all territory and circuit queries, and closed after the loop.
	        zvContenuDatabase dB = new zvContenuDatabase(m_Context);
	        dB.open();
	        
	        boolean reseau;
	        // Read once and passed unchanged to every territory.
	        reseau = this.isHostAvailable();
	        
	        /* Les contenus sont initialises par defaut a la langue courrante du telephone*/
	                
	        m_ListeTerritoires = dB.selectAllTerritoires();
	        int nb = m_ListeTerritoires.size();
	        for (int i=0; i<nb; i++){
	        	territoire t = m_ListeTerritoires.get(i);	
	        	t.populateListeCircuit(dB,
	        						getResources().getInteger(R.integer.langue),
	        						curLocation,
	        						reseau);

	        	int nb2 = t.m_ListeCircuits.size();
	        	for (int j = 0; j<nb2; j++){
	        		circuit c = t.m_ListeCircuits.get(j);
	        		// Each pass overwrites the zone, so it ends as the last circuit's
	        		// m_Partenaire; a territory with no circuits keeps the loaded value.
	        		// menuVilles shows a territory under a region only when this value equals that
	        		// region key.
	        		t.m_Zone = c.m_Partenaire;
	        		c.populateListeEtapes(dB, curLocation);
	        	}	
	        }
	        dB.close();
	             
            // Row order sets the click positions: 0 Provence, 1 Marseille, 2 Camargue.
            addDataToList();
	        
	        ListView	mainListView;
	        SimpleAdapter adapter;
			mainListView = (ListView) findViewById(R.id.listePrincipale);
            // Only "fond" (a drawable id) is bound to nom_region; "region" is not displayed and is
            // read on click.
            adapter = new SimpleAdapter(this, m_ListeZones, 
				R.layout.menu_principal_item, new String[] {"fond"}, 
				new int[] { R.id.nom_region});

	        mainListView.setAdapter(adapter);
	        
	        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, 
	            						View view, int position, long id) {
	                  // The position indexes m_ListeZones directly, e.g. position 1 gives
	                  // "CDT13_MARSEILLE".
	                  String region = 
	                    (String) m_ListeZones.get(position).get("region");
	                  openMenuVilles(region);
	               }
	            });
	    
	  } 
	

	  
	  /**
	   * Initialise la liste en la remplissant avec les informations adequates
	   * pour l'adapter principal
	   */
	  private void addDataToList ()
	  {
		  HashMap<String,Object> map1 = new HashMap<String,Object>();
		  map1.put ("fond",  R.drawable.provence);
		  map1.put("region","CDT13_PROVENCE");
		  
		  HashMap<String,Object> map2 = new HashMap<String,Object>();
		  map2.put ("fond",  R.drawable.marseille);
		  map2.put("region","CDT13_MARSEILLE");

		  HashMap<String,Object> map3 = new HashMap<String,Object>();
		  map3.put ("fond",  R.drawable.camargue);
		  map3.put("region","CDT13_CAMARGUE");

		  m_ListeZones.add(map1);
		  m_ListeZones.add(map2);
		  m_ListeZones.add(map3);	  

	  }
	  
	  /**
	   * Ouvre un s-menuVilles avec les informations contenues dans le bundle
	   */
	  private void openMenuVilles(String nomDeRegion)
	  {
		  Bundle bundle = new Bundle();
		  // menuVilles reads the key back under the same name "nomDeRegion".
		  bundle.putString("nomDeRegion", nomDeRegion);
		  Intent myIntent = new Intent(m_Context, menuVilles.class);
		  myIntent.putExtras(bundle);
		  startActivity(myIntent);
	  }
	  
	  /**
	   * Takes a View so it has the public void (View) form that a layout's onClick attribute
	   * needs.
	   */
	  public void openInfo (View view)
	  {
		  Intent myIntent = new Intent(m_Context, info.class);
		  startActivity(myIntent);
	  }
	  
	  /**
	   * scrollCircuits combines this with LocalisationExiste to decide whether the AR button is
	   * usable.
	   */
	  public static Boolean CameraExiste(Context context){
 	    	
 	    	PackageManager pm = context.getPackageManager();
 	    	if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA))
 	    		return true;
 	    	else
 	    		return false;
 	    	
 	    }
	    
 	   /**
 	    * Applies the same provider test as onCreate but without reading a location: a null
 	    * LocationManager or no enabled coarse provider gives false.
 	    */
 	   public static Boolean LocalisationExiste(Context context){
 	    	
 	    	Boolean localisationValide;
 	    	String provider = null;
 	    	
 	    	LocationManager lm = (LocationManager)context.getSystemService(android.content.Context.LOCATION_SERVICE);
 	    	if (lm == null){
 	    		localisationValide = false;
 	    	}else{
 	    		
 	    		provider = lm.getBestProvider(createCoarseCriteria(), true);
 	    		
 	    		if (provider == null){
 	    			localisationValide = false;
 	    		}else{
 	    			localisationValide = true;
 	    		}
 	    	}
 	    	
 	    	return localisationValide;
 	    }
	 	  
}
