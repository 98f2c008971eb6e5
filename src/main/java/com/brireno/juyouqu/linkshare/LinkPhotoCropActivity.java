/*
 * Gives the crop screen inherited from CropPhotoActivity its source bitmap, and the form of the
 * "image" extra decides how that bitmap is loaded. Web addresses are fetched on a worker thread
 * and handed back on the UI thread. Uri strings and plain paths are decoded at once through the
 * inherited decode.
 */
package com.brireno.juyouqu.linkshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brireno.juyouqu.CropPhotoActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * 链接分享配图裁剪：源图为 extra "image"（本地路径、file/content Uri 或网页图片地址），
 * 按 1:1、最大 640x640 裁剪（调用方的尺寸），结果写入 extra "out"。
 */
public class LinkPhotoCropActivity extends CropPhotoActivity {

    @Override
    protected void loadSource() {
        final String image = getIntent().getStringExtra("image");
        // Any value beginning with "http", which includes "https", counts as a web image. This
        // check comes before the "://" test, which such values would also pass.
        if (image != null && image.startsWith("http")) {
            // 网页图片在后台下载
            new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        InputStream in = new URL(image).openStream();
                        // On any failure the bitmap stays null, and setSource is still called with
                        // that null.
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final Bitmap result = bitmap;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The download may finish after the screen has closed, and then its
                            // result is dropped.
                            if (!isFinishing()) {
                                setSource(result);
                            }
                        }
                    });
                }
            }.start();
        } else if (image != null && image.contains("://")) {
            setSource(decode(Uri.parse(image)));
        } else {
            // Anything else is taken as a file path. A missing extra passes null to setSource.
            setSource(image == null ? null : decode(Uri.fromFile(new File(image))));
        }
    }
}
