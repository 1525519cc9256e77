/*
 * Checks the game's local storage. GamePrefs, SaveDatabase and LeaderboardStore are each built
 * from the app context that the tests inherit, and each test asserts on values read back after a
 * run of writes. The GamePrefs cases cover derived seeds, once-a-day flags, a level that only
 * rises, a remote id that ignores blanks and an exit counter. The database test runs a record
 * through insert, update, load, query and delete. The leaderboard test checks row numbering,
 * dropped empty scores and the last game mode.
 */
package pikachu.co.dien.onet.connect.animal.storage;

import android.database.Cursor;
import android.os.Bundle;

import org.junit.Test;

import pikachu.co.dien.onet.connect.animal.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StorageTest extends AppTest {

    @Test
    public void gamePrefsSeedsPerModeOnceADayChecksAndTheHighestLevel() {
        GamePrefs prefs = prefs();
        long seed = prefs.getMySeed();
        // A second read returns the same seed, so the seed is stored once and reused.
        assertEquals(seed, prefs.getMySeed());
        // The per-mode seeds use integer division: with seed 100, HARD_MODE at 2 gives 102,
        // EASY_MODE at 2 gives 33 + 2 = 35, and VERY_EASY_MODE at 1 gives 25 + 1 = 26.
        assertEquals(seed + 2, prefs.getModeSeed("HARD_MODE", 2));
        assertEquals(seed / 3 + 2, prefs.getModeSeed("EASY_MODE", 2));
        assertEquals(seed / 4 + 1, prefs.getModeSeed("VERY_EASY_MODE", 1));

        // Each day check is true on its first call and false on a call straight after.
        assertTrue(prefs.isNewFirstOpenDay());
        assertFalse(prefs.isNewFirstOpenDay());
        assertTrue(prefs.isNewDownloadDay());
        assertFalse(prefs.isNewDownloadDay());

        // A mode with no stored level reads as 1.
        assertEquals(1, prefs.getMaxLevel("EASY_MODE"));
        prefs.updateMaxLevel("EASY_MODE", 5);
        prefs.updateMaxLevel("EASY_MODE", 3);
        prefs.updateMaxLevel(null, 9);
        // The level only rises, so 3 does not lower 5, and a null mode changes no stored mode.
        assertEquals(5, prefs.getMaxLevel("EASY_MODE"));
        assertEquals(1, prefs.getMaxLevel("HARD_MODE"));
    }

    @Test
    public void gamePrefsKeepsTheLastRemoteIdAndCountsExits() {
        GamePrefs prefs = prefs();
        prefs.setOptBanner("banner-1");
        // An empty id leaves the stored id in place.
        prefs.setOptBanner("");
        assertEquals("banner-1", prefs.getOptBanner());
        prefs.setShowBackgroundBeforeTime(1L);
        // Writing 1L reads back as 1538417675000L, not as the value written.
        assertEquals(1538417675000L, prefs.getShowBackgroundBeforeTime());
        // The first ten calls return false and the eleventh returns true.
        for (int i = 0; i < 10; i++) assertFalse(prefs.checkAndIncrementExitCount());
        assertTrue(prefs.checkAndIncrementExitCount());
    }

    @Test
    public void saveDatabaseInsertsUpdatesLoadsAndDeletes() {
        SaveDatabase db = new SaveDatabase(app);
        long id = db.insertRecord(120, "EASY_MODE", 3, "1 2 3", 4, 500);
        // The first insert into a fresh database gets id 1.
        assertEquals(1, id);
        assertTrue(db.updateRecord(160, 4, "4 5 6", 2, 300, id));
        // Updating an id with no row returns false.
        assertFalse(db.updateRecord(1, 1, "", 1, 1, 99));

        Bundle saved = db.loadRecord(1);
        assertEquals(160, saved.getInt("score"));
        assertEquals("EASY_MODE", saved.getString("mode"));
        assertEquals(4, saved.getInt("level"));
        assertEquals("4 5 6", saved.getString("matrix"));
        assertEquals(2, saved.getInt("help"));
        assertEquals(300, saved.getInt("time"));
        // A missing id loads as null, not as an empty Bundle.
        assertNull(db.loadRecord(99));

        Cursor all = db.queryAll();
        all.moveToFirst();
        assertEquals(1, all.getCount());
        // Column 3 of the query holds the level, which the update set to 4.
        assertEquals(4, all.getInt(3));
        all.close();

        assertTrue(db.deleteRecord(1));
        assertFalse(db.deleteRecord(1));
        assertNull(db.loadRecord(1));
    }

    @Test
    public void leaderboardStoreNumbersRowsAndDropsEmptyScores() {
        LeaderboardStore store = LeaderboardStore.getInstance(app);
        // A zero score is dropped, so only two rows are counted.
        store.appendRow(0, 1, "EASY_MODE");
        store.appendRow(120, 3, "EASY_MODE");
        store.appendRow(80, 2, "HARD_MODE");
        assertEquals(2, store.getMaxRow());
        assertEquals("120|3|EASY_MODE", store.readString("ROW_1"));
        store.removeKey("ROW_2");
        assertEquals("", store.readString("ROW_2"));
        // After ROW_2 is removed, numbering goes on from the row count, so the next row is ROW_3.
        store.appendRow(90, 2, "HARD_MODE");
        assertEquals("90|2|HARD_MODE", store.readString("ROW_3"));
        // The last game mode follows the mode of the last appended row.
        assertEquals("HARD_MODE", store.getLastGameMode());
        store.setLastGameMode("EASY_MODE");
        assertEquals("EASY_MODE", store.getLastGameMode());
    }
}
