package com.selbetro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.selbetro.cdt13.R;

import java.io.File;

/**
 * Affiche une image : le fichier enregistre par telechargementCircuit s'il existe, sinon l'image
 * telechargee hors du thread UI.
 */
public class zvImageLoader {

	Context m_Context;

	public zvImageLoader(Context context) {
		m_Context = context;
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		// Meme chemin que telechargementCircuit : dossier des images + dernier segment de l'url
		File fichier = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ m_Context.getResources().getString(R.string.images_directory) + url.substring(url.lastIndexOf("/")));
		if (fichier.exists()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(fichier.getAbsolutePath()));
		} else {
			new zvImage().telechargerImage(url, imageView);
		}
	}
}
