/*
 * Covers SaveActivity using records written straight into SaveDatabase. open builds the screen and
 * idles 3 s so the list has loaded, and row returns the bound view holder at a position. Each test
 * clicks a row to open its AlertDialog: the positive button resumes the game and the neutral
 * button deletes the record.
 */
package pikachu.co.dien.onet.connect.animal.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import onet.connect.classic.pikachu.co.dien.R;
import pikachu.co.dien.onet.connect.animal.AppTest;
import pikachu.co.dien.onet.connect.animal.storage.SaveDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SaveActivityTest extends AppTest {

    /** A very easy board (6 x 8 inside its border) whose kinds stand four in a row. */
    static String board() {
        StringBuilder matrix = new StringBuilder();
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 10; col++) {
                boolean inside = row > 0 && row < 7 && col > 0 && col < 9;
                matrix.append(inside ? ((row - 1) * 8 + col - 1) / 4 + 1 : 0).append(' ');
            }
        }
        return matrix.toString().trim();
    }

    private SaveActivity open() {
        SaveActivity saves = Robolectric.buildActivity(SaveActivity.class).setup().get();
        idle(3000);
        return saves;
    }

    private static RecyclerView.ViewHolder row(SaveActivity saves, int position) {
        RecyclerView list = saves.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The insertRecord arguments are, as the game shows them back, score 340, mode, level 7,
     * matrix, 3 helps and a progress of 900. Resuming finishes the save list, stores the saved
     * mode in prefs and hands over an intent. A GameActivity built from that intent restores the
     * level, score, helps, timer and exact matrix.
     */
    @Test
    public void aSavedGameIsListedAndItsDialogResumesIt() {
        new SaveDatabase(app).insertRecord(340, "VERY_EASY_MODE", 7, board(), 3, 900);
        SaveActivity saves = open();
        RecyclerView.ViewHolder row = row(saves, 1);
        assertEquals("7", ((TextView) row.itemView.findViewById(R.id.level)).getText().toString());
        assertEquals("340", ((TextView) row.itemView.findViewById(R.id.score)).getText().toString());
        assertEquals(saves.getString(R.string.mode_very_easy), ((TextView) row.itemView.findViewById(R.id.mode)).getText().toString());

        row.itemView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent resume = shadowOf(saves).getNextStartedActivity();
        assertTrue(saves.isFinishing());
        assertEquals("VERY_EASY_MODE", prefs().getGameMode());

        GameActivity game = Robolectric.buildActivity(GameActivity.class, resume).setup().get();
        idle(100);
        assertEquals(game.getString(R.string.game_current_level, 7), ((TextView) game.findViewById(R.id.textLevel)).getText().toString());
        assertEquals(340, game.getScore());
        assertEquals(3, game.getHelpCount());
        assertEquals(900, ((android.widget.ProgressBar) game.findViewById(R.id.progressBar)).getProgress());
        assertEquals(board(), game.boardView.getMatrixBoard());
    }

    /**
     * After the neutral button, the list keeps only its one non-row position and record 1 no
     * longer loads.
     */
    @Test
    public void theDialogDeletesARow() {
        new SaveDatabase(app).insertRecord(340, "VERY_EASY_MODE", 7, board(), 3, 900);
        SaveActivity saves = open();
        row(saves, 1).itemView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(10);

        assertEquals(1, ((RecyclerView) saves.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertNull(new SaveDatabase(app).loadRecord(1));
    }
}
