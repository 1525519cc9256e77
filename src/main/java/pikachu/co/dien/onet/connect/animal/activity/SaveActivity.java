/*
 * Lists saved games from SaveDatabase and lets the player resume or delete one. onCreate reads
 * every record into the saves list behind a header entry with id -1, gives the list to
 * SaveAdapter, then loads and tries to show an interstitial. Tapping a row stores its SaveEntry as
 * selectedEntry and opens a three-button dialog that is built once: Yes starts GameActivity with
 * the saved data, Delete removes the record and its row, and No only logs an analytics event.
 */
package pikachu.co.dien.onet.connect.animal.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import onet.connect.classic.pikachu.co.dien.R;

import pikachu.co.dien.onet.connect.animal.adapter.SaveAdapter;
import pikachu.co.dien.onet.connect.animal.model.SaveEntry;
import pikachu.co.dien.onet.connect.animal.storage.GamePrefs;
import pikachu.co.dien.onet.connect.animal.storage.SaveDatabase;

public class SaveActivity extends BaseAdActivity {

    private SaveDatabase saveDatabase;
    /**
     * Set on each row tap and read later by the dialog handlers; since the dialog is reused, they
     * always act on the latest tap.
     */
    private SaveEntry selectedEntry;
    private SaveAdapter adapter;
    private AlertDialog dialog;

    private List<SaveEntry> saves = new ArrayList<>();

    /**
     * On No button clicked
     */
    private void onNoClicked(DialogInterface dialog, int which) {
        logEvent("saveNo");
    }

    /**
     * On Delete button clicked
     */
    private void onDeleteClicked(DialogInterface dialog, int which) {
        logEvent("saveDelete");
        // The row is removed from the list even when the database delete fails; the failure is
        // only logged as an event.
        if (!saveDatabase.deleteRecord(selectedEntry.getId())) {
            logEvent("saveDeleteFail");
        }

        // selectedEntry is the very object the adapter tagged on the row, so remove finds it in
        // the list.
        saves.remove(selectedEntry);
        adapter.notifyDataSetChanged();
        showToast(getString(R.string.save_delete_success));
    }

    /**
     * On Yes button clicked
     */
    private void onYesClicked(DialogInterface dialog, int which) {

        logEvent("saveYes");
        startGame();
    }

    /**
     * Start game with save data
     */
    public void startGame() {
        StartActivity.returningFromGame = true;

        // The game mode is switched to the save's mode before GameActivity starts.
        GamePrefs.getInstance(this).setGameMode(selectedEntry.getMode());

        Intent gameIntent = new Intent(SaveActivity.this, GameActivity.class);
        Bundle bundle = saveDatabase.loadRecord(selectedEntry.getId());
        // If the record can't be loaded, the game still starts, with an empty bundle.
        if (bundle == null) {
            // start with an empty bundle
            logEvent("getGameBundleFail");
            bundle = new Bundle();
        }

        // The extra's key is the simple class name, "SaveActivity".
        gameIntent.putExtra(SaveActivity.class.getSimpleName(), bundle);
        startActivity(gameIntent);
        // The list screen is closed, so going back from the game skips it.
        finish();
    }

    /**
     * Exit button
     */
    public void onClickExit(View view) {
        finish();
    }

    /**
     * Click on a cell the result row
     */
    public void onClickRow(View view) {

        // The tag is set by SaveAdapter when the row is bound.
        selectedEntry = (SaveEntry) view.getTag();

        // The header row has id -1, so tapping it does nothing.
        if (selectedEntry.getId() == -1) return;

        Log.d("ntmod", new Gson().toJson(selectedEntry));

        // The dialog is built once and shown again on later taps; its buttons read selectedEntry
        // when clicked.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setCancelable(false);
            builder.setTitle(getString(R.string.start_continue));
            builder.setMessage(getString(R.string.save_continue));

            builder.setPositiveButton(getString(R.string.game_yes), (dialog, which) -> onYesClicked(dialog, which));
            builder.setNeutralButton(getString(R.string.save_delete), (dialog, which) -> onDeleteClicked(dialog, which));
            builder.setNegativeButton(getString(R.string.game_no), (dialog, which) -> onNoClicked(dialog, which));

            dialog = builder.create();
        }
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_view);

        // header row
        saves.add(new SaveEntry(-1, 0, 0, "", ""));

        saveDatabase = new SaveDatabase(this);

        // make query
        Cursor cursor = saveDatabase.queryAll();
        // On an empty result isAfterLast is true at once, so the loop adds nothing and only the
        // header shows.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            // Columns are read by index in the order 0, 3, 1, 2, 4, so this line must change if
            // the query's column order changes.
            saves.add(new SaveEntry(cursor.getInt(0), cursor.getInt(3), cursor.getInt(1), cursor.getString(2), cursor.getString(4)));
            cursor.moveToNext();
        }
        cursor.close();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new SaveAdapter(saves, this);
        recyclerView.setAdapter(adapter);

        // Set without a check, which lets showInterstitial start a fresh load.
        networkAvailable = true;
        interstitialAdUnitId = getString(R.string.ad_unit_interstitial_save);
        if (GamePrefs.getInstance(this).isAdsEnabled()) {
            interstitialAdUnitId = GamePrefs.getInstance(this).getOptInterstitial();
        }
        // The ad must be created before it is shown. No preload was requested, so the load started
        // by showInterstitial is shown when it arrives; the overlay lasts 2500 ms and the minimum
        // time gap is kept.
        loadInterstitial();
        showInterstitial(2500, true);

    }
}
