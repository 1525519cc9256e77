/*
 * Gives subclass activities shared ad handling. A subclass sets the ad unit ids, calls
 * loadInterstitial or loadRewardedAd once to create the ad object and its listener, then calls
 * showInterstitial or showRewardedAd. Each ad type has a "when loaded" flag shared with its
 * listener: requestInterstitial and requestRewardedAd set it to preload quietly, and the show
 * methods clear it and show the preloaded ad, or else start a fresh load that the listener shows
 * on arrival. A full-screen overlay is shown while an ad is pending and hidden by a timer, a load
 * failure or the ad opening. Lifecycle callbacks pause, resume and destroy the rewarded and banner
 * ads.
 */
package pikachu.co.dien.onet.connect.animal.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import onet.connect.classic.pikachu.co.dien.R;

import pikachu.co.dien.onet.connect.animal.AppConfig;
import pikachu.co.dien.onet.connect.animal.ErrorLogger;
import pikachu.co.dien.onet.connect.animal.storage.GamePrefs;

@SuppressLint("Registered")
public class BaseAdActivity extends AppCompatActivity {

    /**
     * Created by loadInterstitial; null until then, so the show and request methods need that call
     * first when ads are on.
     */
    protected InterstitialAd interstitialAd;
    protected String interstitialAdUnitId;
    /**
     * Created by loadRewardedAd; the lifecycle methods null-check it because a subclass may never
     * call that.
     */
    protected RewardedVideoAd rewardedAd;
    protected String rewardedAdUnitId;
    /**
     * Only paused, resumed and destroyed here; a subclass assigns it.
     */
    protected AdView adView;
    /**
     * Starts false, so both show methods skip a fresh load until a subclass sets it to true.
     */
    protected boolean networkAvailable;
    /**
     * Assigned in onCreate, so logEvent works only after super.onCreate has run.
     */
    protected FirebaseAnalytics analytics;
    // display a toast
    private Toast toast;
    /**
     * Set by requestInterstitial before a load. While it is true, the listener's onAdLoaded
     * returns without showing the ad, and showInterstitial clears it.
     */
    protected boolean showInterstitialWhenLoaded = false;
    protected boolean interstitialEnabled = true;
    /**
     * Same rule as the interstitial flag: set by requestRewardedAd, cleared by showRewardedAd, and
     * while true the rewarded listener neither shows the ad nor shows a failure toast.
     */
    protected boolean showRewardedWhenLoaded = false;
    protected boolean rewardedEnabled = true;

    /**
     * Any parse failure, including a null source, is logged and gives the fallback; for example
     * "12x" with fallback 0 gives 0.
     */
    protected int parseIntOr(String source, int fallback) {

        try {
            return Integer.parseInt(source);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return fallback;
        }
    }

    /**
     * Empty hook called from the rewarded listener's onRewarded; subclasses override it to grant
     * the reward.
     */
    protected void onRewardItem(RewardItem item) {

    }

    /**
     * Log Firebase event
     */
    public void logEvent(String eventName) {

        Bundle bundle = new Bundle();
        // Every event name gets the same fixed prefix, so "saveNo" is logged under the prefixed
        // name.
        analytics.logEvent("cynthia_" + eventName, bundle);
    }

    /**
     * Show interstitial ad with not view delay
     */
    protected boolean showInterstitial(int not_view_delay, boolean keep_delay) {

        if (!AppConfig.showAds) {
            return false;
        }

        // New users and VIP users never get an interstitial from here, whatever the other
        // arguments.
        if (StartActivity.isNewUser || getPrefs().isUserVip()) {
            return false;
        }

        if (keep_delay) {
            // Elapsed milliseconds are turned into whole seconds before comparing: last shown 30
            // 000 ms ago with a delay of 60 gives 30 < 60, so nothing is shown.
            if ((System.currentTimeMillis() - getPrefs().getLastTimeShowAds()) / 1000 < getPrefs().getTimeDelayShowAds()) {
                return false;
            }
        }

        // The overlay covers the screen while the ad shows or loads; the posted hide runs after
        // not_view_delay milliseconds even if the ad never appears.
        showLoadingOverlay();

        // hide loading overlay
        new Handler().postDelayed(() -> hideLoadingOverlay(), not_view_delay);

        try {
            // A preloaded ad is used only if requestInterstitial ran earlier; otherwise a fresh
            // load follows.
            if (showInterstitialWhenLoaded) {
                showInterstitialWhenLoaded = false;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    return true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // Offline there is no point loading, so the overlay is dropped at once instead of waiting
        // for the timer.
        if (!networkAvailable) {
            hideLoadingOverlay();
            return false;
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        // loadInterstitial must have run first. The flag is false here, so the listener's
        // onAdLoaded shows the ad when this load completes.
        interstitialAd.loadAd(adRequest);

        // True means a load was started, not that an ad was shown; the ad appears later from
        // onAdLoaded, or never if the load fails.
        return true;
    }


    /**
     * Show reward video ad with not view delay
     */
    protected void showRewardedAd(int not_view_delay) {

        // Unlike showInterstitial, there is no new-user, VIP or time-gap check here.
        if (!AppConfig.showAds) {
            return;
        }

        showLoadingOverlay();

        // hide loading overlay after the given delay
        new Handler().postDelayed(() -> hideLoadingOverlay(), not_view_delay);

        try {
            if (showRewardedWhenLoaded) {
                showRewardedWhenLoaded = false;
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                    return;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }


        // Offline, the user is told why no reward video appears, since they asked for it.
        if (!networkAvailable) {
            showToast(getString(R.string.reward_network_error));
            hideLoadingOverlay();
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        // The showRewardedWhenLoaded flag is false at this point, so onRewardedVideoAdLoaded shows
        // the ad when it arrives.
        rewardedAd.loadAd(rewardedAdUnitId, adRequest);
    }


    /**
     * Display a toast
     */
    public void showToast(String message) {

        // Only one toast is kept; the old one is cancelled so quick messages don't queue up.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Display a long toast
     */
    public void showLongToast(String message) {

        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Get single instance of GamePrefs
     */
    public GamePrefs getPrefs() {

        // Fetched again on each call rather than cached in a field.
        return GamePrefs.getInstance(this);
    }

    /**
     * Initial interstitial and bind event listeners
     */
    protected void loadInterstitial() {

        if (!AppConfig.showAds) {
            return;
        }
        // initial new interstitial
        interstitialAd = new InterstitialAd(this);


        // set ad unit id
        interstitialAd.setAdUnitId(interstitialAdUnitId);

        // set listener
        interstitialAd.setAdListener(new AdListener() {

            // Wraps hideLoadingOverlay so the delayed lambda in onAdOpened can call it from inside
            // the anonymous listener.
            private void hideOverlay() {

                hideLoadingOverlay();
            }

            @Override
            public void onAdLoaded() {

                // While a load is requested in advance, onAdLoaded waits for showInterstitial to
                // use the ad.
                if (showInterstitialWhenLoaded) {
                    return;
                }
                // show at once unless the ad was requested in advance
                interstitialAd.show();
            }

            // A failed load only removes the overlay; the error code is ignored and no retry is
            // made.
            @Override
            public void onAdFailedToLoad(int error) {

                hideLoadingOverlay();
            }

            @Override
            public void onAdOpened() {
                // hide the overlay shortly and remember when the ad was shown
                new Handler().postDelayed(() -> hideOverlay(), 200);

                // This time is what the keep_delay check in showInterstitial measures against.
                getPrefs().setLastTimeShowAds(System.currentTimeMillis());
            }
        });

    }

    /**
     * Manual request interstitial
     */
    protected void requestInterstitial() {

        if (!AppConfig.showAds) {
            return;
        }
        // Set before loadAd so that onAdLoaded already sees it and keeps the ad for a later
        // showInterstitial.
        showInterstitialWhenLoaded = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so subclasses must call
        // super.onCreate before setContentView.
        super.onCreate(savedInstanceState);

        // request full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // get app id for initial ads
        String ad_id = getString(R.string.ad_id);
        // When the preference says so, a stored app id replaces the one from resources.
        if (GamePrefs.getInstance(this).isAdsEnabled()) {
            ad_id = GamePrefs.getInstance(this).getOptAppAdsId();
        }
        // The ad SDK is initialized only from StartActivity, and only when the id has more than
        // one character.
        if (this instanceof StartActivity && ad_id != null && ad_id.length() > 1) {
            MobileAds.initialize(this, ad_id);
        }

        analytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        // Both ads are released before the activity goes, since they were given this activity as
        // context.
        if (rewardedAd != null) {
            rewardedAd.destroy(this);
        }

        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        if (rewardedAd != null) {
            rewardedAd.pause(this);
        }

        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {

        if (rewardedAd != null) {

            // A failure while resuming the rewarded ad is only printed, so onResume still
            // completes.
            try {
                rewardedAd.resume(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Initial reward video ad and bind event listeners
     */
    protected void loadRewardedAd() {

        if (!AppConfig.showAds) {
            return;
        }

        // Use an activity context to get the rewarded video instance.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        // A single listener handles the whole rewarded flow: showing on load, failure toasts,
        // reloading after close and passing the reward to onRewardItem.
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            private void hideOverlay() {

                hideLoadingOverlay();
            }

            @Override
            public void onRewardedVideoAdLoaded() {

                // A preloaded ad waits here for showRewardedAd to show it.
                if (showRewardedWhenLoaded) {
                    return;
                }
                // show at once unless the ad was requested in advance
                rewardedAd.show();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

                // The overlay is hidden on every failure, but the toast is skipped for a quiet
                // preload.
                hideLoadingOverlay();
                if (showRewardedWhenLoaded) {
                    return;
                }

                // A network error code picks the network message; every other code falls back to
                // the no-fill message.
                int resourceMessageID = R.string.reward_no_fill;
                switch (i) {
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        resourceMessageID = R.string.reward_network_error;
                        break;
                }

                showToast(getString(resourceMessageID));
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            // Closing an ad starts a quiet preload, so the next showRewardedAd can show at once.
            @Override
            public void onRewardedVideoAdClosed() {
                // request a new ad
                requestRewardedAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

                // handle rewarded
                onRewardItem(rewardItem);

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            // The overlay is hidden 200 ms after the ad opens, so the ad is on screen before the
            // game view shows through.
            @Override
            public void onRewardedVideoAdOpened() {
                new Handler().postDelayed(() -> hideOverlay(), 200);
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
    }

    /**
     * Manual request reward video ad
     */
    protected void requestRewardedAd() {

        if (!AppConfig.showAds) {
            return;
        }

        // The flag is set before loadAd so onRewardedVideoAdLoaded and the failure
        // callback already see it.
        showRewardedWhenLoaded = true;
        AdRequest request = new AdRequest.Builder().build();
        rewardedAd.loadAd(rewardedAdUnitId, request);
    }


    /**
     * Show main loading overlay
     */
    protected void showLoadingOverlay() {

        // With ads off the overlay is never touched, so a layout without the overlay view is fine.
        if (!AppConfig.showAds) {
            return;
        }
        // If the layout has no init_ads_v2 view, findViewById returns null; the exception is
        // caught and logged.
        try {
            findViewById(R.id.init_ads_v2).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Hide main loading overlay
     */
    protected void hideLoadingOverlay() {

        if (!AppConfig.showAds) {
            return;
        }

        try {
            findViewById(R.id.init_ads_v2).setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
