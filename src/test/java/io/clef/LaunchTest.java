package io.clef;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import io.clef.controllers.ClefActivity;
import io.clef.controllers.NewUserActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ClefServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @BeforeClass
    public static void startServer() {
        if (ClefServer.current() == null) {
            ClefServer.start();
            ClefServer.pointAppHere();
        }
    }

    @Test
    public void newPhoneGoesToOnboarding() {
        ClefActivity activity = Robolectric.buildActivity(ClefActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewUserActivity.class.getName(), next.getComponent().getClassName());
    }
}
