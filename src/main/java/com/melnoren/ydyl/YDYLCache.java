package com.melnoren.ydyl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across starts. The authentication state is "Y" (verified), "N", "A" (under review)
 * or "D" (rejected), and "N" until the server says otherwise.
 */
public class YDYLCache {
	private final SharedPreferences preferences;

	private YDYLCache(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("YDYLCache", Context.MODE_PRIVATE);
	}

	/** A view of the application's stored values; every instance reads and writes the same ones. */
	public static YDYLCache getInstance(Context context) {
		return new YDYLCache(context);
	}

	public String getAuthentication() {
		return preferences.getString("authentication", "N");
	}

	public void setAuthentication(String authentication) {
		preferences.edit().putString("authentication", authentication == null ? "N" : authentication).apply();
	}
}
