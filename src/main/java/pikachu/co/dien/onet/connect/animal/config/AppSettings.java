/*
 * Holds the remote app configuration that Gson builds from the JSON served by SettingsService, one
 * instance per array element. Each field maps to the JSON key named in its @SerializedName, which
 * matches the field name. Keys missing from the JSON leave Java defaults: null strings, 0 numbers
 * and false booleans. There are no setters, so values arrive only through deserialization and are
 * read through the getters; Serializable lets an instance travel in an Intent or Bundle.
 */
package pikachu.co.dien.onet.connect.animal.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppSettings implements Serializable {
    @SerializedName("interstitial")
    @Expose
    private String interstitial;
    @SerializedName("reward")
    @Expose
    private String reward;
    @SerializedName("appAdsId")
    @Expose
    private String appAdsId;
    /**
     * Plain int: a JSON value that is not an integer, such as 1.5, makes Gson fail the whole parse
     * rather than this field alone.
     */
    @SerializedName("typeBackground")
    @Expose
    private int typeBackground;
    @SerializedName("versionCode")
    @Expose
    private int versionCode;
    @SerializedName("messageNew")
    @Expose
    private String messageNew;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Field and key keep the is prefix, so the getter is isDownload() and the JSON key must be
     * isDownload, not download.
     */
    @SerializedName("isDownload")
    @Expose
    private boolean isDownload;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("isCloseAble")
    @Expose
    private boolean isCloseAble;
    @SerializedName("isShowOnceInDay")
    @Expose
    private boolean isShowOnceInDay;
    @SerializedName("versionSettings")
    @Expose
    private int versionSettings;
    @SerializedName("isShowBackground")
    @Expose
    private boolean isShowBackground;
    @SerializedName("isShowAdsWhenPauseGame")
    @Expose
    private boolean isShowAdsWhenPauseGame;
    @SerializedName("isShowRateGame")
    @Expose
    private boolean isShowRateGame;
    @SerializedName("isUseMySeed")
    @Expose
    private boolean isUseMySeed;
    @SerializedName("isEnableTournament")
    @Expose
    private boolean isEnableTournament;
    @SerializedName("timeDelayShowAds")
    @Expose
    private int timeDelayShowAds;
    @SerializedName("tournamentCount")
    @Expose
    private int tournamentCount;
    @SerializedName("leaderboardsId")
    @Expose
    private String leaderboardsId;
    @SerializedName("isRequestBackground")
    @Expose
    private boolean isRequestBackground;
    @SerializedName("timeDelayLoadJson")
    @Expose
    private int timeDelayLoadJson;
    @SerializedName("tournamentTitle")
    @Expose
    private String tournamentTitle;
    @SerializedName("tournamentContent")
    @Expose
    private String tournamentContent;
    /**
     * The only long field, so it accepts numbers beyond the int range that would make the int
     * fields fail.
     */
    @SerializedName("showBackgroundBeforeTime")
    @Expose
    private long showBackgroundBeforeTime;
    /**
     * Kept as a string although the other counts are ints; Gson also accepts a JSON number here
     * and stores its text, so callers must parse it to compare.
     */
    @SerializedName("maxLevelRanking")
    @Expose
    private String maxLevelRanking;
    /**
     * The one flag without the is prefix in its name, yet its getter is still isAds().
     */
    @SerializedName("ads")
    @Expose
    private boolean ads;
    @SerializedName("banner")
    @Expose
    private String banner;

    public String getInterstitial() {
        return interstitial;
    }

    public String getReward() {
        return reward;
    }

    public String getAppAdsId() {
        return appAdsId;
    }

    public int getTypeBackground() {
        return typeBackground;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getMessageNew() {
        return messageNew;
    }

    public String getMessage() {
        return message;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public boolean isCloseAble() {
        return isCloseAble;
    }

    public boolean isShowOnceInDay() {
        return isShowOnceInDay;
    }

    public int getVersionSettings() {
        return versionSettings;
    }

    public boolean isShowBackground() {
        return isShowBackground;
    }

    public boolean isShowAdsWhenPauseGame() {
        return isShowAdsWhenPauseGame;
    }

    public boolean isShowRateGame() {
        return isShowRateGame;
    }

    public boolean isUseMySeed() {
        return isUseMySeed;
    }

    public boolean isEnableTournament() {
        return isEnableTournament;
    }

    public int getTimeDelayShowAds() {
        return timeDelayShowAds;
    }

    public int getTournamentCount() {
        return tournamentCount;
    }

    public String getLeaderboardsId() {
        return leaderboardsId;
    }

    public boolean isRequestBackground() {
        return isRequestBackground;
    }

    public int getTimeDelayLoadJson() {
        return timeDelayLoadJson;
    }

    public String getTournamentTitle() {
        return tournamentTitle;
    }

    public String getTournamentContent() {
        return tournamentContent;
    }

    public long getShowBackgroundBeforeTime() {
        return showBackgroundBeforeTime;
    }

    public String getMaxLevelRanking() {
        return maxLevelRanking;
    }

    public boolean isAds() {
        return ads;
    }

    public String getBanner() {
        return banner;
    }
}
