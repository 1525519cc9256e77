/*
 * Runs the start menu of a tile-matching game: on create it grants daily lives and free helps,
 * sets up the banner, interstitial and rewarded ads, fetches remote settings and caches some
 * launch-time facts. onResponse stores the first remote settings entry in GamePrefs and may show
 * the second entry as a notice. That notice is shown again on the next back press. Settings, gift,
 * rate and compensation panels are views hidden in the layout; each is bound once and then shown
 * or hidden. Static flags let other screens read cached launch state and mark a return from a
 * game.
 */
package pikachu.co.dien.onet.connect.animal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import info.hoang8f.widget.FButton;

import java.util.List;
import java.util.Random;

import onet.connect.classic.pikachu.co.dien.R;

import pikachu.co.dien.onet.connect.animal.AppConfig;
import pikachu.co.dien.onet.connect.animal.BaseActivity;
import pikachu.co.dien.onet.connect.animal.ErrorLogger;
import pikachu.co.dien.onet.connect.animal.GameLauncher;
import pikachu.co.dien.onet.connect.animal.config.AppSettings;
import pikachu.co.dien.onet.connect.animal.config.SettingsService;
import pikachu.co.dien.onet.connect.animal.storage.GamePrefs;
import pikachu.co.dien.onet.connect.animal.storage.SaveDatabase;
import pikachu.co.dien.onet.connect.animal.util.AppUtils;
import pikachu.co.dien.onet.connect.animal.util.DifficultyCalculator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Is its own Retrofit callback, so the settings fetch in loadRemoteContent reports to onResponse
 * or onFailure here.
 */
public class StartActivity extends BaseActivity implements Callback<List<AppSettings>> {
    /**
     * True while less than one day has passed since first open; it changes the daily gift size and
     * stops remote messages and notices.
     */
    public static boolean isNewUser;

    /**
     * Makes only the first back press try the rate dialog; later presses reach the normal back
     * handling.
     */
    private boolean backPressedOnce;
    /**
     * Second entry of the remote list, held so onBackPressed can show it once more before leaving.
     */
    private AppSettings pendingNotice;
    /**
     * The rate and gift panels are looked up lazily; their selected state marks that their buttons
     * are already bound.
     */
    private View rateView;
    private ViewGroup settingLayout;
    private TextView messageView;
    private View giftView;
    private RadioGroup modeGroup;
    private CheckBox classicCheckBox;
    private CheckBox animalCheckBox;
    /**
     * Blocks repeated handling if onResponse runs more than once in this activity.
     */
    private boolean responseReceived = false;

    /**
     * Static copies read from GamePrefs in onCreate, so they can be read without an instance of
     * this activity.
     */
    public static int typeBackground;
    public static long mySeed;
    /**
     * Both are computed once per install, cached in prefs and reloaded on later launches;
     * checkCompensation needs both.
     */
    public static boolean wasOldVersionInstalled, isVietnamese;


    /**
     * Touch feedback that grows a view to 105% while pressed; it returns false, so click handling
     * still runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static View.OnTouchListener enlargeTouchListener = (v, event) -> scaleUpOnTouch(v, event);

    /**
     * Touch feedback that shrinks a view to 85% while pressed and also lets the event pass on.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static View.OnTouchListener shrinkTouchListener = (v, event) -> scaleDownOnTouch(v, event);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_view);

        // Colors the left menu buttons in child order, so the first child gets the first color
        // string and so on.
        ViewGroup layoutLeft = findViewById(R.id.layout_left);
        String[] colors = {"#3498db", "#feca57", "#e74c3c", "#718093"};
        for (int i = 0; i < layoutLeft.getChildCount(); i++) {
            AppUtils.setButtonColorFromString((FButton) layoutLeft.getChildAt(i), colors[i]);
        }


        // Each GamePrefs call goes through getInstance with this activity as context.
        isNewUser = GamePrefs.getInstance(this).getTimeSinceFirstOpen() < DateUtils.DAY_IN_MILLIS;
        typeBackground = GamePrefs.getInstance(this).getTypeBackground();
        mySeed = GamePrefs.getInstance(this).getMySeed();

        // small screens start on the medium board
        if (GamePrefs.getInstance(this).getTimeSinceFirstOpen() < 3000 &&
                AppUtils.getScreenDiagonal(getResources().getDisplayMetrics()) <= 4.2f) {
            GamePrefs.getInstance(this).setGameMode("MEDIUM_MODE");
        }


        // Daily gift: a new user gets 4 lives and 10 free helps and is marked for the new-user
        // gift; anyone else gets 2 lives and 5 helps.
        if (GamePrefs.getInstance(this).isNewFirstOpenDay()) {
            if (isNewUser) {
                GamePrefs.getInstance(this).addLives(4);
                GamePrefs.getInstance(this).addFreeHelp(10);
                GamePrefs.getInstance(this).markNewUserGift();
            } else {
                GamePrefs.getInstance(this).addLives(2);
                GamePrefs.getInstance(this).addFreeHelp(5);
            }
        }


        // adView, interstitialAdUnitId and rewardedAdUnitId are not declared in this class, so
        // they are inherited from BaseActivity.
        adView = findViewById(R.id.adview);

        try {
            // With ads config on, the layout banner is swapped for one built in code with the
            // stored unit id, at the same child index and with the same layout params, so its
            // position stays the same.
            if (GamePrefs.getInstance(this).isAdsEnabled()) {
                AdView adView2 = new AdView(this);
                adView2.setAdSize(AdSize.BANNER);
                adView2.setAdUnitId(GamePrefs.getInstance(this).getOptBanner());
                RelativeLayout layout = findViewById(R.id.rootAds);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                int index = layout.indexOfChild(adView);
                layout.removeView(adView);
                layout.addView(adView2, index, lp);
                // Stays hidden until an ad loads; the listener below shows it.
                adView2.setVisibility(View.GONE);
                adView = adView2;

                Log.d("examplestudio", "init AdView by code");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // On load, a non-VIP user sees the banner in place of the start image; a VIP user keeps
        // the image and the banner stays hidden.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!GamePrefs.getInstance(StartActivity.this).isUserVip()) {
                    findViewById(R.id.imgStart).setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                }
            }
        });
        if (AppConfig.adsEnabled)
            adView.loadAd(new AdRequest.Builder().build());


        // Each ad unit id starts from the string resource and is replaced by the stored remote id
        // when ads config is on, before it is loaded.
        interstitialAdUnitId = getString(R.string.ad_unit_interstitial_start);
        if (GamePrefs.getInstance(this).isAdsEnabled()) {
            interstitialAdUnitId = GamePrefs.getInstance(this).getOptInterstitial();
        }
        loadInterstitial();


        rewardedAdUnitId = getString(R.string.ad_unit_reward_start);
        if (GamePrefs.getInstance(this).isAdsEnabled()) {
            rewardedAdUnitId = GamePrefs.getInstance(this).getOptReward();
        }
        loadRewardedAd();

        loadBanner();
        setupMenuButtons();

        // Returning users get a tip now; new users get one in onResume.
        if (!isNewUser)
            showTutorialMessage();

        loadRemoteContent();

        // The isSet flag tells a cached false apart from a value never computed, so the package
        // check runs only on the first launch.
        if (getPrefs().getBoolean("isSet_InstalledOldVersion")) {
            wasOldVersionInstalled = getPrefs().getBoolean("isInstalledOldVersion");
        } else {
            wasOldVersionInstalled = AppUtils.isPackageInstalled(this, "examplestudio.pikachu.codien2003")
                    || AppUtils.isPackageInstalled(this, "examplestudio.noi.thu.co.dien")
                    || AppUtils.isPackageInstalled(this, "pikachu.co.dien.onet.connect.animal");

            getPrefs().putBoolean("isSet_InstalledOldVersion", true);
            getPrefs().putBoolean("isInstalledOldVersion", wasOldVersionInstalled);
        }
        if (getPrefs().getBoolean("isSet_isVN")) {
            isVietnamese = getPrefs().getBoolean("isVN");
        } else {
            isVietnamese = AppUtils.isVietnameseLocale();
            getPrefs().putBoolean("isSet_isVN", true);
            getPrefs().putBoolean("isVN", isVietnamese);
        }


        // Must run after wasOldVersionInstalled and isVietnamese are set above, since it reads
        // both.
        checkCompensation();
    }

    // one-time bonus and saved boards for users coming from an older version
    private void checkCompensation() {
        // Marked compensated on every path, so this check takes effect at most once per install.
        if (GamePrefs.getInstance(this).isCompensated())
            return;

        // setCompensated and the timestamp are stored before any UI work, so a failure below still
        // counts as compensated. The timestamp also hides the rate link and blocks the rate
        // dialog.
        if (wasOldVersionInstalled && isVietnamese) {
            GamePrefs.getInstance(this).setCompensated();
            getPrefs().putLong("timeReceivedCompensation", System.currentTimeMillis());
            try {
                findViewById(R.id.startViewCompensation).setVisibility(View.VISIBLE);
                FButton btn = findViewById(R.id.startViewCompensationOk);
                AppUtils.setButtonColorFromString(btn, "");
                btn.setOnClickListener(v -> onCompensationOkClick(v));

                // Grants 100 free helps and 25 lives, then inserts four saved boards, one per
                // mode. Each uses a delay of delayForMode(200, mode) times 10.
                GamePrefs.getInstance(this).addFreeHelp(100);
                GamePrefs.getInstance(this).addLives(25);

                SaveDatabase database = new SaveDatabase(this);

                database.insertRecord(286560, "HARD_MODE", 200, "0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 17 23 34 20 23 24 26 33 12 14 1 4 15 32 14 7 0 0 5 17 20 21 29 8 18 36 16 12 32 27 35 17 24 28 0 0 27 16 11 4 25 3 1 24 35 28 18 20 36 5 19 13 0 0 29 35 27 23 22 9 30 12 22 1 5 28 28 3 21 6 0 0 4 15 31 34 15 6 19 25 1 18 7 31 34 22 4 19 0 0 30 2 20 13 23 27 30 8 30 9 10 18 13 3 6 24 0 0 14 29 11 5 10 14 9 11 9 2 17 13 21 16 26 32 0 0 22 33 11 12 31 8 7 19 10 3 32 25 25 6 2 33 0 0 36 26 36 2 7 29 35 15 33 21 16 8 10 26 34 31 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0", 5, DifficultyCalculator.delayForMode(200, "HARD_MODE") * 10);

                database.insertRecord(222880, "MEDIUM_MODE", 200, "0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 6 14 9 21 14 24 9 3 5 7 6 22 20 17 0 0 4 28 7 10 10 10 22 12 13 20 24 18 1 9 0 0 2 20 8 1 4 12 11 22 4 15 18 17 23 5 0 0 27 3 1 12 18 17 11 7 21 16 28 16 8 13 0 0 11 20 26 16 15 2 15 9 27 28 12 23 26 26 0 0 6 28 8 5 2 18 27 7 27 25 13 19 15 23 0 0 21 13 16 1 14 6 17 14 10 4 25 26 19 11 0 0 25 25 19 22 24 3 2 24 3 23 8 21 19 5 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0", 5, DifficultyCalculator.delayForMode(200, "MEDIUM_MODE") * 10);

                database.insertRecord(119400, "EASY_MODE", 200, "0 0 0 0 0 0 0 0 0 0 0 0 0 1 6 15 13 15 4 8 11 11 10 0 0 9 4 14 6 9 2 7 8 9 3 0 0 6 1 15 11 7 13 1 12 13 3 0 0 13 4 3 5 2 8 14 10 14 5 0 0 6 10 5 12 10 5 2 4 2 14 0 0 9 7 1 7 3 15 12 8 11 12 0 0 0 0 0 0 0 0 0 0 0 0 0", 5, DifficultyCalculator.delayForMode(200, "EASY_MODE") * 10);

                database.insertRecord(95520, "VERY_EASY_MODE", 200, "0 0 0 0 0 0 0 0 0 0 0 2 9 9 6 8 11 4 6 0 0 10 4 8 8 11 3 6 4 0 0 7 7 4 2 7 10 3 2 0 0 3 1 8 5 12 2 11 3 0 0 10 5 12 12 12 7 1 1 0 0 1 5 9 9 11 10 6 5 0 0 0 0 0 0 0 0 0 0 0", 5, DifficultyCalculator.delayForMode(200, "VERY_EASY_MODE") * 10);

                logEvent("compensation");
                // The rate link is hidden at once, matching what setupMenuButtons does on later
                // launches.
                findViewById(R.id.rate).setVisibility(View.GONE);
            } catch (Exception e) {
                logEvent("compensationFail");
                ErrorLogger.log(e);
            }
        } else {
            // Users who don't qualify are marked too, so the package and locale check is not
            // repeated.
            GamePrefs.getInstance(this).setCompensated();
        }
    }

    /**
     * Static flag read and cleared in onResume to show an ad or rate prompt once after a game.
     */
    public static boolean returningFromGame = false;


    /**
     * Returns true only when the rate panel is shown. Any stored compensation time, a disabled
     * rate prompt for old-version users, an earlier rate click, no network, too little play or too
     * many "later" clicks return false.
     */
    public boolean showRateDialog() {
        try {
            if (getPrefs().getLong("timeReceivedCompensation") != Long.MIN_VALUE) {
                return false;
            }
            if (wasOldVersionInstalled &&
                    !GamePrefs.getInstance(this).isShowRateGame()) {
                return false;
            }
            if (getPrefs().isClickRateGame()) {
                return false;
            }
            if (!networkAvailable) {
                return false;
            }
            // Enough play means level 2 in hard or medium, 4 in easy, or 6 in very easy.
            boolean minPlayed = getPrefs().getMaxLevel("HARD_MODE") >= 2
                    || getPrefs().getMaxLevel("MEDIUM_MODE") >= 2
                    || getPrefs().getMaxLevel("EASY_MODE") >= 4
                    || getPrefs().getMaxLevel("VERY_EASY_MODE") >= 6;
            if (!minPlayed) {
                return false;
            }
            int count = getPrefs().getCountClickLater();
            // After six "later" clicks (count 6) the dialog never shows again.
            if (count > 5) {
                return false;
            }
            long lastTime = getPrefs().getLastTimeClickLater();
            long current = System.currentTimeMillis();
            // wait half a day longer after each prompt
            if ((current - lastTime) < 0.5 * count * DateUtils.DAY_IN_MILLIS) {
                return false;
            }
            // Hides the gift panel so it doesn't overlap the rate panel.
            if (giftView != null && giftView.getVisibility() == View.VISIBLE)
                giftView.setVisibility(View.GONE);

            logEvent("dialogRate5sao");

            if (rateView == null) rateView = findViewById(R.id.startViewRate);
            rateView.setVisibility(View.VISIBLE);
            // The buttons were bound on an earlier call, so only the panel is shown again.
            if (rateView.isSelected()) return true;
            FButton btn = rateView.findViewById(R.id.startViewRateYes);
            AppUtils.setButtonColorFromString(btn, "");
            btn.setOnClickListener(v -> onRateClick(v));
            btn = rateView.findViewById(R.id.startViewRateNo);
            AppUtils.setButtonColorFromString(btn, "");
            btn.setOnClickListener(v -> onRateLaterClick(v));
            rateView.setSelected(true);
            return true;
        } catch (Exception exception) {
            ErrorLogger.log(exception);
            return false;
        }
    }

    private void onFeedbackClick(View v) {
        AppUtils.sendFeedbackMail(this);
    }

    private void onShareClick(View v) {
        AppUtils.shareApp(this, getPackageName());
    }

    /**
     * The rate flag is set only when the network is up, so an offline tap still leaves the prompt
     * active.
     */
    private void onRate5StarClick(View v) {
        logEvent("textRate5Sao");
        AppUtils.openAppPage(this, getPackageName());
        if (networkAvailable) {
            GamePrefs.getInstance(this).setClickRateGame(true);
        }
    }

    private void onUpgradeClick(View v) {
        logEvent("textUpgrade");
    }

    private static void onVipClick(View v) {
    }

    /**
     * Request code 100 is checked in onActivityResult to run the after-game ad or rate prompt.
     */
    public void onClickPlay(View v) {
        logEvent("onClickPlay");
        Intent intent = new Intent(this, GameActivity.class);
        startActivityForResult(intent, 100);
    }

    public void onClickContinue(View v) {
        logEvent("onClickContinue");
        Intent intent = new Intent(this, SaveActivity.class);
        startActivity(intent);
    }

    public void onClickRank(View v) {
        logEvent("onClickRank");
        startActivity(new Intent(this, LeaderboardActivity.class));
    }

    public void onClickSetting(View v) {
        logEvent("onClickSetting");
        showSettings();
    }

    public void onClickGift(View v) {
        logEvent("onClickGiftStart");
        if (giftView == null) giftView = findViewById(R.id.startViewGift);
        giftView.setVisibility(View.VISIBLE);
        // Buttons are already bound; only the panel is shown again.
        if (giftView.isSelected()) return;
        FButton btn = findViewById(R.id.startViewGiftNo);
        AppUtils.setButtonColorFromString(btn, "");
        btn.setOnClickListener(v2 -> onGiftNoClick(v2));
        btn = findViewById(R.id.startViewGiftYes);
        AppUtils.setButtonColorFromString(btn, "");
        btn.setOnClickListener(v2 -> onGiftYesClick(v2));
        giftView.setSelected(true);
    }

    public void onClickExit(View v) {
        logEvent("startExit");
        onBackPressed();
    }

    /**
     * Order matters: an open rate panel swallows back, open settings close, a pending notice is
     * shown once, then the first press may show the rate dialog before the activity closes.
     */
    @Override
    public void onBackPressed() {
        logEvent("startBackPressed");
        if (rateView != null && rateView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (settingLayout != null && settingLayout.getVisibility() == View.VISIBLE) {
            settingLayout.setVisibility(View.GONE);
            return;
        }
        if (pendingNotice != null) {
            showNotice(pendingNotice);
            pendingNotice = null;
            return;
        }
        if (!backPressedOnce) {
            backPressedOnce = true;
            if (showRateDialog())
                return;
        }
        super.onBackPressed();
    }

    /**
     * Called from onCreate and again from onResponse when the tournament flag changes, so it
     * rebinds the listeners and labels each time.
     */
    public void setupMenuButtons() {
        TextView tv = findViewById(R.id.vip);
        View.OnClickListener listener;
        if (GamePrefs.getInstance(this).isUserVip()) {
            AppUtils.setUnderlinedText(tv, getString(R.string.userVip));
            listener = v -> onVipClick(v);
        } else {
            AppUtils.setUnderlinedText(tv, getString(R.string.start_upgrade_vip));
            listener = v -> onUpgradeClick(v);
        }
        tv.setOnClickListener(listener);
        tv = findViewById(R.id.rate);
        AppUtils.setUnderlinedText(tv, getString(R.string.rate_title));
        tv.setOnClickListener(v -> onRate5StarClick(v));

        // 259200000 ms is three days; the rate link hides once the user has rated and three days
        // have passed, or after compensation.
        boolean visible = GamePrefs.getInstance(this).isClickRateGame() && GamePrefs.getInstance(this).getTimeSinceFirstOpen() > 259200000L;
        visible |= getPrefs().getLong("timeReceivedCompensation") != Long.MIN_VALUE;
        findViewById(R.id.rate).setVisibility(visible ? View.GONE : View.VISIBLE);


        tv = findViewById(R.id.share);
        AppUtils.setUnderlinedText(tv, getString(R.string.setting_share));
        tv.setOnClickListener(v -> onShareClick(v));

        tv = findViewById(R.id.feedback);
        AppUtils.setUnderlinedText(tv, getString(R.string.setting_feedback));
        tv.setOnClickListener(v -> onFeedbackClick(v));

        // New users don't see the gift image.
        if (isNewUser)
            findViewById(R.id.imgGift).setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Call<List<AppSettings>> call, Response<List<AppSettings>> response) {
        Log.d("examplestudio", "onResponse");
        try {
            if (responseReceived) {
                return;
            }
            responseReceived = true;
            List<AppSettings> list = response.body();
            if (list == null || list.isEmpty()) return;
            GamePrefs.getInstance(this).setLastTimeLoadJson(System.currentTimeMillis());
            // The first entry is removed, so after it the list holds only notices.
            AppSettings s = list.remove(0);
            Log.d("examplestudio", new Gson().toJson(s));
            if (!isNewUser) {
                // Any remote version code above 7 brings an update toast.
                if (s.getVersionCode() > 7)
                    showLongToast(getString(R.string.new_update));
                boolean activate = s.isDownload();
                boolean installed = AppUtils.isPackageInstalled(this, s.getLink());

                // A download message is shown while its target package isn't installed. Otherwise
                // Vietnamese users get a random message from getMessageNew, or the plain message
                // if they haven't rated and are in their first three days.
                if (activate && !installed && AppUtils.isNotEmpty(s.getMessage())) {
                    messageView.setText(Html.fromHtml("<u>" + s.getMessage() + "</u>"));
                    messageView.setOnClickListener(v -> onNoticeClick(s, v));
                } else if (isVietnamese) {
                    boolean useDefault = GamePrefs.getInstance(this).isClickRateGame() || GamePrefs.getInstance(this).getTimeSinceFirstOpen() > 259200000;
                    useDefault |= activate && installed;
                    if (useDefault) {
                        String original = s.getMessageNew();
                        if (AppUtils.isNotEmpty(original)) {
                            // messages are separated by '0'
                            String[] messages = original.split("0");
                            String message = messages[new Random().nextInt(messages.length)];
                            messageView.setText(message);
                            // The whole string is cached so onFailure can pick a message when
                            // offline.
                            GamePrefs.getInstance(this).setMsg(original);
                        }
                    } else if (AppUtils.isNotEmpty(s.getMessage()))
                        messageView.setText(s.getMessage());
                }
            }
            // The settings block is applied only when the remote versionSettings is above the
            // stored one, so the same version is not applied twice.
            if (s.getVersionSettings() > GamePrefs.getInstance(this).getVersionSettings()) {
                GamePrefs.getInstance(this).setTimeDelayShowAds(s.getTimeDelayShowAds());
                GamePrefs.getInstance(this).setShowAdsWhenPauseGame(s.isShowAdsWhenPauseGame());
                GamePrefs.getInstance(this).setShowBackground(s.isShowBackground());
                GamePrefs.getInstance(this).setShowBackgroundBeforeTime(s.getShowBackgroundBeforeTime());
                boolean oldTour = GamePrefs.getInstance(this).isEnableTournament();
                boolean newTour = s.isEnableTournament();
                GamePrefs.getInstance(this).setEnableTournament(newTour);
                if (oldTour != newTour) setupMenuButtons();
                GamePrefs.getInstance(this).setUseMySeed(s.isUseMySeed());
                // A higher tournament count starts a new tournament: new leaderboard id, reset
                // match stats, new title and content.
                if (s.getTournamentCount() > GamePrefs.getInstance(this).getTournamentCount()) {
                    GamePrefs.getInstance(this).setLeaderboardsId(s.getLeaderboardsId());
                    GamePrefs.getInstance(this).resetMatchStats();
                    GamePrefs.getInstance(this).setTournamentTitle(s.getTournamentTitle());
                    GamePrefs.getInstance(this).setTournamentContent(s.getTournamentContent());
                    GamePrefs.getInstance(this).setTournamentCount(s.getTournamentCount());
                }
                GamePrefs.getInstance(this).setTypeBackground(s.getTypeBackground());
                GamePrefs.getInstance(this).setMaxLevelRanking(s.getMaxLevelRanking());
                GamePrefs.getInstance(this).setShowRateGame(s.isShowRateGame());
                GamePrefs.getInstance(this).setVersionSettings(s.getVersionSettings());
                GamePrefs.getInstance(this).setOptBanner(s.getBanner());
                GamePrefs.getInstance(this).setOptAppAdsId(s.getAppAdsId());
                GamePrefs.getInstance(this).setOptInterstitial(s.getInterstitial());

                GamePrefs.getInstance(this).setRequestBackground(s.isRequestBackground());
                GamePrefs.getInstance(this).setOptAds(s.isAds());

                GamePrefs.getInstance(this).setOptReward(s.getReward());


                Log.d("examplestudio", "NEW SETTINGS");
            }
            // Stored on every response, so it sets how long loadRemoteContent waits before the
            // next fetch.
            GamePrefs.getInstance(this).setTimeDelayLoadJson(s.getTimeDelayLoadJson());


            // New users skip the notice; with only the settings entry there is nothing to show.
            if (isNewUser || list.isEmpty()) return;
            pendingNotice = list.remove(0);
            showNotice(pendingNotice);

        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }


    @Override
    public void onFailure(Call<List<AppSettings>> call, Throwable t) {
        Log.d("examplestudio", "onFailure");
        if (!isVietnamese)
            return;
        try {
            String original = GamePrefs.getInstance(this).getMsg();
            if (!AppUtils.isNotEmpty(original))
                return;
            String[] messages = original.split("0");
            String message = messages[new Random().nextInt(messages.length)];
            messageView.setText(message);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Views and listeners are set up only on the first call; later calls only show the panel.
     */
    private void showSettings() {
        if (settingLayout == null) {
            settingLayout = findViewById(R.id.startViewSetting);
            classicCheckBox = findViewById(R.id.cbClassic);
            classicCheckBox.setOnCheckedChangeListener(
                    (b, checked) -> onClassicCheckChanged(b, checked));
            animalCheckBox = findViewById(R.id.cbAnimal);
            animalCheckBox.setOnCheckedChangeListener(
                    (b, checked) -> onAnimalCheckChanged(b, checked));
            // Non-Vietnamese users are forced to the animal set, and the first two children of the
            // panel, which hold the choice, are hidden.
            if (!isVietnamese) {
                animalCheckBox.setChecked(true);
                settingLayout.getChildAt(0).setVisibility(View.GONE);
                settingLayout.getChildAt(1).setVisibility(View.GONE);
            }
            modeGroup = findViewById(R.id.radioGroupMode);
            // Each radio button's tag holds a mode name such as "HARD_MODE"; the one matching the
            // stored mode is checked.
            for (int i = 0; i < modeGroup.getChildCount(); i++) {
                if (modeGroup.getChildAt(i).getTag().toString()
                        .equals(GamePrefs.getInstance(this).getGameMode())) {
                    ((RadioButton) modeGroup.getChildAt(i)).setChecked(true);
                    break;
                }
            }
            modeGroup.setOnCheckedChangeListener(this::onModeChanged);
            FButton btn = findViewById(R.id.startViewSettingOk);
            AppUtils.setButtonColorFromString(btn, "");
            btn.setOnClickListener(v -> onSettingOkClick(v));
        }
        settingLayout.setVisibility(View.VISIBLE);
    }

    private void onSettingOkClick(View v) {
        settingLayout.setVisibility(View.GONE);
        // The classic box selects "iicon", otherwise "icon".
        GamePrefs.getInstance(this).setSelectedImage(classicCheckBox.isChecked() ? "iicon" : "icon");
    }

    private void onNoticeClick(AppSettings s, View v) {
        logEvent("messageDownload");
        AppUtils.openAppPage(this, s.getLink());
    }

    private void onModeChanged(RadioGroup radioGroup, int id) {
        Log.d("examplestudio", String.valueOf(id));
        // Stores the tag of the chosen button, the same mode string matched in showSettings.
        GamePrefs.getInstance(this).setGameMode(modeGroup.findViewById(id).getTag().toString());
    }

    /**
     * The two boxes act as a pair: setting the other to the opposite fires its listener once more,
     * but that sets this box to its current state, and setChecked fires no listener when the state
     * doesn't change, so the loop stops.
     */
    private void onClassicCheckChanged(CompoundButton button, boolean checked) {
        logEvent(checked ? "cbClassic" : "cbAnimal");
        animalCheckBox.setChecked(!checked);
    }

    private void onAnimalCheckChanged(CompoundButton button, boolean checked) {
        logEvent(checked ? "cbAnimal" : "cbClassic");
        classicCheckBox.setChecked(!checked);
    }

    /**
     * Rating from the dialog gives 10 free helps and 5 lives and sets the flag that stops future
     * prompts.
     */
    private void onRateClick(View v) {
        logEvent("dialogRate5saoRate");
        rateView.setVisibility(View.GONE);
        AppUtils.openAppPage(this, getPackageName());
        getPrefs().addFreeHelp(10);
        getPrefs().addLives(5);
        getPrefs().setClickRateGame(true);
    }

    private void onRateLaterClick(View v) {
        logEvent("dialogRate5saoLater");
        rateView.setVisibility(View.GONE);
        // Increments the later count and time used by the backoff in showRateDialog.
        getPrefs().recordClickLater();
    }

    private void showTutorialMessage() {
        if (messageView == null)
            messageView = findViewById(R.id.message);
        try {
            String message = null;
            // Picks 1 to 7; cases 2 and 3 both give tut3, so it comes up 2 times in 7. The default
            // case is never reached.
            switch (new Random().nextInt(7) + 1) {
                case 1:
                    message = getString(R.string.tut1);
                    break;
                case 2:
                case 3:
                    message = getString(R.string.tut3);
                    break;
                case 4:
                    message = getString(R.string.tut4);
                    break;
                case 5:
                    message = getString(R.string.tut5);
                    break;
                case 6:
                    message = getString(R.string.tut6);
                    break;
                case 7:
                    message = getString(R.string.tut7);
                    break;
                default:
                    return;
            }
            messageView.setText(message);
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }


    private void onGiftYesClick(View v) {
        giftView.setVisibility(View.GONE);
        // Starts a rewarded ad; the reward comes in onRewardItem.
        showRewardedAd(2500);
    }

    private void onGiftNoClick(View v) {
        giftView.setVisibility(View.GONE);
    }

    @Override
    protected void onRewardItem(RewardItem reward) {
        Random random = new Random();
        String message;
        if (random.nextBoolean()) {
            // A coin flip picks the reward. Either 1 to reward.getAmount() free helps (inclusive), or
            // exactly one life.
            int r = random.nextInt(reward.getAmount()) + 1;
            GamePrefs.getInstance(this).addFreeHelp(r);
            message = String.format(getString(R.string.game_view_ads_receive_free_help), r);
        } else {
            int r = 1;
            GamePrefs.getInstance(this).addLives(r);
            message = String.format(getString(R.string.game_view_ads_receive_resurrect), r);
        }
        showLongToast(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the code used by onClickPlay; if no interstitial is shown the rate dialog is
        // tried, and the gift image is hidden after a game.
        if (requestCode == 100) {
            if (!showInterstitial(2500, true)) {
                showRateDialog();
            }
            findViewById(R.id.imgGift).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNewUser)
            showTutorialMessage();

        // The flag is cleared first, so this prompt runs once per return.
        if (returningFromGame) {
            returningFromGame = false;
            if (!showInterstitial(2500, true)) {
                showRateDialog();
            }
            findViewById(R.id.imgGift).setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if the linked package is installed. A once-a-day notice outside a new download
     * day is dropped by clearing pendingNotice; otherwise it opens through GameLauncher.
     */
    private void showNotice(AppSettings s) {
        try {
            if (AppUtils.isPackageInstalled(this, s.getLink())) {
                return;
            }
            if (s.isShowOnceInDay() && !GamePrefs.getInstance(this).isNewDownloadDay()) {
                pendingNotice = null;
                return;
            }
            GameLauncher.launch(this, s.getTitle(), s.getContent(), s.getLink(), s.isCloseAble());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    // fetches remote settings and the start background from one of two hosts picked at random
    private void loadRemoteContent() {
        // Each launch uses either host with equal chance, and the background image comes from the
        // same host.
        String domain = "https://exampledev.example/";
        String backup = "https://examplestudio.example/";

        if (new Random().nextBoolean()) {
            String tmp = domain;
            domain = backup;
            backup = tmp;
        }

        // The delay is stored in seconds; with 3600 a fetch runs only after more than 3,600,000 ms
        // since the last successful load.
        if (System.currentTimeMillis() - GamePrefs.getInstance(this).getLastTimeLoadJson() >
                GamePrefs.getInstance(this).getTimeDelayLoadJson() * 1000)
            new Retrofit.Builder().baseUrl(domain).addConverterFactory(GsonConverterFactory.create()).build().create(SettingsService.class).fetchSettings().enqueue(this);

        if (GamePrefs.getInstance(this).isRequestBackground()) {
            Picasso.with(this).load(domain + "onet_connect_classic/start.jpg").fit().centerCrop().into((ImageView) findViewById(R.id.imgBackground));
        }
    }

    /**
     * Only press and release change the scale; other actions return early and leave it as is.
     */
    private static boolean scaleDownOnTouch(View v, MotionEvent event) {
        float scale = 1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scale = 0.85f;
                break;
            case MotionEvent.ACTION_UP:
                scale = 1;
                break;
            default:
                return false;
        }
        v.setScaleX(scale);
        v.setScaleY(scale);
        return false;
    }

    /**
     * Same as scaleDownOnTouch but grows the view on press.
     */
    private static boolean scaleUpOnTouch(View v, MotionEvent event) {
        float scale = 1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scale = 1.05f;
                break;
            case MotionEvent.ACTION_UP:
                scale = 1;
                break;
            default:
                return false;
        }
        v.setScaleX(scale);
        v.setScaleY(scale);
        return false;
    }

    private void onCompensationOkClick(View v) {
        findViewById(R.id.startViewCompensation).setVisibility(View.GONE);
    }
}
