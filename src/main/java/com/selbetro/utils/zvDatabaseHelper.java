package com.selbetro.utils;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * Base des contenus : TERRITOIRES, TOURS et POIS, dans un seul fichier.
 */
public class zvDatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "cdt13.db";

	/**
	 * Le nom passe est ignore : un nom null donnerait une base en memoire, perdue a chaque
	 * fermeture.
	 */
	public zvDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE TERRITOIRES (identifiant INTEGER PRIMARY KEY, nom TEXT, abreviation TEXT)");
		db.execSQL("CREATE TABLE TOURS (zvTourId INTEGER PRIMARY KEY, titre TEXT, langue INTEGER, jour TEXT, "
				+ "territoire TEXT, typeTour TEXT, longitude REAL, latitude REAL, partenaire TEXT, photo TEXT, "
				+ "enregistre INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE POIS (zvPOIId INTEGER PRIMARY KEY, zvTourId INTEGER, nom TEXT, numero INTEGER, "
				+ "duree INTEGER, description TEXT, longitude REAL, latitude REAL, type TEXT, photo TEXT, "
				+ "player TEXT, download TEXT, altitude REAL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Cree le fichier et ses tables s'ils n'existent pas encore.
	 */
	public void createDataBase() throws IOException {
		getWritableDatabase();
	}

	public void openDataBase() throws SQLException {
		getReadableDatabase();
	}
}
