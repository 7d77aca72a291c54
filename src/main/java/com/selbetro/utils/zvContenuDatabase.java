/*
 * Reads and writes the local SQLite content: TERRITOIRES, TOURS and POIS rows become territoire,
 * circuit and etape objects, and XML node lists are merged back into the same tables. The
 * constructor prepares and opens the database through zvDatabaseHelper, but bdd, which every query
 * and update uses, is set only by open(). So open() must come before any other method, and close()
 * after. Each update method walks its node list, reads child tags with getTheString, getTheInt and
 * getTheFloat, and upserts by identifier: it runs an update first, then an insert when no row
 * matched.
 */
package com.selbetro.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;

import com.selbetro.contenu.circuit;
import com.selbetro.contenu.etape;
import com.selbetro.contenu.territoire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class zvContenuDatabase {

	/**
	 * Declaration de difference Variable
	 */
	private SQLiteDatabase bdd;

  private zvDatabaseHelper myDbHelper;

	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public zvContenuDatabase(Context context) {
    myDbHelper = new zvDatabaseHelper(context,null,null,1);
    
    // A createDataBase failure becomes an unchecked Error, so construction cannot finish without a
    // database; an SQLException from openDataBase propagates unchanged.
    try {
         
    	myDbHelper.createDataBase();
 
  	} catch (IOException ioe) {
  
  		throw new Error("Unable to create database");
  
  	}
 
  	try {
  		
  		myDbHelper.openDataBase();
  
  	}catch(SQLException sqle){
  
  		throw sqle;
  
  	}
  }
  /**
   * Ouverture de la base en ecriture
   */
	public void open() {
		// on ouvre la table en ecriture
		bdd = myDbHelper.getWritableDatabase();
	}
	/**
	 * Fermeture de la base
	 */
	public void close() {
		// on ferme l'acces a la BDD
		bdd.close();
	}
  /**
   * Recuperation de la liste des territoires, sauf Durance
   * @return  liste des territoires
   */
	public List<territoire> selectAllTerritoires() {
		 List<territoire>  listeterritoires=new ArrayList<territoire>(); 		
	    // The filter excludes one territory by name; every other row becomes a territoire with
	    // only identifier, name and abbreviation set, and an empty result yields an empty list.
	    Cursor curs = bdd.query("TERRITOIRES", 
	                new String[] {"identifiant","nom","abreviation"}, 
	                "NOT "+"nom"+" ='Durance'", null, null, null, null);
	     if (curs.moveToFirst()) {
	         do {
	        	 listeterritoires.add(new territoire(curs.getInt(0),curs.getString(1),curs.getString(2)));
	         }
	       while (curs.moveToNext());
	     } // Fin de la boucle
	     if (curs != null && !curs.isClosed()) {
	            curs.close();
	         }
			return listeterritoires;
	}
  /**
   * Recuperation de la liste des circuits d'un territoire
   * @param abrevTerritoire	abreviation du territoire
   * @param langue			langue active
   */
	public List<circuit> selectCircuits(String abrevTerritoire,int langue,Location iCurrentLoc,boolean iConnectionJour) {
	     List<circuit>  listecircuits=new ArrayList<circuit>();
	     // The territory abbreviation is bound as a query argument, while the language number is
	     // concatenated; the column order here must match the circuit constructor's parameter
	     // order, indexes 0 to 7.
	     Cursor curs = bdd.query("TOURS", new String[] {"zvTourId",
	                      "titre","territoire",
	                      "longitude","latitude","photo","enregistre","partenaire"},
	                      "territoire"+"=?"+" AND "+
	                      "langue"+"="+langue, new String[] {String.valueOf(abrevTerritoire)}, null, null, null, null);
	     if (curs.moveToFirst()) {
	         do {
	        	 Log.i("HG","circuit : "+curs.getInt(0)+","+curs.getString(1)+","+curs.getString(2)+","+curs.getFloat(3)+","+curs.getFloat(4)+","+curs.getString(5)+","+curs.getInt(6)+","+curs.getString(7));
	        	 circuit lcircuit=new circuit(curs.getInt(0),
	                                      curs.getString(1),
	                                      curs.getString(2),
	                                      curs.getFloat(3),
	                                      curs.getFloat(4),
	                                      curs.getString(5),
	                                      curs.getInt(6),
	                                      curs.getString(7)); 
	           // Distance is computed before filtering; a tour with enregistre 0 is listed only
	           // when iConnectionJour is true.
	           lcircuit.setDistance(iCurrentLoc);
	           // hors connexion, seuls les circuits enregistres sont proposes
	           if ((iConnectionJour)||(lcircuit.m_Enregistre==1))
               listecircuits.add(lcircuit);
	         }
	       while (curs.moveToNext());
	     } // Fin de la boucle
	     if (curs != null && !curs.isClosed()) {
            curs.close();
         }
			return listecircuits;
	}
	/**
	 * Recuperation de la liste des etapes d'un circuit
	 * @param idCircuit	circuit en question
	 */
	public List<etape> selectEtapes(int idCircuit,Location iCurrentLocation) {
	     List<etape>  listeetapes=new ArrayList<etape>();
	     // Selects every stop whose zvTourId equals idCircuit; no ORDER BY is given, so the list
	     // follows the order SQLite returns rather than numero. Column indexes 0 to 12 map one to
	     // one onto the etape constructor.
	     Cursor curs = bdd.query("POIS", new String[] {"zvPOIId","zvTourId",
	                      "nom","numero",
	                      "duree","description","longitude",
	                      "latitude","type","photo",
	                      "player","download","altitude"},
	                      "zvTourId"+"="+idCircuit, null, null, null, null);
	     if (curs.moveToFirst()) {
	         do {
	           etape letape=new etape(curs.getInt(0),
	                                  curs.getInt(1),
	                                  curs.getString(2),
	                                  curs.getInt(3),
	                                  curs.getInt(4),
	                                  curs.getString(5),
	                                  curs.getFloat(6),
	                                  curs.getFloat(7),
	                                  curs.getString(8),
	                                  curs.getString(9),
	                                  curs.getString(10),
	                                  curs.getString(11),
	                                  curs.getFloat(12));
	           // Unlike selectCircuits, this method filters out no stop; each gets its distance,
	           // -1 without a location, before being added.
	           letape.setDistance(iCurrentLocation);
	           listeetapes.add(letape); 
	         }
	       while (curs.moveToNext());
	     } // Fin de la boucle
	     if (curs != null && !curs.isClosed()) {
            curs.close();
         }
			return listeetapes;
	}

  public void updateEtapes(NodeList iPoisTag) {
    Log.d("HG","updateEtapes:1");
    // A single ContentValues is reused across nodes: every column key is overwritten on each pass,
    // and zvPOIId is present only during an insert.
    ContentValues lValue = new ContentValues();
    Log.d("HG","updateEtapes:2");
    for (int iPois = 0; iPois < iPoisTag.getLength(); iPois++) {
      Log.d("HG","updateEtapes:3");
      lValue.put("zvTourId",getTheInt("zvTourId",(Element)iPoisTag.item(iPois)));
      lValue.put("nom",getTheString("nom",(Element)iPoisTag.item(iPois)));
      lValue.put("numero",getTheInt("numero",(Element)iPoisTag.item(iPois)));
      lValue.put("duree",getTheInt("duree",(Element)iPoisTag.item(iPois)));
      lValue.put("description",getTheString("description",(Element)iPoisTag.item(iPois)));
      Log.d("HG","updateEtapes:8::"+getTheString("description",(Element)iPoisTag.item(iPois))+"::");
      
      lValue.put("longitude",getTheFloat("longitude",(Element)iPoisTag.item(iPois)));
      Log.d("HG","updateEtapes:9");
      lValue.put("latitude",getTheFloat("latitude",(Element)iPoisTag.item(iPois)));
      lValue.put("type",getTheString("type",(Element)iPoisTag.item(iPois)));
      lValue.put("photo",getTheString("photo",(Element)iPoisTag.item(iPois)));
      lValue.put("player",getTheString("player",(Element)iPoisTag.item(iPois)));
      lValue.put("download",getTheString("download",(Element)iPoisTag.item(iPois)));
      lValue.put("altitude",getTheFloat("altitude",(Element)iPoisTag.item(iPois)));
      Log.d("HG","updateEtapes:"+getTheString("nom",(Element)iPoisTag.item(iPois)));
      Log.d("HG","updateEtapes:15");
      // The identifier is read last because it goes only into the WHERE clause of the update, not
      // into the updated values.
      int lZvPoisId=getTheInt("zvPOIId",(Element)iPoisTag.item(iPois));
      Log.d("HG","updateEtapes:16");
      int lvResult=bdd.update("POIS", lValue, "zvPOIId"+"="+lZvPoisId, null);
      // aucune ligne mise a jour : l'etape n'existe pas encore
      if (lvResult==0) {
        lValue.put("zvPOIId",lZvPoisId);
        bdd.insert("POIS", null, lValue);
        // sinon l'element suivant, mis a jour, prendrait cet identifiant
        lValue.remove("zvPOIId");
      }
    }
  }

	/**
	 * Same upsert for TOURS keyed by zvTourId, but the database calls sit in a try block: an
	 * exception there is logged and the loop goes on with the next node. The tags are read before
	 * the try, so a missing or non-numeric tag still ends the whole call.
	 */
	public void updateCircuits(NodeList iToursTag) {
	  Log.i("HG","NodeList ->"+iToursTag.getLength());
	  ContentValues lValue = new ContentValues();
	  for (int iTours = 0; iTours < iToursTag.getLength(); iTours++) {
	    // enregistre is never among these values, so updating an existing tour keeps the saved
	    // state written by updateCircuitState.
	    lValue.put("titre",getTheString("titre",(Element)iToursTag.item(iTours)));
	    lValue.put("langue",getTheString("langue",(Element)iToursTag.item(iTours)));
	    lValue.put("jour",getTheString("jour",(Element)iToursTag.item(iTours)));
	    lValue.put("territoire",getTheString("territoire",(Element)iToursTag.item(iTours)));
	    lValue.put("typeTour",getTheString("typeTour",(Element)iToursTag.item(iTours)));
	    lValue.put("longitude",getTheFloat("longitude",(Element)iToursTag.item(iTours)));
	    lValue.put("latitude",getTheFloat("latitude",(Element)iToursTag.item(iTours)));
	    lValue.put("partenaire",getTheString("partenaire",(Element)iToursTag.item(iTours)));
	    lValue.put("photo",getTheString("photo",(Element)iToursTag.item(iTours)));
	    
	    int lZvToursId=getTheInt("zvTourId",(Element)iToursTag.item(iTours));
	    int lvResult=0;
	    try {
      lvResult=bdd.update("TOURS", lValue, "zvTourId"+"="+lZvToursId, null);
      Log.d("HG","updateCircuits:"+getTheString("titre",(Element)iToursTag.item(iTours))+"["+lvResult+"]");
      if (lvResult==0) {
        Log.d("HG","N EXSTE PAS");
        // The identifier is added only for the insert and removed right after, so the next node's
        // update does not write this zvTourId into its row.
        lValue.put("zvTourId",lZvToursId);
        bdd.insert("TOURS", null, lValue);
        lValue.remove("zvTourId");
      }
      else
      {
        Log.d("HG","EXISTE");
      }
      
      }
      catch (Exception e){
        Log.e("HG","ERROR : "+ e.getMessage());
      }   
	  }
	}
	
	/**
	 * Writes only the enregistre column of the tour whose zvTourId equals iCircuit.m_Identifiant;
	 * the other columns are left as they are.
	 */
	public void updateCircuitState(circuit iCircuit) {
	  ContentValues args = new ContentValues();
    args.put("enregistre",iCircuit.m_Enregistre);
	  bdd.update("TOURS",args,"zvTourId"+"="+iCircuit.m_Identifiant, null);
	}

  /**
   * Returns the text of the first descendant with tag iString, found in document order at any
   * depth; a missing tag, or an element with no child node, makes the chained item(0) calls fail
   * with a NullPointerException.
   */
  String getTheString(String iString,Element iElement) {
    NodeList lNodeList=iElement.getElementsByTagName(iString);
    Element firstElement=(Element)lNodeList.item(0);
    lNodeList=firstElement.getChildNodes();
    return lNodeList.item(0).getNodeValue();
  }
  
  /**
   * Same lookup as getTheString, then parsing; text that is not a number throws
   * NumberFormatException.
   */
  Float getTheFloat(String iString,Element iElement) {
    NodeList lNodeList=iElement.getElementsByTagName(iString);
    Element firstElement=(Element)lNodeList.item(0);
    lNodeList=firstElement.getChildNodes();
    return Float.parseFloat(lNodeList.item(0).getNodeValue());
  }
  
  /**
   * Same lookup, parsed as a decimal int: "42" gives 42, while "4.2" or text with surrounding
   * spaces throws NumberFormatException.
   */
  int getTheInt(String iString,Element iElement) {
    NodeList lNodeList=iElement.getElementsByTagName(iString);
    Element firstElement=(Element)lNodeList.item(0);
    lNodeList=firstElement.getChildNodes();
    return Integer.parseInt(lNodeList.item(0).getNodeValue());
  }
	
  /**
   * Upserts TERRITOIRES rows keyed by the identifiant tag and writes only nom and abreviation; the
   * key is put into the values only for the insert and removed afterwards.
   */
  public void updateTerritoires(NodeList iTerritoiresTag,Activity iActivity) {
    ContentValues lValue = new ContentValues();
    for (int iTerritoires = 0; iTerritoires < iTerritoiresTag.getLength(); iTerritoires++) {
      lValue.put("nom",getTheString("nom",(Element)iTerritoiresTag.item(iTerritoires)));
      lValue.put("abreviation",getTheString("abreviation",(Element)iTerritoiresTag.item(iTerritoires)));
  
      int lZvTerritoiresId=getTheInt("identifiant",(Element)iTerritoiresTag.item(iTerritoires));
      Log.d("HG","updateTerritoires:"+getTheString("nom",(Element)iTerritoiresTag.item(iTerritoires)));
      int lvResult=bdd.update("TERRITOIRES", lValue, "identifiant"+"="+lZvTerritoiresId, null);
      if (lvResult==0) {
        lValue.put("identifiant",lZvTerritoiresId);
        bdd.insert("TERRITOIRES", null, lValue);
        lValue.remove("identifiant");
      }
    }
  }

  /**
   * Returns the first jour value of TOURS in descending order, or a fixed default string when the
   * table has no row; the order follows SQLite's comparison of the stored values, which for text
   * goes character by character.
   */
  public String getLastDate()
  {
    String lDate="01-01-1982";
    String lRequete="select jour from TOURS order by jour desc limit 1";
    Cursor lCurs = bdd.rawQuery(lRequete,null);
    if (lCurs.moveToFirst()) {
        Log.d("HG","LADATE="+lCurs.getString(0));
        lDate=lCurs.getString(0);
      }
    lCurs.close();
    return lDate;
  }

}
