/*
 * Plays short game effects through a SoundPool holding five preloaded samples. The constructor
 * routes the hardware volume keys to the music stream, builds the pool for the running Android
 * version, registers the load listener and starts loading. play(SoundType) maps the enum to a
 * stored sample ID and plays it only when the activity's sound setting is on and the loaded flag
 * is set.
 */
package pikachu.co.dien.onet.connect.animal.audio;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import onet.connect.classic.pikachu.co.dien.R;

import pikachu.co.dien.onet.connect.animal.activity.BoardActivity;

public class SoundPlayer {
    /**
     * Flipped to true by onLoadComplete, which ignores sampleId and status; until then playSound
     * drops every request.
     */
    private boolean loaded = false;
    private SoundPool soundPool;
    private BoardActivity activity;
    private int clickSoundId, rightSoundId, wrongSoundId, nextGameSoundId, gameOverSoundId;

    public enum SoundType {
        CLICK, RIGHT, WRONG, NEXT_GAME, GAME_OVER
    }

    public SoundPlayer(BoardActivity activity) {
        this.activity = activity;
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // AudioAttributes and SoundPool.Builder exist only from Lollipop on; older versions use
        // the deprecated constructor with the same limit of five simultaneous streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(5);
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        // The listener is registered before loadSounds, so no completion callback can arrive
        // unheard.
        soundPool.setOnLoadCompleteListener(this::onLoadComplete);

        loadSounds();
    }

    private void playSound(int soundId) {
        if (loaded) {
            // Full volume on both channels, priority 1, no loop, normal rate.
            soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1f);
        }
    }

    private void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        loaded = true;
    }

    private void loadSounds() {
        // load returns the sample ID at once while decoding runs asynchronously; these IDs are
        // what play(SoundType) later hands to the pool.
        clickSoundId = soundPool.load(activity, R.raw.click, 1);
        rightSoundId = soundPool.load(activity, R.raw.right, 1);
        wrongSoundId = soundPool.load(activity, R.raw.wrong, 1);
        nextGameSoundId = soundPool.load(activity, R.raw.next_game, 1);
        gameOverSoundId = soundPool.load(activity, R.raw.game_over, 1);
    }

    public void release() {
        soundPool.release();
    }

    public void play(SoundType type) {
        // Effects play only while activity.isSoundEnabled() is true. Otherwise the request is
        // ignored.
        if (activity.isSoundEnabled()) {
            int soundId;
            switch (type) {
                case CLICK:
                    soundId = clickSoundId;
                    break;
                case RIGHT:
                    soundId = rightSoundId;
                    break;
                case WRONG:
                    soundId = wrongSoundId;
                    break;
                case NEXT_GAME:
                    soundId = nextGameSoundId;
                    break;
                case GAME_OVER:
                    soundId = gameOverSoundId;
                    break;
                default:
                    return;
            }

            playSound(soundId);
        }
    }
}
