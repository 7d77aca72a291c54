/*
 * Downloads a circuit's photo, then each stage's photo and media file, into external storage on a
 * worker thread while showing progress, and on full success marks the circuit as saved in the
 * database. One button drives a three-state machine in mMode: the first press starts the download,
 * a press during it cancels, and a press after a failure closes the screen. mFile_OK accumulates
 * success across all files, while mAnnule, set from the UI thread by clean, stops both the stage
 * loop and the byte copy. The circuit is taken from menuPrincipal's static territory list using
 * two positions passed as intent extras.
 */
package com.selbetro.cdt13;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selbetro.contenu.circuit;
import com.selbetro.contenu.etape;
import com.selbetro.contenu.territoire;
import com.selbetro.utils.zvContenuDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class telechargementCircuit extends Activity
{
	public static final int MODE_TELECHARGER = 1;
	public static final int MODE_ENCOURS = 2;
	public static final int MODE_ERREUR = 3;
	int mMode;
	TextView mTextViewHaut;
	TextView mTextViewNb;
	TextView mTextViewBas;
	SeekBar mSeekBar;
	Button mButton;
	private boolean mFile_OK;
	/**
	 * Volatile because clean writes it on the UI thread while the download thread reads it.
	 */
	private volatile boolean mAnnule;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		final Context theContext = getApplicationContext();	
		
		// Creation de l'activité
		super.onCreate(savedInstanceState);
		// Restored in a new process: the list is loaded by the main menu, below this screen
		if (menuPrincipal.m_ListeTerritoires == null) { finish(); return; }
		
		// Récupération des paramètres
		Bundle bundle = getIntent().getExtras();
		// Both extras are used as list positions, not as identifiers looked up in the database.
		int idTerritoire = bundle.getInt( "idTerritoire" );
		final int idCircuit = bundle.getInt( "idCircuit" );
		
		// Récupération des ressources du territoire
		territoire t = menuPrincipal.m_ListeTerritoires.get(idTerritoire);
		final circuit m_Circuit = t.m_ListeCircuits.get(idCircuit);
		mMode = MODE_TELECHARGER;
		
		// Mise en place du layout
		setContentView(R.layout.telechargement);
		mFile_OK = false;
		mTextViewHaut = (TextView)findViewById(R.id.teleChargementTexteHaut);
		mTextViewNb = (TextView)findViewById(R.id.nbDeFichiers);
		mTextViewBas = (TextView)findViewById(R.id.teleChargementTexteBas);
		mSeekBar = (SeekBar)findViewById(R.id.telechargementBar);
		mButton = (Button)findViewById(R.id.telechargementButton);
		
		final Activity activity = this;

		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( mMode == MODE_TELECHARGER ) {
					mMode = MODE_ENCOURS;
					mTextViewHaut.setText(R.string.telechargement_encours_titre);
					mTextViewBas.setText(R.string.telechargement_encours);
					mButton.setText(R.string.telechargement_action_annuler);
					
					Thread thread = new Thread(new Runnable(){
						@Override
						public void run() {
							File sdcardPath = Environment.getExternalStorageDirectory();
							
							String url = m_Circuit.m_Photo;
							Log.d("MyLogs", url);
							// The name keeps its leading slash: "a/b/c.jpg" gives "/c.jpg", which
							// is appended directly after the directory resource.
							int id = url.lastIndexOf("/");
							String filename = url.substring(id); 
							
							File mediaFile = new File(sdcardPath.getAbsolutePath() + getResources().getString(R.string.images_directory) + filename);
							// A file already on disk counts as done and the bar jumps to 100
							// without any network access.
							if (!mediaFile.exists()) {
								mFile_OK = DownloadFromUrl(url, filename, mSeekBar, getResources().getString(R.string.images_directory));
							} else {
								mSeekBar.setProgress(100);
								mFile_OK = true;
							}
							
							// Stops early once cancelled; the counter shows the index before its
							// download, so the first stage reads "0/n".
							for ( int i = 0 ; i < m_Circuit.m_ListeEtapes.size() && !mAnnule ; i++ ) {
								final int nb=i;
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
											String message=nb+"/"+m_Circuit.m_ListeEtapes.size();
											mTextViewNb.setText(message);

									}
							    });
								etape e = m_Circuit.m_ListeEtapes.get(i);
								
								// Téléchargement de la photo
								url = e.m_photo;
								id = url.lastIndexOf("/");
								filename = url.substring(id); 
								
								File imageFile = new File(sdcardPath.getAbsolutePath() + getResources().getString(R.string.images_directory) + filename);
								// Un echec precedent reste un echec
								if (!imageFile.exists()) {
									mFile_OK &= DownloadFromUrl(url, filename, mSeekBar, getResources().getString(R.string.images_directory));
								} else {
									mSeekBar.setProgress(100);
								}
								
								// Téléchargement du média
								url = e.m_Download;
								// Media files are renamed from the stage identifier with the URL's
								// last extension, e.g. identifier 12 and ".../clip.mp3" give
								// "etape_12.mp3".
								id = url.lastIndexOf(".");
								String ext = url.substring(id); 
								filename = "etape_" + e.m_Identifiant + ext;
								File mediaFileEtape = new File(sdcardPath.getAbsolutePath() + getResources().getString(R.string.media_directory) + filename);
								if (!mediaFileEtape.exists()) {
									mFile_OK &= DownloadFromUrl(url, filename, mSeekBar, getResources().getString(R.string.media_directory));
								} else {
									mSeekBar.setProgress(100);
								}
							}
							
							// Only a complete, uncancelled run sets m_Enregistre to 1 and persists
							// it; the result carries the circuit position for the caller.
							if ( mFile_OK && !mAnnule ) {
								m_Circuit.m_Enregistre = 1;
								zvContenuDatabase dB = new zvContenuDatabase(theContext);
								dB.open();						
								dB.updateCircuitState(m_Circuit);
								dB.close();
								
								Intent resultIntent = new Intent();
				            	resultIntent.putExtra("circuit", idCircuit);
				            	setResult(Activity.RESULT_OK, resultIntent);
				            	
				            	activity.finish();
							}
							else {
								mMode = MODE_ERREUR;
								// Les vues ne peuvent être modifiées que depuis le thread UI
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mTextViewHaut.setText(R.string.telechargement_erreur);
										mTextViewBas.setText("");
										mButton.setText(R.string.telechargement_action_ok);
									}
								});
							}
						}
						
					});
					thread.start();
				}
				else if ( mMode == MODE_ENCOURS ) {
					// Stopper le téléchargement avec la commande suivante
					clean();
					
					// Return to previous activity when the button gets pressed!
					Intent resultIntent = new Intent();
	            	// A cancel also returns RESULT_OK with the circuit position, so the result
	            	// code alone does not tell the caller whether the download finished.
	            	resultIntent.putExtra("circuit", idCircuit);
	            	setResult(Activity.RESULT_OK, resultIntent);
	            	
	            	activity.finish();
				}
				else if ( mMode == MODE_ERREUR ) {
					clean();
					// Return to previous activity when the button gets pressed!
					Intent resultIntent = new Intent();
	            	resultIntent.putExtra("circuit", idCircuit);
	            	setResult(Activity.RESULT_OK, resultIntent);
	            	
	            	activity.finish();
				}
			}
		});
	}

	public void clean() {
		// Le thread s'arrete au prochain bloc lu et ne marque pas le circuit enregistre
		mAnnule = true;
	}
	
	/**
	 * Returns true only when the whole body was copied without cancellation; a reported length of
	 * 0 or an IOException gives false. The destination, image and media directories are created
	 * with mkdir, one level each.
	 */
	public boolean DownloadFromUrl(String contentUrl, String destFileName, SeekBar sb, String destDir) {
		long total = 0;
		int progress = 0;
		int progress_temp = 0;
		try {
			URL url = new URL(contentUrl);
			URLConnection ucon = url.openConnection();
			int lenOfFile = ucon.getContentLength();
			if (lenOfFile != 0) {
				InputStream is = ucon.getInputStream();
				File destDirectory = new File(Environment.getExternalStorageDirectory() + destDir);
				if (!destDirectory.exists()) {
					destDirectory.mkdir();
				}
				File imagesDir = new File(Environment.getExternalStorageDirectory() + getResources().getString(R.string.images_directory));
				if (!imagesDir.exists()) {
					imagesDir.mkdir();
				}
				File mediasDir = new File(Environment.getExternalStorageDirectory() + getResources().getString(R.string.media_directory));
				if (!mediasDir.exists()) {
					mediasDir.mkdir();
				}
				FileOutputStream fos = new FileOutputStream(destDirectory + "/" + destFileName);
				byte[] data = new byte[1024];
				int count = 0;
				while (!mAnnule && (count = is.read(data)) != -1) {
					total += count;
					// Percentage of the reported length, e.g. 2048 of 4096 bytes gives 50; the bar
					// is updated only when the whole percentage changes.
					progress_temp = (int) (total * 100 / lenOfFile);
					if (progress != progress_temp) {
						progress = progress_temp;
						sb.setProgress(progress);
					}
					fos.write(data, 0, count);
				}
				is.close();
				fos.close();
				// A cancel stops the copy mid-file, so the partial file is removed and counted as
				// a failure.
				if (mAnnule) {
					// fichier incomplet
					new File(destDirectory + "/" + destFileName).delete();
					return false;
				}
				return true;
			}
		} catch (IOException io) {
			// fichier incomplet : il serait pris pour complet au prochain essai
			new File(Environment.getExternalStorageDirectory() + destDir + "/" + destFileName).delete();
			return false;
		}
		return false;
	}
}
