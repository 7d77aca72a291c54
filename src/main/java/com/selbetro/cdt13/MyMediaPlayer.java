/*
 * Plays one audio file and shows its progress as a 0 to 100 SeekBar value. Init must succeed
 * first. start, pause and stop then drive the player, and a CountDownTimer polls the position
 * every 100 ms. The same timer resets the bar and deselects the button at the end.
 */
package com.selbetro.cdt13;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.widget.ImageButton;
import android.widget.SeekBar;

public class MyMediaPlayer {	private MediaPlayer mMediaPlayer;
	private SeekBar mSeekBar;	
	private ImageButton mBtn;
	private CountDownTimer mCounter;
	
	public boolean Init(Context context,String strFilePath, SeekBar sb, ImageButton ib){
		mSeekBar = sb;
		mBtn=ib;
		
		
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(strFilePath);		
			mMediaPlayer.prepare();
				
		    mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
		    		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){}
		    		public void onStartTrackingTouch(SeekBar arg0) {}
		    		public void onStopTrackingTouch(SeekBar seekBar) {
		    			// stop() has released the player
		    			if (mMediaPlayer == null)
		    				return;
		    			// Maps the bar's percentage to milliseconds: progress 25 on a 200000 ms
		    			// track seeks to 50000.
		    			int i = (int) ((((float)seekBar.getProgress()/100)*mMediaPlayer.getDuration()));			
						mMediaPlayer.seekTo(i);
						timerStart(); // Start the timer again when the user clicks somewhere in the seekbar	
		    		}
		    	});
			
			return true;
		} catch (Exception e) {
			// On failure the player is released and nulled, and false tells the caller not to use
			// this object.
			mMediaPlayer.release();
			mMediaPlayer = null;
			return false;
		}
	}
	private void timerStart(){
		// cancel the old timer if it's still running
		if(mCounter!=null){
			mCounter.cancel();
			mCounter=null;
		}
		// Runs for the remaining time, so onFinish lands about when playback ends: 30000 ms into
		// 120000 gives 90000.
		mCounter = new CountDownTimer(mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition(), 100){
	    	public void onTick(long m){
	    		// 30000 of 120000 ms gives 25.
	    		float val = ((float) (mMediaPlayer.getCurrentPosition())/ ((float) mMediaPlayer.getDuration()))*100;
	    		int i = (int) val;
	    		mSeekBar.setProgress(i);
	    	}
	    
	    	public void onFinish(){
	    		mSeekBar.setProgress(0);
	    		mBtn.setSelected(false);
	    	}
	    }.start();	    
	}	
	public void start(){
		
		this.timerStart();
		mMediaPlayer.start();
	}
	
	/**
	 * Releases the player, so Init is needed again before start or pause.
	 */
	public void stop(){
	    if (mCounter != null) {
	    	mCounter.cancel();
	    	mCounter = null;
	    }
		
		if(mMediaPlayer!=null){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer=null;
		}
		mSeekBar.setProgress(0);
	
		
	}
	
	public void pause(){
		// Expects a running timer, so start must come first.
		mCounter.cancel();
    	mCounter = null;		
		mMediaPlayer.pause();
	
		
	}
}
