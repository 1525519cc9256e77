/*
 * Carries one stored game's id, level, score, mode and date-time text. The constructor sets every
 * field and only getters follow, so an entry does not change after it is created.
 */
package pikachu.co.dien.onet.connect.animal.model;

/**
 * One saved game as listed by SaveActivity.
 */
public class SaveEntry {
    private int id;
    private int level;
    private int score;
    private String mode;
    private String dateTime;

    public SaveEntry(int id, int level, int score, String mode, String dateTime) {
        this.id = id;
        this.level = level;
        this.score = score;
        this.mode = mode;
        this.dateTime = dateTime;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getScore() {
        return score;
    }

    public String getMode() {
        return mode;
    }

    public String getDateTime() {
        return dateTime;
    }
}
