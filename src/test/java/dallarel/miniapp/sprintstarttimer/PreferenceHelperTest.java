/*
 * Covers PreferenceHelper's round trip for the eight timer settings. Reading with nothing saved
 * gives the defaults, and every saved value reads back unchanged. The expected defaults are the
 * same ones the settings dialog shows after Set default.
 */
package dallarel.miniapp.sprintstarttimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unsavedSettingsReadTheirDefaults() {
        // Relies on nothing having been saved before this test; Robolectric gives each test a
        // fresh application.
        assertEquals(3, PreferenceHelper.getTimeToOnYourMark(context));
        assertEquals(10, PreferenceHelper.getTimeToSet(context));
        assertEquals(1, PreferenceHelper.getTimeToStartFixed(context));
        assertEquals(1, PreferenceHelper.getTimeToStartVariable(context));
        assertEquals(100, PreferenceHelper.getSoundDelay(context));
        assertEquals(1.0f, PreferenceHelper.getSensorThreshold(context), 0f);
        assertFalse(PreferenceHelper.getFullScreenStopButton(context));
        assertFalse(PreferenceHelper.getVolumeStopButton(context));
    }

    @Test
    public void eachSettingReadsBackWhatWasSaved() {
        // Every value differs from its default, and the set includes 0 and the top ends of the
        // dialog's ranges, 30 and 5, so each read proves the saved value rather than a default.
        PreferenceHelper.saveTimeToOnYourMark(context, 30);
        PreferenceHelper.saveTimeToSet(context, 4);
        PreferenceHelper.saveTimeToStartFixed(context, 0);
        PreferenceHelper.saveTimeToStartVariable(context, 5);
        PreferenceHelper.saveSoundDelay(context, 499);
        PreferenceHelper.saveSensorThreshold(context, 9.7f);
        PreferenceHelper.saveFullScreenStopButton(context, true);
        PreferenceHelper.saveVolumeStopButton(context, true);

        assertEquals(30, PreferenceHelper.getTimeToOnYourMark(context));
        assertEquals(4, PreferenceHelper.getTimeToSet(context));
        assertEquals(0, PreferenceHelper.getTimeToStartFixed(context));
        assertEquals(5, PreferenceHelper.getTimeToStartVariable(context));
        assertEquals(499, PreferenceHelper.getSoundDelay(context));
        // A delta of 0 demands the exact float back.
        assertEquals(9.7f, PreferenceHelper.getSensorThreshold(context), 0f);
        assertTrue(PreferenceHelper.getFullScreenStopButton(context));
        assertTrue(PreferenceHelper.getVolumeStopButton(context));
    }
}
