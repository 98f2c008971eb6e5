/*
 * Touch listener that hands every touch event on a view to a GestureDetector and returns its
 * result, so whether the event is consumed follows the detector.
 */
package com.brireno.juyouqu.clickevent.base;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {
    private GestureDetector mGestureDetector; 

    public GestureTouchListener(GestureDetector mGestureDetector) { 
        this.mGestureDetector = mGestureDetector; 
    } 

    @Override 
    public boolean onTouch(View v, MotionEvent event) { 
        return mGestureDetector.onTouchEvent(event); 
    } 
}
