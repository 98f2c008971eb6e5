/*
 * Maps a uid to a private preferences file named "juyouqu_" followed by the uid, which keeps each
 * user's settings apart.
 */
package com.brireno.juyouqu.misc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings files: one per user (by uid) and a common one (uid 0).
 */
public class SharedPreferenceUtil {

	public static SharedPreferences getSharedPreferences(Context context, int uid) {
		return context.getSharedPreferences("juyouqu_" + uid, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getSharedPreferenceEditor(Context context, int uid) {
		return getSharedPreferences(context, uid).edit();
	}

	/** Empties the user's settings file. */
	public static void clear(Context context, int uid) {
		// commit writes synchronously, so this call blocks until the emptied file is saved.
		getSharedPreferenceEditor(context, uid).clear().commit();
	}
}
