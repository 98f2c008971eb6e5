/*
 * Callback taking a scale factor with the focal point's X and Y.
 */
package com.brireno.ui.photodraweeview;

public interface OnScaleChangeListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);

}
