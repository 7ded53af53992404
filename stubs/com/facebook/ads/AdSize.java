// Stand-in for the ad SDK (not rebuilt here): the banner sizes the screens ask for.
package com.facebook.ads;

public class AdSize {
    /**
     * The only size here; the SDK offers more.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
