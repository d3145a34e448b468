/*
 * Loads typefaces from app assets and keeps each one that loads successfully in a map keyed by
 * asset path, so later requests reuse it instead of reloading.
 */
package destiny.photomixer.stickerview;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Caches typefaces loaded from assets.
 */
public class TypefaceCache {
    /**
     * Static, so the cache lives as long as the process and is never cleared; the context is used
     * only on a miss.
     */
    private static HashMap<String, Typeface> typefaces = new HashMap<>();


    public static Typeface getTypeface(String assetPath, Context context) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                typefaces.put(assetPath, typeface);
            } catch (Exception e) {
                // A failed load is not cached, so later calls with the same path retry and may
                // again return null.
                return null;
            }
        }
        return typeface;
    }
}
