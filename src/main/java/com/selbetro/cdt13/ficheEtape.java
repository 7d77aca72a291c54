/*
 * Activity showing one stop of a circuit, found in menuPrincipal's in-memory list by the
 * territory, circuit and stop indexes received as extras. onCreate fills the background, title,
 * photo, distance and description, and wires map and ToraView buttons that forward the same
 * indexes. For type A, the audio player is initialised on a worker thread, using the saved local
 * file when one exists, and the play/pause button and seek bar are then shown on the UI thread.
 * Other types show the button at once, and playPause opens the Video screen. finish and
 * fermerEtape stop any player.
 */
package com.selbetro.cdt13;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.selbetro.contenu.circuit;
import com.selbetro.contenu.etape;
import com.selbetro.contenu.territoire;
import com.selbetro.utils.zvImageLoader;

import java.io.File;

public class ficheEtape extends Activity 
{
	/**
	 * Holds the value returned by MyMediaPlayer.Init and is assigned on the worker thread.
	 */
	boolean m_AudioOK;
	circuit c; 
	etape m_Etape;
	Context m_Context;
	Activity m_Activity;
	/**
	 * Created on the worker thread started in onCreate and null until then, so finish, fermerEtape
	 * and playPause each check it before use.
	 */
	MyMediaPlayer m_MediaPlayer;
	zvImageLoader m_ImageLoader;

	int m_IdTerritoire;
	int m_IdCircuit;
	int m_IdEtape;
	String m_NomDeRegion;

	ImageButton m_ButtonPP;
	SeekBar m_SeekBar;

	final int MY_TORA_VIEW = 2;
	final int MY_MAP_VIEW = 1;
	final int MY_VIDEO_VIEW = 3;

	/**
	 * Stops audio and clears the button's selected state before closing, so every path through
	 * finish stops playback.
	 */
	@Override
	public void finish()
	{
		if(m_MediaPlayer != null)
		{
			m_MediaPlayer.stop();
			m_ButtonPP.setSelected(false);
		}

		super.finish();
	}

	/**
	 * Sends a screen view whose name is the stop title followed by the circuit title in
	 * parentheses, e.g. "Stop (Circuit)".
	 */
	@Override
	protected void onStart() 
	{
		// Partage des traces des usages - aperçu médias
		splashscreen.getGaTracker().set("&cd", m_Etape.m_Titre + " (" + c.m_Titre + ")");
		splashscreen.getGaTracker().send(MapBuilder.createAppView().build());
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Recuperation du bundle
		Bundle theBundle = getIntent().getExtras();
		// The extras are expected to hold nomDeRegion, idEtape, idTerritoire and idCircuit, as put
		// by ficheCircuit.openFicheEtape; a missing int key reads as 0.
		m_NomDeRegion = theBundle.getString("nomDeRegion");

		m_ImageLoader = new zvImageLoader(getApplicationContext());

		m_IdEtape = theBundle.getInt("idEtape");
		m_IdTerritoire = theBundle.getInt("idTerritoire");
		m_IdCircuit = theBundle.getInt("idCircuit");

		m_Activity = this;
		// Restored in a new process: the list is loaded by the main menu, below this screen
		if (menuPrincipal.m_ListeTerritoires == null) { super.onCreate(savedInstanceState); finish(); return; }
		// The three indexes select the territory, circuit and stop by list position.
		territoire t = menuPrincipal.m_ListeTerritoires.get(m_IdTerritoire);
		c = t.m_ListeCircuits.get(m_IdCircuit);

		m_Etape = c.m_ListeEtapes.get(m_IdEtape);
		m_Context = getApplicationContext();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.fiche_etape);

		afficheFond(c);

		if(m_Etape != null)
		{
			ajouterContenu();
		}

		ImageButton buttonCarte = (ImageButton) findViewById(R.id.ouvrirCarte);

		buttonCarte.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Bundle bundle = new Bundle();
				bundle.putString("type", "etape");
				bundle.putInt("idTerritoire", m_IdTerritoire);
				bundle.putInt("idCircuit", m_IdCircuit);
				bundle.putInt("idEtape", m_IdEtape);

				Intent myIntent = new Intent(m_Context, MyMapView.class);
				myIntent.putExtras(bundle);
				startActivity(myIntent);
			}
		});

		ImageButton buttonAr = (ImageButton) findViewById(R.id.ouvrirAR);

		// The ToraView button is hidden unless both camera and location are reported present.
		// INVISIBLE keeps its layout space.
		if(menuPrincipal.CameraExiste(m_Context) && menuPrincipal.LocalisationExiste(m_Context))
		{
			buttonAr.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					Bundle bundle = new Bundle();
					bundle.putString("type", "etape");
					bundle.putInt("idTerritoire", m_IdTerritoire);
					bundle.putInt("idCircuit", m_IdCircuit);
					bundle.putInt("idEtape", m_IdEtape);

					Intent myIntent = new Intent(m_Context, ToraView.class);
					myIntent.putExtras(bundle);
					startActivity(myIntent);
				}
			});
		} 
		else
		{
			buttonAr.setVisibility(View.INVISIBLE);
		}

		// Media player
		m_ButtonPP = (ImageButton) findViewById(R.id.jouer);

		m_ButtonPP.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				playPause();
			}
		});

		// Caches jusqu'a l'initialisation du lecteur
		m_SeekBar = (SeekBar) findViewById(R.id.bar);
		m_SeekBar.setVisibility(View.INVISIBLE);
		m_ButtonPP.setVisibility(View.INVISIBLE);

		File sdcardPath = Environment.getExternalStorageDirectory();

		// The extension is taken from the last dot of the remote url, e.g. a url ending in x.mp3
		// gives .mp3. The local name is etape_<id> plus that extension, the same pattern
		// effaceCircuit deletes.
		String url = m_Etape.m_Player;
		int ide = url.lastIndexOf(".");
		String ext = url.substring(ide);
		String filename = "etape_" + m_Etape.m_Identifiant + ext;
		File mediaFile = new File(sdcardPath.getAbsolutePath() + getResources().getString(R.string.media_directory) + filename);

		if (m_Etape.m_Type.equalsIgnoreCase("A")) 
		{
			// Fichier local s'il a ete enregistre, sinon l'url distante
			if (mediaFile.exists()) 
			{
				url = "file://"+mediaFile.getPath();
			}

			// Copied to a final local so the anonymous Runnable can capture it.
			final String s = url;

			// Initialisation du lecteur hors du thread UI
			new Thread(new Runnable() 
			{
				public void run()
				{
					// Until this assignment runs, playPause sees a null player and does nothing.
					m_MediaPlayer = new MyMediaPlayer();

					m_AudioOK = m_MediaPlayer.Init(m_Activity.getBaseContext(), s, m_SeekBar, m_ButtonPP);
					// Shows the controls whatever Init returned.
					UpdateIHM();

					// Partage des traces des usages
					splashscreen.getGaTracker().send(MapBuilder.createEvent("Action Utilisateur", "Lecture Média", m_Etape.m_Titre + " (" + c.m_Titre + ")", null)
							.build());
				}
	
			}).start();
		}
		else
		{	
			// Non-audio stops keep the seek bar hidden; only the button is shown, and it opens the
			// Video screen.
			m_ButtonPP.setVisibility(View.VISIBLE);
		}
	}

	public void UpdateIHM()
	{
		// The worker thread cannot touch views directly, so the visibility changes are posted to
		// the UI thread.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				m_SeekBar.setVisibility(View.VISIBLE);
				m_ButtonPP.setVisibility(View.VISIBLE);
			}
		});

	}

	private void ajouterContenu()
	{
		ImageView photo = (ImageView) findViewById(R.id.imageEtape);
		TextView titre = (TextView) findViewById(R.id.titreEtape);
		TextView distance = (TextView) findViewById(R.id.distanceEtape);
		TextView description = (TextView) findViewById(R.id.descriptionEtape);

		description.setText(m_Etape.m_Description);
		titre.setText(m_Etape.m_Titre);
		photo.setTag(m_Etape.m_photo);
		m_ImageLoader.DisplayImage(m_Etape.m_photo, this, photo);

		// Same rounding as in ficheCircuit: 987 shows 980m, 2500 shows 2km.
		if(m_Etape.m_Distance < 1000)
		{
			String result = new StringBuilder().append(m_Etape.m_Distance / 10 * 10).append("m").toString();
			distance.setText(result);
		}
		else
		{
			int i = m_Etape.m_Distance / 1000;
			String result = new StringBuilder().append(i).append("km").toString();
			distance.setText(result);
		}
	}

	/**
	 * Sets the background image and title colour by region name; an unrecognised name leaves the
	 * layout defaults.
	 */
	private void afficheFond(circuit c)
	{
		ImageView imageDeFond = 
				(ImageView) findViewById(R.id.imageFondScrollCircuits);

		TextView titre = 
				(TextView) findViewById(R.id.titreRegionScrollCircuits);

		titre.setText(c.m_Titre);

		if(m_NomDeRegion.equals("CDT13_PROVENCE"))
		{
			imageDeFond.setImageResource(R.drawable.bg_provence);
			titre.setBackgroundColor(Color.parseColor("#e6c500"));
		}
		else if(m_NomDeRegion.equals("CDT13_MARSEILLE"))
		{
			imageDeFond.setImageResource(R.drawable.bg_marseille);
			titre.setBackgroundColor(Color.parseColor("#0092bb"));
		}
		else if(m_NomDeRegion.equals("CDT13_CAMARGUE"))
		{
			imageDeFond.setImageResource(R.drawable.bg_camargue);
			titre.setBackgroundColor(Color.parseColor("#e30f30"));
		}
	}

	/**
	 * Stops playback and then finishes. finish repeats the stop because it makes its own null
	 * check.
	 */
	public void fermerEtape(View view)
	{
		if(m_MediaPlayer != null)
		{
			m_MediaPlayer.stop();
			m_ButtonPP.setSelected(false);
		}

		finish();
	}

	/**
	 * Type V hands the remote url to the Video screen. Any other type toggles the player, using
	 * the button's selected state as the playing flag: unselected starts it and selects the
	 * button, selected pauses it and clears the selection.
	 */
	public void playPause()
	{
		// Path par defaut
		String url = m_Etape.m_Player;
		int id = url.lastIndexOf(".");
		String ext = url.substring(id);

		String s = "etape_" + m_Etape.m_Identifiant + ext;

		if(m_Etape.m_Type.equalsIgnoreCase("V"))
		{
			Intent i = new Intent(m_Context, Video.class);
			Bundle bundle = new Bundle();
			bundle.putString("videoUrl", url);
			i.putExtras(bundle);
			startActivity(i);
		}
		else
		{
			if(m_ButtonPP.isSelected() == false)
			{
				if(m_MediaPlayer != null)
				{
					m_ButtonPP.setSelected(true);
					m_MediaPlayer.start();
					m_ButtonPP.setSelected(true);
					m_ButtonPP.invalidate();
				}
			}
			else
			{
				if(m_MediaPlayer != null)
				{
					m_ButtonPP.setSelected(false);
					m_MediaPlayer.pause();
					m_ButtonPP.setSelected(false);
					m_ButtonPP.invalidate();
				}
			}
		}
	}
}
