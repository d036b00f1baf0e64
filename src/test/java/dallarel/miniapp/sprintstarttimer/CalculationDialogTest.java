/*
 * Runs a real start with a one-second fixed wait, stops it, opens the calculation dialog and types
 * a stopwatch time digit by digit. The lead is the time from the Start press to Go, taken from the
 * activity's press time and the service's start time, and the dialog subtracts it from the typed
 * time. Each of the six slots takes one digit. The highlight moves one slot right after each digit
 * and wraps from the last slot back to the minutes.
 */
package dallarel.miniapp.sprintstarttimer;

import static dallarel.miniapp.sprintstarttimer.SprintStartTimerApp.launch;
import static dallarel.miniapp.sprintstarttimer.SprintStartTimerApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CalculationDialogTest {

    /**
     * Slot order is minutes, tens of seconds, seconds, then the three millisecond digits;
     * assertHighlighted takes an index into this array.
     */
    private static final int[] SLOTS = {
        R.id.textViewStopwatchTimeMin, R.id.textViewStopwatchTimeSec10,
        R.id.textViewStopwatchTimeSec01, R.id.textViewStopwatchTimeMilliSec100,
        R.id.textViewStopwatchTimeMilliSec010, R.id.textViewStopwatchTimeMilliSec001,
    };
    private static final int[] KEYS = {
        R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
        R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9,
    };

    private final Context context = RuntimeEnvironment.getApplication();
    private SprintStartTimerApp app;
    private Dialog dialog;

    @After
    public void finish() {
        app.finish();
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void type(int... digits) {
        for (int digit : digits) {
            dialog.findViewById(KEYS[digit]).performClick();
        }
    }

    private void assertHighlighted(int slot) {
        for (int i = 0; i < SLOTS.length; i++) {
            // Reads which drawable resource each slot's background came from; only the given slot
            // may carry the selected design.
            int design = shadowOf(dialog.findViewById(SLOTS[i]).getBackground()).getCreatedFromResId();
            assertEquals("slot " + i, i == slot ? R.drawable.time_gray_text_selected_design
                    : R.drawable.time_gray_text_design, design);
        }
    }

    @Test
    public void theResultIsTheTypedTimeLessTheLeadFromStartToGo() {
        PreferenceHelper.saveTimeToOnYourMark(context, 0);
        PreferenceHelper.saveTimeToSet(context, 0);
        PreferenceHelper.saveTimeToStartFixed(context, 1);
        PreferenceHelper.saveTimeToStartVariable(context, 0);
        app = launch();
        app.activity.findViewById(R.id.buttonStartStop).performClick();
        // Waits for the service to record a start time, which the lead check below places about a
        // second after the press.
        runUntil(() -> app.service.getStartTime() > 0, 3000);
        app.activity.findViewById(R.id.buttonStartStop).performClick();
        long pressed = ReflectionHelpers.getField(app.activity, "mStartButtonClickTime");
        long lead = app.service.getStartTime() - pressed;
        // The lead must fall between 1100 and 1999 ms; a lead of 1234, for example, is shown below
        // as - 00:01.234.
        assertTrue("lead " + lead, lead >= 1100 && lead < 2000);

        app.activity.findViewById(R.id.buttonCalculate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(String.format("- 00:01.%03d", lead - 1000), text(R.id.textViewSubTime));

        type(0);
        // One digit is not yet a time, so the result keeps its placeholder.
        assertEquals("--.---", text(R.id.textViewResult));
        assertHighlighted(2);
        type(9, 3, 4, 5);
        assertHighlighted(0);
        // Digits 0, 9, 3, 4, 5 fill the seconds and milliseconds as 09.345. With a lead of 1234
        // the result is 8111, shown as 08.111, and the highlight has wrapped to the minutes.
        long result = 9_345 - lead;
        assertEquals(String.format("%02d.%03d", result / 1000, result % 1000), text(R.id.textViewResult));
        type(1);
        assertEquals("1", text(R.id.textViewStopwatchTimeMin));
        // The minute digit leaves the result text alone, since that text holds only seconds and
        // milliseconds, but getResultTime adds 60000 for it.
        assertEquals(String.format("%02d.%03d", result / 1000, result % 1000), text(R.id.textViewResult));
        assertEquals(60_000 + result, (long) ReflectionHelpers.callInstanceMethod(app.activity, "getResultTime"));

        dialog.findViewById(R.id.buttonArrowLeft).performClick();
        dialog.findViewById(R.id.buttonArrowLeft).performClick();
        // From slot 1, two steps left pass the minutes and wrap to the last millisecond slot; one
        // step right wraps back to the minutes.
        assertHighlighted(5);
        dialog.findViewById(R.id.buttonArrowRight).performClick();
        assertHighlighted(0);
        type(7);
        // A digit typed into a filled slot replaces the digit already there.
        assertEquals("7", text(R.id.textViewStopwatchTimeMin));

        dialog.findViewById(R.id.buttonClose).performClick();
        assertFalse(dialog.isShowing());
    }
}
