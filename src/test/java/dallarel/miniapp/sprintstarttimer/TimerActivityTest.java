/*
 * Runs the whole app as SprintStartTimerApp launches it and checks a run from the outside. The
 * checks cover button states, the wake lock and foreground notification, and the sounds played
 * through the service's SoundPool. They also cover the stage icon and time texts, reaction times
 * fed in as accelerometer readings, and the three ways to stop a run. Times are saved to the
 * preferences before launch, and tests wait with runUntil against real time, so the time bounds
 * leave slack for scheduling. Private fields and methods are reached by reflection.
 */
package dallarel.miniapp.sprintstarttimer;

import static dallarel.miniapp.sprintstarttimer.SprintStartTimerApp.launch;
import static dallarel.miniapp.sprintstarttimer.SprintStartTimerApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SprintStartTimerApp app;

    @After
    public void finish() {
        // The sound-setting test never launches, so app can still be null here.
        if (app != null) {
            app.finish();
        }
    }

    /**
     * Arguments follow the stage order: seconds to On your marks, seconds to Set, then the fixed
     * and variable parts of the wait for Go.
     */
    private void times(int onYourMark, int set, int fixed, int variable) {
        PreferenceHelper.saveTimeToOnYourMark(context, onYourMark);
        PreferenceHelper.saveTimeToSet(context, set);
        PreferenceHelper.saveTimeToStartFixed(context, fixed);
        PreferenceHelper.saveTimeToStartVariable(context, variable);
    }

    private String text(int id) {
        return ((TextView) app.activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // Idling after the click lets the work the click posted run before the next assertion.
        app.activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Counts the audible plays of a raw sound; SoundPoolLoader.load plays each one silently. */
    private int played(int rawId) {
        SoundPool pool = ReflectionHelpers.getField(
                ReflectionHelpers.getField(app.service, "mSoundPoolLoader"), "soundPool");
        int count = 0;
        for (ShadowSoundPool.Playback playback : shadowOf(pool).getResourcePlaybacks(rawId)) {
            // Full left volume marks an audible play; any other volume belongs to one of the
            // silent loading plays.
            if (playback.leftVolume == 1f) {
                count++;
            }
        }
        return count;
    }

    /** The audible plays in their order, each as its index in TimerService's sound list. */
    private List<Integer> calls() {
        Object loader = ReflectionHelpers.getField(app.service, "mSoundPoolLoader");
        // Matching each played sound id against soundID turns it into its position there.
        int[] soundIds = ReflectionHelpers.getField(loader, "soundID");
        List<ShadowSoundPool.Playback> plays = ReflectionHelpers.getField(
                shadowOf((SoundPool) ReflectionHelpers.getField(loader, "soundPool")), "playedSounds");
        List<Integer> calls = new ArrayList<>();
        for (ShadowSoundPool.Playback playback : plays) {
            // The volume test sits in the loop condition, so a silent play matches nothing and
            // adds no index.
            for (int i = 0; playback.leftVolume == 1f && i < soundIds.length; i++) {
                if (soundIds[i] == playback.soundId) {
                    calls.add(i);
                }
            }
        }
        return calls;
    }

    private int status() {
        ImageView view = app.activity.findViewById(R.id.imageViewRemainingStatus);
        // The stage icon is identified by the drawable resource its background was created from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private void shake(float z) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Only z varies between readings, so each change below is simply the step in z; a move
        // from 0 to 6, for example, is 6.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(app.accelerometer).setValues(new float[] {0f, 0f, z})
                .setTimestamp(System.nanoTime()).build());
    }

    /** Starts a run that reaches Go after one second. */
    private void startToGo(int soundDelay) {
        // Zero for On your marks, Set and the variable part, so only the one-second fixed wait
        // stands before Go.
        times(0, 0, 1, 0);
        PreferenceHelper.saveSoundDelay(context, soundDelay);
        app = launch();
        shake(0f); // the phone's reading before the run, which the first change is measured from
        click(R.id.buttonStartStop);
        // The start sound marks Go; up to 3 s is allowed for the 1 s wait.
        runUntil(() -> played(R.raw.start) == 1, 3000);
    }

    private void assertStopped() {
        assertFalse(app.service.isStarted());
        assertEquals("Start", text(R.id.buttonStartStop));
        assertTrue(app.activity.findViewById(R.id.buttonCalculate).isEnabled());
        assertTrue(app.activity.findViewById(R.id.buttonSettings).isEnabled());
    }

    @Test
    public void opensWithPlaceholdersAndStartReachesTheBoundService() {
        app = launch();
        assertTrue(app.activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
        // Before any run, each of the three times shows a placeholder in its own format.
        assertEquals("--.-", text(R.id.textViewRemainingTime));
        assertEquals("--.---", text(R.id.textViewReactionTime));
        assertEquals("--:--.---", text(R.id.textViewCurrentTime));
        assertEquals("Calculate", text(R.id.buttonCalculate));
        // The activity started TimerService as well as binding to it.
        assertEquals(TimerService.class.getName(),
                shadowOf(app.activity).getNextStartedService().getComponent().getClassName());

        click(R.id.buttonStartStop);
        assertTrue(app.service.isStarted());
        assertEquals("Stop", text(R.id.buttonStartStop));
    }

    @Test
    public void aRunCallsEachStageAtItsTime() {
        // On your marks comes at 1 s and Set 3 s after that, then Go follows 1 to 2 s later, so
        // the start sound is due between 5 and 6 s after the press.
        times(1, 3, 1, 1);
        app = launch();
        long pressed = System.currentTimeMillis();
        click(R.id.buttonStartStop);
        // The click itself plays timer_started once, disables Calculate and Settings, and takes a
        // wake lock.
        assertEquals(1, played(R.raw.timer_started));
        assertEquals("Stop", text(R.id.buttonStartStop));
        assertFalse(app.activity.findViewById(R.id.buttonCalculate).isEnabled());
        assertFalse(app.activity.findViewById(R.id.buttonSettings).isEnabled());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The run is a foreground service, and tapping its notification opens TimerActivity.
        Notification notification = shadowOf(app.service).getLastForegroundNotification();
        assertEquals(R.drawable.ic_notification, notification.icon);
        assertEquals("Sprint start timer started", notification.tickerText.toString());
        assertEquals("Sprint Start Timer",
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Running", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TimerActivity.class.getName(), opens.getComponent().getClassName());

        // Before the first second the countdown shows 00.x, the time left until On your marks.
        runUntil(() -> text(R.id.textViewRemainingTime).matches("00\\.\\d"), 900);
        runUntil(() -> played(R.raw.on_your_marks) == 1, 2000);
        assertTrue(System.currentTimeMillis() - pressed >= 1000);
        assertEquals(0, played(R.raw.set));
        runUntil(() -> status() == R.drawable.ic_status_on_your_marks, 500);
        // After On your marks the countdown restarts from the 3 s Set time, so it reads 02.x or
        // 03.x.
        runUntil(() -> text(R.id.textViewRemainingTime).matches("0[23]\\.\\d"), 500);

        runUntil(() -> played(R.raw.set) == 1, 4000);
        assertTrue(System.currentTimeMillis() - pressed >= 4000);
        assertEquals(0, played(R.raw.start));
        runUntil(() -> status() == R.drawable.ic_status_set, 500);

        // Go is expected from 5000 ms on; the 6500 bound leaves room for the 1 s variable part and
        // for scheduling delay.
        runUntil(() -> played(R.raw.start) == 1, 3000);
        long go = System.currentTimeMillis() - pressed;
        assertTrue("Go at " + go, go >= 5000 && go < 6500);
        runUntil(() -> status() == R.drawable.ic_status_go, 500);
    }

    @Test
    public void theShortestTimesCallEachStageOnceInOrderAndReachGo() {
        // The shortest run allowed, with Set at 3, must play the four stage sounds exactly once
        // each and in list order, and the elapsed clock must then be running below one minute.
        times(0, 3, 0, 0);
        app = launch();
        click(R.id.buttonStartStop);
        runUntil(() -> calls().size() >= 4 && status() == R.drawable.ic_status_go
                && text(R.id.textViewCurrentTime).matches("00:00\\.\\d\\d\\d"), 5000);
        assertEquals(Arrays.asList(0, 1, 2, 3), calls());
    }

    @Test
    public void reactionIsTheFirstChangeAboveTheThresholdAfterGo() {
        // The waits make sure the clock is running and that more than 150 ms have passed since Go
        // before any reading arrives.
        startToGo(0);
        runUntil(() -> text(R.id.textViewCurrentTime).matches("00:00\\.\\d\\d\\d"), 500);
        String elapsed = text(R.id.textViewCurrentTime);
        runUntil(() -> System.currentTimeMillis() - app.service.getStartTime() > 150
                && !text(R.id.textViewCurrentTime).equals(elapsed), 1000);

        // 0.5 is not above the default threshold of 1.0, so no reaction is recorded and the
        // reaction time stays -1.
        shake(0.5f);
        assertEquals(-1, app.service.getReactionTime());
        // The jump to 6 is the first change above the threshold, and its time since Go becomes the
        // reaction.
        shake(6f);
        long reaction = app.service.getReactionTime();
        assertTrue("reaction " + reaction, reaction > 150 && reaction < 1000);
        // A later change back to 0 leaves the first reaction in place.
        shake(0f);
        assertEquals(reaction, app.service.getReactionTime());
        // The reaction text uses seconds and milliseconds, for example 00.312 for 312 ms, and the
        // run keeps going.
        runUntil(() -> text(R.id.textViewReactionTime).equals(String.format("00.%03d", reaction)), 500);
        assertTrue(app.service.isStarted());
    }

    @Test
    public void aChangeWithin100msOfGoIsAFalseStart() {
        // With the default sound delay, a change sent at once after the start sound is measured at
        // no more than 100 ms, and that ends the run as a false start.
        startToGo(PreferenceHelper.DEFAULT_SETTING_SOUND_DELAY);
        shake(5f);
        assertTrue(app.service.getReactionTime() <= 100);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is the service's stop message, which the activity acts on once
        // the looper runs.
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("Sprint Start Timer Service Broadcast", broadcast.getAction());
        assertEquals("Stop Timer", broadcast.getStringExtra("message"));
        shadowOf(Looper.getMainLooper()).idle();
        assertStopped();

        assertEquals(1, played(R.raw.start));
        // idleFor moves the looper's clock 500 ms ahead, and within that time the start sound is
        // played a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, played(R.raw.start));
    }

    @Test
    public void stopEndsTheRun() {
        times(1, 3, 1, 0);
        app = launch();
        long pressed = System.currentTimeMillis();
        click(R.id.buttonStartStop);
        // The second click stops the run well before the 1 s On your marks time.
        click(R.id.buttonStartStop);

        assertStopped();
        // Stopping leaves the foreground, removes the notification and releases the wake lock.
        assertTrue(shadowOf(app.service).isForegroundStopped());
        assertTrue(shadowOf(app.service).getNotificationShouldRemoved());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Waiting past 1.3 s shows that the pending On your marks call was dropped, not just
        // delayed.
        runUntil(() -> System.currentTimeMillis() - pressed > 1300, 2000);
        assertEquals(0, played(R.raw.on_your_marks));
    }

    @Test
    public void theFullScreenStopButtonStopsTheRun() {
        PreferenceHelper.saveFullScreenStopButton(context, true);
        times(1, 3, 1, 0);
        app = launch();
        click(R.id.buttonStartStop);
        // With the full-screen option, the start click opens a dialog whose large button stops the
        // run and whose volume hint is hidden.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View stop = dialog.findViewById(R.id.buttonLargeStop);
        assertTrue(stop.isEnabled());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.textViewVolumeButton).getVisibility());

        // Under this option a volume key does not stop the run.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(app.service.isStarted());
        stop.performClick();
        assertStopped();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aVolumeKeyStopsTheRun() {
        PreferenceHelper.saveVolumeStopButton(context, true);
        times(1, 3, 1, 0);
        app = launch();
        click(R.id.buttonStartStop);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the volume option the large button is disabled and the hint is shown; volume up
        // then ends the run and closes the dialog.
        assertFalse(dialog.findViewById(R.id.buttonLargeStop).isEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.textViewVolumeButton).getVisibility());

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertStopped();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void timesAreWrittenInTheirFormats() {
        app = launch();
        // 83456 ms is written as 01:23.456. Adding an hour gives the same text, since only
        // minutes, seconds and milliseconds are written.
        show("setCurrentTimeText", 83456L);
        assertEquals("01:23.456", text(R.id.textViewCurrentTime));
        show("setCurrentTimeText", 3_600_000L + 83456L);
        assertEquals("01:23.456", text(R.id.textViewCurrentTime));
        // The reaction format drops the minutes, so 61234 ms reads 01.234.
        show("setReactionTimeText", 61234L);
        assertEquals("01.234", text(R.id.textViewReactionTime));
        // The remaining time drops whole minutes and keeps one truncated tenth, so 65730 ms reads
        // 05.7; the drawable id sets the status icon.
        ReflectionHelpers.callInstanceMethod(app.activity, "setRemainingTimeText",
                ClassParameter.from(long.class, 65730L),
                ClassParameter.from(int.class, R.drawable.ic_status_set));
        assertEquals("05.7", text(R.id.textViewRemainingTime));
        assertEquals(R.drawable.ic_status_set, status());

        // -1 is the value that brings back each placeholder.
        show("setCurrentTimeText", -1L);
        assertEquals("--:--.---", text(R.id.textViewCurrentTime));
        show("setReactionTimeText", -1L);
        assertEquals("--.---", text(R.id.textViewReactionTime));
    }

    private void show(String method, long time) {
        // ClassParameter supplies the primitive long type, so reflection finds the method declared
        // with a long parameter.
        ReflectionHelpers.callInstanceMethod(app.activity, method, ClassParameter.from(long.class, time));
    }

    @Test
    public void theSoundSettingMutesAndUnmutesMusic() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // AudioHelper.setSoundSetting acts on STREAM_MUSIC: false mutes it and true unmutes it.
        AudioHelper.setSoundSetting(context, false);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        AudioHelper.setSoundSetting(context, true);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }
}
