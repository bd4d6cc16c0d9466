/*
 * Shows the splash layout and then replaces itself with HomeFragment in main_container. initViews
 * chooses what to wait for from a stored launch count: a fixed 2-second delay, or an interstitial
 * load. Both paths end in navigateToMain, which acts only while canNavigate is true and the
 * fragment is still added.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.SettingsHelper;

import com.bsoft.core.NativeAdCache;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.videooo.musiceditorid.veditorplus.storepro.R;

public class SplashFragment extends BaseFragment {

    private InterstitialAd interstitialAd;
    /**
     * Gate for navigateToMain. It stays false until the interstitial load succeeds or fails, and
     * is set at once on the delayed path.
     */
    private boolean canNavigate = false;
    private int adAttempts = 0;
    private static final int maxLoadAttempts = 3;

    public static SplashFragment newInstance() {
        Bundle args = new Bundle();
        SplashFragment fragment = new SplashFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadNativeAd() {
        new AdLoader.Builder(requireContext(), getString(R.string.ad_native_advanced_id))
                .forUnifiedNativeAd((UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) nativeAd -> {
                    NativeAdCache.getInstance().addNativeAd(nativeAd);
                    adAttempts++;
                    navigateToMain();
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        adAttempts = 3;
                        navigateToMain();
                    }
                })
                .build()
                .loadAds(new com.google.android.gms.ads.AdRequest.Builder().build(), 3
                );
    }

    private void navigateToMain() {
        // isAdded covers callbacks that arrive after the fragment has left its activity, where
        // requireActivity would throw.
        if (isAdded() && canNavigate) {
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.main_container, new HomeFragment())
                    .commit();

            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Overridden with an empty body, so a call to it does nothing on this screen.
     */
    @Override
    public void popBackStackSafely() {

    }

    @Override
    public void initViews() {
        int launchCount = SettingsHelper.getLaunchCount(requireContext());

        // Example: stored counts 0 to 4 take the 2-second path, and from count 5 on every launch
        // loads an interstitial first.
        if (launchCount >= 5) {
            interstitialAd = new InterstitialAd(requireContext());
            interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
            interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    canNavigate = true;
                    navigateToMain();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // A failed load still releases navigation. navigateToMain then skips showing
                    // the ad, because none is loaded.
                    canNavigate = true;
                    navigateToMain();
                }
            });

        } else {
            canNavigate = true;
            // If the fragment is gone when the delay ends, navigateToMain does nothing.
            new Handler().postDelayed(this::navigateToMain, 2000);
        }

        // The count is written back on every run, whichever path was taken.
        SettingsHelper.setLaunchCount(requireContext(), launchCount + 1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_splash, container, false);
    }

}
