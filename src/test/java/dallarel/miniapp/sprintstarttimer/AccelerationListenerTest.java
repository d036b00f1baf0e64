/*
 * Pins down how AccelerationListener turns accelerometer readings into reported whole numbers,
 * using Robolectric's sensor manager with one accelerometer added to it. Each test registers the
 * listener with reported::add as the callback and pushes readings through the shadow, which hands
 * each one to every registered listener. It then compares the collected list with the expected
 * one. JUnit builds a fresh instance per test, so every test starts with an unregistered listener
 * and an empty list.
 */
package dallarel.miniapp.sprintstarttimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AccelerationListenerTest {

    private final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.SENSOR_SERVICE);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final AccelerationListener listener = new AccelerationListener();
    private final List<Integer> reported = new ArrayList<>();

    {
        // Adds the accelerometer in an instance initializer so that it exists before any test
        // calls registerListener.
        shadowOf(sensors).addSensor(accelerometer);
    }

    private SensorEvent event(float x, float y, float z) {
        return SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {x, y, z}).setTimestamp(1L).build();
    }

    private void send(float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(event(x, y, z));
    }

    @Test
    public void reportsTheTruncatedChangeOnlyWhenStrictlyAboveTheThreshold() {
        listener.registerListener(sensors, reported::add);
        listener.setDifferenceThreshold(2f);
        send(0f, 0f, 0f);      // the first reading, measured from
        send(0f, 0f, 2f);      // a change of exactly 2
        send(0f, 0f, 4.5f);    // 2.5
        send(0f, 0f, -4.5f);   // the same size with the other sign: no change
        send(3f, 0f, 0.5f);    // sqrt(9 + 16) = 5
        // Only 2 and 5 survive. A change equal to the threshold is dropped, and each reported
        // value is truncated, not rounded.
        assertEquals(Arrays.asList(2, 5), reported);
    }

    @Test
    public void theFirstReadingAtRestIsNoChange() {
        listener.registerListener(sensors, reported::add);
        // The first reading of 9.8 only sets the baseline; it does not count as a change from
        // zero, and an identical second reading changes nothing.
        send(0f, 0f, 9.8f);
        send(0f, 0f, 9.8f);
        assertEquals(Arrays.asList(), reported);
    }

    @Test
    public void callbackAlwaysReportsEveryEvent() {
        // With true as the third argument every event is reported, the first one included, even
        // though a change of 0.4 truncates to 0.
        listener.registerListener(sensors, reported::add, true);
        send(0f, 0f, 0.4f);
        send(0f, 0f, 0.4f);
        assertEquals(Arrays.asList(0, 0), reported);
    }

    @Test
    public void aNullListenerIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> listener.registerListener(sensors, null));
        assertFalse(listener.isRegisteredListener());
    }

    @Test
    public void nothingIsReportedAfterUnregister() {
        listener.registerListener(sensors, reported::add);
        listener.unregisterListener(sensors);
        assertFalse(shadowOf(sensors).hasListener(listener));
        // Calls onSensorChanged directly, bypassing the sensor manager, to show that the listener
        // itself drops events once it is unregistered.
        listener.onSensorChanged(event(0f, 0f, 9.8f));
        assertEquals(Arrays.asList(), reported);
    }
}
