/*
 * Drives the settings dialog of a launched app. Before each test a set of values unlike the
 * defaults is saved, so that every assertion can tell a saved value from a default or an edit. The
 * app then launches and the settings button opens the dialog, whose controls show those values.
 * Edits made through seek bars, arrow buttons and check boxes update the dialog's texts at once.
 * They reach the preferences only through OK, which also hands the new threshold to the service's
 * acceleration listener.
 */
package dallarel.miniapp.sprintstarttimer;

import static dallarel.miniapp.sprintstarttimer.SprintStartTimerApp.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SprintStartTimerApp app;
    private Dialog dialog;

    @Before
    public void saveSettingsAndOpenTheDialog() {
        PreferenceHelper.saveTimeToOnYourMark(context, 5);
        PreferenceHelper.saveTimeToSet(context, 12);
        PreferenceHelper.saveTimeToStartFixed(context, 2);
        PreferenceHelper.saveTimeToStartVariable(context, 3);
        PreferenceHelper.saveSoundDelay(context, 250);
        PreferenceHelper.saveSensorThreshold(context, 1.3f);
        PreferenceHelper.saveVolumeStopButton(context, true);
        app = launch();
        openSettings();
    }

    /**
     * Idles the main looper after the click so that work posted by it has run before the latest
     * dialog is taken; tests also call this to reopen the dialog.
     */
    private void openSettings() {
        app.activity.findViewById(R.id.buttonSettings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
    }

    @After
    public void finish() {
        app.finish();
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private SeekBar bar(int id) {
        return dialog.findViewById(id);
    }

    private CheckBox box(int id) {
        return dialog.findViewById(id);
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Expects the texts as the dialog displays them, with the threshold written to one decimal
     * place.
     */
    private void assertShown(String onYourMark, String set, String fixed, String variable,
            String soundDelay, String threshold, boolean fullScreen, boolean volume) {
        assertEquals(onYourMark, text(R.id.textViewSettingTimeToOnYourMark));
        assertEquals(set, text(R.id.textViewSettingTimeToSet));
        assertEquals(fixed, text(R.id.textViewSettingTimeToStartFixed));
        assertEquals(variable, text(R.id.textViewSettingTimeToStartVariable));
        assertEquals(soundDelay, text(R.id.textViewAdjustSoundDelay));
        assertEquals(threshold, text(R.id.textViewSettingSensorThreshold));
        assertEquals(fullScreen, box(R.id.checkBoxFullScreenStopButton).isChecked());
        assertEquals(volume, box(R.id.checkBoxVolumeStopButton).isChecked());
    }

    @Test
    public void okSavesTheEditsAndTheServiceTakesTheNewThreshold() {
        assertTrue(dialog.isShowing());
        // The dialog opens on the saved values, not on the defaults.
        assertShown("5", "12", "2", "3", "250", "1.3", false, true);

        bar(R.id.seekBarSettingTimeToOnYourMark).setProgress(0);
        // The Set bar starts at 3, so progress 0 reads 3.
        bar(R.id.seekBarSettingTimeToSet).setProgress(0);
        bar(R.id.seekBarSettingTimeToStartFixed).setProgress(5);
        bar(R.id.seekBarSettingTimeToStartVariable).setProgress(0);
        // Each arrow moves its value by one step, 1 ms for the sound delay and 0.1 for the
        // threshold, so 250 becomes 251 and 1.3 becomes 1.2.
        click(R.id.imageButtonAdjustSoundDelayRight);
        click(R.id.imageButtonSettingSensorThresholdLeft);
        box(R.id.checkBoxFullScreenStopButton).setChecked(true);
        // Checking the full-screen box has cleared the volume box, which had been saved as true.
        assertShown("0", "3", "5", "0", "251", "1.2", true, false);

        click(R.id.buttonOK);
        assertFalse(dialog.isShowing());
        assertEquals(0, PreferenceHelper.getTimeToOnYourMark(context));
        assertEquals(3, PreferenceHelper.getTimeToSet(context));
        assertEquals(5, PreferenceHelper.getTimeToStartFixed(context));
        assertEquals(0, PreferenceHelper.getTimeToStartVariable(context));
        assertEquals(251, PreferenceHelper.getSoundDelay(context));
        // Uses a small tolerance, since 1.2 here comes from stepping down rather than from the
        // literal.
        assertEquals(1.2f, PreferenceHelper.getSensorThreshold(context), 1e-6f);
        assertTrue(PreferenceHelper.getFullScreenStopButton(context));
        assertFalse(PreferenceHelper.getVolumeStopButton(context));
        // Reads the service's listener by reflection to see that OK passed the new threshold on
        // while the service kept running.
        Object listener = ReflectionHelpers.getField(app.service, "mAccelerationListener");
        assertEquals(1.2f, (float) ReflectionHelpers.getField(listener, "mThreshold"), 1e-6f);
    }

    @Test
    public void cancelSavesNothingAndTheNextOpeningShowsTheSavedValues() {
        // Progress 20 would read 23 on the Set bar; neither edit may survive Cancel.
        bar(R.id.seekBarSettingTimeToSet).setProgress(20);
        box(R.id.checkBoxFullScreenStopButton).setChecked(true);
        click(R.id.buttonCancel);
        assertFalse(dialog.isShowing());
        assertEquals(12, PreferenceHelper.getTimeToSet(context));
        assertFalse(PreferenceHelper.getFullScreenStopButton(context));

        // Reopening shows the saved values, so the dialog refills its controls from the
        // preferences each time it opens.
        openSettings();
        assertShown("5", "12", "2", "3", "250", "1.3", false, true);
    }

    @Test
    public void setDefaultShowsTheDefaultsWithoutSavingThem() {
        // Set default only refills the controls; the preferences keep 12 and true until OK is
        // pressed.
        click(R.id.buttonSetDefault);
        assertShown("3", "10", "1", "1", "100", "1.0", false, false);
        assertEquals(12, PreferenceHelper.getTimeToSet(context));
        assertTrue(PreferenceHelper.getVolumeStopButton(context));
    }

    @Test
    public void theTwoStopBoxesExcludeEachOther() {
        // Checking either box clears the other, while unchecking one leaves the other as it was.
        box(R.id.checkBoxFullScreenStopButton).setChecked(true);
        assertFalse(box(R.id.checkBoxVolumeStopButton).isChecked());
        box(R.id.checkBoxVolumeStopButton).setChecked(true);
        assertFalse(box(R.id.checkBoxFullScreenStopButton).isChecked());
        box(R.id.checkBoxVolumeStopButton).setChecked(false);
        assertFalse(box(R.id.checkBoxFullScreenStopButton).isChecked());
    }

    @Test
    public void barsAndArrowsMapToTheirRangesAndStopAtTheEnds() {
        // The Set bar reads progress plus 3, so 27 gives 30.
        bar(R.id.seekBarSettingTimeToSet).setProgress(27);
        assertEquals("30", text(R.id.textViewSettingTimeToSet));
        // SeekBar.setProgress clamps 99 to each bar's maximum, so the texts show the top of each
        // range: 30 for On your marks and 5 for the variable time.
        bar(R.id.seekBarSettingTimeToOnYourMark).setProgress(99);
        assertEquals("30", text(R.id.textViewSettingTimeToOnYourMark));
        bar(R.id.seekBarSettingTimeToStartVariable).setProgress(99);
        assertEquals("5", text(R.id.textViewSettingTimeToStartVariable));

        // The threshold reads 0.5 plus a tenth of the progress, so 0 gives 0.5 and 95 gives 10.0.
        // An arrow at either end leaves the value where it is.
        bar(R.id.seekBarSettingSensorThreshold).setProgress(0);
        assertEquals("0.5", text(R.id.textViewSettingSensorThreshold));
        click(R.id.imageButtonSettingSensorThresholdLeft);
        assertEquals("0.5", text(R.id.textViewSettingSensorThreshold));
        bar(R.id.seekBarSettingSensorThreshold).setProgress(95);
        click(R.id.imageButtonSettingSensorThresholdRight);
        assertEquals("10.0", text(R.id.textViewSettingSensorThreshold));

        // The sound delay runs from 0 to 500 ms, and its arrows likewise stop at the ends.
        bar(R.id.seekBarAdjustSoundDelay).setProgress(0);
        click(R.id.imageButtonAdjustSoundDelayLeft);
        assertEquals("0", text(R.id.textViewAdjustSoundDelay));
        bar(R.id.seekBarAdjustSoundDelay).setProgress(500);
        click(R.id.imageButtonAdjustSoundDelayRight);
        assertEquals("500", text(R.id.textViewAdjustSoundDelay));
    }
}
