/*
 * Lists the territories (towns) of the region key chosen on the main menu, reading the static list
 * that menuPrincipal loaded. onCreate takes the key from the intent and has afficheFond set the
 * background, title and analytics label. It then builds one row per territory whose zone equals
 * the key and binds the rows through zvLazyAdapter. Tapping a row starts scrollCircuits with the
 * town name and the region key. onStart reports the screen under the label that afficheFond set,
 * since onCreate runs before it.
 */
package com.selbetro.cdt13;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.selbetro.contenu.territoire;
import com.selbetro.utils.zvLazyAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class menuVilles extends Activity {

	/**
	 * One of the keys "CDT13_PROVENCE", "CDT13_MARSEILLE" or "CDT13_CAMARGUE" when it comes from
	 * the main menu.
	 */
	private String m_NomDeRegion;
	/**
	 * Stays null if the key matches none of the three regions in afficheFond.
	 */
	private String m_Region;
	
	private ArrayList<HashMap<String, Object>> m_ListeVilles;
	
	private Context	m_Context;
	
	@Override
	public void onStart() {
		super.onStart();
		// m_Region was filled by afficheFond during onCreate, which always completes before
		// onStart.
		splashscreen.getGaTracker().set(Fields.SCREEN_NAME,m_Region);
		splashscreen.getGaTracker().send(MapBuilder.createAppView().build());
	}
	
	@Override
  	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored in a new process: the list is loaded by the main menu, below this screen
        if (menuPrincipal.m_ListeTerritoires == null) { finish(); return; }
        Bundle b = getIntent().getExtras();
        
        m_NomDeRegion = b.getString("nomDeRegion");
        setContentView(R.layout.menu_villes);
        m_Context = getApplicationContext();
    
        /* Le bon fond d'ecran en fonction de la zone */
        afficheFond();
        
        /* Initialise et remplir la liste */
        m_ListeVilles = new ArrayList<HashMap<String,Object>>();
        // Must follow the creation of m_ListeVilles, which it appends to.
        addDataToList();

        ListView mainListView;
        zvLazyAdapter adapter;
		mainListView = (ListView) findViewById(R.id.listeVilles);
        // The from and to arrays pair by position: "cache" with cacheCircuit, "icone" with
        // iconeCircuit, and "nomdeville" with titreCircuit.
        adapter = new zvLazyAdapter(this,  
        						m_Context,
        						m_ListeVilles, 
								R.layout.menu_villes_item, 
								new String[] {"cache","icone", "nomdeville"}, 
								new int[] {R.id.cacheCircuit,R.id.iconeCircuit,R.id.titreCircuit});

        mainListView.setAdapter(adapter);
        
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, 
            						View view, int position, long id) {
                  String ville = 
                    (String) m_ListeVilles.get(position).get("nomdeville");
                  openScrollCircuits(ville);
               }
            });

  }
	
	/**
	   * Initialise la liste en la remplissant avec les informations adequates
	   * pour l'adapter principal
	   */
	  private void addDataToList ()
	  {
		  for (int i=0; i<menuPrincipal.m_ListeTerritoires.size(); i++){
			  territoire t = menuPrincipal.m_ListeTerritoires.get(i);
			  // The database order is kept, and territories of other zones are skipped.
			  if (m_NomDeRegion.equals(t.m_Zone)){
				  HashMap<String,Object> map = new HashMap<String,Object>();

				  // A zone outside the three keys leaves the row without a "cache" entry.
				  if (t.m_Zone.equals("CDT13_PROVENCE")){
					  map.put("cache", R.drawable.cache_provence);
				  }else if (t.m_Zone.equals("CDT13_MARSEILLE")){
					  map.put("cache", R.drawable.cache_marseille);
				  }else if (t.m_Zone.equals("CDT13_CAMARGUE")){
					  map.put("cache", R.drawable.cache_camargue);
				  }

				  map.put("nomdeville", t.m_Nom);
				  map.put("icone", t.m_Photo);
				  m_ListeVilles.add(map);
			  }
		  }

	  }
	  
	  /**
	   * Affiche le fond d'ecran selon la region selectionnee au menu principal
	   */
	  private void afficheFond()
	  {
		  ImageView imageDeFond = (ImageView) findViewById (R.id.imageFondMenuVilles);
		  TextView titre = (TextView) findViewById (R.id.titreRegion);

		  // Each region gets its own background, title and title colour; an unknown key leaves the
		  // layout's defaults.
		  if (m_NomDeRegion.equals("CDT13_PROVENCE"))
		  {
			  imageDeFond.setImageResource(R.drawable.bg_provence);
			  m_Region = "Découverte de la Provence";
			  titre.setText("Découverte de la Provence");
			  titre.setBackgroundColor(Color.parseColor("#e6c500"));
		  }
		  else if (m_NomDeRegion.equals("CDT13_MARSEILLE"))
		  {
			  imageDeFond.setImageResource(R.drawable.bg_marseille);
			  m_Region = "Marseille et ses alentours";
			  titre.setText("Marseille et ses alentours");
			  titre.setBackgroundColor(Color.parseColor("#0092bb"));
		  }
		  else if (m_NomDeRegion.equals("CDT13_CAMARGUE"))
		  {
			  imageDeFond.setImageResource(R.drawable.bg_camargue);
			  m_Region = "Découverte de la Camargue";
			  titre.setText("Découverte de la Camargue");
			  titre.setBackgroundColor(Color.parseColor("#e30f30"));
		  }
	  }
	  
	  /**
	   * Ouvre un s-menuVilles avec les informations contenues dans le bundle
	   */
	  private void openScrollCircuits(String nomDeVille)
	  {
		  Bundle bundle = new Bundle();
		  bundle.putString("nomDeVille", nomDeVille);
		  // scrollCircuits needs both values, since only the pair of zone and town name identifies
		  // the territory.
		  bundle.putString("nomDeRegion", m_NomDeRegion);
		  Intent myIntent = new Intent(m_Context, scrollCircuits.class);
		  myIntent.putExtras(bundle);
		  startActivity(myIntent);
	  }
	  
	  public void fermerMenu (View element)
	  {
		  // Closing this screen returns to the region list below it.
		  finish();
	  }
	  
}
