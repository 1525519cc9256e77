/*
 * Shows the best scores for one difficulty mode in a list. Rows are read from LeaderboardStore
 * under keys ROW_1 to ROW_n, each a "score|level|mode" string. loadLeaderboard keeps those for the
 * current mode, drops rows with the same score and level, sorts them highest first, deletes from
 * storage every row past the 25th and refills the adapter's list behind a header entry. The four
 * mode buttons change the mode, highlight their button and reload; the mode starts from the
 * store's last game mode and is written back in onStop.
 */
package pikachu.co.dien.onet.connect.animal.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import onet.connect.classic.pikachu.co.dien.R;

import pikachu.co.dien.onet.connect.animal.ErrorLogger;
import pikachu.co.dien.onet.connect.animal.adapter.LeaderboardAdapter;
import pikachu.co.dien.onet.connect.animal.model.LeaderboardEntry;
import pikachu.co.dien.onet.connect.animal.storage.LeaderboardStore;

public class LeaderboardActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * A score that is not a number is treated as the fallback, so it sorts as 0 and ends up last.
     */
    private int parseIntOr(String source, int fallback) {

        try {
            return Integer.parseInt(source);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return fallback;
        }
    }

    /**
     * Keeps the storage key with the parsed fields, so rows cut from the top 25 can be deleted
     * from the store.
     */
    class LeaderboardRow {

        String score;
        String level;
        String key;

        LeaderboardRow(String score, String level, String key) {

            this.score = score;
            this.level = level;
            this.key = key;
        }

        @Override
        public boolean equals(Object obj) {

            if (obj instanceof LeaderboardRow) {
                LeaderboardRow another = (LeaderboardRow) obj;
                // The key is ignored and fields are compared as text, so two stored rows with
                // equal score and level strings are duplicates, while "010" and "10" are not.
                return this.score.equals(another.score) && this.level.equals(another.level);
            }
            return false;
        }
    }

    /**
     * Passes right before left to Integer.compare, which gives descending order: for left "120"
     * and right "300" it compares 300 with 120 and returns a positive value, so "300" sorts first.
     */
    class ScoreComparator implements Comparator {

        public int compareScores(LeaderboardRow left, LeaderboardRow right) {

            return Integer.compare(parseIntOr(right.score, 0), parseIntOr(left.score, 0));
        }

        @Override
        public int compare(Object left, Object right) {

            return compareScores((LeaderboardRow) left, (LeaderboardRow) right);
        }
    }

    /**
     * The adapter holds this same list object; it is only cleared and refilled, never replaced, so
     * notifyDataSetChanged is enough to show changes.
     */
    private List<LeaderboardEntry> entries = new ArrayList<>();
    private LeaderboardAdapter adapter;

    private Button veryEasyButton;
    private Button easyButton;
    private Button mediumButton;
    private Button hardButton;

    /**
     * Holds one of the four mode strings that rows are filtered by; it is saved in onStop.
     */
    private String mode;

    private void bindButtons() {

        veryEasyButton = findViewById(R.id.btnVeryEasy);
        veryEasyButton.setOnClickListener(this);

        easyButton = findViewById(R.id.btnEasy);
        easyButton.setOnClickListener(this);

        mediumButton = findViewById(R.id.btnMedium);
        mediumButton.setOnClickListener(this);

        hardButton = findViewById(R.id.btnHard);
        hardButton.setOnClickListener(this);
    }

    /**
     * Update color for selected button
     */
    public void highlightButton(Button selectedButton) {

        // All four buttons are reset first, so exactly one stays highlighted.
        easyButton.setBackgroundResource(R.color.colorNormal);
        veryEasyButton.setBackgroundResource(R.color.colorNormal);
        hardButton.setBackgroundResource(R.color.colorNormal);
        mediumButton.setBackgroundResource(R.color.colorNormal);

        selectedButton.setBackgroundResource(R.color.colorSelect);
    }

    /**
     * Update leaderboard entries
     */
    public void loadLeaderboard() {
        try {
            entries.clear();
            // Index 0 is a header row of column titles; the score rows follow it.
            entries.add(new LeaderboardEntry(this.getResources().getString(R.string.stt), this.getResources().getString(R.string.score), this.getResources().getString(R.string.game_level)));

            String row;
            List<LeaderboardRow> modeRows = new ArrayList<>();

            int maxSize = LeaderboardStore.getInstance(this).getMaxRow();
            // With no stored rows the method returns with only the header in the list.
            if (maxSize < 1) return;

            for (int i = 1; i <= maxSize; i++) {

                row = LeaderboardStore.getInstance(this).readString("ROW_" + i);

                if (!row.isEmpty()) {

                    try {

                        // A row with fewer than three fields throws at nextToken; the exception is
                        // caught below, so only that row is skipped. Extra fields are ignored.
                        StringTokenizer st = new StringTokenizer(row, "|");
                        String score = st.nextToken();
                        String level = st.nextToken();
                        String highscoreMode = st.nextToken();

                        if (highscoreMode.equals(mode)) {
                            modeRows.add(new LeaderboardRow(score, level, "ROW_" + i));
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
            if (modeRows.isEmpty()) {
                adapter.notifyDataSetChanged();
                return;
            }
            // remove exactly duplicate
            List<LeaderboardRow> uniqueRows = new ArrayList<>();

            for (LeaderboardRow lbr : modeRows) {

                // contains uses the equals above, so the first stored copy of a duplicate is kept.
                if (!uniqueRows.contains(lbr)) {
                    uniqueRows.add(lbr);
                }
            }

            // sort by score, highest first
            Collections.sort(uniqueRows, new ScoreComparator());

            // keep the 25 best rows and delete the rest from storage
            while (uniqueRows.size() > 25) {

                // The lowest remaining row is deleted from storage before it is dropped from the
                // list; with 27 unique rows the two lowest keys are removed.
                LeaderboardStore.getInstance(this).removeKey(uniqueRows.get(uniqueRows.size() - 1).key);
                uniqueRows.remove(uniqueRows.size() - 1);
            }

            for (int i = 0; i < uniqueRows.size(); i++) {
                // The rank is the list size before adding; the header takes index 0, so the first
                // score gets "1", the second "2", and so on.
                entries.add(new LeaderboardEntry(String.valueOf(entries.size()), uniqueRows.get(i).score, uniqueRows.get(i).level));
            }

            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    @Override
    public void onClick(View view) {

        Button selectedButton;

        // Clicks from any other view return without changing the mode or reloading.
        switch (view.getId()) {
            case R.id.btnVeryEasy:

                mode = "VERY_EASY_MODE";
                selectedButton = veryEasyButton;
                break;

            case R.id.btnEasy:

                mode = "EASY_MODE";
                selectedButton = easyButton;
                break;

            case R.id.btnMedium:

                mode = "MEDIUM_MODE";
                selectedButton = mediumButton;
                break;

            case R.id.btnHard:

                mode = "HARD_MODE";
                selectedButton = hardButton;
                break;

            default:
                return;
        }

        highlightButton(selectedButton);

        loadLeaderboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaderboard_view);

        bindButtons();

        // When shown as a dialog-styled window, a touch outside it closes the screen.
        setFinishOnTouchOutside(true);

        // Initialize recyclerView with data ArrayList
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        adapter = new LeaderboardAdapter(entries);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        mode = LeaderboardStore.getInstance(this)
                .getLastGameMode();

        Button selectedButton;

        // Any stored value that is not one of the four modes falls back to HARD_MODE.
        switch (mode) {

            case "VERY_EASY_MODE":
                selectedButton = veryEasyButton;
                break;

            case "EASY_MODE":
                selectedButton = easyButton;
                break;

            case "MEDIUM_MODE":
                selectedButton = mediumButton;
                break;

            case "HARD_MODE":
                selectedButton = hardButton;
                break;

            default:
                mode = "HARD_MODE";
                selectedButton = hardButton;
        }

        // Only the chosen button is colored here; the other buttons keep their starting
        // background.
        selectedButton.setBackgroundResource(R.color.colorSelect);

        loadLeaderboard();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // onStop runs whenever the screen leaves view, so the next visit opens on the last chosen
        // mode.
        LeaderboardStore.getInstance(this)
                .setLastGameMode(mode);
    }
}
