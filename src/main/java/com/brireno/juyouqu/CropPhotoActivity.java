/*
 * Crop screen that keeps the source bitmap and a crop Rect in source pixels. setSource centres the
 * largest rect of the requested aspect, and touch moves shift it within the bitmap. Each change
 * shows the cropped part in the ImageView. The right header button crops, scales down to fit
 * maxwidth by maxheight and writes JPEG to the out Uri. loadSource and decode are the steps a
 * subclass may replace; touch and save do nothing while mSource is null.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片裁剪：源图为 Intent 的 data Uri；裁剪框取 wratio:hratio 比例下的最大区域，拖动图片移动裁剪区域，
 * 预览即裁剪结果；完成时按 maxwidth/maxheight 缩小，以 JPEG 写入 extra "out" 的 Uri 并返回 RESULT_OK。
 */
public class CropPhotoActivity extends QuizUpBaseActivity<Void> implements View.OnTouchListener {

    /** 解码源图时长边的上限 */
    private static final int MAX_SOURCE_SIDE = 2048;

    private ImageView mImageView;
    private Bitmap mSource;
    private Rect mCropRect;
    private float wRatio, hRatio;
    private int maxWidth, maxHeight;
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_photo_activity);
        setTitle("裁剪图片");
        setHeaderBarLeftButtonText("取消");
        setHeaderBarRightButtonText("完成");
        // Ratios default to 1:1 and limits to 640 pixels when the extras are missing.
        wRatio = getIntent().getFloatExtra("wratio", 1.0f);
        hRatio = getIntent().getFloatExtra("hratio", 1.0f);
        maxWidth = getIntent().getIntExtra("maxwidth", 640);
        maxHeight = getIntent().getIntExtra("maxheight", 640);
        mImageView = (ImageView) findViewById(R.id.crop_photo_image);
        mImageView.setOnTouchListener(this);
        loadSource();
    }

    /** 读取源图后调用 setSource；子类可换成别的来源 */
    protected void loadSource() {
        setSource(decode(getIntent().getData()));
    }

    /** 解码 Uri（file:// 或 content://）指向的图片，长边缩到 MAX_SOURCE_SIDE 以内；失败返回 null */
    protected Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            // The first pass reads only the size; the stream is opened again because the bounds
            // pass has consumed it.
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            // inSampleSize doubles until the long side fits, e.g. 5000 px: 5000/2=2500 is still
            // too large, 5000/4=1250 fits, so the sample size is 4.
            while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SOURCE_SIDE) {
                opts.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 设置源图并把裁剪框放在中央；图为 null 时提示并关闭 */
    protected void setSource(Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtils.showToast(this, "图片加载失败");
            finish();
            return;
        }
        mSource = bitmap;
        int w = bitmap.getWidth();
        // Tries full width first, then fits the height if too tall. E.g. a 1000x800 image with
        // ratio 4:3 gives 1000x750, which fits. With ratio 1:1 it gives height 1000, cut to 800,
        // so width 800.
        int h = Math.round(w * hRatio / wRatio);
        if (h > bitmap.getHeight()) {
            h = bitmap.getHeight();
            w = Math.round(h * wRatio / hRatio);
        }
        int left = (bitmap.getWidth() - w) / 2;
        int top = (bitmap.getHeight() - h) / 2;
        mCropRect = new Rect(left, top, left + w, top + h);
        showCrop();
    }

    private Bitmap cropBitmap() {
        return Bitmap.createBitmap(mSource, mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height());
    }

    private void showCrop() {
        mImageView.setImageBitmap(cropBitmap());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mSource == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && v.getWidth() > 0) {
            // 手指移动的距离换算为源图像素，图片随手指移动，裁剪区域反向移动
            float scale = (float) mCropRect.width() / v.getWidth();
            int dx = Math.round((lastX - event.getX()) * scale);
            int dy = Math.round((lastY - event.getY()) * scale);
            // Clamped so the rect never leaves the bitmap; at an edge the step shrinks to 0 and
            // nothing is redrawn.
            dx = Math.max(-mCropRect.left, Math.min(dx, mSource.getWidth() - mCropRect.right));
            dy = Math.max(-mCropRect.top, Math.min(dy, mSource.getHeight() - mCropRect.bottom));
            if (dx != 0 || dy != 0) {
                mCropRect.offset(dx, dy);
                showCrop();
            }
        }
        // Stored on every event, including ACTION_DOWN, so the first move measures from the touch
        // point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    public boolean onHeaderBarRightButtonClick(View v) {
        if (mSource == null) {
            return true;
        }
        Bitmap crop = cropBitmap();
        // The smaller of the two fits, never above 1, so small crops are not enlarged; e.g.
        // 1000x750 with limits of 640 gives 0.64 and 640x480.
        float scale = Math.min(1f, Math.min((float) maxWidth / crop.getWidth(), (float) maxHeight / crop.getHeight()));
        if (scale < 1f) {
            crop = Bitmap.createScaledBitmap(crop, Math.round(crop.getWidth() * scale),
                    Math.round(crop.getHeight() * scale), true);
        }
        Uri out = getIntent().getParcelableExtra("out");
        try {
            // A write failure shows a toast and keeps the screen open, so the user can try again.
            OutputStream os = getContentResolver().openOutputStream(out);
            crop.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "保存图片失败");
            return true;
        }
        setResult(RESULT_OK, new Intent().setData(out));
        finish();
        return true;
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
    }
}
