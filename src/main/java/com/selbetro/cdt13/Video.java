package com.selbetro.cdt13;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video whose URL arrives as the "videoUrl" intent extra in a VideoView with standard
 * media controls, starting playback as soon as the screen is created.
 */
public class Video extends Activity
{
	String videoUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		videoUrl =  getIntent().getExtras().getString("videoUrl");
		MediaController mc = new MediaController(this);
        
		VideoView videoReader = (VideoView) findViewById(R.id.video);
	    // Logs the URL under the tag "HG".
	    Log.i("HG", videoUrl);
	    videoReader.setVideoURI(Uri.parse(videoUrl));
	    videoReader.setMediaController(mc);
	    videoReader.start();
	}
	
	@Override
	public void onBackPressed() {  
		   // Back simply ends this activity.
		   finish();   
		   super.onBackPressed();   
	} 
}
