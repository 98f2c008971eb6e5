/*
 * Builds image URLs from server names, shows topic icons from bundled assets or the network, and
 * reads bitmaps from Fresco's memory cache. It also offers blur, JPEG encoding, compression, EXIF
 * rotation and saving helpers. The URL builders feed both display and the cache lookups, so a
 * cached image is found only under the same URL it was loaded with. The blur helpers go through
 * BlurKit, and the byte helpers encode as JPEG, which drops any transparency. Most methods are
 * static; the cache lookups are instance methods.
 */
package com.brireno.juyouqu.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import net.qiujuer.genius.app.BlurKit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image addresses and bitmap helpers. The server names images ("abc_100000000.png"); their URL is
 * the picture host plus the name, and a size variant asks the host for the image at that width
 * ("width") or as a square ("square") of that side: ".../abc.png?width=160".
 */
public class ImageUtils {

    private static final String PIC_HOST = "http://pic.quizapp.example/";
    /** A screen is blurred at an eighth of its size. */
    private static final int BLUR_SCALE = 8;
    /**
     * Blur radius passed to BlurKit for view snapshots.
     */
    private static final int BLUR_RADIUS = 4;

    /** Full URL of an image name; a name that is already a URL is returned as it is. */
    public static String getFullUrl(String name) {
        // A null or empty name gives "", never the bare host.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // The prefix test also matches https.
        return name.startsWith("http") ? name : PIC_HOST + name;
    }

    /** URL of the image at a size, mode "width" or "square"; a URL is returned as it is. */
    public static String getFullUrl(String name, String mode, int size) {
        // Full URLs get no size query; only server names do. ("abc.png", "width", 160) becomes the
        // host plus "abc.png?width=160".
        if (TextUtils.isEmpty(name) || name.startsWith("http")) {
            return getFullUrl(name);
        }
        return getFullUrl(name) + "?" + mode + "=" + size;
    }

    /**
     * Shows a topic icon: from the icons bundled in assets/topic/ (by the last part of its URL)
     * when there is one, else from the network.
     */
    public static void displayTopicPic(Context context, DraweeView imageView, String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            // The last path segment picks the asset: a URL ending in "/t1.png" looks for
            // topic/t1.png, and a value without a slash is used whole.
            String asset = "topic/" + iconUrl.substring(iconUrl.lastIndexOf('/') + 1);
            try {
                // Opening and closing the asset only tests whether it exists.
                context.getAssets().open(asset).close();
                FrescoUtils.displayAssetsImage(asset, imageView);
                return;
            } catch (IOException e) {
                // not bundled
            }
        }
        // An empty URL also ends up here and is passed on as it is.
        FrescoUtils.displayImage(iconUrl, imageView);
    }

    /**
     * The image as the memory cache holds it now, or null when it is not there (it must then be
     * downloaded). The caller closes the result when done with the bitmap.
     */
    public CacheBitmap getCacheBitmap(Context context, String name) {
        // The name must give the same URL form the image was loaded with, or the lookup misses.
        return fromMemoryCache(getFullUrl(name));
    }

    /** As getCacheBitmap(context, name), for the image at the given width. */
    public CacheBitmap getCacheBitmap(Context context, String name, int width) {
        return fromMemoryCache(getFullUrl(name, "width", width));
    }

    /**
     * Asks only the bitmap memory cache, never the disk or the network, so the result is read
     * straight from the data source.
     */
    private CacheBitmap fromMemoryCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchImageFromBitmapCache(ImageRequest.fromUri(Uri.parse(url)), null);
        CloseableReference<CloseableImage> reference = dataSource.getResult();
        // On a hit, the data source and reference stay open inside CacheBitmap, which keeps the
        // bitmap from being released while it is in use.
        if (reference != null && reference.get() instanceof CloseableBitmap) {
            return new CacheBitmap(dataSource, reference, ((CloseableBitmap) reference.get()).getUnderlyingBitmap());
        }
        // On a miss, or for an image that is not a bitmap, both are closed here so nothing stays
        // held.
        CloseableReference.closeSafely(reference);
        dataSource.close();
        return null;
    }

    /** A blurred picture of what the view shows (null while it has no size). */
    public static Bitmap getBlurBitmap(View view) {
        // A 1080x1920 view gives a 135x240 bitmap; a view under 8px wide or tall gives 0 and
        // returns null.
        int width = view.getWidth() / BLUR_SCALE;
        int height = view.getHeight() / BLUR_SCALE;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by the same factor makes the whole view fit into the small bitmap.
        canvas.scale(1f / BLUR_SCALE, 1f / BLUR_SCALE);
        view.draw(canvas);
        return BlurKit.blurNatively(bitmap, BLUR_RADIUS, true);
    }

    /** A blurred copy of the bitmap. */
    public static Bitmap getBlurBitmap(Context context, Bitmap bitmap, int radius) {
        return BlurKit.blurNatively(bitmap, radius, false);
    }

    /** getBlurBitmap(view) as JPEG bytes, to pass in an Intent (null while the view has no size). */
    public static byte[] getBlurByte(View view) {
        Bitmap bitmap = getBlurBitmap(view);
        // The intermediate bitmap is recycled once encoded, because needRecycle is true here.
        return bitmap == null ? null : getBitmapBytes(bitmap, true);
    }

    /** The bitmap (may be null) under a light veil, as a background. */
    public static LayerDrawable getLayerDrawable(Bitmap bitmap) {
        // The veil is the last layer, so it is drawn over the bitmap.
        Drawable veil = new ColorDrawable(0xccffffff);
        if (bitmap == null) {
            return new LayerDrawable(new Drawable[]{veil});
        }
        // Resources.getSystem() supplies the density, as no Context is passed in.
        return new LayerDrawable(new Drawable[]{new BitmapDrawable(Resources.getSystem(), bitmap), veil});
    }

    public static byte[] getBitmapBytes(Bitmap bitmap) {
        return getBitmapBytes(bitmap, false);
    }

    /** The bitmap as JPEG bytes (null for no bitmap); with needRecycle the bitmap is freed after. */
    public static byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The bitmap is freed only after compress, when its bytes are already in the stream.
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * The bitmap after JPEG compression to at most maxKb kilobytes (the quality goes down in steps
     * of 10, to 10 at the least).
     */
    public static Bitmap compressBitmapBytes(Bitmap bitmap, double maxKb) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Each step re-encodes the source bitmap at 10 less: a 300KB result at 100 against a maxKb
        // of 100 tries 90, 80 and so on until one fits. At quality 10 the loop stops even if the
        // result is still too large.
        while (out.size() / 1024.0 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // Returns a new bitmap decoded from the final JPEG bytes; the input bitmap is not changed.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** How far (degrees) the picture file is turned by its EXIF orientation; 0 if unknown. */
    public static int getPicOrientation(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            // A missing tag reads as normal, giving 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and other orientations also give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that can't be read counts as not turned.
            return 0;
        }
    }

    /** Where a picture of this file name is saved (the app's image folder). */
    public static String getPictureSavePath(Context context, String fileName) {
        // The folder comes from FileUtils.getDownloadImagePath, which creates it when missing.
        return FileUtils.getDownloadImagePath() + File.separator + fileName;
    }

    /** Saves the bitmap as a JPEG file; false if that failed. */
    public static boolean saveBtimapToFile(Bitmap bitmap, String path) {
        return UTools.saveBitmapToFile(bitmap, path);
    }

    /** Saves the bitmap as a JPEG file of the given quality (0-100). */
    public static void saveBtimapToFile(Bitmap bitmap, String path, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // A path that can't be opened jumps to the catch, so nothing is written and nothing is
            // returned to signal it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // out stays null when opening failed, so only a stream that was actually opened gets
            // closed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
