/*
 * Full-screen QR scanner. The camera is opened in onResume and released in onPause, and the
 * preview starts once both the camera and the surface exist. Every preview frame is decoded as it
 * arrives: the first successful decode sets the result and finishes the activity, and frames that
 * fail are dropped.
 */
package com.brireno.juyouqu.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码：相机预览的每一帧交给 decodeFrame，识别出内容后以 RESULT_OK 返回，extra "result" 为扫描文字。
 */
public class CaptureActivity extends QuizUpBaseActivity<Void> implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Set by the surface callbacks; startPreview checks it because the surface may be created
     * before or after onResume.
     */
    private boolean hasSurface;
    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        setTitle("扫一扫");
        setHeaderBarLeftButtonText(getString(R.string.back));
        setHeaderBarLeftButtonImage(R.drawable.btn_headerbar_back);
        mHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mCamera = Camera.open();
            // This only rotates what is shown on screen; the frames passed to onPreviewFrame keep
            // the sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewCallback(this);
            startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Covers both a failed open and a null camera from Camera.open, since
            // setDisplayOrientation then throws.
            mCamera = null;
            ToastUtils.showToast(this, "无法打开相机");
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            // The callback is cleared first so that no frame is delivered for a camera that is
            // being released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        // Called from both onResume and surfaceCreated; whichever of the two comes second actually
        // starts the preview.
        if (mCamera != null && hasSurface) {
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /**
     * 识别一帧图像（YUV 格式，前 width*height 字节为亮度）；识别出二维码时返回结果并关闭本页。
     *
     * @return 是否识别成功
     */
    public boolean decodeFrame(byte[] yuv, int width, int height) {
        // Frames can still arrive after a successful decode has called finish, until onPause
        // removes the callback.
        if (isFinishing()) {
            return false;
        }
        String text;
        try {
            // Decodes the whole frame, with no crop and no mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height,
                    0, 0, width, height, false);
            text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return false;
        } finally {
            // Reset after every attempt so that nothing from one frame carries into the next.
            mReader.reset();
        }
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
        return true;
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
    }
}
