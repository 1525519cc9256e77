/*
 * Base screen for a BoardView: the board adds its path overlays to getRootLayout, asks isLoading
 * and calls setLoading when restoring a save, and reports selections, matched pairs, locking and
 * sound events through the hooks here. The hooks have empty bodies and the flags are fixed, so a
 * subclass overrides whichever it needs; onGameEvent is the one that acts, passing the event to
 * soundPlayer.
 */
package pikachu.co.dien.onet.connect.animal.activity;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import pikachu.co.dien.onet.connect.animal.BaseActivity;
import pikachu.co.dien.onet.connect.animal.audio.BackgroundMusic;
import pikachu.co.dien.onet.connect.animal.audio.SoundPlayer;
import pikachu.co.dien.onet.connect.animal.board.BoardGeometry;
import pikachu.co.dien.onet.connect.animal.board.BoardView;

@SuppressLint("Registered")
public class BoardActivity extends BaseActivity {
    protected List<String> backgroundUrls = new ArrayList<>();
    protected ImageView backgroundImage;
    protected ImageView soundButton;
    protected RelativeLayout rootLayout;
    protected RelativeLayout boardLayout;
    protected boolean musicPaused = false;

    protected ProgressBar progressBar;
    protected BackgroundMusic music;
    protected SoundPlayer soundPlayer;
    protected ImageView effectButton;
    protected BoardView boardView;
    protected BoardGeometry geometry;

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public boolean isSoundEnabled() {
        return true;
    }

    /**
     * Fixed to false here, so a BoardView built on this class never reads a saved matrix unless a
     * subclass overrides this.
     */
    public boolean isLoading() {
        return false;
    }

    public void setLocked(boolean locked) {
    }

    public void showPair(Point first, Point last) {
    }

    public void onGameOver() {
    }

    public void setLoading(boolean loading) {
    }

    public void onPointSelected(Point point) {
    }

    /**
     * soundPlayer must be assigned before the board raises its first event, or this throws.
     */
    public void onGameEvent(SoundPlayer.SoundType type) {
        soundPlayer.play(type);
    }
}
