// Stand-in for the ad SDK (not rebuilt here): the error a failed ad load reports.
package com.facebook.ads;

/**
 * No code or message, unlike the SDK's AdError.
 */
public class AdError {
}
