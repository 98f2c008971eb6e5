/*
 * Shows a Fresco image that can be zoomed and panned by keeping one Matrix that onDraw applies to
 * the canvas before the normal draw. Gesture callbacks post-scale or post-translate this matrix,
 * then checkBoundsAndInvalidate uses getDisplayRect to find where the fitted image now lies and
 * shifts it back into bounds. The current zoom is read back from the matrix, so no separate scale
 * value has to be kept in step.
 */
package com.brireno.ui.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 可缩放的 Fresco 图片：双指缩放、放大后拖动、双击在原大和放大之间切换、单击回调 {@link OnViewTapListener}。
 * 图片居中完整显示（fitCenter）；图片载入后调用 {@link #update(int, int)} 传入图片尺寸，拖动边界才准确。
 * 未放大或已拖到左右边缘时，横向滑动交给外层（如 ViewPager）。
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];
    private int mImageWidth = -1;
    /**
     * Stays -1 until update is called; getDisplayRect then treats the whole view as the image.
     */
    private int mImageHeight = -1;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private OnViewTapListener mViewTapListener;

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps each step so the scale stays between MIN_SCALE and MAX_SCALE; e.g. at
                // scale 2.5 a factor of 1.5 is cut to 3.0 / 2.5 = 1.2.
                float factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkBoundsAndInvalidate();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // 放大时先不让外层拦截，好拖动图片
                getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below MID_SCALE it zooms to 1.75, otherwise it returns to 1; e.g. from scale 3.0
                // the factor is 1/3.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float factor = target / getScale();
                mMatrix.postScale(factor, factor, e.getX(), e.getY());
                checkBoundsAndInvalidate();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is skipped during a pinch so the two detectors do not both move the
                // image at once.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                mMatrix.postTranslate(-distanceX, -distanceY);
                checkBoundsAndInvalidate();
                RectF rect = getDisplayRect();
                // After the bounds correction, a rightward drag with the left edge at or inside
                // the view, or a leftward drag with the right edge at or inside it, means no room
                // is left to pan, so the parent is allowed to take over the gesture.
                boolean atEdge = (distanceX < 0 && rect.left >= 0) || (distanceX > 0 && rect.right <= getWidth());
                if (atEdge) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /**
     * 图片载入后传入其尺寸，并回到原大。
     */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        mImageWidth = imageInfoWidth;
        mImageHeight = imageInfoHeight;
        mMatrix.reset();
        invalidate();
    }

    private float getScale() {
        mMatrix.getValues(mMatrixValues);
        // Reading MSCALE_X alone is enough because this class only ever scales uniformly and
        // translates, without rotating.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /** 图片当前在视图里的位置：按 fitCenter 放好后再经过缩放矩阵 */
    private RectF getDisplayRect() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (mImageWidth > 0 && mImageHeight > 0) {
            // Fit-center scale: a 1000x500 image in a 500x800 view gives s = 0.5 and a 500x250
            // rect from top 275 to bottom 525.
            float s = Math.min(viewWidth / mImageWidth, viewHeight / mImageHeight);
            float w = mImageWidth * s;
            float h = mImageHeight * s;
            mDisplayRect.set((viewWidth - w) / 2, (viewHeight - h) / 2, (viewWidth + w) / 2, (viewHeight + h) / 2);
        } else {
            mDisplayRect.set(0, 0, viewWidth, viewHeight);
        }
        mMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /** 图片比视图小的方向居中，比视图大的方向不留空边 */
    private void checkBoundsAndInvalidate() {
        RectF rect = getDisplayRect();
        mMatrix.postTranslate(boundDelta(rect.left, rect.right, getWidth()), boundDelta(rect.top, rect.bottom, getHeight()));
        invalidate();
    }

    private static float boundDelta(float start, float end, float size) {
        if (end - start <= size) {
            // When the image is smaller than the view, this returns the shift that centres it,
            // e.g. start 10 and end 210 in 400 give 90; when it is larger, a gap at either end is
            // pulled back to the edge.
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event and true is always returned, so this view keeps the whole
        // gesture; the parent can take over only through requestDisallowInterceptTouchEvent.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
