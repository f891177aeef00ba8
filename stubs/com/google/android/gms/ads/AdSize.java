/*
 * Of the SDK's preset sizes, only BANNER exists here.
 */
package com.google.android.gms.ads;

/** STAND-IN for the Google Mobile Ads SDK (not served here): a banner's size in dp. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
