/*
 * Static helpers for external storage paths, recursive folder size and deletion, human-readable
 * sizes, file copying and reading asset text. I/O failures are printed and not thrown, so callers
 * see an empty string or a missing or partial file rather than an exception. getDownloadImagePath
 * builds on getSDCardPath and creates its folder as a side effect.
 */
package com.brireno.juyouqu.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * Files on the external storage ("SD card") and in the app's assets.
 */
public class FileUtils {

    /** The external storage folder, ending with a separator. */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static boolean isSDCardAvailable() {
        // Only the read-write mounted state counts; a card that is read-only or removed gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The app's image folder (juyouqu/image on the external storage), made when missing. */
    public static String getDownloadImagePath() {
        File dir = new File(getSDCardPath() + "juyouqu" + File.separator + "image");
        // The result of mkdirs is not checked, and the path comes back without a trailing
        // separator, unlike getSDCardPath.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Bytes of all files in the folder and its subfolders (of the file, if it is one). */
    public static long getDirSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for a folder that can't be read, which then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    /** A size in bytes for people, e.g. "1.50MB". */
    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // The thresholds are powers of 1024: 1572864 bytes gives 1.50MB, and 1023 stays 1023B.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** Deletes the folder with all it holds. */
    public static void deleteDirectory(String path) {
        deleteFile(path);
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // Contents are deleted first because a folder can only be deleted once empty; for a plain
        // file listFiles is null, so the file is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Copies the file, making the target's folder when missing. */
    public static void copyFile(String fromPath, String toPath) {
        File to = new File(toPath);
        to.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(fromPath);
            out = new FileOutputStream(to);
            // Copies in 8 KB chunks; a read or write error stops the copy with the target only
            // partly written and is just printed.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed on its own, so a failure closing one still closes the other.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** The UTF-8 text of an asset file, "" when it can't be read. */
    public static String getAssetsString(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // All bytes are gathered before decoding, so a UTF-8 character split across two reads
            // still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
