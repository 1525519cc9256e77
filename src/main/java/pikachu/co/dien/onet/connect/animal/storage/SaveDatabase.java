/*
 * Stores saved games in a SQLite table "save" inside "ghost.db" at schema version 1, one row per
 * game holding score, mode, level, a date string, board matrix text, help count and time. Inserts
 * and updates stamp the current local time as "dd-MM-yy HH:mm". The write methods catch
 * exceptions, log them through ErrorLogger and return a failure value (-1 or false) instead of
 * throwing. loadRecord reads columns by position, so it depends on the column order set in
 * onCreate.
 */
package pikachu.co.dien.onet.connect.animal.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import pikachu.co.dien.onet.connect.animal.ErrorLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveDatabase extends SQLiteOpenHelper {

  public SaveDatabase(Context context) {
    super(context, "ghost.db", null, 1);
  }

  /**
   * Returns the new row id. It returns -1 when an exception is caught, and SQLiteDatabase.insert
   * also returns -1 when the insert fails.
   */
  public long insertRecord(int score, String typeGame, int level, String matrix, int help, int second) {
    try {
      final ContentValues cv = new ContentValues();
      cv.put("score", score);
      cv.put("mode", typeGame);
      cv.put("level", level);
      cv.put("date", new SimpleDateFormat("dd-MM-yy HH:mm", Locale.US).format(new Date()));
      cv.put("matrix", matrix);
      cv.put("help", help);
      cv.put("time", second);
      return getWritableDatabase().insert("save", null, cv);
    } catch (Exception e) {
      ErrorLogger.log(e);
      return -1;
    }
  }

  public Cursor queryAll() {
    // The returned cursor is left open; the caller must close it.
    return getReadableDatabase().rawQuery("select * from save", null);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Column order id, score, mode, level, date, matrix, help, time maps to cursor indices 0 to 7,
    // which loadRecord uses directly.
    db.execSQL("CREATE TABLE IF NOT EXISTS save(id INTEGER PRIMARY KEY AUTOINCREMENT," +
        "score INTEGER NOT NULL," +
        "mode TEXT NOT NULL," +
        "level INTEGER NOT NULL," +
        "date TEXT NOT NULL," +
        "matrix TEXT NOT NULL," +
        "help INTEGER NOT NULL," +
        "time INTEGER NOT NULL)");
  }

  public boolean deleteRecord(int id) {
    try {
      // Because id is the primary key, at most one row matches; true means that row existed and
      // was deleted.
      return getWritableDatabase().delete("save", "id = ?", new String[]{String.valueOf(id)}) != 0;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return false;
    }
  }

  /**
   * The mode column is not updated. The method returns true only when exactly one row changed, so
   * an unknown id gives false.
   */
  public boolean updateRecord(int score, int level, String matrix, int help, int second, long id) {
    try {
      final ContentValues cv = new ContentValues();
      cv.put("score", score);
      cv.put("level", level);
      cv.put("date", new SimpleDateFormat("dd-MM-yy HH:mm", Locale.US).format(new Date()));
      cv.put("matrix", matrix);
      cv.put("help", help);
      cv.put("time", second);
      return getWritableDatabase().update("save", cv, "id = ?", new String[]{String.valueOf(id)}) == 1;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return false;
    }
  }

  /**
   * Loads a saved game row into a bundle; column 4 (date) is skipped.
   */
  public Bundle loadRecord(int id) {
    try (Cursor cursor = getReadableDatabase().rawQuery("select * from save where id = " + id, null)) {
      final Bundle b = new Bundle();
      // If no row has this id, moveToFirst fails, the getInt call throws, and the catch returns
      // null; the cursor is closed either way.
      cursor.moveToFirst();
      b.putInt("id", cursor.getInt(0));
      b.putInt("score", cursor.getInt(1));
      b.putString("mode", cursor.getString(2));
      b.putInt("level", cursor.getInt(3));
      b.putString("matrix", cursor.getString(5));
      b.putInt("help", cursor.getInt(6));
      b.putInt("time", cursor.getInt(7));
      return b;
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
    return null;
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
