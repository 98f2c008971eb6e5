package com.brireno.ui.photodraweeview;

/**
 * Interface definition for callbacks to be invoked when attached ImageView scale changes
 */
public interface OnScaleDragGestureListener {

    /**
     * Callback for when the scale changes
     *
     * @param scaleFactor  the scale factor (less than 1 for zoom out, greater than 1 for zoom in)
     * @param focusX       focal point X position
     * @param focusY       focal point Y position
     */
    public void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 结束缩放
     */
    public void onScaleEnd();

    /**
     * Callback for when the X/Y axis is dragged
     *
     * @param dx  difference in x since last change
     * @param dy  difference in y since last change
     */
    public void onDrag(float dx, float dy);

    /**
     * Callback when a fling event is detected
     *
     * @param startX  Start X position
     * @param startY  Start Y position
     * @param velocityX  Velocity on X axis
     * @param velocityY  Velocity on Y axis
     */
    public void onFling(float startX, float startY, float velocityX, float velocityY);
}
