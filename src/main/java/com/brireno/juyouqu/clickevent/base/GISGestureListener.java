/*
 * Gesture listener that reports single taps to a GestureClickInterface, together with the view
 * given at construction and the tap's screen coordinates.
 */
package com.brireno.juyouqu.clickevent.base;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GISGestureListener extends GestureDetector.SimpleOnGestureListener {

    private GestureClickInterface callback; 
    private Context mContext; 

    private View view;
    
    public GISGestureListener(Context context, View view, GestureClickInterface callback) { 
        this.mContext = context; 
        this.view = view;
        this.callback = callback;
    } 

    @Override 
    public boolean onSingleTapUp(MotionEvent e) { 
        // Raw coordinates are relative to the screen, not to the view.
        int x = (int) e.getRawX(); 
        int y = (int) e.getRawY(); 
      if(callback !=null) {
          callback.click(view,x,y); 
      }
        // Returning false leaves the tap unconsumed.
        return false; 
    } 

    @Override 
    public boolean onDown(MotionEvent e) { 
        return true; 
    }
}
