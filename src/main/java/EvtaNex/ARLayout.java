package EvtaNex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Classe ARLayout. Permet d'afficher de manière interactive les POI dans un panorama d'appareil photo
 * selon l'angle de vue. 
 * 
 *
 */
public class ARLayout extends View  implements SensorEventListener {
/**
 * Constantes statiques
 */
    private final static int matrix_size = 16;
     /**
     * Comparateur utilisé pour ordonner les POI par distance croissante
     * 
     * @param  object1	ARSphericalView  
     * @param  object2	ARSphericalView  
     * 
     */
    private final static Comparator<ARSphericalView> distanceComparator = new Comparator<ARSphericalView> () {
 
        // Orders views by ascending distance. The float difference is truncated to int, so
        // distances less than one unit apart compare as equal. Because Collections.sort is stable,
        // such views keep their current order.
        public int compare(ARSphericalView object1, ARSphericalView object2) {
            return (int) (object1.distance - object2.distance);
        }
    };
    /**
     * Low-pass weight for the sensor angles: each new reading counts 5% and the previous smoothed
     * value 95%. For example, a smoothed 100 and a reading of 120 give 100*0.95 + 120*0.05 = 101.
     */
    public float kFilteringFactor = (float) .05;//constante utilisée pour ramollir les oscillations des valeurs des capteurs d'orientation
    /**
     * Variables membres
     */
    public float xAngleWidth, yAngleWidth;
    /**
     * Sorted by distance at the start of every updateLayouts call. inTraffic relies on that order
     * and treats lower indices as nearer views.
     */
    public volatile Vector<ARSphericalView> arViews = new Vector<ARSphericalView>();//vecteur contenant les POI à afficher
    private Context ctx;//contexte d'origine
    public SensorManager sensorMan;//capteur d'orientation
    public LocationManager locMan;//module GPS
    private LocationListener lowListener;//écouteur de localisation basse précision
    private LocationListener highListener;//écouteur de localisation haute précision
    public Location curLocation = null;//position courante
    private boolean locationChanged = false;//indicateur de changement de position
    public boolean debug = false;//afficher les valeurs d'inclinaisons calculées par l'appareil
    public float screenHeight, screenWidth;//dimensions de l'écran
    /**
     * Allocated once and overwritten on every fused sensor update.
     */
    float R[] = new float[matrix_size]; //matrices de rotations à utiliser avec les capteurs d'orientation
    float outR[] = new float[matrix_size];
    float I[] = new float[matrix_size];
    double azimuth;//angle d'azimuth mesuré par la boussole
    double pitch;//angle d'inclinaisons mesuré par la boussole
    double roll;//angle de roulis mesuré par la boussole
    /**
     * mags and accels each come from their own sensor and are cleared after each fusion. A new
     * orientation is therefore computed only once both a fresh magnetic reading and a fresh
     * accelerometer reading have arrived.
     */
    public float mags[];//champ magnétique mesuré par la boussole
    public float accels[];//accélérations mesurées par l'accéléromètre
    float values[] = new float[3];//valeurs d'azimuth, pitch, roll
    /**
     * Last raw azimuth in degrees, in [0, 360), before smoothing.
     */
    public double m_AzimuthMesure = 0;//valeur d'azimuth brute non lissée
    
    /**
     * Constructeur de la classe ARLayour
     * 
     * @param  context	Context  
     * 
     */
    public ARLayout(Context context){
                super(context);
            	ctx=context;
            		 
                //////////////instantiation du compas/////////////////////
                sensorMan = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
                // Orientation events fill neither array, so they only reach the fusion step when
                // both arrays are already set.
                sensorMan.registerListener(this, sensorMan.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_FASTEST);
                sensorMan.registerListener(this, sensorMan.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_FASTEST);
                sensorMan.registerListener(this, sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
              
                locMan =  (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
                // Both providers are picked among enabled ones only and may be the same. Both
                // listeners feed manageLocation, so the latest fix from either one wins. With
                // location switched off there is none, and no listener is registered.
                String lowName = locMan.getBestProvider(ARLayout.createCoarseCriteria(), true);
                String highName = locMan.getBestProvider(ARLayout.createFineCriteria(), true);
                LocationProvider low = lowName == null ? null : locMan.getProvider(lowName);
                LocationProvider high = highName == null ? null : locMan.getProvider(highName);
                //////////////instantiation du GPS/////////////////////
                lowListener = new LocationListener() {
                        
                        public void onLocationChanged(Location location) {
                                manageLocation(location);
                        }
                        public void onStatusChanged(String provider, int status, Bundle extras) {}
    					public void onProviderEnabled(String provider) {}
    					public void onProviderDisabled(String provider) {}
                };

                // Asks for updates no more often than every 30000 ms, and only after a move of 100
                // m.
                if (low != null)
                        locMan.requestLocationUpdates(low.getName(), 30000, 100, lowListener);

                highListener = new LocationListener() {
                        public void onLocationChanged(Location location) {
                                manageLocation(location);
                        }
                        public void onStatusChanged(String provider, int status, Bundle extras) {}
    					public void onProviderEnabled(String provider) {}
    					public void onProviderDisabled(String provider) {}
                };

                if (high != null)
                        locMan.requestLocationUpdates(high.getName(), 30000, 100, highListener);
                
              
        }
        
/**
 * 
 * @return Critères de localisation basse précision
 */
        public static Criteria createCoarseCriteria() {
                  // Only the accuracy differs from createFineCriteria. Cost and high power are
                  // allowed, so no provider is excluded on those grounds.
                  Criteria c = new Criteria();
                  c.setAccuracy(Criteria.ACCURACY_COARSE);
                  c.setAltitudeRequired(false);
                  c.setBearingRequired(false);
                  c.setSpeedRequired(false);
                  c.setCostAllowed(true);
                  c.setPowerRequirement(Criteria.POWER_HIGH);
                  return c;
        }
        public static Criteria createFineCriteria() {
                  Criteria c = new Criteria();
                  c.setAccuracy(Criteria.ACCURACY_FINE);
                  c.setAltitudeRequired(false);
                  c.setBearingRequired(false);
                  c.setSpeedRequired(false);
                  c.setCostAllowed(true);
                  c.setPowerRequirement(Criteria.POWER_HIGH);
                  return c;
        }
     /**
  * 
  * @param location Une nouvelle localisation GPS
  */
        public void manageLocation(Location location) {
        
                // The first fix is always kept. After that, curLocation is replaced only when
                // latitude or longitude differs, compared exactly on doubles. An identical fix,
                // such as the same fix from both listeners, leaves locationChanged as it is. A
                // redraw is requested in every case.
                if (curLocation == null) {
                        curLocation = location;
                        locationChanged = true;
                } else {
                	if(curLocation.getLatitude()!=location.getLatitude() || curLocation.getLongitude()!=location.getLongitude()){
                		locationChanged = true;
                        curLocation = location;
                	}
                 }
                	postInvalidate();
          }
        @Override
    	public void onAccuracyChanged(Sensor arg0, int arg1) {
    		
    	}
    	@Override
    	public void onSensorChanged(SensorEvent evt) {
    			   		
    		
    		// Fuses the latest accelerometer and magnetic readings into azimuth, pitch and roll in
    		// degrees, smooths them and repositions the views.
    		double azimuthMesure;
            double pitchMesure;
    		if (evt.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
				mags = evt.values.clone();
            
            if (evt.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
    			accels = evt.values.clone();
    			
    		if (mags != null && accels != null) {
    			
    			      		
    		    SensorManager.getRotationMatrix(R, I, accels, mags);
    		    // Remapping Y onto Z gives angles for a device held upright with the camera facing
    		    // forward.
    		    SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X,
    		        SensorManager.AXIS_Z, outR);
    		    
    		    SensorManager.getOrientation(outR, values);
    				
                // getOrientation gives azimuth in radians in [-π, π], and negatives are shifted
                // into [0, 360). For example, -0.5 rad is about -28.6° and becomes 331.4°.
                azimuthMesure = ((180.0f * values[0]) / Math.PI);
                
                if (azimuthMesure < 0) 	                          
                	azimuthMesure += 360.0d;
                
                m_AzimuthMesure=azimuthMesure;
                
    		    //la direction change en passant par Nord( de 355degré à 0 degré)
                if (Math.abs(azimuthMesure - azimuth) < 180) {
                  	  // Blending happens only when the raw and smoothed headings are less than
                  	  // 180° apart. A larger gap means the heading crossed north, e.g. from 355°
                  	  // to 2°, where blending would sweep the other way round. In that case the
                  	  // raw value is taken as is.
                  	  azimuth = ((float) azimuthMesure * kFilteringFactor) + (azimuth * (1.0 - kFilteringFactor));
                  }
                  else 
                	  azimuth=azimuthMesure;
                
    		    //pitch	        
    			pitchMesure = (float) ((180 * values[1]) / Math.PI);
    
    			pitch = ((float)pitchMesure * kFilteringFactor) + (pitch * (1.0 - kFilteringFactor));
    						 			
    			roll = ((float) ((180 * values[2]) / Math.PI) * kFilteringFactor) + (roll * (1.0 - kFilteringFactor));
    		
    			// Set to null again
    			mags = null;
    			accels = null;
    			//mettre a jour les position des POI 
    			if (locationChanged)
    				updateLayouts((float) azimuth,(float)pitch,curLocation);
    			else
    				updateLayouts((float) azimuth,(float)pitch,null);
    			// A new position reaches updateLayouts only on the first fusion after it arrives.
    			// Later passes send null, so views keep their last bearing and distance.
    			locationChanged = false;
    			postInvalidate();
    		}
    	}    
        
/**
 * Trier les POI selon la distance croissante
 * 
 */
    private void sortArViews() {
    	// Reorders arViews in place, so the enumeration index equals the distance rank.
    	Collections.sort(arViews,distanceComparator);    	
    }
    
/**
 * Ajouter une vue à la liste des POI à afficher
 * 
 * @param  view	ARSphericalView  
 * 
 */
    public void addARView (ARSphericalView view) {
            
            arViews.add(view);
    }
    /**
    * Retirer une vue à la liste des POI à afficher
    * 
    * @param  view	ARSphericalView  
    * 
    */
   public void removeARView(ARSphericalView view) {
           
           arViews.remove(view);
   }
/**
 * Evaluer la visibilité des POI selon l'inclinaison
 * 
 * @param  inc	L'inclinaison du POI la point à évaluer
 * 
 */
     private boolean isVisibleY(float lowerArm, float upperArm,float inc) {
    	  return true;
    }
    
    /**
     * Vider la liste des POI à afficher
     * 
     */
    public void clearARViews() {
            
            arViews.removeAllElements();
    }
     /**
      * Evaluer la visibilité du POI selon l'Azimuth
      * 
      */
    private boolean isVisibleX(float leftArm, float rightArm,float az) {
    	  return true;
    }
/**
 * Fonction de mise à jour des POI visibles
 * 
 *  @param compAngle L'Angle d'azimuth de la caméra 
 *  @param vAngle L'angle d'inclinaison de la caméra
 *  @param curLoc La position actuelle
 */
    
    public void updateLayouts(float compAngle,  float vAngle,  Location curLoc ) {
          
    	  // Sorting must come before the loop, because inTraffic compares each view only with the
    	  // views ahead of it. A compass angle of exactly -1 returns before any view is moved.
    	  sortArViews();
    	  
          if (compAngle == -1) 
                        return;
           
          Enumeration<ARSphericalView> e = arViews.elements();
                
          if (arViews.size () == 0) {
               return ;
          }
               
          int rank=0;   
          int trafficCount=0;
          
          while (e.hasMoreElements()) {
                
        	  try {
                    ARSphericalView view = e.nextElement();
                    
                    // Bearing, distance and inclination are refreshed only when a new position is
                    // passed. Otherwise the values stored on the view are reused.
                    if (curLoc != null && view.location != null) {
                           view.azimuth = curLoc.bearingTo(view.location);
                            
                           // bearingTo returns degrees in [-180, 180], and negatives are shifted
                           // to [0, 360), e.g. -90 becomes 270.
                           if (view.azimuth < 0) 
                                 view.azimuth = 360 + view.azimuth;
                            
                           // In degrees, like the camera pitch it is added to. A zero distance
                           // gives 90 in magnitude, or NaN when both altitudes are equal.
                           if (curLoc.hasAltitude() && view.location.hasAltitude()) 
                                 view.inclination = (float) Math.toDegrees(Math.atan((view.location.getAltitude() - curLoc.getAltitude()) / curLoc.distanceTo(view.location)));
                            
                            view.distance = curLoc.distanceTo(view.location);
                    }
                    
                    view.visible = true;
  					// trafficCount accumulates over the whole loop. Every view within a fifth of
  					// the field width of a nearer view adds 1, and each view is lifted by three
  					// quarters of its height per count so far. With a height of 100, a trafficCount
  					// of 2 lifts it by 150 pixels.
  					trafficCount=trafficCount+inTraffic(view,rank);                    
                    int y = (int) calcYvalue(vAngle, view.inclination)-view.getHeight()*3/4*trafficCount;
                    int x =  (int) calcXvalue(compAngle, view.azimuth);
                    
                    view.deviceAzimuth=compAngle;
                   
                    // Width and height come from the view's earlier measure; this call only places
                    // it.
                    view.layout(x, y, x+view.getWidth(), y+view.getHeight());
            
        	  }catch(Exception er)
         	  {
         		  Log.e("ArLayout", er.getMessage());
         	  } 
             
              // Incremented even after an exception, so rank stays equal to the enumeration index
              // passed to inTraffic.
              rank++;              
          }               
    
    }



   
   /**
    * Maps a POI azimuth to a pixel, with leftArm at 0 and rightArm at screenWidth. For a camera at
    * 10° and a 60° field, leftArm is 340 and rightArm is 40. A POI at 20° then gives 360 - 340 +
    * 20 = 40°, i.e. 40/60 of screenWidth. xAngleWidth must be non-zero.
    */
   private float calcXvalue(float cameraAzimuth, float poiAzimuth) {
	      
	         float leftArm = cameraAzimuth - xAngleWidth/2;
	         float rightArm = cameraAzimuth + xAngleWidth/2;
	          
	         if (leftArm < 0f) 
	               leftArm += 360f;
	          
	         if (rightArm > 360f) 
	               rightArm -= 360f;
	         
	         float angleFromLeftArm = 0;
	         
	         // leftArm above rightArm means the field spans north, so azimuths up to rightArm are
	         // measured past 360.
	         if (leftArm > rightArm) {
	               if (poiAzimuth >= leftArm) 
	                     angleFromLeftArm = poiAzimuth - leftArm;
	               
	               if (poiAzimuth <= rightArm) 
	                     angleFromLeftArm = 360 - leftArm + poiAzimuth;
	               else
	                     angleFromLeftArm = poiAzimuth - leftArm;
	         } 
	         else 	                 
	               angleFromLeftArm = poiAzimuth - leftArm;
	         
	         return (angleFromLeftArm / xAngleWidth)*screenWidth; 
	   }
   /**
    * A combined angle of 0 places the view at half of screenHeight, and an angle equal to
    * xAngleWidth places it at the top. Larger angles go above the screen and negative ones go
    * lower.
    */
   private float calcYvalue(float cameraInclination, float poiInclination) {
	      
	        return  (1-(cameraInclination+poiInclination)/xAngleWidth)*screenHeight/2; 
	   }
   public void onDraw(Canvas c) {
	      
	      super.onDraw(c);
	      
	      if (debug) {
	            
	            Paint p = new Paint();
	            p.setColor(Color.WHITE);
	            
	            c.drawText("Compass:" + azimuth, 20, 20, p);
	            c.drawText("Inclination" + String.valueOf(pitch), 250, 20, p);
	            c.drawText("Roll" + String.valueOf(roll), 550, 20, p);
	      }
	}
	/**
	 * 
	 * @param view la vue à tester 
	 * @param rang son rang
	 * @return 1 si un POI de rang inférieur a un azimuth proche de celui de la vue, 0 sinon
	 */
    public int inTraffic(ARSphericalView view,int rang)
    {

      // Only the first rang views are checked, which are the nearer ones after sorting. The
      // threshold is a fifth of xAngleWidth, e.g. 12° for a 60° field, and the first match ends
      // the scan.
      Enumeration<ARSphericalView> e = arViews.elements();
      int inTraffic=0;
      int index=0;
      while (e.hasMoreElements() && index < rang) {
            
            ARSphericalView lastView = e.nextElement();
            if(Math.abs(lastView.azimuth-view.azimuth)< xAngleWidth/5) {
                  inTraffic=1;
            break;
            }
            index++;
    }
      
    return inTraffic;

    }
    /**
     * Arrêter le processus de localisation permanent
     */
    public void close(){
      // Unregistering stops sensor and location callbacks into this view. An exception is logged,
      // and the steps after it are not run.
      try{
    	  clearARViews();
          sensorMan.unregisterListener(this);
          locMan.removeUpdates(lowListener);  
          locMan.removeUpdates(highListener);  
          
      }catch(Exception e)
	  {
		  Log.e("ArLayout", e.getMessage());
	  }
          
     }
 
}
