/*
 * A Button that stands for one point of interest and holds where it lies from the device: a
 * bearing in degrees, a distance in meters and an inclination in degrees. position() derives these
 * from deviceLocation and location, while ARLayout also writes azimuth, distance and inclination
 * and reads them to place the button on screen.
 */
package EvtaNex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.widget.Button;

public class ARSphericalView extends Button {

      public  volatile float azimuth = 0; 
      public  volatile float deviceAzimuth = 0;
      public  volatile float distance = 0;                                                                                           
      /**
       * Stays at -1 until position() or ARLayout computes it from two altitudes.
       */
      public  volatile float inclination = -1;
      public  volatile boolean visible = false;
      public  volatile Location location;
      public  Location deviceLocation;
      public static float currentAltitude = 0;
      public  volatile int x, y ;
      protected Paint p = new Paint();
      public boolean localized = false;
      
      public void position() {
      
          // Without a device fix nothing changes. From here on, location must be set.
          if (deviceLocation != null) {
          
                  
                  // Zero is read as no bearing yet, so the bearing is taken on the first call only
                  // and kept in the -180 to 180 range bearingTo gives.
                  if (azimuth == 0) 
                      azimuth = deviceLocation.bearingTo(location);
     
                  distance = deviceLocation.distanceTo(location);   
                
                  if (deviceLocation.hasAltitude() && location.hasAltitude()) {
                     
                        double alt;
                        boolean objectLower = false;

                        // alt is always non-negative. objectLower is set when the POI is not
                        // above the device, and it then makes inclination negative.
                        if (location.getAltitude() > deviceLocation.getAltitude()) {
                             // Taking the absolute difference keeps alt non-negative, and
                             // objectLower restores the sign afterwards.
                             alt = location.getAltitude() - deviceLocation.getAltitude();
                        }
                        else {
                            alt = deviceLocation.getAltitude() - location.getAltitude();
                            objectLower = true;
                        }
                        
                        // Degrees, as ARLayout uses them. A zero distance yields 90 in magnitude,
                        // or NaN at equal altitudes.
                        inclination = (float) Math.toDegrees(Math.atan(alt / distance));
                        
                        if (objectLower) 
                            inclination *= -1;
                        
                  }     
          
              // Set even when one altitude is missing and inclination is left unchanged.
              localized = true;
          
          }
      }
      
      public ARSphericalView(Context ctx) {
          super(ctx);
      }
     
     public void draw(Canvas c) {
            
            super.draw(c);      
                
     }   
      
}
