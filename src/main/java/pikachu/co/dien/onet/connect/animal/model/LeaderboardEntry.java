package pikachu.co.dien.onet.connect.animal.model;

/**
 * One row of the leaderboard as shown: rank, score and level, all as text.
 */
public class LeaderboardEntry {
    private String rank;
    private String score;
    private String level;

    public LeaderboardEntry(String rank, String score, String level) {
        this.rank = rank;
        this.score = score;
        this.level = level;
    }

    public String getRank() {
        return rank;
    }

    public String getScore() {
        return score;
    }

    public String getLevel() {
        return level;
    }
}
