/*
 * Shows the live camera preview on this surface and copies the horizontal and vertical view angles
 * from integer resources into the AR layout. Registering itself as the holder's callback ties the
 * camera to the surface's life: surfaceCreated opens the camera and starts the preview, and
 * surfaceDestroyed stops and releases it. m_Camera is therefore set only between those two
 * callbacks.
 */
package com.selbetro.cdt13;

import EvtaNex.ARLayout;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Apercu de la camera sous les POI de la realite augmentee.
 */
public class CustomCameraView extends SurfaceView implements SurfaceHolder.Callback
{
	Camera m_Camera;

	public CustomCameraView(Context context, ARLayout arLayout)
	{
		super(context);
		// Champ de vision de la camera, en degres : calcXvalue divise par xAngleWidth
		arLayout.xAngleWidth = context.getResources().getInteger(R.integer.defaultXAngleWidth);
		arLayout.yAngleWidth = context.getResources().getInteger(R.integer.defaultYAngleWidth);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		m_Camera = Camera.open();
		try
		{
			m_Camera.setPreviewDisplay(holder);
		}
		catch (IOException e)
		{
			Log.e("HG", "Apercu camera impossible", e);
		}
		m_Camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Stopping before release and then clearing the field leaves no released camera reachable
		// from this view.
		m_Camera.stopPreview();
		m_Camera.release();
		m_Camera = null;
	}
}
