package net.tsz.afinal.bitmap.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the afinal library (not served; see README): replaces its
 * {@code net.tsz.afinal.bitmap.download.SimpleDownloader}, which fetches the bytes of an image.
 */
public class SimpleDownloader {

    /**
     * Returns the bytes at an http(s) or file URL, or null when they can't be read.
     */
    public byte[] download(String urlString) {
        InputStream in = null;
        try {
            in = new URL(urlString).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
