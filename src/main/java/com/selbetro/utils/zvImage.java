/*
 * Downloads an image from a URL on a background thread and hands the result back on the view's UI
 * thread through post. telechargerImage stores its ImageView in m_ImageView, and
 * telechargerImageDansUneListe posts through that field, so the list variant needs an earlier
 * telechargerImage call.
 */
package com.selbetro.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class zvImage {

	ImageView m_ImageView;
	
  public void telechargerImageDansUneListe(final String url,final HashMap<String, Object> iMap,final ArrayList<HashMap<String, Object>> iList) {
    
  	
		new Thread(new Runnable() {
  		public void run() {
  			final Drawable b=ImageOperations(url);
  			m_ImageView.post(new Runnable() {
  				public void run() {
  					// The map and the list are changed only inside the posted runnable, on the
  					// view's thread, although the download ran on another thread.
  					iMap.put("icone", b);
  	  	  		iList.add(iMap);
  				}
  			});
  		}
  	}).start();
	}
	  	public void telechargerImage(final String url,final ImageView i) {
		m_ImageView=i;
	  	
			new Thread(new Runnable() {
	    		public void run() {
	    			final Drawable b=ImageOperations(url);
	    			i.post(new Runnable() {
	    				public void run() {
	    					i.setImageDrawable(b);
	    				}
	    			});
	    		}
	    	}).start();
			
    }
	/**
	 * Returns null when the URL is malformed or reading fails; url.getContent() must yield an
	 * InputStream for the cast to succeed.
	 */
	public static Drawable ImageOperations(String url) {
	 	Drawable d = null;
	  try {
		    InputStream is = (InputStream) fetch(url);
		    d = Drawable.createFromStream(is, "src");
		    is.close();
	  } catch (MalformedURLException e) {
	    e.printStackTrace();
	  } catch (IOException e) {
	    e.printStackTrace();
	  }
	  return d;
	}

  static Object fetch(String address) throws MalformedURLException,IOException {
   
    URL url = new URL(address);
    return url.getContent();
  }
  
}
