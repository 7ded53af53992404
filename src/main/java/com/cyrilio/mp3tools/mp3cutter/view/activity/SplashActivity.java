/*
 * Shows a splash layout with two banners while an interstitial loads, then after two seconds
 * either shows that interstitial or opens MainActivity directly. If the ad was shown, dismissing
 * it is what opens MainActivity. In both cases the splash finishes, and onDestroy drops the
 * pending timer and destroys the three ads.
 */
package com.cyrilio.mp3tools.mp3cutter.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.cyrilio.mp3tools.mp3cutter.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Created in onCreate on the main thread, so the delayed task runs on the main thread;
     * onDestroy clears it.
     */
    private Handler handler;

    public AdView bannerAdView;
    public AdView topBannerAdView;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);






        // The top banner goes into banner_container1 and the second into banner_container, both
        // with the same placement string.
        topBannerAdView = new AdView(getApplicationContext(), getString(R.string.fbbanner), AdSize.BANNER_HEIGHT_50);
        LinearLayout bannerAdContainerTop = findViewById(R.id.banner_container1);
        bannerAdContainerTop.addView(topBannerAdView);
        topBannerAdView.loadAd();

        bannerAdView = new AdView(getApplicationContext(), getString(R.string.fbbanner), AdSize.BANNER_HEIGHT_50);
        LinearLayout bannerAdContainer = findViewById(R.id.banner_container);
        bannerAdContainer.addView(bannerAdView);
        bannerAdView.loadAd();


        // Nothing shows this ad when it loads; the two-second timer decides whether it appears.
        interstitialAd = new InterstitialAd(getApplicationContext(), getString(R.string.fbinterstitial));
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            // Reached only when showInterstitialOrMain took the ad path; finish keeps back from
            // returning to the splash.
            @Override
            public void onInterstitialDismissed(Ad ad) {

                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());


        handler = new Handler();
        // A 2000 ms wait before the decision; an ad still loading at that moment is not shown.
        handler.postDelayed(this::showInterstitialOrMain,2000);
    }

    /**
     * If the interstitial is ready, showing it hands navigation to onInterstitialDismissed;
     * otherwise MainActivity opens now, so a failed or slow load still reaches the main screen.
     */
    private void showInterstitialOrMain()
    {
        if (interstitialAd.isAdLoaded())
        {
            interstitialAd.show();
        }
        else
        {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A screen left before the two seconds are up opens nothing, and a recreated one waits
        // again on its own.
        handler.removeCallbacksAndMessages(null);
        topBannerAdView.destroy();
        bannerAdView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }
}
