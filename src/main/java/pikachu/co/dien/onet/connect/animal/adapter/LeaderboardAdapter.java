package pikachu.co.dien.onet.connect.animal.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import onet.connect.classic.pikachu.co.dien.R;

import pikachu.co.dien.onet.connect.animal.ErrorLogger;
import pikachu.co.dien.onet.connect.animal.model.LeaderboardEntry;

/**
 * Adapter over the caller's list, kept by reference. LeaderboardActivity changes that list and
 * then calls notifyDataSetChanged.
 */
public class LeaderboardAdapter extends RecyclerView.Adapter {

    class LeaderboardViewHolder extends RecyclerView.ViewHolder {

        TextView rankView, scoreView, levelView;

        LeaderboardViewHolder(View view) {

            super(view);

            // The view with id R.id.id is filled with the entry's rank in bindRow.
            rankView = view.findViewById(R.id.id);
            scoreView = view.findViewById(R.id.score);
            levelView = view.findViewById(R.id.level);
        }
    }

    private List<LeaderboardEntry> leaderboard;

    public LeaderboardAdapter(List<LeaderboardEntry> leaderboard) {

        this.leaderboard = leaderboard;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return leaderboard.size();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is passed on but not used, so every row inflates leaderboard_view_row.
        return newViewHolder(parent, viewType);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        bindRow((LeaderboardViewHolder) holder, position);
    }

    /**
     * Bind row element into holder
     */
    public void bindRow(LeaderboardViewHolder holder, int position) {

        LeaderboardEntry row = leaderboard.get(position);
        holder.rankView.setText(row.getRank());
        holder.scoreView.setText(row.getScore());
        // If reading or trimming the level throws (for example on a null level), the error is
        // logged and levelView keeps the text of the recycled row.
        try {
            // show only the part before the first "/"
            if (row.getLevel().contains("/")) {
                // Example: "12/40" shows "12", and "/40" shows empty text.
                holder.levelView.setText(row.getLevel().substring(0, row.getLevel().indexOf("/")));
            } else {
                holder.levelView.setText(row.getLevel());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Create new ViewHolder
     */
    public LeaderboardViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leaderboard_view_row, parent, false);

        return new LeaderboardViewHolder(itemView);
    }

}
