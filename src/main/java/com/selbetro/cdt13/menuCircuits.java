/*
 * Activity that logs its creation under tag HG and shows the menu_circuits layout.
 */
package com.selbetro.cdt13;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class menuCircuits extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.i("HG","MENU CIRCUITS");
		setContentView(R.layout.menu_circuits);
	}
}
