/*
 * Holds one stop of a tour as read from a POIS row by zvContenuDatabase.selectEtapes, which sets
 * the stop's distance to the user right after building it.
 */
package com.selbetro.contenu;

import android.location.Location;

public class etape {
  public int m_Identifiant;
  public int	m_IdentifiantCircuit;
  public String	m_Titre;
  public int	m_numero;
  public int	m_Duree;
  public String	m_Description;
  public float	m_Longitude;
  public float	m_Latitude;
  public String	m_Type;
  public String	m_photo;
  public String	m_Player;
  public String	m_Download;
  public float	m_altitude;
  public int	m_Distance;


  
	/**
	 * Where a parameter has exactly the field's name (m_numero, m_photo, m_altitude), the
	 * assignment needs this., otherwise it would assign the parameter to itself.
	 */
	public etape(int m_identifiant, 
			int	m_identifiantcircuit,
			String	m_titre,
			int	m_numero,
			int	m_duree,
			String	m_description,
			float	m_longitude,
			float	m_latitude,
			String	m_type,
			String	m_photo,
			String	m_player,
			String	m_download,
			float	m_altitude) {
		super();
		
	    m_Identifiant 	=m_identifiant;
	    m_IdentifiantCircuit =m_identifiantcircuit;
	    m_Titre 		=m_titre;
	    this.m_numero 	=m_numero;
	    m_Duree 		=m_duree;
	    m_Description 	=m_description;
	    m_Longitude 	=m_longitude;
	    m_Latitude 		=m_latitude;
	    m_Type 			=m_type;
	    this.m_photo 	=m_photo;
	    m_Player 		=m_player;
	    m_Download 		=m_download;
	    this.m_altitude 	=m_altitude;
	}

	/**
	 * Same rule as for tours: -1 without a location, else the truncated metre distance from
	 * distanceBetween's first result.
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
}
