/*
 * Callback receiving a tapped view and the tap's raw screen coordinates.
 */
package com.brireno.juyouqu.clickevent.base;

import android.view.View;

public interface GestureClickInterface {   
    public void click(View v,int x, int y);
}
