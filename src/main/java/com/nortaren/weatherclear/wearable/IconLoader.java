package com.nortaren.weatherclear.wearable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

/**
 * Watch side: turns the Base64 PNG text of a forwarded notification's icon back into a bitmap.
 */
class IconLoader {
    /**
     * Null or empty text, or bytes that do not decode to an image, give null.
     */
    static Bitmap loadIcon(String icon) {
        if (TextUtils.isEmpty(icon)) {
            return null;
        }
        byte[] bytes = Base64.decode(icon, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
