/*
 * Draws one green dot per view of m_ArLayout.arViews around the canvas centre, placed by the gap
 * between device and target azimuth and by distance. m_ArLayout must be set before the first draw;
 * an exception for one view is logged and the loop continues.
 */
package com.selbetro.utils;

import EvtaNex.ARLayout;
import EvtaNex.ARSphericalView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import java.util.Enumeration;

public class zvRadar extends View {
  public ARLayout m_ArLayout;
  Paint paint = new Paint();
  public zvRadar(Context context) {
    super(context);
    paint.setColor(Color.GREEN); 
  }
   @Override
  public void  onDraw(Canvas canvas) {
   
    Enumeration<ARSphericalView> e=m_ArLayout.arViews.elements();
    if (m_ArLayout.arViews.size()==0)
      return ;
    while (e.hasMoreElements()) {
      try {
        ARSphericalView view=e.nextElement();
        Rect rr = canvas.getClipBounds();
        // Example: deviceAzimuth 10 and azimuth 200 give -10, so the sine is negative and the dot
        // sits left of centre.
        float angle=view.deviceAzimuth-view.azimuth+180;
        if (angle>360){angle-=360;}
        if (angle<-360){angle+=360;}
        
        {
          // au-dela de distmax, le point est place au bord du radar
          float distmax=10000;
          float distmin=0;
          float cDist=0;
          // Inside the range the fraction grows linearly: 0 m gives 0, 5000 m gives 0.45, and
          // 10000 m gives 0.9.
          if (view.distance>distmax)
            cDist=(float)0.9;
          else
            cDist=(float)0.9*(view.distance-distmin)/(distmax-distmin);
          int cWidth=rr.height()/2;
          int cHeight=rr.height()/2;
          
          // At angle 0, fX is 1 and fY is 1+cDist, so the dot lies straight below the centre; with
          // a height of 200 and cDist 0.45, fYc is 145.
          double fX=1+cDist*Math.sin((angle/180)*Math.PI);
          double fY=1+cDist*Math.cos(((angle)/180)*Math.PI);
          int fXc=(int)(cWidth*fX);
          int fYc=(int)(cHeight*fY);
          
          canvas.drawCircle(fXc,fYc,2,paint);
          
        }
    

      }
      catch (Exception ex) {
        Log.e("ArLayout",ex.getMessage());
      }
    }
  }
}
