/*
 * Holds one tour read from the TOURS table, with its distance to the user and the list of its
 * stops, which populateListeEtapes fills on demand through zvContenuDatabase.selectEtapes.
 */
package com.selbetro.contenu;

import android.location.Location;

import com.selbetro.utils.zvContenuDatabase;

import java.util.List;

public class circuit {

  public int m_Identifiant;
  public String m_Titre;
  public String m_Territoire;
  public float m_Longitude;
  public float m_Latitude;
  public String m_Photo;
  public int m_Enregistre;
  public int m_langue;
  public List<etape> m_ListeEtapes;
  public int m_Distance;
  public String m_Partenaire;


  
  public circuit(int identifiant,String titre,String territoire,
                float longitude,float latitude,String photo,
                int enregistre,String partenaire) {
    m_Identifiant =identifiant;
    m_Titre =titre;
    m_Territoire =territoire;
    m_Longitude =longitude;
    m_Latitude =latitude;
    m_Photo =photo;
    m_Enregistre=enregistre;
    m_Partenaire=partenaire;
  }

	/**
	 * Stores -1 when no location is known; otherwise distanceBetween writes the metres into the
	 * first array slot and the cast truncates them, so 1234.7 m becomes 1234.
	 */
	public void setDistance(Location currentLocation) {
		
		if (currentLocation==null){
			m_Distance=-1;
			}
		else
		{
			float lFloatDist[]={0,0,0};
			Location.distanceBetween(m_Latitude,m_Longitude,currentLocation.getLatitude(),currentLocation.getLongitude(),lFloatDist);
			m_Distance=(int)lFloatDist[0];
		}	
	}
  public void populateListeEtapes(zvContenuDatabase iBDContenu,Location iCurrentLocation) {
    m_ListeEtapes=iBDContenu.selectEtapes(m_Identifiant,iCurrentLocation);
  }

	
}
