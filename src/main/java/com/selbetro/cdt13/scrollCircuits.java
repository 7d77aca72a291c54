/*
 * Shows the circuits of one town as side-by-side cards inside the custom horizontal scroll view,
 * one ficheCircuit per circuit. onCreate finds the territory by the region and town extras, builds
 * the cards, and wires the map and AR buttons to the circuit on the current page. Results from
 * those screens come back to onActivityResult, which either refreshes a card's saved state or
 * opens a step on the visible card. m_TerritoireId indexes menuPrincipal.m_ListeTerritoires, and
 * m_BigScroll.mCurrentItemNb serves both as the page and as the circuit index.
 */
package com.selbetro.cdt13;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.selbetro.contenu.circuit;
import com.selbetro.contenu.territoire;

public class scrollCircuits extends Activity {

	private String m_NomDeRegion;
	private String m_NomDeVille;
	
	private Context	m_Context;
	/**
	 * Set once in onCreate to the circuit on the first page; onStart uses its title as the screen
	 * name.
	 */
	circuit c;
	
	/**
	 * Position of the matched territory in menuPrincipal.m_ListeTerritoires, passed to the map and
	 * AR screens as "idTerritoire".
	 */
	int m_TerritoireId;
	
	/**
	 * Indexed like the territory's circuit list, so card j shows circuit j.
	 */
	ficheCircuit[] m_FicheCircuits;
	scroll m_BigScroll;
	
	/**
	 * Request code handled by onActivityResult to refresh the saved state of a card.
	 */
	public static final int ENREGISTRE_ACTIVITY = 101;
	/**
	 * Request code used by both buttons; a step id in the result opens that step on the visible
	 * card.
	 */
	public static final int OPEN_ETAPE = 102;
	
	final int MY_TORA_VIEW = 2;
	final int MY_MAP_VIEW = 1;
	final int MY_VIDEO_VIEW = 3;
	
	@Override
	public void onStart() {
		super.onStart();
		splashscreen.getGaTracker().set(Fields.SCREEN_NAME, c.m_Titre);
		splashscreen.getGaTracker().send(MapBuilder.createAppView().build());
	}
	
	@Override
  	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        // Restored in a new process: the list is loaded by the main menu, below this screen
        if (menuPrincipal.m_ListeTerritoires == null) { finish(); return; }
        
        Bundle theBundle = getIntent().getExtras();
        m_NomDeVille = theBundle.getString("nomDeVille");
        m_NomDeRegion = theBundle.getString("nomDeRegion");
        
        m_Context = getApplicationContext();
        
        setContentView(R.layout.scroll_circuits);
        
        /* Le bon fond d'ecran en fonction de la zone */
        afficheFond();
        
        ajouterContenu();
        
        territoire t = menuPrincipal.m_ListeTerritoires.get(m_TerritoireId);
        // mCurrentItemNb is still 0 here because the scroll view's initScroll sets it so, so c is
        // the territory's first circuit.
        c = t.m_ListeCircuits.get(m_BigScroll.mCurrentItemNb);
        
        ImageButton buttonCarte = (ImageButton)findViewById(R.id.ouvrirCarte);
        buttonCarte.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 Bundle bundle = new Bundle();
				 bundle.putString("type", "circuit");
				 bundle.putInt("idTerritoire", m_TerritoireId);
				 // Read at click time, so it is the page shown then, e.g. page 2 gives circuit
				 // index 2.
				 bundle.putInt("idCircuit", m_BigScroll.mCurrentItemNb);
				 bundle.putInt("idEtape", 0);
				 Intent myIntent = new Intent(m_Context, MyMapView.class);
				 myIntent.putExtras(bundle);
				 startActivityForResult(myIntent,OPEN_ETAPE);
			 }
		});
      
        ImageButton buttonAr = (ImageButton)findViewById(R.id.ouvrirAR);
        // Both a camera and an enabled location provider are required; otherwise the button is
        // hidden but keeps its layout space.
        if ((menuPrincipal.CameraExiste(m_Context) && menuPrincipal.LocalisationExiste(m_Context))){
        	buttonAr.setOnClickListener(new View.OnClickListener() {
   			 public void onClick(View v) {
   				 Bundle bundle = new Bundle();
   				 bundle.putString("type", "circuit");
   				 bundle.putInt("idTerritoire", m_TerritoireId);
   				 bundle.putInt("idCircuit", m_BigScroll.mCurrentItemNb);
   				 bundle.putInt("idEtape", 0);
   				 Intent myIntent = new Intent(m_Context, ToraView.class);
   				 myIntent.putExtras(bundle);
   				 startActivityForResult(myIntent,OPEN_ETAPE);
   			 }
   		});
        	
        }else{
        	 // INVISIBLE rather than GONE keeps the other controls in place.
        	 buttonAr.setVisibility(View.INVISIBLE);
        }
        
  } 
	   
	private void ajouterContenu ()
	{
		LinearLayout scrollLayout = (LinearLayout)findViewById(R.id.bigscrolllayout);
		Display display = getWindowManager().getDefaultDisplay();
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ImageView imageTest;
		imageTest = new ImageView(m_Context);
		imageTest.setBackgroundResource(R.drawable.bg_marseille);
		
		int largeurEcran;
		
		//Largeur fixe des fiches sur les tres grands ecrans
		if ((m_Context.getResources().getConfiguration().screenLayout &
		        Configuration.SCREENLAYOUT_SIZE_MASK) ==
		             Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			// On extra-large screens each card is fixed at 320 px wide instead of the full display
			// width.
			largeurEcran = 320;

        }else{
        	largeurEcran = display.getWidth();
        }

        for (int i=0; i<menuPrincipal.m_ListeTerritoires.size(); i++)
        {        	
            territoire t = menuPrincipal.m_ListeTerritoires.get(i);
            // If no territory matches both names, m_TerritoireId keeps its default 0 and
            // m_FicheCircuits stays null.
            if (m_NomDeRegion.equals(t.m_Zone) && m_NomDeVille.equals(t.m_Nom))
            {
            	m_TerritoireId=i;
                m_FicheCircuits = new ficheCircuit[t.m_ListeCircuits.size()];
                
            	for (int j = 0; j<t.m_ListeCircuits.size(); j++){
	        		circuit c = t.m_ListeCircuits.get(j);
	        		m_FicheCircuits[j] = new ficheCircuit(m_Context,c);
	        		m_FicheCircuits[j].setLayoutParams(new LinearLayout.LayoutParams(largeurEcran,LinearLayout.LayoutParams.WRAP_CONTENT));
	        		// Each card is added to the layout before populate runs, and receives the
	        		// territory index i and circuit index j.
	        		scrollLayout.addView(m_FicheCircuits[j]);
	        		m_FicheCircuits[j].populate(metrics,this,m_NomDeRegion,i,j);
	        	}
            }
        }
	}
	  
	  /**
	   * Affiche le fond d'écran selon la region selectionnee au menu principal
	   */
	  private void afficheFond()
	  {
		  ImageView imageDeFond = (ImageView) findViewById (R.id.imageFondScrollCircuits);
		  TextView titre = (TextView) findViewById (R.id.titreRegionScrollCircuits);
		  m_BigScroll = (scroll) findViewById (R.id.bigscroll);
		  
		  Display display = getWindowManager().getDefaultDisplay();
          // The page width used by the scroll view's page snapping is the full display width.
          m_BigScroll.mLargeurEcran = display.getWidth();

		  if (m_NomDeRegion.equals("CDT13_PROVENCE"))
		  {
			  imageDeFond.setImageResource(R.drawable.bg_provence);
			  titre.setText("Découverte de la Provence");
			  titre.setBackgroundColor(Color.parseColor("#e6c500"));
		  }
		  else if (m_NomDeRegion.equals("CDT13_MARSEILLE"))
		  {
			  imageDeFond.setImageResource(R.drawable.bg_marseille);
			  titre.setText("Marseille et ses alentours");
			  titre.setBackgroundColor(Color.parseColor("#0092bb"));
		  }
		  else if (m_NomDeRegion.equals("CDT13_CAMARGUE"))
		  {
			  imageDeFond.setImageResource(R.drawable.bg_camargue);
			  titre.setText("Découverte de la Camargue");
			  titre.setBackgroundColor(Color.parseColor("#e30f30"));
		  }
	  }
	  
	  /**
	   * This handler and fermerTout only finish this screen, returning to the town list.
	   */
	  public void fermerScroll (View vue)
	  {
		  finish();
	  }
	  
	  public void fermerTout (View vue)
	  {
		  finish();
	  }
	  
	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
		  super.onActivityResult(requestCode, resultCode, data);
		  switch(requestCode){
		  	case ENREGISTRE_ACTIVITY:{
		  		if (resultCode == RESULT_OK){
		  			// Every card whose m_IdCircuit equals the returned id is refreshed; a missing
		  			// extra counts as id 1.
		  			int idCircuit = data.getIntExtra("circuit", 1);
		  			for (int i=0; i<m_FicheCircuits.length;i++){
		  				if (m_FicheCircuits[i].m_IdCircuit == idCircuit){
		  					m_FicheCircuits[i].majEtatEnregistre();
		  				}
		  			}
		  		}
		  		break;
		  	}
		  	case OPEN_ETAPE:{
		  		if (resultCode == RESULT_OK){
		  			int etapeId;
		  			// 1001 is the value read when the "etape" extra is missing, and that value
		  			// opens nothing.
		  			etapeId = data.getIntExtra("etape", 1001);
		  			if (etapeId != 1001){
		  				// The step opens on the card of the current page, e.g. etape 5 while page
		  				// 1 is shown goes to m_FicheCircuits[1].
		  				m_FicheCircuits[m_BigScroll.mCurrentItemNb].openFicheEtape (m_NomDeRegion, etapeId);	 	
		  			}
		  		}
		  		break;
		  	}
		  }
	  }
	  
}
