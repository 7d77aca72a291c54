/*
 * Builds a vertical view for one circuit: a distance line, a spacer, a header with the circuit
 * photo and title, a black bar whose button either saves or erases the circuit's media, and a list
 * of its stops. The constructor only stores the context and circuit. populate must run next, with
 * the hosting activity, before majEtatEnregistre or any click, because they use the parent
 * activity and button it sets. Tapping a stop opens ficheEtape. The save button starts
 * telechargementCircuit for a result, while erasing deletes the stop media files and writes the
 * cleared flag to the database.
 */
package com.selbetro.cdt13;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbetro.contenu.circuit;
import com.selbetro.contenu.etape;
import com.selbetro.utils.zvContenuDatabase;
import com.selbetro.utils.zvImageLoader;
import com.selbetro.utils.zvLazyAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The circuit's m_ListeEtapes must be non-null, since populate, addDataToList and effaceCircuit
 * all iterate it.
 */
public class ficheCircuit extends LinearLayout
{
	Activity m_ParentActivity;
	/**
	 * Row data for the stop list, one map per stop with keys cache, icone and nomdeville.
	 * addDataToList fills it in the order of m_Circuit.m_ListeEtapes, so a row position equals the
	 * stop index passed to openFicheEtape.
	 */
	private ArrayList<HashMap<String, Object>> m_ListeEtapes;
	TextView m_Distance;
	Context m_Context;
	circuit m_Circuit;
	ImageView m_ImageCircuit;
	Button m_OnlineOffline;

	zvImageLoader m_ImageLoader;

	/**
	 * Territory and circuit indexes given to populate; they are passed on as extras to the stop
	 * and download screens.
	 */
	int m_IdCircuit;
	int m_IdTerritoire;

	TextView m_titre;

	/**
	 * Relabels the toggle button from the circuit's saved flag: 1 shows the connected-mode string,
	 * and any other value shows the not-connected one. Needs populate to have run, since it uses
	 * m_OnlineOffline and m_ParentActivity.
	 */
	public void majEtatEnregistre()
	{
		if(m_Circuit.m_Enregistre == 1)
		{
			m_OnlineOffline.setText(m_ParentActivity.getResources().getString(R.string.mode_connecte));
		}
		else
		{
			m_OnlineOffline.setText(m_ParentActivity.getResources().getString(R.string.mode_non_connecte));
		}
	}

	/**
	 * No child views exist until populate is called.
	 */
	public ficheCircuit(Context context, circuit c) 
	{
		super(context);

		m_Context = context;

		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.TRANSPARENT);
		m_Circuit = c;

		m_ImageLoader = new zvImageLoader(context);
	}

	/**
	 * Creates the child views and adds them in a fixed top-to-bottom order: distance, spacer,
	 * header, save bar, stop list. Sizes are given in dp and turned into pixels by multiplying
	 * with metrics.density, e.g. 20 dp at density 2.0 gives 40 px. Calling it twice adds a second
	 * set of views.
	 */
	public void populate(DisplayMetrics metrics, Activity parent, String nomDeRegion, int idTerr, int idCir)
	{
		m_IdCircuit = idCir;
		m_IdTerritoire = idTerr;

		m_ParentActivity = parent;

		m_Distance = new TextView(getContext());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (20 * metrics.density));
		lp.setMargins(0, 0, 0, 0);

		m_Distance.setLayoutParams(lp);
		m_Distance.setBackgroundColor(Color.TRANSPARENT);
		m_Distance.setPadding((int) (10 * metrics.density), 0, 0, 0);

		// Under 1000 the distance is floored to tens by integer division and shown in metres, e.g.
		// 987 gives 987/10*10 = 980m. Otherwise it is floored to whole kilometres, e.g. 2500 gives
		// 2km.
		if(m_Circuit.m_Distance < 1000)
		{
			String result = new StringBuilder().append(m_Circuit.m_Distance / 10 * 10).append("m").toString();
			m_Distance.setText( result );
		}
		else
		{
			int i = m_Circuit.m_Distance / 1000;
			String result = new StringBuilder().append(i).append("km").toString();
			m_Distance.setText( result );
		}

		TextView blank = new TextView(getContext());

		blank.setLayoutParams( new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (25 * metrics.density)) );
		blank.setBackgroundColor(Color.TRANSPARENT);

		//Image
		LinearLayout header = new LinearLayout(getContext());

		header.setLayoutParams( new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) );
		// Alpha 136 out of 255 makes the header black at about 53 percent opacity.
		header.setBackgroundColor(Color.argb(136,  0, 0, 0));

		m_ImageCircuit = new ImageView(getContext());
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams((int)(90 * metrics.density), (int)(90 * metrics.density));
		// Width 0 with weight 0.3 overrides the 90 dp width, so the photo takes 30 percent of the
		// header width beside the title's 70 percent, while its height stays 90 dp.
		lp2.width = 0;
		lp2.weight = 0.3f;
		lp2.setMargins((int)(10 * metrics.density), 0, (int) (10 * metrics.density), 0);
		lp2.gravity = Gravity.CENTER;
		m_ImageCircuit.setLayoutParams(lp2);
		m_ImageCircuit.setBackgroundColor(Color.TRANSPARENT);

		m_ImageCircuit.setTag(m_Circuit.m_Photo);
		m_ImageLoader.DisplayImage(m_Circuit.m_Photo, m_ParentActivity, m_ImageCircuit);

		header.addView(m_ImageCircuit);

		//Texte
		m_titre = new TextView(getContext());

		// Same zero-width weighted sizing as the photo, here 70 percent, with a 105 dp height.
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0, (int)(105 * metrics.density));
		lp3.width = 0;
		lp3.weight = 0.7f;
		lp3.setMargins((int) (10 * metrics.density), 0, (int) (10 * metrics.density), 0);
		lp3.gravity = Gravity.CENTER_VERTICAL;
		m_titre.setLayoutParams(lp3);
		m_titre.setText(m_Circuit.m_Titre);
		m_titre.setBackgroundColor(Color.TRANSPARENT);
		m_titre.setTextColor(Color.WHITE);
		m_titre.setGravity(Gravity.CENTER_VERTICAL);

		header.addView(m_titre);

		// Bloc enregistre
		LinearLayout blocEnregistre = new LinearLayout(getContext());
		blocEnregistre.setLayoutParams( new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(25 * metrics.density)) );
		blocEnregistre.setBackgroundColor(Color.BLACK);

		ImageView iconeEnregistre = new ImageView(getContext());
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		iconeEnregistre.setLayoutParams( lp5 );
		iconeEnregistre.setBackgroundColor(Color.TRANSPARENT);
		iconeEnregistre.setImageResource(R.drawable.download_blanc);

		blocEnregistre.addView(iconeEnregistre);

		m_OnlineOffline = new Button(getContext());
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		m_OnlineOffline.setLayoutParams( lp4 );
		m_OnlineOffline.setBackgroundColor(Color.BLACK);
		m_OnlineOffline.setPadding((int) (10 * metrics.density), 0, 0, 0);
		m_OnlineOffline.setTextColor(Color.WHITE);
		m_OnlineOffline.setGravity(Gravity.LEFT);

		// Same label choice as majEtatEnregistre, written inline; both must stay in step if the
		// strings or flag values change.
		if(m_Circuit.m_Enregistre == 1)
		{
			m_OnlineOffline.setText(m_ParentActivity.getResources().getString(R.string.mode_connecte));
		}
		else
		{
			m_OnlineOffline.setText(m_ParentActivity.getResources().getString(R.string.mode_non_connecte));
		}

		m_OnlineOffline.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// A flag of 0 starts the download screen; any other value erases the saved media.
				if(m_Circuit.m_Enregistre == 0)
				{
					enregistreCircuit();
				}
				else
				{
					effaceCircuit();
				}
			}

		});

		blocEnregistre.addView(m_OnlineOffline);

		// Liste des etapes	
		m_ListeEtapes = new ArrayList<HashMap<String, Object>>();
		ListView listeEtapes = new ListView(getContext());
		listeEtapes.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Each map key binds to the view id at the same array position: cache to cacheEtapeCle,
		// icone to iconeEtapeCle, nomdeville to titreCircuit.
		zvLazyAdapter adapter = new zvLazyAdapter( m_ParentActivity, m_Context, m_ListeEtapes, R.layout.menu_circuits_item, 
				new String[] { "cache", "icone", "nomdeville" }, 
				new int[] {R.id.cacheEtapeCle, R.id.iconeEtapeCle, R.id.titreCircuit });
		listeEtapes.setAdapter(adapter);

		addDataToList(nomDeRegion);
		
		listeEtapes.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// position is the row index, which is also the stop index because rows are added
				// in list order.
				openFicheEtape(nomDeRegion, position);
			}
		});

		addView(m_Distance);
		addView(blank);
		addView(header);
		addView(blocEnregistre);
		addView(listeEtapes);
	}

	/**
	 * ficheEtape reads these four extras by the same keys and looks the stop up by territory,
	 * circuit and stop index.
	 */
	void openFicheEtape(String nomDeRegion, int etape)
	{
		Bundle bundle = new Bundle();
		bundle.putString("nomDeRegion",nomDeRegion);
		bundle.putInt("idTerritoire", m_IdTerritoire);
		bundle.putInt("idCircuit", m_IdCircuit);
		bundle.putInt("idEtape", etape);

		Intent myIntent = new Intent(m_Context, ficheEtape.class);
		myIntent.putExtras(bundle);
		m_ParentActivity.startActivity(myIntent);
	}

	private void enregistreCircuit() 
	{
		Bundle bundle = new Bundle();
		bundle.putInt("idTerritoire", m_IdTerritoire);
		bundle.putInt("idCircuit", m_IdCircuit);

		Intent myIntent = new Intent(m_Context, telechargementCircuit.class);
		myIntent.putExtras(bundle);
		// The result comes back to the parent activity under request code ENREGISTRE_ACTIVITY.
		// m_Enregistre is not changed here.
		m_ParentActivity.startActivityForResult(myIntent, scrollCircuits.ENREGISTRE_ACTIVITY);
	}

	// Efface les medias enregistres de chaque etape puis marque le circuit comme non enregistre
	private void effaceCircuit() 
	{
		// For each stop, tries to delete etape_<id> with each of five extensions. File.delete
		// returns false for a missing file and the result is ignored, so absent files are skipped
		// without error.
		String filename;
		File file;

		// media_directory is concatenated straight between the storage root and the file name, so
		// the path is only well formed if that string begins and ends with a separator.
		String dossier = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ m_ParentActivity.getResources().getString(R.string.media_directory);

		for(int i = 0; i < m_Circuit.m_ListeEtapes.size(); i++)
		{
			etape e = m_Circuit.m_ListeEtapes.get(i);

			filename = "etape_" + e.m_Identifiant + ".aac";
			file = new File(dossier + filename);
			file.delete();

			filename = "etape_" + e.m_Identifiant + ".mp3";
			file = new File(dossier + filename);
			file.delete();

			filename = "etape_" + e.m_Identifiant + ".m4a";
			file = new File(dossier + filename);
			file.delete();

			filename = "etape_" + e.m_Identifiant + ".m4v";
			file = new File(dossier + filename);
			file.delete();

			filename = "etape_" + e.m_Identifiant + ".mp4";
			file = new File(dossier + filename);
			file.delete();
		}

		// The flag is cleared in memory first so that updateCircuitState writes the new value. The
		// button label is then refreshed from it.
		m_Circuit.m_Enregistre = 0;

		zvContenuDatabase dB = new zvContenuDatabase(m_ParentActivity.getBaseContext());
		dB.open();
		dB.updateCircuitState(m_Circuit);
		dB.close();

		majEtatEnregistre();
	}

	private void addDataToList(String nomDeRegion)
	{
		// Picks one drawable for every row from the region name; an unknown name keeps the
		// Provence default.
		int id = R.drawable.cache_provence;

		if(nomDeRegion.equals("CDT13_PROVENCE"))
		{
			id = R.drawable.cache_provence;
		}
		else if(nomDeRegion.equals("CDT13_MARSEILLE"))
		{
			id = R.drawable.cache_marseille;
		}
		else if(nomDeRegion.equals("CDT13_CAMARGUE"))
		{
			id = R.drawable.cache_camargue;
		}
		
		for(int i = 0; i < m_Circuit.m_ListeEtapes.size(); i++)
		{
			etape e = m_Circuit.m_ListeEtapes.get(i);

			HashMap<String, Object> map1 = new HashMap<String, Object>();

			map1.put("cache", id );
			map1.put("icone", e.m_photo);
			map1.put("nomdeville", e.m_Titre);

			m_ListeEtapes.add(map1);
		}
	}
}
