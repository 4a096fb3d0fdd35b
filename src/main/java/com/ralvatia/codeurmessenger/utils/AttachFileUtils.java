package com.ralvatia.codeurmessenger.utils;

import android.graphics.Bitmap;

/**
 * Helpers for the files attached to chat messages.
 */
public class AttachFileUtils {

    /**
     * Scales the bitmap so that its larger side equals size, keeping its ratio.
     */
    public static Bitmap scaleForBubble(Bitmap bitmap, int size) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = (float) size / Math.max(width, height);
        // At least one pixel, so a very thin image still gives a valid bitmap
        int scaledWidth = Math.max(1, Math.round(width * ratio));
        int scaledHeight = Math.max(1, Math.round(height * ratio));
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }
}
