package com.brireno.net;

/**
 * Fetches the bytes at a URL: {@code download(url)} returns them, or null on failure. The same
 * downloader as afinal's, so it is that one.
 */
public class SimpleDownloader extends net.tsz.afinal.bitmap.download.SimpleDownloader {
}
