/*
 * Activity that only shows the credits layout when created; it holds no state and handles no
 * input.
 */
package com.selbetro.cdt13;

import android.app.Activity;
import android.os.Bundle;

/**
 * Credits.
 */
public class info extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
	}
}
