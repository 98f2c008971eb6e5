package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import net.tsz.afinal.bitmap.display.Displayer;
import net.tsz.afinal.bitmap.display.SimpleDisplayer;
import net.tsz.afinal.bitmap.download.SimpleDownloader;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the afinal library (not served; see README): replaces its
 * {@code net.tsz.afinal.FinalBitmap}, the image loader, with the members the app calls. An image
 * is fetched and decoded off the main thread (a GIF gives its first frame, as in afinal) and
 * handed to the displayer on the main thread, unless the view was given another URL meanwhile.
 * There is no cache.
 */
public class FinalBitmap {
    private static FinalBitmap instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SimpleDownloader downloader = new SimpleDownloader();
    private final Map<View, String> wanted = new WeakHashMap<View, String>();
    private Displayer displayer = new SimpleDisplayer();
    private int maxWidth;

    public static synchronized FinalBitmap create(Context context) {
        if (instance == null) {
            instance = new FinalBitmap();
        }
        return instance;
    }

    /**
     * Bitmaps wider than this are decoded at a power-of-two fraction of their size.
     */
    public FinalBitmap configBitmapMaxWidth(int width) {
        maxWidth = width;
        return this;
    }

    public FinalBitmap configDisplayer(Displayer displayer) {
        this.displayer = displayer;
        return this;
    }

    public void display(final View view, final String uri) {
        wanted.put(view, uri);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(downloader.download(uri));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && uri.equals(wanted.get(view))) {
                            wanted.remove(view);
                            displayer.loadCompletedisplay(view, bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(byte[] data) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        while (maxWidth > 0 && options.outWidth / options.inSampleSize > maxWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
