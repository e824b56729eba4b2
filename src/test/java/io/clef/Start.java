package io.clef;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's launcher: Robolectric plays the phone. It starts the server stand-in on
 * loopback, opens the manifest's launcher activity through ClefApplication, follows the screen
 * that activity routes to, and prints what that first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        System.out.println("Account server stand-in at " + AppDriver.server().baseUrl());
        Activity shown = Phone.start();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            shown = AppDriver.launch(next);
        }
        System.out.println("First screen: " + shown.getClass().getSimpleName());
        System.out.println(AppDriver.texts(shown));
    }
}
