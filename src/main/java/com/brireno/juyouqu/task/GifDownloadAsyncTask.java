/*
 * Downloads bytes from a URL off the main thread and shows them as an animated GIF in a given
 * view. Callers must pass the URL string first and the GifImageView second; any failure while
 * decoding or setting the drawable is only printed.
 */
package com.brireno.juyouqu.task;

import android.os.AsyncTask;

import com.brireno.net.SimpleDownloader;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifDownloadAsyncTask extends AsyncTask<Object, Integer, byte[]> {
    private GifImageView gifImageView;

    @Override
    protected byte[] doInBackground(Object... params) {

        gifImageView = (GifImageView) params[1];
        SimpleDownloader downloader = new SimpleDownloader();
        return downloader.download((String) params[0]);
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        try {
            GifDrawable gifFromBytes = new GifDrawable(bytes);
            gifImageView.setImageDrawable(gifFromBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
