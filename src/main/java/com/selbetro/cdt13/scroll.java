package com.selbetro.cdt13;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Pages sit side by side, each mLargeurEcran pixels wide. Releasing the finger snaps to a whole
 * page.
 */
public class scroll extends HorizontalScrollView implements GestureDetector.OnGestureListener
{
	
	// Extends the HorizontalScrollView and implements the
	// OnGestureListener class to override the scrolling behavior
	
	public int mCurrentItemNb;
					// Current page index 
	public int mLargeurEcran;
					// Largeur d'un item = largeur de l'ecran

	View.OnTouchListener gestureListener;
	
	/**
	 * A single static thread shared by every instance. The page listener is therefore called on
	 * this worker thread, not the UI thread.
	 */
	private static final ScheduledExecutorService worker = 
			        Executors.newSingleThreadScheduledExecutor();
	  /**
	   * Fling thresholds: at least 5 px of horizontal travel and more than 300 px/s.
	   */
	  private static final int SWIPE_MIN_DISTANCE = 5;
	  private static final int SWIPE_THRESHOLD_VELOCITY = 300;
	
	public interface OnPageChangedListener {
        public void onPageChanged(int page);
    }

    OnPageChangedListener onPageChangedListener = null;

    /**
     * mCurrentItemNb is read when the task runs, 500 ms after scheduling, so it reports the page
     * current at that moment.
     */
    Runnable task = new Runnable () {
        public void run () {
            if (onPageChangedListener != null) {
                onPageChangedListener.onPageChanged (mCurrentItemNb);
            }
        }
    };

	
  /**
   * Past 15% of a page, the view moves one page. For example, with pageWidth 1000 on page 2, a
   * release beyond 2150 goes to page 3, below 1850 goes to page 1, and anything else snaps back to
   * 2000.
   */
  @Override
  public boolean onTouchEvent(MotionEvent me) {
             //get the value of pageWidth to set scrolling borders
             int pageWidth = mLargeurEcran;
             //check if there was no any action
             //with view and finger up then we will scroll
             //to nearest page
             if ((me.getAction() == MotionEvent.ACTION_UP) || (me.getAction() == MotionEvent.ACTION_CANCEL))
             {
                           //get current scrolling along x-axe
                           int curX = getScrollX();
                           //check if scroll position is in no completed items
                           if (curX > ((mCurrentItemNb+0.15) * pageWidth) )
                           {
                                 //then scroll to next item
                        	   mCurrentItemNb ++;
                           }
                           else if (curX < ((mCurrentItemNb-0.15) * pageWidth) )
                           {
                                 //otherwise scroll to previous item
                        	   mCurrentItemNb --;
                           }
                           ScrollToPage (mCurrentItemNb);
                           
                           return true;
             }
             else //otherwise let super class to deal with
             {
                           return super.onTouchEvent(me);
             }
  }
	
	public scroll(Context context)
	{
		super (context);
		initScroll();
	}

	/**
	 * Constructor
	 */
	public scroll(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initScroll();
	}

	/**
	 * Constructor
	 */
	public scroll(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initScroll();
	}
	
    private void initScroll()
	{
	        //init current item number to 0, the first index
	        //among our items
		mCurrentItemNb = 0;
	        //disable fading edges for horizontal scrolling
	        setFadingEdgeLength(0);
	        // Stays 0 until the owning activity sets it. While it is 0, every scroll target is x =
	        // 0.
	        mLargeurEcran = 0;
	        
	  }
	
  public void ScrollToPage(int nb_page) {
	  	 	 
           //get width of page
           int pageWidth = mLargeurEcran;
                        
           //set current page number
           mCurrentItemNb = nb_page;
           
           //call smooth scroll
           if (mCurrentItemNb>0){
        	   	// Equivalent to nb_page * width. For example, page 2 at 720 px scrolls to 1440.
        	   	smoothScrollTo((mCurrentItemNb-1) * pageWidth + mLargeurEcran, 0);
           }else{
        	   smoothScrollTo(0,0);
           }
               
           //notify the page change once the scroll has had time to run
           worker.schedule (task,500,TimeUnit.MILLISECONDS);
    }

	 /**
	   * Gesture listener callback method
	   */
	  @Override
	  public boolean onDown(MotionEvent e)
	  {
	    // Returning true lets the gesture continue to the later callbacks.
	    return true;
	  }

	  /**
	   * Gesture listener callback method
	   */
	  @Override
	  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	                         float velocityY)
	  {
	    // Any exception falls through to return false, which reports the fling as not handled.
	    try
	    {
	      // right to left swipe
	      if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
	          && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
	      {
	        mCurrentItemNb++;
	        smoothScrollTo(mCurrentItemNb*mLargeurEcran,0);
	        return true;
	      }
	      // left to right swipe
	      else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
	               && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
	      {
	        mCurrentItemNb--;
	        smoothScrollTo(mCurrentItemNb*mLargeurEcran,0);
	        return true;
	      }
	    }
	    catch (Exception e)
	    {
	      // nothing
	    }
	    return false;
	  }

	  /**
	   * Gesture listener callback method
	   */
	  @Override
	  public void onLongPress(MotionEvent e)
	  {
	  }

	  /**
	   * Gesture listener callback method
	   */
	  @Override
	  public boolean onScroll(MotionEvent e1, MotionEvent e2,
	                          float distanceX, float distanceY)
	  {
	    return true;
	  }

	  /**
	   * Gesture listener callback method
	   */
	  @Override
	  public void onShowPress(MotionEvent e)
	  {
	  }

	  /**
	   * Gesture listener callback method
	   */
	  @Override
	  public boolean onSingleTapUp(MotionEvent e)
	  {
	    return true;
	  }
  
  public void setOnPageChangedListener (OnPageChangedListener listener) {
        onPageChangedListener = listener;
  }	
  
	  
}
