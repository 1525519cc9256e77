/*
 * Wraps one looping MediaPlayer for the music resource: the constructor creates and configures it,
 * play, pause and toggle drive it, and release frees it. Every method checks for null and logs
 * exceptions instead of throwing, so a failed load leaves an object whose calls do nothing.
 */
package pikachu.co.dien.onet.connect.animal.audio;

import android.content.Context;
import android.media.MediaPlayer;

import onet.connect.classic.pikachu.co.dien.R;

import pikachu.co.dien.onet.connect.animal.ErrorLogger;

public class BackgroundMusic {
    private MediaPlayer mediaPlayer;

    public BackgroundMusic(Context context) {
        try {
            // MediaPlayer.create returns null when the resource can't be prepared, which is why
            // looping and volume are set only on a non-null player.
            mediaPlayer = MediaPlayer.create(context, R.raw.music);
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(1, 1);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void play() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Chooses the action from isPlaying(), which reads false when the player is null, so a missing
     * player leads to play(), which then does nothing.
     */
    public void toggle() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }
}
