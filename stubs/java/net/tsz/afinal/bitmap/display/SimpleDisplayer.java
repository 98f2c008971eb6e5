package net.tsz.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the afinal library (not served; see README): replaces its
 * {@code net.tsz.afinal.bitmap.display.SimpleDisplayer}: the bitmap becomes the image of an
 * ImageView, or the background of any other view.
 */
public class SimpleDisplayer implements Displayer {

    @Override
    public void loadCompletedisplay(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
        }
    }
}
