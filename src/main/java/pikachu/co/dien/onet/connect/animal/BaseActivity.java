package pikachu.co.dien.onet.connect.animal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import pikachu.co.dien.onet.connect.animal.activity.BaseAdActivity;

public class BaseActivity extends BaseAdActivity {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkAvailable = isNetworkAvailable(this);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * Loads the banner ad into adView, when the screen has one and ads are shown.
     */
    protected void loadBanner() {
        if (AppConfig.showAds && adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Requests in advance the ads whose flags are on, so they are ready when the game shows them.
     */
    protected void initAds() {
        if (interstitialEnabled) {
            requestInterstitial();
        }
        if (rewardedEnabled) {
            requestRewardedAd();
        }
    }
}
