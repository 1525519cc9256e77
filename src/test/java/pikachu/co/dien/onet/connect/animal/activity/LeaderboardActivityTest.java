/*
 * Checks LeaderboardActivity's list against rows written straight into LeaderboardStore. row binds
 * a freshly created view holder by hand, so any adapter position can be read without the list
 * being scrolled.
 */
package pikachu.co.dien.onet.connect.animal.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import onet.connect.classic.pikachu.co.dien.R;
import pikachu.co.dien.onet.connect.animal.AppTest;
import pikachu.co.dien.onet.connect.animal.storage.LeaderboardStore;

import static org.junit.Assert.assertEquals;

public class LeaderboardActivityTest extends AppTest {

    /** Rank, score and level of a row as the list shows them. */
    private static String row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Rank 1 sits at position 1 and the item count is one more than the rows kept, so position
        // 0 is not a ranked row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        return text(holder, R.id.id) + " " + text(holder, R.id.score) + " " + text(holder, R.id.level);
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Thirty HARD_MODE rows (10 to 300) are added, plus a duplicate 300|30 and one EASY_MODE row.
     * The list opens on HARD_MODE, shows the duplicate once, sorts highest first and stops at 25
     * rows, so rank 25 is 60. Trimmed low scores are blanked in the store (ROW_2 held 10), while
     * kept rows stay in their slots, as ROW_7 still holds 60.
     */
    @Test
    public void theChosenModesRowsHighestFirstEachOnceAtMost25Kept() {
        LeaderboardStore store = LeaderboardStore.getInstance(app);
        store.appendRow(500, 9, "EASY_MODE");
        for (int score = 10; score <= 300; score += 10) store.appendRow(score, score / 10, "HARD_MODE");
        store.appendRow(300, 30, "HARD_MODE");

        LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        RecyclerView list = board.findViewById(R.id.recyclerView);
        assertEquals(26, list.getAdapter().getItemCount());
        assertEquals("1 300 30", row(list, 1));
        assertEquals("2 290 29", row(list, 2));
        assertEquals("25 60 6", row(list, 25));
        assertEquals("", store.readString("ROW_2"));
        assertEquals("60|6|HARD_MODE", store.readString("ROW_7"));

        // The EASY_MODE button reloads the list for that mode: its single row plus the extra
        // position make two items.
        board.findViewById(R.id.btnEasy).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("1 500 9", row(list, 1));
    }
}
