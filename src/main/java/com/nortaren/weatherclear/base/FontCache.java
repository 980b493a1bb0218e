/*
 * Loads Typeface objects from app assets and keeps each one in a static map keyed by asset path,
 * so later calls for the same path reuse it.
 */
package com.nortaren.weatherclear.base;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {

    private static final Hashtable<String, Typeface> typefaces = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(Context context, String asset) {
        synchronized (typefaces) {
            if (!typefaces.containsKey(asset)) {
                try {
                    Typeface t = Typeface.createFromAsset(context.getAssets(), asset);
                    typefaces.put(asset, t);
                } catch (Exception e) {
                    // A failed load returns null and caches nothing, so the next call for that
                    // path tries again.
                    return null;
                }
            }
            return typefaces.get(asset);
        }
    }
}
