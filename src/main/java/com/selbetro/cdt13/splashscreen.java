/*
 * Shows a splash screen, fetches an XML description of an ad into external storage, and decides
 * from its date range whether to show the ad image. It then downloads that image and, after an
 * eight-second countdown, refreshes the local content database from a remote feed before opening
 * the main menu. Control runs from onCreate into getXMLInterstitiel, whose onPostExecute starts
 * getIMGInterstitiel, whose onPostExecute starts the countdown. The tasks pass data through
 * activity fields: campaign name, image URL, local image path and recupererImgInterstitiel, which
 * the first task sets and the second reads. If the user taps the ad, appPausedByPubOpened moves
 * the menu opening from the countdown's end to onResume.
 */
package com.selbetro.cdt13;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.selbetro.utils.zvContenuDatabase;
import com.selbetro.utils.zvUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class splashscreen extends Activity {
	/**************************************************************************
	 * Déclaration des variables
	 **************************************************************************/
	Activity m_Activity;
	/**
	 * Base directory for pub.xml and the ad image, and the root that isInStorageDirectory tests
	 * paths against.
	 */
	File storagePath = Environment.getExternalStorageDirectory();
	String interstitiel_path = "";
	String urlInterstitiel = "";
	String nomCampagne = "";
	String urlAndroid = "";
	/**
	 * Set only when today falls inside the XML date range and the image path resolves under
	 * storagePath; it gates both the image download and its display.
	 */
	boolean recupererImgInterstitiel = false;
	/**
	 * Set by openUrlPub; from then on onResume opens the menu and the countdown's finish skips it,
	 * so the menu is launched only once.
	 */
	boolean appPausedByPubOpened = false;

	/**************************************************************************
	 * Flurry : Compte statistiques
	 **************************************************************************/
	@Override
	 public void onStart() 
	 {
	   super.onStart();
	   // Paired with onEndSession in onStop so each visible period of this screen is one analytics
	   // session.
	   FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	 }
	 @Override
	 public void onStop() 
	 {
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	 }	

	/**************************************************************************
	 * En cas de retour sur cette activité (penser à bloquer le retour...)
	 **************************************************************************/
	@Override
	protected void onResume() {

		// On the first resume this flag is still false, so the splash stays up; after returning
		// from the ad's viewer it is true and the menu opens at once.
		if (appPausedByPubOpened)
			openMainMenu();
		super.onResume();
	}

	/**************************************************************************
	 * UX : initialisation activité
	 **************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		m_Activity = this;

		/**************************************************************************
		 * Creation de l'activité et affichage de la mire avec le logo
		 **************************************************************************/
		super.onCreate(savedInstanceState);
		// The layout must be in place before the countdown looks up the splashscreen image and the
		// bt_openPub button.
		setContentView(R.layout.splashscreen);
		
		// Must run before any send: mTracker is static and stays null until initializeGa assigns
		// it, and both openUrlPub and the countdown send events through getGaTracker.
		initializeGa() ;
				
		/**************************************************************************
		 * Lancement du téléchargement de l'interstitiel
		 **************************************************************************/		
		new getXMLInterstitiel().execute( "" );

	}

	/**
	 * Finishing the splash removes it from the back stack, so Back from the menu does not return
	 * here.
	 */
	private void openMainMenu() {
			Intent myIntent = new Intent(m_Activity, menuPrincipal.class);
			startActivity(myIntent);
			m_Activity.finish();
	}
	
	/**
	 * Records a click event tagged with the campaign name, opens urlAndroid with a VIEW intent,
	 * and sets the flag that makes the return to this screen go straight to the menu.
	 */
	public void openUrlPub(View v) {
		getGaTracker().send(
				MapBuilder.createEvent(
					"Publicité",
					"Click Publicité",
					nomCampagne,
					null).build());
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlAndroid));
		startActivity(browserIntent);
		appPausedByPubOpened = true;
	}

    /***********************************************
     *GESTION de GOOGLE ANALYTICS
     **********************************************/

    private static final String GA_PROPERTY_ID = "UA-00000000-0";
    /**
     * Interval in seconds between local dispatches of queued hits.
     */
    private static final int GA_DISPATCH_PERIOD = 30;
    private static final boolean GA_IS_DRY_RUN = false;
    private static final Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.VERBOSE;
    // Key used to store a user's tracking preferences in SharedPreferences.
    private static final String TRACKING_PREF_KEY = "trackingPreference";
    /**
     * Static so getGaTracker and getGaInstance can be called without an activity; every onCreate
     * overwrites both.
     */
    private static GoogleAnalytics mGa;
    private static Tracker mTracker;
    // SharedPreferences only holds its listeners weakly
    private static SharedPreferences.OnSharedPreferenceChangeListener mTrackingPrefListener;

    /**
     * Initialize the Google Analytics SDK.
     */
    private void initializeGa() {
      mGa = GoogleAnalytics.getInstance(this);

      // Use GoogleAnalytics.getTracker() to get a Tracker.
      mTracker = mGa.getTracker(GA_PROPERTY_ID);

      // Set dispatch period.
      GAServiceManager.getInstance().setLocalDispatchPeriod(GA_DISPATCH_PERIOD);

      // Set dryRun flag.
      mGa.setDryRun(GA_IS_DRY_RUN);

      // Set Logger verbosity.
      mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);

      // Set the opt out flag when user updates a tracking preference.
      SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(this);
      userPrefs.registerOnSharedPreferenceChangeListener(mTrackingPrefListener =
          new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
              // Only the tracking key matters; its boolean drives the app opt-out, and a missing
              // value reads as false, which leaves tracking on.
              if (key.equals(TRACKING_PREF_KEY)) {
                GoogleAnalytics.getInstance(getApplicationContext()).setAppOptOut(
                    sharedPreferences.getBoolean(key, false));
              }
            }
          });
    }

    /**
     * Returns the Google Analytics tracker.
     */
    public static Tracker getGaTracker() {
      return mTracker;
    }

    /**
     * Returns the Google Analytics instance.
     */
    public static GoogleAnalytics getGaInstance() {
      return mGa;
    }

    /**
     * Both paths are made canonical, so ".." and links are resolved before the prefix test, and
     * the trailing separator stops a sibling directory sharing the prefix from matching. Example:
     * base "/storage/emulated/0" becomes "/storage/emulated/0/", and
     * "/storage/emulated/0/../x.png" resolves to "/storage/emulated/x.png", which fails.
     */
    private boolean isInStorageDirectory(File f) throws IOException {
      String base = storagePath.getCanonicalPath();
      if (!base.endsWith(File.separator))
        base = base + File.separator;
      return f.getCanonicalPath().startsWith(base);
    }
	
	/**************************************************************************
	 * Classe qui télécharge l'image - on peut implémenter un compte à rebours.
	 **************************************************************************/
	private class getIMGInterstitiel extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// When offline nothing is deleted or fetched, so an image left from an earlier run may
			// still be on disk.
			if( zvUtils.reachability(m_Activity) ) {
				if( recupererImgInterstitiel ) {
					try {
						File f_interstitiel = new File(interstitiel_path);
						// The old copy is removed before writing so the new download replaces it.
						if (f_interstitiel.exists()) {
							Log.i("HG", "Le fichier " + interstitiel_path + " existe on l'efface");
							f_interstitiel.delete();
						}
				        URL url    = new URL(urlInterstitiel);
				        InputStream input = url.openStream();
				        OutputStream output = new FileOutputStream(interstitiel_path);
				        byte[] data = new byte[1024];
				        int count = 0;
				        // Copies in 1 KB chunks until read returns -1 at end of stream.
				        while ((count = input.read(data,0,data.length)) >= 0) {
							output.write(data, 0, count);
						}				
						input.close();
						output.close();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} 		    
				}
		    }
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			final Context theContext = getApplicationContext();	
			
			// Eight-second countdown ticking every second. The ad switch happens on the first tick
			// where whole seconds left, by integer division, are 4 or fewer (e.g. 4990 ms gives
			// 4), and change keeps it from repeating.
			new CountDownTimer(8000, 1000) {
				Boolean change = false;
				zvContenuDatabase dB = new zvContenuDatabase(theContext);
			    public void onTick(long millisUntilFinished) {
			        if( (millisUntilFinished / 1000) <= 4 && !change){
						((ImageView) findViewById(R.id.splashscreen)).setScaleType(ImageView.ScaleType.FIT_XY);
						((Button) findViewById(R.id.bt_openPub)).setVisibility(android.view.View.VISIBLE);
						((Button) findViewById(R.id.bt_openPub)).setClickable(true);
						File imgFile = new  File(interstitiel_path);
			         	if(imgFile.exists() && recupererImgInterstitiel) {
			         		Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			         		((ImageView) findViewById(R.id.splashscreen)).setImageBitmap(myBitmap);
			         		
							// The display event is sent only when the ad image was actually loaded
							// into the view.
							getGaTracker().send(
									MapBuilder.createEvent(
										"Publicité",
										"Affiche Publicité",
										nomCampagne,
										null).build());
							
			         	}
			    		change = true;		    		
			    	}
			    }
			
			    public void onFinish() {
			    	// Le reseau est interdit sur le thread UI : le flux est lu sur un autre thread,
			    	// puis le menu s'ouvre sur le thread UI
			    	new Thread(new Runnable() { public void run() {
			        // The database is opened on the worker thread and closed after the update
			        // whether it succeeded or not.
			        dB.open();
					try {
						String lastDate = dB.getLastDate();
						// The feed path is built from the last date stored in the database and the
						// upper-cased language resource.
						URL url = new URL("http://www.visitguide.example/FLUX/MOBILE/CDT13_V2_1/" + lastDate + "/" + getResources().getString(R.string.langue).toUpperCase() + "/flux.xml");
						Log.d("HG", "---->"+"http://www.visitguide.example/FLUX/MOBILE/CDT13_V2_1/" + lastDate + "/" + getResources().getString(R.string.langue).toUpperCase() + "/flux.xml");
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				        DocumentBuilder db = dbf.newDocumentBuilder();
				        Document  doc = db.parse(new InputSource(url.openStream()));
				        doc.getDocumentElement().normalize();
				        Log.d("HG", "Root element of the doc is " + doc.getDocumentElement().getNodeName());
						Log.d("HG", "mise à jour 1");
						// Tour, POI and TERRITOIRE elements update circuits, stages and
						// territories, in that order.
						dB.updateCircuits(doc.getElementsByTagName("Tour"));
						Log.d("HG", "mise à jour 2");
						dB.updateEtapes(doc.getElementsByTagName("POI"));
						Log.d("HG", "mise à jour 3");
						dB.updateTerritoires(doc.getElementsByTagName("TERRITOIRE"), m_Activity);
						Log.d("HG", "mise à jour 4");
					} catch (Exception e) {
				    	  Log.d("MyLogs", "mise à jour 5"+e.getMessage());
				    	  System.out.println("XML Pasing Excpetion = " + e);
				    } 
					dB.close();
					runOnUiThread(new Runnable() { public void run() {
					// If the ad was opened, onResume opens the menu instead, so it is not launched
					// twice.
					if( !appPausedByPubOpened )
						openMainMenu();
					}});
			    	}}).start();
			    }
			 }
			 .start();
		}
	}
	
	
	/**************************************************************************
	 * Classe qui télécharge le fichier XML - on peut implémenter un compte à rebours.
	 **************************************************************************/
	private class getXMLInterstitiel extends AsyncTask<String, Void, Void> {
		/**
		 * Fixed location of the downloaded ad description; onPostExecute parses the same path.
		 */
		File f_interstitiel = new File(storagePath + "/pub.xml");
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Void doInBackground(String... params) {
			if( zvUtils.reachability(m_Activity) ) {
				try {
					// When offline this block is skipped, so onPostExecute parses any pub.xml left
					// from an earlier run.
					if (f_interstitiel.exists()) {
						Log.w("HG", "Le fichier " + storagePath + "/pub.xml existe on l'efface");
						f_interstitiel.delete();
					}
					Log.d("HG", "Le fichier " + storagePath + "/pub.xml est en train d'être téléchargé");
					URL url    = new URL("http://www.visitguide.example/application/interstitiel/CDT13.php");
			        InputStream input = url.openStream();
			        OutputStream output = new FileOutputStream(storagePath + "/pub.xml");
			        byte[] data = new byte[1024];
			        int count = 0;
			        while ((count = input.read(data,0,data.length)) >= 0) {
						output.write(data, 0, count);
					}				
					input.close();
					output.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 		    
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// The file is local, so parsing happens here on the UI thread after the download.
			if (f_interstitiel.exists()) {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				Date aujourdhui;
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			 	try {
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document  doc = db.parse(new File(storagePath + "/pub.xml"));
			        doc.getDocumentElement().normalize();
			        
				    // Each value is the text of the first element with that tag; a missing tag or
				    // an empty element throws NullPointerException, caught below, leaving
				    // recupererImgInterstitiel false, though fields assigned before the failure
				    // keep their new values.
				    String dateFin  = doc.getElementsByTagName("date_fin").item(0).getFirstChild().getNodeValue();
				    String dateIni  = doc.getElementsByTagName("date_ini").item(0).getFirstChild().getNodeValue();
				    String nomImage = doc.getElementsByTagName("nom_image").item(0).getFirstChild().getNodeValue();
				    String extensionImage = doc.getElementsByTagName("extension_image").item(0).getFirstChild().getNodeValue();
				    nomCampagne = doc.getElementsByTagName("nom").item(0).getFirstChild().getNodeValue();
				    urlAndroid = doc.getElementsByTagName("url_android").item(0).getFirstChild().getNodeValue();
				    // Example: base B, nom_image "ete" and extension_image "jpg" give the remote
				    // URL B/ete.jpg and the local path storagePath/ete.jpg.
				    urlInterstitiel = doc.getElementsByTagName("url").item(0).getFirstChild().getNodeValue() + "/" + nomImage + "." + extensionImage;
				    interstitiel_path = storagePath + "/" + nomImage + "." + extensionImage;
				    
				    // Parsed dates fall at midnight and both comparisons are strict, so the ad is
				    // shown after midnight on date_ini and stops at midnight starting date_fin; on
				    // the date_fin day itself it is not shown.
				    aujourdhui = new Date();
				    Date datePubIni = formatter.parse(dateIni);
				    Date datePubFin = formatter.parse(dateFin);
				    
				    Log.i("HG", "du "+dateIni+" au "+dateFin+"::"+urlInterstitiel+"::"+interstitiel_path);
				    
				    if( (aujourdhui.compareTo(datePubFin) < 0) && (aujourdhui.compareTo(datePubIni) > 0)
				    		&& isInStorageDirectory(new File(interstitiel_path))) {
				    	Log.i("HG", "Afficher la PUB");
				    	recupererImgInterstitiel = true;
				    } else {
				    	Log.d("HG", "Ne pas afficher la PUB");
				    } 
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					// element absent ou vide : pas d'interstitiel
					e.printStackTrace();
				}
			}
			// Runs even when the XML is absent or invalid, so the countdown and the menu opening
			// always follow; the image itself is fetched only if the flag was set.
			new getIMGInterstitiel().execute( "" );
		}
	}
}
