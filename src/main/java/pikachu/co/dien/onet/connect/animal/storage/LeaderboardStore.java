/*
 * Keeps leaderboard rows as numbered strings in a private preferences file named "leaderboard",
 * together with a MAX_ROW counter and the last selected game mode, behind a lazily created
 * singleton. appendRow gets a fresh number from nextRow and writes one "score|level|mode" string
 * under ROW_n. Rows are read by key with readString and dropped with removeKey. Removing a row
 * leaves MAX_ROW unchanged, so row numbers are never reused.
 */
package pikachu.co.dien.onet.connect.animal.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class LeaderboardStore {

    private final SharedPreferences prefs;

    private static LeaderboardStore instance;

    private LeaderboardStore(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("leaderboard", Context.MODE_PRIVATE);
    }

    public static LeaderboardStore getInstance(Context context) {
        if (instance == null || instance.isInvalid()) {
            instance = new LeaderboardStore(context);
        }
        return instance;
    }

    /**
     * Increments MAX_ROW and returns the new value; with the default of 0 the first row is ROW_1,
     * and a stored 4 becomes 5 and returns 5.
     */
    private int nextRow() {
        final int maxRow = getMaxRow();
        prefs.edit().putInt("MAX_ROW", maxRow + 1).apply();
        return maxRow + 1;
    }

    public String readString(String key) {
        // A missing key, such as a removed row, reads as an empty string.
        return prefs.getString(key, "");
    }

    public void appendRow(int score, int level, String mode) {
        if (score <= 0) return;
        // For example, score 120, level 3 and mode "x" are stored as "120|3|x" under ROW_n.
        // Scores of zero or less are dropped before a row number is taken.
        prefs.edit().putString("ROW_" + nextRow(), score + "|" + level + "|" + mode).apply();
    }

    public boolean isInvalid() {
        return prefs == null;
    }

    public int getMaxRow() {
        return prefs.getInt("MAX_ROW", 0);
    }

    public void removeKey(String key) {
        prefs.edit().remove(key).apply();
    }

    public String getLastGameMode() {
        return prefs.getString("LAST_GAME_MODE_SELECT", "HARD_MODE");
    }

    public void setLastGameMode(String mode) {
        prefs.edit().putString("LAST_GAME_MODE_SELECT", mode).apply();
    }
}
