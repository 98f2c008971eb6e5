/*
 * Draws a round record/play button on a transparent SurfaceView placed on top, and reports taps to
 * a listener according to one of four states. While the surface exists, a background thread
 * redraws it every 10 ms, layering a background, an outer disc, a progress wedge, an inner disc
 * and a centred icon. Callers switch states through the public state methods and feed progress as
 * a sweep angle. While recording they also feed volume values, which pick one of four amplitude
 * icons. During playback a second thread cycles those icons by itself.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brireno.juyouqu.R;

import java.io.InputStream;

public class CreateQuestionAudioRecorderView extends SurfaceView implements SurfaceHolder.Callback {
   
    /**
     * Inset in pixels of the inner disc from the outer one (8 dp); it is the width of the ring
     * where the progress wedge shows.
     */
    private int circleMargen;

    /**
     * Each callback receives the root view rather than this view, and the current state picks
     * which one runs when a touch ends.
     */
    public interface RecorderViewOnClickListener {
        public void onStartPlayClick(View view);

        public void onStopPlayClick(View view);

        public void onStartRecorderClick(View view);

        public void onStopRecorderClick(View view);
    }

    /**
     * Volume thresholds read by setVolumeAmplitude; values at or above RECORDER_START_5 get the
     * same icon as those above RECORDER_START_4.
     */
    public static final int RECORDER_START_1 = 0;
    public static final int RECORDER_START_2 = 18;
    public static final int RECORDER_START_3 = 50;
    public static final int RECORDER_START_4 = 90;
    public static final int RECORDER_START_5 = 500;

    private RecorderViewOnClickListener mListener;
    SurfaceHolder mSurfaceHolder;
    RefreshUIThread mRefreshUIThread;

    private int mMaxWidth;
    private int mMaxHeight;
    private int mCenterX;
    private int mCenterY;

    /**
     * Fill paints set in initPaint: 0 is the background, 1 and 3 are the outer and inner discs
     * while active, 2 is the wedge, and 4 and 5 are the outer and inner discs while waiting.
     */
    private Paint[] paints = new Paint[6];

    /**
     * Icon drawn at the centre; it is null, and so not drawn, until a state method or
     * setVolumeAmplitude assigns one.
     */
    private Bitmap mBitmap;
    private Bitmap mRecorderBitmap;
    private Bitmap mPlayBitmap;
    private Bitmap mAmplitudeBitmap0;
    private Bitmap mAmplitudeBitmap1;
    private Bitmap mAmplitudeBitmap2;
    private Bitmap mAmplitudeBitmap3;

    /**
     * In the two waiting states the discs use paints 4 and 5 and no wedge is drawn; in the
     * recording and playing states they use paints 1 and 3 plus the wedge.
     */
    static final int STATE_WAITING_RECORDER = 100;
    static final int STATE_RECORDING = 101;
    static final int STATE_WAITING_PLAY = 102;
    static final int STATE_PLAYING = 103;

    private int mState = STATE_WAITING_RECORDER;

    /**
     * Wedge size in degrees, drawn clockwise from 12 o'clock; e.g. 90 fills a quarter of the ring.
     */
    private float sweepAngle = 0;

    UpdateAmplitudeThread mUpdateAmplitudeThread;

    public CreateQuestionAudioRecorderView(Context context) {
        this(context, null);
    }

    public CreateQuestionAudioRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateQuestionAudioRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint();
        initBitmap();
        // Drawing above the window on a transparent surface lets what lies behind show around the
        // round button.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        initSurfaceHolder();
        circleMargen = dip2px(context, 8);
    }

    /**
     * All drawing uses these sizes, so before this call the width, height and centre are 0 and the
     * discs have no area. The disc radius is half the width, so the circle is cut off if the
     * height is less than the width. Each icon passes through revisionImgZoomScale with factor 1,
     * which keeps its size.
     */
    public void setViewSize(int widthPixels, int heightPixels) {
        mMaxWidth = widthPixels;
        mMaxHeight = heightPixels;
        mCenterX = mMaxWidth / 2;
        mCenterY = mMaxHeight / 2;
        if (mRecorderBitmap != null) {
            mRecorderBitmap = revisionImgZoomScale(mRecorderBitmap, 1f);
        }
        if (mPlayBitmap != null) {
            mPlayBitmap = revisionImgZoomScale(mPlayBitmap, 1f);
        }
        if (mAmplitudeBitmap0 != null) {
            mAmplitudeBitmap0 = revisionImgZoomScale(mAmplitudeBitmap0, 1f);
        }
        if (mAmplitudeBitmap1 != null) {
            mAmplitudeBitmap1 = revisionImgZoomScale(mAmplitudeBitmap1, 1f);
        }
        if (mAmplitudeBitmap2 != null) {
            mAmplitudeBitmap2 = revisionImgZoomScale(mAmplitudeBitmap2, 1f);
        }
        if (mAmplitudeBitmap3 != null) {
            mAmplitudeBitmap3 = revisionImgZoomScale(mAmplitudeBitmap3, 1f);
        }
    }

    public void setViewClickListener(RecorderViewOnClickListener listener) {
        mListener = listener;
    }

    /**
     * Ignored while waiting, so the record or play icon stays in place. E.g. 30 is above 18 but
     * not above 50, giving sound_1; 60 gives sound_2; 100 or 500 give sound_3; 18 or less gives
     * sound_0.
     */
    public void setVolumeAmplitude(int val) {
        if (mState == STATE_WAITING_PLAY || mState == STATE_WAITING_RECORDER) {
            return;
        }

        if (val >= RECORDER_START_5) {
            mBitmap = mAmplitudeBitmap3;
        } else if (val > RECORDER_START_4) {
            mBitmap = mAmplitudeBitmap3;
        } else if (val > RECORDER_START_3) {
            mBitmap = mAmplitudeBitmap2;
        } else if (val > RECORDER_START_2) {
            mBitmap = mAmplitudeBitmap1;
        } else {
            mBitmap = mAmplitudeBitmap0;
        }
    }

    /**
     * Only stored here; the refresh thread draws it on its next frame, and only in the recording
     * and playing states.
     */
    public void setProgress(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    /**
     * Clears the wedge and shows the record icon, so the next tap calls onStartRecorderClick.
     */
    public void onWaitRecorderState() {
        mState = STATE_WAITING_RECORDER;
        sweepAngle = 0;
        mBitmap = mRecorderBitmap;
    }

    /**
     * Stops any playback icon cycler first, so it cannot overwrite the volume icons the caller now
     * supplies through setVolumeAmplitude.
     */
    public void onRecordingState() {
        if (mUpdateAmplitudeThread != null) {
            mUpdateAmplitudeThread.isRunn = false;
            mUpdateAmplitudeThread.interrupt();
        }
        mState = STATE_RECORDING;
        mBitmap = mAmplitudeBitmap0;
    }

    /**
     * The state changes before the cycler is stopped. Any call the cycler still makes therefore
     * returns early in setVolumeAmplitude and cannot replace the play icon. Clearing isRunn and
     * interrupting ends the cycler's loop even while it sleeps.
     */
    public void onWaitPlayState() {
        mState = STATE_WAITING_PLAY;
        sweepAngle = 0;
        mBitmap = mPlayBitmap;
        if (mUpdateAmplitudeThread != null) {
            mUpdateAmplitudeThread.isRunn = false;
            mUpdateAmplitudeThread.interrupt();
        }
    }

    /**
     * Starts a new cycler that shows the four amplitude icons in turn, since no volume values come
     * in during playback.
     */
    public void onPlayingState() {
        mState = STATE_PLAYING;
        mBitmap = mAmplitudeBitmap0;
        mUpdateAmplitudeThread = new UpdateAmplitudeThread();
        mUpdateAmplitudeThread.isRunn = true;
        mUpdateAmplitudeThread.start();
    }

    private void initSurfaceHolder() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
    }

    /**
     * Decodes the six icons once, at construction, from raw drawable resources.
     */
    private void initBitmap() {

        InputStream is = getResources().openRawResource(R.drawable.button_sound_recording);
        mRecorderBitmap = BitmapFactory.decodeStream(is);

        InputStream is2 = getResources().openRawResource(R.drawable.icon_play_sound);
        mPlayBitmap = BitmapFactory.decodeStream(is2);

        InputStream is3 = getResources().openRawResource(R.drawable.sound_0);
        mAmplitudeBitmap0 = BitmapFactory.decodeStream(is3);

        InputStream is4 = getResources().openRawResource(R.drawable.sound_1);
        mAmplitudeBitmap1 = BitmapFactory.decodeStream(is4);

        InputStream is5 = getResources().openRawResource(R.drawable.sound_2);
        mAmplitudeBitmap2 = BitmapFactory.decodeStream(is5);

        InputStream is6 = getResources().openRawResource(R.drawable.sound_3);
        mAmplitudeBitmap3 = BitmapFactory.decodeStream(is6);
    }

    /**
     * Returns true for every event, so the view keeps receiving the gesture through ACTION_UP;
     * only ACTION_UP acts. The state itself changes only through the public state methods.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_UP:
                switch (mState) {
                

                case STATE_WAITING_RECORDER:
                    if (mListener != null) {
                        mListener.onStartRecorderClick(getRootView());
                    }
                    break;

                case STATE_RECORDING:
                    if (mListener != null) {
                        mListener.onStopRecorderClick(getRootView());
                    }
                    break;

                case STATE_WAITING_PLAY:
                    if (mListener != null) {
                        mListener.onStartPlayClick(getRootView());
                    }
                    break;

                case STATE_PLAYING:
                    if (mListener != null) {
                        mListener.onStopPlayClick(getRootView());
                    }
                    break;
                }
                break;
        }

        return true;
    }

    /**
     * Layers are drawn in this order, each over the earlier ones: background rectangle, outer
     * disc, progress wedge, inner disc, icon.
     */
    private void onDrawView(Canvas canvas) {
        canvas.save();
        {
            canvas.drawRect(0, 0, mMaxWidth, mMaxHeight, paints[0]);
        }
        canvas.restore();

        canvas.save();
        {
            canvas.translate(mCenterX, mCenterY);
            canvas.rotate(0);
            Paint circlePaint;
            if (mState == STATE_WAITING_RECORDER || mState == STATE_WAITING_PLAY) {
                circlePaint = paints[4];
            } else {
                circlePaint = paints[1];
            }
            canvas.drawArc(new RectF(-mCenterX, -mCenterX, mCenterX, mCenterX), 0.0f, 360.0F, true,
                    circlePaint);
        }
        canvas.restore();

        if (mState != STATE_WAITING_RECORDER && mState != STATE_WAITING_PLAY) {
            canvas.save();
            {
                canvas.translate(mCenterX, mCenterY);
                // Rotating by -90 moves angle 0 from 3 o'clock to 12 o'clock, so the wedge grows
                // clockwise from the top.
                canvas.rotate(-90);
                canvas.drawArc(new RectF(-mCenterX, -mCenterX, mCenterX, mCenterX), 0, sweepAngle, true, paints[2]);
            }
            canvas.restore();
        }

        canvas.save();
        {
            canvas.translate(mCenterX, mCenterY);
            canvas.rotate(0);
            Paint circlePaint;
            if (mState == STATE_WAITING_RECORDER || mState == STATE_WAITING_PLAY) {
                circlePaint = paints[5];
            } else {
                circlePaint = paints[3];
            }
            // This disc is inset by circleMargen on every side and drawn after the wedge, so it is
            // painted over the wedge's centre. The progress then shows as a ring of that width; at
            // density 2 the 8 dp inset is 16 pixels.
            canvas.drawArc(new RectF(circleMargen - mCenterX, circleMargen - mCenterX, mCenterX - circleMargen, mCenterX
                    - circleMargen), 0.0f, 360.0F, true, circlePaint);
        }
        canvas.restore();

        if (mBitmap != null) {
            canvas.save();
            {
                canvas.translate(mCenterX, mCenterY);
                canvas.rotate(0);
                // Offsets by half the bitmap size to centre the icon on the translated origin.
                canvas.drawBitmap(mBitmap, -mBitmap.getWidth() / 2, -mBitmap.getHeight() / 2, null);
            }
            canvas.restore();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        // Each new surface gets a fresh refresh thread; surfaceDestroyed ends it by clearing
        // isRunn and interrupting its sleep.
        mRefreshUIThread = new RefreshUIThread();
        mRefreshUIThread.isRunn = true;
        mRefreshUIThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        mRefreshUIThread.isRunn = false;
        mRefreshUIThread.interrupt();
    }

    private void initPaint() {
        paints[0] = new Paint();
        paints[0].setAntiAlias(true);
        paints[0].setStyle(Paint.Style.FILL);
        paints[0].setDither(true);
        paints[0].setColor(getResources().getColor(R.color.create_question_bottom_recorder_dialog_bg));
        paints[0].setStrokeWidth(1);

        paints[1] = new Paint();
        paints[1].setAntiAlias(true);
        paints[1].setStyle(Paint.Style.FILL);
        paints[1].setDither(true);
        paints[1].setColor(getResources().getColor(R.color.audio_corder_circle_color1));
        paints[1].setStrokeWidth(1);

        paints[2] = new Paint();
        paints[2].setAntiAlias(true);
        paints[2].setStyle(Paint.Style.FILL);
        paints[2].setDither(true);
        paints[2].setColor(getResources().getColor(R.color.audio_corder_circle_color2));
        paints[2].setStrokeWidth(1);

        paints[3] = new Paint();
        paints[3].setAntiAlias(true);
        paints[3].setStyle(Paint.Style.FILL);
        paints[3].setDither(true);
        paints[3].setColor(getResources().getColor(R.color.audio_corder_circle_color3));
        paints[3].setStrokeWidth(1);

        paints[4] = new Paint();
        paints[4].setAntiAlias(true);
        paints[4].setStyle(Paint.Style.FILL);
        paints[4].setDither(true);
        paints[4].setColor(getResources().getColor(R.color.audio_corder_circle_color4));
        paints[4].setStrokeWidth(1);

        paints[5] = new Paint();
        paints[5].setAntiAlias(true);
        paints[5].setStyle(Paint.Style.FILL);
        paints[5].setDither(true);
        paints[5].setColor(getResources().getColor(R.color.audio_corder_circle_color5));
        paints[5].setStrokeWidth(1);
    }

    /**
     * Feeds the inputs 0, 30, 60 and 100, which setVolumeAmplitude maps to sound_0 through
     * sound_3, one step every 80 ms, so a full round takes 320 ms. An interrupt during the sleep
     * is caught, and the loop then re-checks isRunn.
     */
    class UpdateAmplitudeThread extends Thread {
        public boolean isRunn = false;

        @Override
        public void run() {
            int i = 0;
            while (isRunn) {
                switch (i) {
                case 0:
                    setVolumeAmplitude(0);
                    break;

                case 1:
                    setVolumeAmplitude(30);
                    break;

                case 2:
                    setVolumeAmplitude(60);
                    break;

                case 3:
                    setVolumeAmplitude(100);
                    break;

                default:
                    break;
                }
                if (++i > 3) {
                    i = 0;
                }
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Redraws roughly every 10 ms plus drawing time until isRunn is cleared.
     */
    class RefreshUIThread extends Thread {
        public boolean isRunn = false;

        @Override
        public void run() {
            while (isRunn) {
                refreshUI();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void refreshUI() {
        Canvas canvas = null;
        try {
            // lockCanvas can return null, for instance before the surface is ready. The exception
            // this causes is caught, the frame is skipped, and finally posts only a canvas that
            // was actually locked. Each frame starts from an empty transparent surface, and the
            // draw filter adds anti-aliasing and bitmap filtering to every draw.
            canvas = mSurfaceHolder.lockCanvas();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            onDrawView(canvas);
        } catch (Exception e) {
            return;
        } finally {
            if (canvas != null) {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /** 图片缩放改变比例 */
    private Bitmap revisionImgZoomScale(Bitmap bitmapOrg, float zoomScale) {
        // With factor 1 and rotation 0 the result keeps the source's size; the true flag turns on
        // filtering, which matters for other factors.
        Matrix matrix = new Matrix();
        matrix.postScale(zoomScale, zoomScale);
        matrix.postRotate(0f);
        Bitmap scaleBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(),
                matrix, true);
        return scaleBitmap;
    }
    
    /**
     * Rounds to the nearest pixel: 8 dp at density 3.0 gives 24 + 0.5 = 24.5, truncated to 24.
     */
    public int dip2px(Context context, float dipVal) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipVal * scale + 0.5f);
    }

}
