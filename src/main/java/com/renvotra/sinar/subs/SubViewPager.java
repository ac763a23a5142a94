package com.renvotra.sinar.subs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that moves forward one page every five seconds and wraps from the last page to the
 * first. Only the two-argument constructor starts the timer.
 */
public class SubViewPager extends ViewPager{
    
    /** The stop auto scroll. */
    public static volatile boolean stopAutoScroll;
    
    /** The auto scroll finished. */
    public static volatile boolean autoScrollFinished;
    
    /**
     * Instantiates a new swipe view pager.
     *
     * @param context the context
     */
    public SubViewPager(Context context) {
        super(context);
    }
    
    /**
     * Instantiates a new swipe view pager.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public SubViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // The flags are static, so they are shared by every pager. Building a new pager resets
        // them for all instances.
        stopAutoScroll = false;
        autoScrollFinished = false;
        
        /** Handler to auto scroll the viewpager. */
        final Handler handler = new Handler() {
        	
        	@Override
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		
        		// The guard skips the move when there is no adapter or no pages, which also avoids
        		// a modulo by zero. The modulo wraps the index: with 4 pages, 3 becomes 0.
        		if(getAdapter() != null && getAdapter().getCount() > 0)
        			setCurrentItem((getCurrentItem()+1)%getAdapter().getCount(), true);
        	}
        };
        
        /** Advances the page every five seconds until auto scroll is stopped. */
        new Thread() {
        	@Override
        	public void run() {
        		while(!stopAutoScroll) {
            		// The thread only posts a message. The page change runs in the Handler on the
            		// thread that built the view.
            		handler.sendEmptyMessage(0);
        			
        			try {
        				Thread.sleep(5000);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			}
        		}
        		
        		// This is set up to five seconds after stopAutoScroll, once the current sleep
        		// ends.
        		autoScrollFinished = true;
        	}
        	
        }.start();
    }
}
