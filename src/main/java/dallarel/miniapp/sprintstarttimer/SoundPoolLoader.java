/*
 * Loads a fixed list of sound resources into one SoundPool and plays or stops them by their
 * position in that list. The constructor creates the pool. load() must run before play() or
 * stop(), because it fills the sound and stream ID arrays and blocks until every sample can be
 * played. play(index) remembers the stream it started so that stop(index) can end it, and
 * Release() frees the pool.
 */
package dallarel.miniapp.sprintstarttimer;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPoolLoader {

    private Context targetContext;
    private SoundPool soundPool = null;
    private int[] resourceID = null;
    private int[] soundID = null;
    private int[] streamID = null;

    public SoundPoolLoader(Context targetContext, int[] resourceID) {
        this.targetContext = targetContext;
        this.resourceID = resourceID;

        createSound(resourceID.length);
    }

    public void Release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public void load() {
        if (resourceID == null) {
            return;
        }

        this.soundID = new int[resourceID.length];
        this.streamID = new int[resourceID.length];
        boolean[] isLoaded = new boolean[resourceID.length];

        for (int i = 0; i < resourceID.length; i++) {
            isLoaded[i] = false;
            soundID[i] = soundPool.load(targetContext, resourceID[i], 0);
        }

        boolean isCompleted;
        do {
            // polling
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            isCompleted = true;

            for (int i = 0; i < this.soundID.length; i++) {
                // check status
                if (!isLoaded[i]) {
                    // A silent, non-looping play returns 0 while the sample is still loading; a
                    // nonzero stream ID proves the sample is ready, and that stream is stopped at
                    // once. The outer loop retries every 10 ms with no time limit, blocking the
                    // calling thread.
                    int silentStreamID = soundPool.play(this.soundID[i], 0, 0, 1, 0, 1);
                    if (silentStreamID != 0) {
                        soundPool.stop(silentStreamID);
                        isLoaded[i] = true;
                    }
                }

                if (isLoaded[i] == false) {
                    isCompleted = false;
                }
            }
        } while (isCompleted == false);
    }

    public void play(int index){
        // Overwrites the remembered stream, so a second play before stop leaves the first stream
        // playing on its own.
        streamID[index] = soundPool.play(soundID[index], 1.0F, 1.0F, 0, 0, 1.0F);
    }

    /**
     * Stops the stream that the last play(index) started.
     */
    public void stop(int index){
        soundPool.stop(streamID[index]);
    }

    private void createSound(int maxStreams) {
        @SuppressWarnings("deprecation")
        SoundPool soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        this.soundPool = soundPool;
    }
}
