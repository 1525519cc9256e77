/*
 * Binds the save list into save_view_row rows for SaveActivity. Position 0 is a header that shows
 * column titles; every other position shows its entry's level, score, localized mode and
 * date-time. Each bound row's layout is tagged with its SaveEntry, which SaveActivity.onClickRow
 * reads back on a tap.
 */
package pikachu.co.dien.onet.connect.animal.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import onet.connect.classic.pikachu.co.dien.R;

import pikachu.co.dien.onet.connect.animal.activity.SaveActivity;
import pikachu.co.dien.onet.connect.animal.model.SaveEntry;

public class SaveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public class SaveViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rowLayout;
        TextView datetimeView, levelView, scoreView, modeView;

        SaveViewHolder(View view) {
            super(view);

            rowLayout = view.findViewById(R.id.row);
            levelView = view.findViewById(R.id.level);
            scoreView = view.findViewById(R.id.score);
            modeView = view.findViewById(R.id.mode);
            datetimeView = view.findViewById(R.id.datetime);

        }
    }

    /**
     * Used for string lookups and typed as SaveActivity; it is not used for click handling, which
     * comes from the row tag.
     */
    private SaveActivity activity;
    /**
     * The same list object the activity edits, so its removals show after notifyDataSetChanged.
     */
    private List<SaveEntry> saves;

    public SaveAdapter(List<SaveEntry> saves, SaveActivity activity) {

        this.saves = saves;
        this.activity = activity;
    }

    /**
     * Localize mode name for UI display
     *
     * @return localized mode name, or the given mode if it is unknown
     */
    private String localizeMode(String mode) {
        // An unknown mode string is shown as it is, untranslated.
        String result = mode;

        switch (mode) {

            case "VERY_EASY_MODE":
                result = activity.getString(R.string.mode_very_easy);
                break;
            case "EASY_MODE":
                result = activity.getString(R.string.mode_easy);
                break;
            case "MEDIUM_MODE":
                result = activity.getString(R.string.mode_medium);
                break;
            case "HARD_MODE":
                result = activity.getString(R.string.mode_hard);
                break;
        }

        return result;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return saves.size();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.save_view_row, parent, false);

        return new SaveViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {

        SaveViewHolder holder = (SaveViewHolder) rawHolder;

        SaveEntry row = saves.get(position);

        // The header is chosen by position, not by the entry's id, so the list must keep the
        // header entry at index 0.
        if (position == 0) {
            holder.levelView.setText(activity.getString(R.string.game_level));
            holder.scoreView.setText(activity.getString(R.string.score));
            holder.modeView.setText(activity.getString(R.string.save_mode));
            holder.datetimeView.setText(activity.getString(R.string.save_time));
        } else {

            // String.valueOf is needed because setText with an int would look it up as a resource
            // id.
            holder.levelView.setText(String.valueOf(row.getLevel()));
            holder.scoreView.setText(String.valueOf(row.getScore()));
            holder.modeView.setText(localizeMode(row.getMode()));
            holder.datetimeView.setText(row.getDateTime());

        }

        // The header row is tagged too; onClickRow ignores it because its id is -1.
        holder.rowLayout.setTag(row);

    }
}
