/*
 * Gathers separate helpers: reading the app's version name, writing a bitmap to a JPEG file,
 * loading a drawable from assets, cutting a link down to its host, and setting an EditText's
 * cursor drawable through reflection. All except getShortSourceLink catch their own failures and
 * return a fallback instead of throwing.
 */
package com.brireno.juyouqu.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.brireno.juyouqu.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class UTools {
	public static String getAppVersion(Context context) {
		// Stays "0" when the package lookup throws; a null versionName becomes the text "null"
		// through String.valueOf.
		String version = "0";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = String.valueOf(info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 将位图输出为文件
	 * 
	 * @param bm
	 *            位图
	 * @param filePathName
	 *            输出文件路径

	 * @return boolean 输出成功或失败
	 */
	public static boolean saveBitmapToFile(Bitmap bm,String filePathName) {
		if (bm == null) {
			return false;
		}
		boolean result = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePathName);
			// Quality 100 is the highest JPEG setting; compress's own boolean is not read, so
			// result becomes true whenever no exception is thrown.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			result = true;
		} catch (Exception e) {
			
		} finally {
			    // The stream is closed on every path, and an error while closing is swallowed
			    // without changing result.
			    try {
					if (fos != null) {
						fos.close();
						fos = null;
					}
				} catch (Exception e) {}
			}
		return result;
	}

	public static Drawable getDrawableFromAssets(Context ctx, String name) {

		// Stays null when the asset cannot be opened.
		Drawable ret = null;
		AssetManager manager = ctx.getResources().getAssets();
		try {
			InputStream is = manager.open(name);
			ret = Drawable.createFromStream(is, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	
	public static String getShortSourceLink(String sourceLink) {
		   String str= sourceLink.replace("http://", "").replace("https://", "").replace("Http://", "").
				   replace("Https://", "").replace("rtsp://","").replace("Rtsp://","");
		   int slashIndex = str.indexOf("/");
		   String stringa=(String) str.subSequence(0, slashIndex >= 0 ? slashIndex : str.length());
		   return stringa.replace("www.", "") ;
		}
	
	public static void setCursorDrawableColor(EditText editText) {
        try {
            // Writes R.drawable.cursor into TextView's hidden mCursorDrawableRes field; if the
            // field is missing or inaccessible, the Throwable is only logged and the cursor keeps
            // its drawable.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(editText, R.drawable.cursor);
        } catch (Throwable ignored) {
        	Log.i("ececption",  ignored.toString());
        }
    }
	
}
