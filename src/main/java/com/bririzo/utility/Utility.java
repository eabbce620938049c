/*
 * Static helpers used across screens. findJSONFromUrl fetches a URL body as a UTF-8 string. Paired
 * setters and getters read and write one private preferences file. The font getters load typefaces
 * from the app's assets through a shared cache keyed by asset path.
 */
package com.bririzo.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared helpers: web requests, the app's preferences and its fonts.
 */
public final class Utility {

	// Every screen keeps its values in this one preferences file.
	private static final String PREFERENCES = "Car";

	/**
	 * The body of an HTTP GET of url, or null when the request fails, which callers take as no
	 * network.
	 */
	public static String findJSONFromUrl(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and each read wait at most 15 seconds; a timeout is an IOException, so it
			// also yields null.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in chunks of up to 4096 bytes until read returns -1 at end of stream; a
			// 10000-byte body takes at least three reads, for example 4096, 4096 and 1808.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			connection.disconnect();
			// Decodes the whole body as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void setSharedPreference(Context context, String key, String value) {
		// commit writes synchronously, so a value set here is already stored when the next screen
		// reads it.
		preferences(context).edit().putString(key, value).commit();
	}

	/** "" when unset. */
	public static String getSharedPreferences(Context context, String key) {
		return preferences(context).getString(key, "");
	}

	public static void setSharedPreferenceBoolean(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getSharedPreferencesBoolean(Context context, String key) {
		// An unset key reads as false, so a flag that was never written behaves like one set to
		// false.
		return preferences(context).getBoolean(key, false);
	}

	public static void setSharedPreferenceLong(Context context, String key, long value) {
		preferences(context).edit().putLong(key, value).commit();
	}

	public static long getSharedPreferencesLong(Context context, String key) {
		// An unset key reads as 0, which is the same as a stored time of zero.
		return preferences(context).getLong(key, 0);
	}

	// Rows ask for their fonts on every bind, so each font file is read once and then shared.
	private static final Map<String, Typeface> FONTS = new HashMap<String, Typeface>();

	private static Typeface font(Context context, String path) {
		Typeface font = FONTS.get(path);
		// The first request for a path creates the typeface from the assets and caches it; later
		// calls for that path return the same object, whichever Context is passed.
		if (font == null) {
			font = Typeface.createFromAsset(context.getAssets(), path);
			FONTS.put(path, font);
		}
		return font;
	}

	public static Typeface getFontHelveticaNeueRegular(Context context) {
		return font(context, "fonts/HelveticaNeue-Regular.ttf");
	}

	public static Typeface getFontHelveticaNeueCondensedBold(Context context) {
		return font(context, "fonts/HelveticaNeue-CondensedBold.ttf");
	}

	public static Typeface getFontHelveticaNeueCondensedBlack(Context context) {
		return font(context, "fonts/HelveticaNeue-CondensedBlack.ttf");
	}

	public static Typeface getFontHelveticaNeueThin(Context context) {
		return font(context, "fonts/HelveticaNeue-Thin.ttf");
	}

	public static Typeface getFontRobotoCondensedBold(Context context) {
		return font(context, "fonts/Roboto-CondensedBold.ttf");
	}
}
