/*
 * Binds list rows from maps of row data into a fixed item layout. Inflated rows are reused through
 * a ViewHolder kept in each view's tag, and remote icon loading goes to a zvImageLoader created
 * with the application context.
 */
package com.selbetro.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbetro.cdt13.R;

import java.util.ArrayList;
import java.util.HashMap;

public class zvLazyAdapter extends SimpleAdapter{
  
  ArrayList<HashMap<String, Object>> Data;
  LayoutInflater mInflater;
  public zvImageLoader imageLoader; 
  
  Activity m_ParentActivity;
  
  public zvLazyAdapter(Activity activity,Context context,ArrayList<HashMap<String, Object>> data,int resource,String[] from,int[] to) {
    super(context,data,resource,from,to); 
    imageLoader=new zvImageLoader(activity.getApplicationContext());
    mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    Data=data;
    m_ParentActivity=activity;
  }

 public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // A new row is inflated and its three views are looked up once; a recycled convertView
      // already carries its holder in the tag, so findViewById is skipped.
      if (convertView == null) {
          convertView = mInflater.inflate(R.layout.menu_villes_item, null);
          
          holder = new ViewHolder();
          holder.text = (TextView) convertView.findViewById(R.id.titreCircuit);
          holder.image = (ImageView) convertView.findViewById(R.id.iconeCircuit);
          holder.cache =(ImageView) convertView.findViewById(R.id.cacheCircuit);
          convertView.setTag(holder);
      } else {
          holder = (ViewHolder) convertView.getTag();
      }
      
      HashMap<String, Object> result = Data.get(position);  

  		// Each field is set only when its key is present, so for a missing key a recycled row
  		// keeps whatever an earlier position put there.
  		if (result.get("nomdeville")!=null) 
    		holder.text.setText(result.get("nomdeville").toString());
      if (result.get("cache")!=null) {
    		// The cache value must be an Integer drawable resource id; any other type makes this
    		// cast throw a ClassCastException.
    		Integer i=(Integer)result.get("cache");
    		holder.cache.setImageDrawable(parent.getResources().getDrawable(i));
  		}
  		if (result.get("icone")!=null) {
    		holder.image.setTag(result.get("icone").toString());
    		imageLoader.DisplayImage(result.get("icone").toString(), m_ParentActivity, holder.image);
  		}
    return convertView;
  }
 
 public static class ViewHolder {
     public TextView text;
     public ImageView image;
     public ImageView cache;
     
 }
}
