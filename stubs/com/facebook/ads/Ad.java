// Stand-in for the ad SDK (not rebuilt here): the ad an ad callback names.
package com.facebook.ads;

/**
 * No methods, unlike the SDK's Ad with loadAd and destroy.
 */
public interface Ad {
}
