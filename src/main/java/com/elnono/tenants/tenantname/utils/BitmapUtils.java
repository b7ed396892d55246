/*
 * Rescales a bitmap so its longer side is exactly 512 pixels, keeping the aspect ratio and
 * filtering. For example, 1024 by 768 gives a scale of 0.5 and becomes 512 by 384, while a 9 by 9
 * image is enlarged to 512 by 512.
 */
package com.elnono.tenants.tenantname.utils;

import android.graphics.Bitmap;

public final class BitmapUtils {
    private static final float MAX_SIDE = 512f;

    public static Bitmap scaleBitmap(Bitmap bitmap) {
        float scale = MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
