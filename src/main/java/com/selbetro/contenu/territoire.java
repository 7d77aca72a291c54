/*
 * Holds one territory and, after populateListeCircuit, the tours that zvContenuDatabase selects
 * for its abbreviation and language.
 */
package com.selbetro.contenu;

import android.location.Location;

import com.selbetro.utils.zvContenuDatabase;

import java.util.List;

public class territoire {
  public int m_Identifiant;
  public String m_Nom;
  public String m_Abreviation;
  public String m_Zone;
  public String m_Photo;
  
  public List<circuit> m_ListeCircuits;
  
  public territoire(int identifiant,String nom,String abreviation) {
    m_Nom =nom;
    m_Identifiant =identifiant;
    m_Abreviation =abreviation;
  }
  
  public void populateListeCircuit(zvContenuDatabase iBDContenu,int iLangue,Location iCurrentLocation,boolean iConnectionJour) {
    m_ListeCircuits=iBDContenu.selectCircuits(m_Abreviation,iLangue,iCurrentLocation,iConnectionJour);
    // The territory's photo is the first tour's photo; with no tours m_Photo keeps its previous
    // value, which is null on a new object.
    if (m_ListeCircuits.size()!=0)
      m_Photo=	m_ListeCircuits.get(0).m_Photo;
  }
}
