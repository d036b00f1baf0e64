/*
 * Shared launcher for the tests. launch builds the pieces in the order the app needs them
 * (accelerometer, then service, then activity) and returns them in one object whose
 * package-private fields the tests read directly. Tests then advance the app with runUntil, which
 * keeps idling the main looper against the wall clock. They end it with finish, which every
 * launched instance needs so that the activity and service are torn down. The start test only
 * renders and prints the screen.
 */
package dallarel.miniapp.sprintstarttimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

/**
 * The start of the app. Robolectric is its host, and this class plays the part of Android that the
 * app needs and no more: an accelerometer, TimerService created and handed to bindService, and
 * TimerActivity launched from the manifest's launcher intent. start() then writes the timer screen
 * to target/timer-screen.png and prints the screen's texts. Run it with
 * {@code mvn test -Dtest=SprintStartTimerApp}; the tests launch the app through {@link #launch()}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SprintStartTimerApp {

    /**
     * Filled by launch; tests in this package read these fields directly.
     */
    ActivityController<TimerActivity> controller;
    TimerActivity activity;
    ServiceController<TimerService> serviceController;
    TimerService service;
    Sensor accelerometer;

    /** Plays Android's part and launches the app as the launcher would. */
    static SprintStartTimerApp launch() {
        SprintStartTimerApp app = new SprintStartTimerApp();
        Application application = RuntimeEnvironment.getApplication();

        // The phone's accelerometer, there before TimerService registers its listener.
        app.accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) application.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(app.accelerometer);

        // The service that TimerActivity starts and binds.
        app.serviceController = Robolectric.buildService(TimerService.class).create();
        // The controller was built and created above, so the service's onCreate has run before any
        // activity exists.
        app.service = app.serviceController.get();
        // Registers the binder from onBind under TimerService's component name, so a bindService
        // call for TimerService is answered with this very service.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, TimerService.class),
                app.service.onBind(new Intent(application, TimerService.class)));

        // Starting from the launcher intent gives the activity the intent a home screen would
        // send, with the LAUNCHER category that TimerActivityTest checks.
        Intent launcher =
                application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // setup takes the activity through create, start and resume and makes it visible.
        app.controller = Robolectric.buildActivity(TimerActivity.class, launcher).setup();
        app.activity = app.controller.get();
        // Runs whatever the launch posted to the main looper, such as delivering the service
        // connection, before tests look at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /**
     * Android's main looper runs all the time; under Robolectric it runs when driven. This drives
     * it, in real time for the service's timers, until the condition holds.
     */
    static void runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Idles before testing the condition, so posted work runs first and a condition that
            // already holds returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The timeout is checked only after the condition, so a condition met on the last pass
            // still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms");
            }
            try {
                // The 5 ms sleep lets wall-clock time pass for the service's timers without
                // spinning.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Ends the app as Android would: the activity first, then the service it stopped. */
    void finish() {
        // Takes the activity down through each lifecycle step in turn and then destroys the
        // service; the closing idle runs anything posted during teardown.
        controller.pause().stop().destroy();
        serviceController.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws IOException {
        SprintStartTimerApp app = launch();
        View screen = app.activity.getWindow().getDecorView();

        // The decor view's size follows the w360dp-h640dp qualifier, so the image has the
        // phone-sized screen's pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path resolved against the working directory; FileOutputStream throws if the
        // target directory is absent.
        File png = new File("target/timer-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 makes no difference here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(screen);
        System.out.println("Timer screen written to " + png.getPath());
        app.finish();
    }

    /**
     * Walks the view tree depth first and prints each TextView, buttons included, by its id's
     * entry name. Every TextView met must have an id, since getResourceEntryName is called on it.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
