/*
 * Persists settings, progress counters, ad and tournament options and seed values in a private
 * SharedPreferences file named "prefs", reached through a lazily created singleton. Each setter
 * writes its key with apply(), so the value is visible to reads right away and the disk write
 * happens in the background. Getters fall back to per-key defaults when nothing is stored. Some
 * reads also write: the seed and the first-open time are created and saved on first read, and the
 * two "new day" checks store today's day, so calling them changes what later calls return.
 * Counters such as lives and free help are updated by reading the current value and writing the
 * sum.
 */
package pikachu.co.dien.onet.connect.animal.storage;

import android.content.Context;
import android.content.SharedPreferences;

import pikachu.co.dien.onet.connect.animal.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GamePrefs {

    /**
     * Set once in the constructor; isInvalid reports whether it is null, which makes getInstance
     * build a new instance.
     */
    private final SharedPreferences prefs;

    /**
     * Shared process-wide and replaced only when absent or invalid.
     */
    private static GamePrefs instance;

    private GamePrefs(Context context) {
        // The application context is used so the singleton does not keep the caller's context,
        // which may be short-lived.
        this.prefs = context.getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * Once an instance is held, the context passed to later calls is not used.
     */
    public static GamePrefs getInstance(Context context) {
        if (instance == null || instance.isInvalid()) {
            instance = new GamePrefs(context);
        }
        return instance;
    }

    private String getDownloadDay() {
        return prefs.getString("DATE_TIME_SHOW_DOWNLOAD_TODAY", "");
    }

    /**
     * The first call on a given local day stores today's string and returns true; later calls the
     * same day return false. An empty stored value (never set) also returns true, so the very
     * first call always reports a new day.
     */
    public boolean isNewDownloadDay() {
        final String day = getDownloadDay();
        final String today = getToday();
        if (!day.isEmpty() && day.equals(today)) {
            return false;
        }
        setDownloadDay(today);
        return true;
    }

    private void setDownloadDay(String day) {
        prefs.edit().putString("DATE_TIME_SHOW_DOWNLOAD_TODAY", day).apply();
    }

    private String getFirstOpenDay() {
        return prefs.getString("DATE_TIME_FIRST_OPEN_GAME_TODAY", "");
    }

    /**
     * Same once-per-day check as isNewDownloadDay, but it uses its own key, so the two checks
     * never consume each other's day.
     */
    public boolean isNewFirstOpenDay() {
        final String day = getFirstOpenDay();
        final String today = getToday();
        if (!day.isEmpty() && day.equals(today)) {
            return false;
        }
        setFirstOpenDay(today);
        return true;
    }

    private void setFirstOpenDay(String day) {
        prefs.edit().putString("DATE_TIME_FIRST_OPEN_GAME_TODAY", day).apply();
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device language is. SimpleDateFormat uses the
     * default time zone, so the day changes at local midnight. Stored values compare equal only
     * when produced with this exact pattern.
     */
    private String getToday() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public int getTimeDelayLoadJson() {
        return prefs.getInt("timeDelayLoadJson", 30);
    }

    public void setTimeDelayLoadJson(int time) {
        prefs.edit().putInt("timeDelayLoadJson", time).apply();
    }

    public long getLastTimeLoadJson() {
        return prefs.getLong("lastTimeLoadJson", 0);
    }

    public void setLastTimeLoadJson(long time) {
        prefs.edit().putLong("lastTimeLoadJson", time).apply();
    }

    public boolean isClickRateGame() {
        return prefs.getBoolean("isClickRateGame", false);
    }

    public void setClickRateGame(boolean b) {
        prefs.edit().putBoolean("isClickRateGame", b).apply();
    }

    public String getMsg() {
        return prefs.getString("msg", "");
    }

    /**
     * Empty input is ignored, so this setter cannot clear a message and an earlier one stays
     * stored.
     */
    public void setMsg(String msg) {
        if (AppUtils.isNotEmpty(msg)) {
            prefs.edit().putString("msg", msg).apply();
        }
    }

    public long getLastTimeClickLater() {
        return prefs.getLong("lastTimeClickLater", 0);
    }

    /**
     * The timestamp and the counter are written in two separate edits; the counter goes from its
     * stored value to that plus one, for example 2 to 3, starting from 0 when unset.
     */
    public void recordClickLater() {
        prefs.edit().putLong("lastTimeClickLater", System.currentTimeMillis()).apply();
        final int count = getCountClickLater() + 1;
        prefs.edit().putInt("CountClickLater", count).apply();
    }

    public int getCountClickLater() {
        return prefs.getInt("CountClickLater", 0);
    }

    public long getShowBackgroundBeforeTime() {
        // The getter's default and the setter's floor are the same constant, so nothing written
        // through setShowBackgroundBeforeTime makes this return less than it.
        return prefs.getLong("showBackgroundBeforeTime", 1538417675000L);
    }

    public void setShowBackgroundBeforeTime(long currentTime) {
        // Values at or below the constant are dropped without writing.
        if (currentTime <= 1538417675000L) return;
        prefs.edit().putLong("showBackgroundBeforeTime", currentTime).apply();
    }

    public boolean isAdsEnabled() {
        return prefs.getBoolean("opt_isAds", false);
    }

    public void setOptAds(boolean b) {
        prefs.edit().putBoolean("opt_isAds", b).apply();
    }

    public String getOptBanner() {
        return prefs.getString("opt_banner", "");
    }

    public void setOptBanner(String id) {
        // This and the other id and tournament setters below skip empty strings, keeping the
        // previous value rather than clearing it.
        if (AppUtils.isNotEmpty(id)) {
            prefs.edit().putString("opt_banner", id).apply();
        }
    }

    public String getOptInterstitial() {
        return prefs.getString("opt_interstitial", "");
    }

    public void setOptInterstitial(String id) {
        if (AppUtils.isNotEmpty(id)) {
            prefs.edit().putString("opt_interstitial", id).apply();
        }
    }

    public String getOptReward() {
        return prefs.getString("opt_reward", "");
    }

    public void setOptReward(String id) {
        if (AppUtils.isNotEmpty(id)) {
            prefs.edit().putString("opt_reward", id).apply();
        }
    }

    public String getOptAppAdsId() {
        return prefs.getString("opt_appadsid", "");
    }

    public void setOptAppAdsId(String id) {
        if (AppUtils.isNotEmpty(id)) {
            prefs.edit().putString("opt_appadsid", id).apply();
        }
    }

    public int getTypeBackground() {
        return prefs.getInt("type_background", 1);
    }

    public void setTypeBackground(int typeBackground) {
        prefs.edit().putInt("type_background", typeBackground).apply();
    }

    public String getSelectedImage() {
        return prefs.getString("selected_image", "iicon");
    }

    public void setSelectedImage(String selectedImage) {
        prefs.edit().putString("selected_image", selectedImage).apply();
    }

    public void markNewUserGift() {
        prefs.edit().putBoolean("NEW_USER_GIFT", true).apply();
    }

    public boolean isCompensated() {
        return prefs.getBoolean("Compensation", false);
    }

    public void setCompensated() {
        prefs.edit().putBoolean("Compensation", true).apply();
    }

    /**
     * Counts calls up to 10. Stored counts 0 to 9 are each incremented and false is returned, so
     * the first ten calls return false. For example, a stored 9 becomes 10 and the call returns
     * false, and the next call sees 10 and returns true without writing. Every call after that
     * also returns true.
     */
    public boolean checkAndIncrementExitCount() {
        final int count = prefs.getInt("isGoneExitContent", 0);
        if (count >= 10) return true;
        prefs.edit().putInt("isGoneExitContent", count + 1).apply();
        return false;
    }

    /**
     * One key per mode is built by concatenation, and an unset mode starts at level 1.
     */
    public int getMaxLevel(String gameMode) {
        return prefs.getInt("MAX_LEVEL_" + gameMode, 1);
    }

    /**
     * Adds to the stored count without bounds, so a negative count subtracts and the total can go
     * below zero.
     */
    public void addLives(int count) {
        prefs.edit().putInt("COUNT_LIVE", getCountLive() + count).apply();
    }

    public void setLastTimeShowAds(long time) {
        prefs.edit().putLong("LAST_TIME_SHOW_ADS", time).apply();
    }

    /**
     * Only raises the stored maximum. A null mode is ignored, and a level equal to or below the
     * current maximum leaves it unchanged.
     */
    public void updateMaxLevel(String gameMode, int level) {
        if (gameMode == null) return;
        if (level > getMaxLevel(gameMode)) {
            prefs.edit().putInt("MAX_LEVEL_" + gameMode, level).apply();
        }
    }

    /**
     * Writes under any caller-chosen key, including keys that the named accessors here also use.
     */
    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setSoundEnabled(boolean sound) {
        prefs.edit().putBoolean("SOUND", sound).apply();
    }

    public boolean isInvalid() {
        return prefs == null;
    }

    /**
     * Unset scores read as 0; a null mode becomes part of the key text as "MAX_SCORE_null".
     */
    public int getMaxScore(String gameMode) {
        return prefs.getInt("MAX_SCORE_" + gameMode, 0);
    }

    /**
     * Derives a per-mode seed from the stored seed; easier modes divide it further.
     */
    public long getModeSeed(String gameMode, int level) {
        // Integer division truncates. For example, seed 1200 in EASY_MODE at level 2 gives 1200 /
        // 3 + 2 = 402. HARD_MODE, any other mode and null keep the full seed.
        long seed = getMySeed();
        if (gameMode != null) {
            switch (gameMode) {
                case "MEDIUM_MODE":
                    seed /= 2L;
                    break;
                case "EASY_MODE":
                    seed /= 3L;
                    break;
                case "VERY_EASY_MODE":
                    seed /= 4L;
                    break;
            }
        }
        return seed + level;
    }

    public void setTileWidth(int size) {
        prefs.edit().putInt("TILE_WIDTH", size).apply();
    }

    public void setEffectEnabled(boolean effect) {
        prefs.edit().putBoolean("EFFECT", effect).apply();
    }

    public boolean isSoundEnabled() {
        return prefs.getBoolean("SOUND", true);
    }

    public void setTileHeight(int size) {
        prefs.edit().putInt("TILE_HEIGHT", size).apply();
    }

    public void setGameMode(String gameMode) {
        prefs.edit().putString("GAME_MODE", gameMode).apply();
    }

    /**
     * Only raises the stored maximum, so the first positive score for a mode is always stored.
     * Unlike updateMaxLevel, a null mode is not rejected.
     */
    public void updateMaxScore(String gameMode, int score) {
        if (score > getMaxScore(gameMode)) {
            prefs.edit().putInt("MAX_SCORE_" + gameMode, score).apply();
        }
    }

    public void setShowBackground(boolean show) {
        prefs.edit().putBoolean("isShowBackground", show).apply();
    }

    public boolean isEffectEnabled() {
        return prefs.getBoolean("EFFECT", true);
    }

    public int getCountLive() {
        return prefs.getInt("COUNT_LIVE", 0);
    }

    public void addFreeHelp(int count) {
        // Read-modify-write on FREE_HELP; setFreeHelp replaces the value outright instead.
        prefs.edit().putInt("FREE_HELP", getFreeHelp() + count).apply();
    }

    public void setLeaderboardsId(String leaderboardsId) {
        if (AppUtils.isNotEmpty(leaderboardsId)) {
            prefs.edit().putString("leaderboardsId", leaderboardsId).apply();
        }
    }

    public void setShowAdsWhenPauseGame(boolean b) {
        prefs.edit().putBoolean("SHOW_ADS_WHEN_PAUSE_GAME", b).apply();
    }

    public void setFreeHelp(int freeHelp) {
        prefs.edit().putInt("FREE_HELP", freeHelp).apply();
    }

    public int getFreeHelp() {
        return prefs.getInt("FREE_HELP", 0);
    }

    public void setShowRateGame(boolean b) {
        prefs.edit().putBoolean("SHOW_RATE_GAME", b).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public long getLong(String key) {
        // Long.MIN_VALUE as the default lets callers tell a missing key apart from a stored 0.
        return prefs.getLong(key, Long.MIN_VALUE);
    }

    public void setVersionSettings(int versionSettings) {
        prefs.edit().putInt("versionSettings", versionSettings).apply();
    }

    public void setTournamentTitle(String tournamentTitle) {
        if (AppUtils.isNotEmpty(tournamentTitle)) {
            prefs.edit().putString("tournamentTitle", tournamentTitle).apply();
        }
    }

    public void setUseMySeed(boolean b) {
        prefs.edit().putBoolean("USE_MY_SEED", b).apply();
    }

    public int getTileWidth() {
        return prefs.getInt("TILE_WIDTH", 50);
    }

    public void setTimeDelayShowAds(int timeDelayShowAds) {
        prefs.edit().putInt("TIME_DELAY_SHOW_ADS", timeDelayShowAds).apply();
    }

    public void setTournamentContent(String tournamentContent) {
        if (AppUtils.isNotEmpty(tournamentContent)) {
            prefs.edit().putString("tournamentContent", tournamentContent).apply();
        }
    }

    public void setEnableTournament(boolean enableTournaments) {
        prefs.edit().putBoolean("ENABLE_TOURNAMENT", enableTournaments).apply();
    }

    public int getTileHeight() {
        return prefs.getInt("TILE_HEIGHT", 50);
    }

    public void setTournamentCount(int tournamentCount) {
        prefs.edit().putInt("tournamentCount", tournamentCount).apply();
    }

    public void setMaxLevelRanking(String maxLevelRanking) {
        if (AppUtils.isNotEmpty(maxLevelRanking)) {
            prefs.edit().putString("max_level_ranking", maxLevelRanking).apply();
        }
    }

    public void setRequestBackground(boolean isRequestBackground) {
        prefs.edit().putBoolean("isRequestBackground", isRequestBackground).apply();
    }

    public long getLastTimeShowAds() {
        return prefs.getLong("LAST_TIME_SHOW_ADS", 0);
    }

    public String getGameMode() {
        return prefs.getString("GAME_MODE", "HARD_MODE");
    }

    public long getMySeed() {
        // A stored 0 counts as unset. The first read saves System.nanoTime(), so later reads,
        // including those in later launches, return that same seed.
        long seed = prefs.getLong("MY_SEED", 0);
        if (seed == 0L) {
            seed = System.nanoTime();
            prefs.edit().putLong("MY_SEED", seed).apply();
        }
        return seed;
    }

    /**
     * Four separate edits, each applied on its own, zero the match counters.
     */
    public void resetMatchStats() {
        prefs.edit().putInt("MATCH_WIN", 0).apply();
        prefs.edit().putInt("MATCH_LOSE", 0).apply();
        prefs.edit().putInt("MATCH_DRAW", 0).apply();
        prefs.edit().putInt("MATCH_SCORE", 0).apply();
    }

    public long getFirstTimeOpenGame() {
        // 0 means unrecorded. The first call records the current wall-clock time in milliseconds,
        // and later calls return that stored moment.
        long time = prefs.getLong("FIRST_TIME_OPEN_GAME", 0L);
        if (time == 0L) {
            time = System.currentTimeMillis();
            prefs.edit().putLong("FIRST_TIME_OPEN_GAME", time).apply();
        }
        return time;
    }

    public long getTimeSinceFirstOpen() {
        // Milliseconds since the recorded first open; on the very first call the time is recorded
        // now, so the result is about 0.
        return System.currentTimeMillis() - getFirstTimeOpenGame();
    }

    public boolean isUserVip() {
        return prefs.getBoolean("USER_VIP", false);
    }

    public void revokeVip() {
        prefs.edit().putBoolean("USER_VIP", false).apply();
    }

    public int getVersionSettings() {
        return prefs.getInt("versionSettings", 0);
    }

    public boolean isShowBackground() {
        return prefs.getBoolean("isShowBackground", false);
    }

    public boolean isShowAdsWhenPauseGame() {
        // Defaults to true, unlike most other flags here, which default to false.
        return prefs.getBoolean("SHOW_ADS_WHEN_PAUSE_GAME", true);
    }

    public boolean isShowRateGame() {
        return prefs.getBoolean("SHOW_RATE_GAME", false);
    }

    public boolean isUseMySeed() {
        // Defaults to true, so a stored seed is in use unless it is turned off explicitly.
        return prefs.getBoolean("USE_MY_SEED", true);
    }

    public boolean isEnableTournament() {
        return prefs.getBoolean("ENABLE_TOURNAMENT", false);
    }

    public int getTimeDelayShowAds() {
        return prefs.getInt("TIME_DELAY_SHOW_ADS", 999999);
    }

    public int getTournamentCount() {
        return prefs.getInt("tournamentCount", 1);
    }

    public boolean isRequestBackground() {
        return prefs.getBoolean("isRequestBackground", false);
    }
}
