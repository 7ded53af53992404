/*
 * Hosts a two-page pager holding an audio list fragment and a video list fragment, switched by two
 * text buttons rather than the hidden tab strip. A button click only sets the pager's page, and
 * the page-change listener then recolors both buttons, so the highlight is kept in one place.
 * onCreate sets the toolbar as action bar so that onCreateOptionsMenu can configure it later, and
 * sets the pager's adapter before the tab layout is linked to it. The screen also loads a banner
 * and an interstitial that shows itself as soon as it loads, and both ads are destroyed with the
 * activity.
 */
package com.cyrilio.mp3tools.mp3cutter.view.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.tabs.TabLayout;
import com.cyrilio.mp3tools.mp3cutter.R;
import com.cyrilio.mp3tools.mp3cutter.view.ads.MyBaseActivityWithAds;
import app.cutter.media.core.ui.fragment.AudioListFragment;
import app.cutter.media.core.ui.fragment.VideoListFragment;

public class MyStudioActivity extends MyBaseActivityWithAds implements View.OnClickListener {

    /**
     * These indices must match the positions handled in StudioPagerAdapter.getItem.
     */
    public static final int PAGE_AUDIO = 0;
    public static final int PAGE_VIDEO = 1;

    private Toolbar toolbar;
    /**
     * Text buttons that act as the page tabs; the accent color marks the current page and the
     * shadow color the other one.
     */
    public TextView audioLibraryButton;
    public TextView videoLibraryButton;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    public AdView bannerAdView;
    /**
     * Loaded once in onCreate and shown from its own load callback.
     */
    public InterstitialAd interstitialAd;
    public AdView unusedBannerAdView;

    /**
     * The listener is added after setAdapter, so until the first page change the buttons keep
     * whatever colors the layout gives them.
     */
    private void setupViewPager() {
        FragmentManager manager = getSupportFragmentManager();
        StudioPagerAdapter adapter = new StudioPagerAdapter(manager);
        viewPager.setAdapter(adapter);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the two page constants are handled; with getCount returning 2 the pager
                // reports no other position.
                switch (position)
                {
                    case PAGE_AUDIO:
                        audioLibraryButton.setTextColor(getResources().getColor(R.color.colorAccent));
                        videoLibraryButton.setTextColor(getResources().getColor(R.color.shadow_color));
                        break;
                    case PAGE_VIDEO:
                        audioLibraryButton.setTextColor(getResources().getColor(R.color.shadow_color));
                        videoLibraryButton.setTextColor(getResources().getColor(R.color.colorAccent));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // setCurrentItem fires onPageSelected when the page actually changes, which does the
        // recoloring; clicking the button of the page already shown changes nothing.
        switch (v.getId())
        {
            case R.id.btnAudioLibrary:
                viewPager.setCurrentItem(PAGE_AUDIO);
                break;
            case R.id.btnVideoLibrary:
                viewPager.setCurrentItem(PAGE_VIDEO);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_studio);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // The tab strip stays hidden but is still linked to the pager below, and the two buttons
        // take its place.
        tabLayout.setVisibility(View.GONE);
        toolbar = findViewById(R.id.toolbar);
        audioLibraryButton = findViewById(R.id.btnAudioLibrary);
        videoLibraryButton = findViewById(R.id.btnVideoLibrary);
        audioLibraryButton.setOnClickListener(this);
        videoLibraryButton.setOnClickListener(this);

        // Must run here so that getSupportActionBar returns this toolbar when onCreateOptionsMenu
        // is called later.
        setSupportActionBar(toolbar);

        // The adapter is in place before setupWithViewPager, so the tab layout builds its tabs
        // from the adapter's two pages.
        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);



        /** set Banner ads **/
        bannerAdView = new AdView(getApplicationContext(), getString(R.string.fbbanner), AdSize.BANNER_HEIGHT_50);
        // The banner is created with the application context and placed in banner_container before
        // loading starts.
        LinearLayout bannerAdContainer = findViewById(R.id.banner_container);
        bannerAdContainer.addView(bannerAdView);
        bannerAdView.loadAd();

        interstitialAd = new InterstitialAd(getApplicationContext(), getString(R.string.fbinterstitial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Showing from onAdLoaded means the interstitial appears as soon as loading ends,
                // with no user action; a failed load only reaches the empty onError.
                interstitialAd.show();
                // Show the ad when it's done loading.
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

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        };

        // Loading is asynchronous, and the listener attached through the config receives every
        // later callback.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());





    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated here; the method only enables the up arrow and sets the title, then
        // returns true.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(this.getResources().getString(R.string.my_studio));

        return true;
    }

    @Override
    protected void onDestroy() {
        // A destroyed interstitial is no longer shown once it loads.
        bannerAdView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment for a position is not already in
     * the fragment manager, so the two fields are set only when a fragment is actually created.
     */
    public class StudioPagerAdapter extends FragmentPagerAdapter {

        public AudioListFragment audioFragment;
        public VideoListFragment videoFragment;

        public StudioPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for a position outside the two constants; getCount keeps the pager to
            // positions 0 and 1.
            Fragment fragment = null;
            switch (position)
            {
                case PAGE_AUDIO:
                    audioFragment = new AudioListFragment();
                    fragment = audioFragment;
                    break;
                case PAGE_VIDEO:
                    videoFragment = new VideoListFragment();
                    fragment = videoFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must equal the number of page constants handled in getItem.
            return 2;
        }

    }

}
