/*
 * Drives the app through its launch intent and its onboarding screens so tests start from a real
 * first run. start calls AppDriver's server and host data service, then launches the app. register
 * builds on start: it walks the email screen, the PIN screen and the tab host, then waits until
 * User reports the phone registered.
 */
package io.clef;

import static io.clef.AppDriver.await;
import static io.clef.AppDriver.follow;
import static io.clef.AppDriver.launch;
import static io.clef.AppDriver.typePin;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import io.clef.controllers.ClefActivity;
import io.clef.controllers.NewUserActivity;
import io.clef.controllers.NewUserSetLockActivity;
import io.clef.controllers.TabHostFragmentActivity;
import io.clef.singletons.User;

import org.robolectric.RuntimeEnvironment;

/** A phone going through the app's own screens: its first start and registration. */
public final class Phone {
    private Phone() {}

    public static ClefActivity start() {
        // Called before the launch; their return values are not kept.
        AppDriver.server();
        AppDriver.hostDataService();
        // The launcher intent is the one the package manager reports for the io.clef package, as a
        // home-screen tap would send.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("io.clef");
        return launch(launcher);
    }

    /** Onboarding: the email check, then the PIN chosen twice; ends on the tab host. */
    public static TabHostFragmentActivity register(String email, String pin) {
        start();
        NewUserActivity onboarding = follow(NewUserActivity.class);
        EditText emailField = onboarding.findViewById(R.id.emailField);
        emailField.setText(email);
        Button signUp = onboarding.findViewById(R.id.signUpButton);
        signUp.performClick();
        NewUserSetLockActivity lock = follow(NewUserSetLockActivity.class);
        typePin(lock, pin);
        typePin(lock, pin);
        // Reaching the tab host is followed by a wait on User.isRegistered. Callers then get a
        // phone whose registration is already stored, not just one whose screen has changed.
        TabHostFragmentActivity tabs = follow(TabHostFragmentActivity.class);
        await("registration", () -> User.isRegistered(RuntimeEnvironment.getApplication()));
        return tabs;
    }
}
