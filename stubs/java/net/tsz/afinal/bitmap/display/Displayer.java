package net.tsz.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Stand-in for the afinal library (not served; see README): replaces its
 * {@code net.tsz.afinal.bitmap.display.Displayer}, which puts a loaded bitmap on its view.
 */
public interface Displayer {

    void loadCompletedisplay(View view, Bitmap bitmap);
}
