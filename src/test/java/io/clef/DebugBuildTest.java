package io.clef;

import static io.clef.AppDriver.await;
import static io.clef.ScanLoginTest.PIN;
import static io.clef.ScanLoginTest.clickText;
import static io.clef.ScanLoginTest.dialogTitled;
import static io.clef.AppDriver.find;
import static io.clef.ScanLoginTest.leave;
import static io.clef.ScanLoginTest.reopen;
import static io.clef.ScanLoginTest.showsText;
import static io.clef.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import io.clef.controllers.ScannerFragment;
import io.clef.controllers.SimulatorScannerFragment;
import io.clef.controllers.TabHostFragmentActivity;
import io.clef.singletons.Constants;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ClefServer;

/**
 * A debug build on an emulator. The app reads both flags once, when its Constants class loads. An
 * instrumented package of its own (it holds no classes) gives this class its own Robolectric
 * sandbox, with its own copy of the app's classes, so the flags are set before that copy loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.clef.debugbuild")
public class DebugBuildTest {

    @BeforeClass
    public static void debugBuildOnAnEmulator() {
        System.setProperty("clef.debug", "true");
        System.setProperty("clef.emulator", "true");
    }

    @AfterClass
    public static void otherTestsRunAReleaseBuild() {
        System.clearProperty("clef.debug");
        System.clearProperty("clef.emulator");
    }

    @Before
    public void flagsWereReadAsSet() {
        AppDriver.server();
        assertTrue("the app's classes loaded before the flags were set", Constants.DEBUG && Constants.IS_EMULATOR);
    }

    @After
    public void closeScreens() {
        new ScanLoginTest().closeScreens();
    }

    /** The simulator scanner: the website's session key typed in and sent. */
    static void typeSessionKey(TabHostFragmentActivity tabs, String sessionKey) {
        await("the simulator scanner", () -> find(tabs, SimulatorScannerFragment.class) != null);
        ((EditText) tabs.findViewById(R.id.sessionKeyInput)).setText(sessionKey);
        tap(tabs, R.id.submitButton);
    }

    @Test
    public void onAnEmulatorATypedSessionKeyLogsIn() {
        TabHostFragmentActivity tabs = Phone.register("emulator@example.com", PIN);
        ClefServer server = AppDriver.server();
        String sessionKey = server.openLogin("Scan Shop", "scanshop.example");

        typeSessionKey(tabs, sessionKey);
        await("the logged-in screen", () -> showsText(tabs, "Log out"));
        assertEquals("logged_in", server.loginState(sessionKey));
        assertNull(find(tabs, ScannerFragment.class));
    }

    @Test
    public void theDebugLoginStateOverrideHoldsUntilTheNextSync() {
        TabHostFragmentActivity tabs = Phone.register("debug@example.com", PIN);
        typeSessionKey(tabs, AppDriver.server().openLogin("Scan Shop", "scanshop.example"));
        await("the logged-in screen", () -> showsText(tabs, "Log out"));

        assertEquals(View.VISIBLE, tabs.findViewById(R.id.root_debug_button).getVisibility());
        tap(tabs, R.id.root_debug_button);
        clickText(tabs, tabs.getString(R.string.logged_out));
        assertNull(tabs.findViewById(R.id.loggedOutButton));
        assertTrue(showsText(tabs, "Log out"));

        // Next time the app is opened it starts logged out; the server's login wins at the sync.
        leave(tabs);
        TabHostFragmentActivity again = reopen();
        await("the sync", () -> showsText(again, "Log out"));
        assertTrue(dialogTitled(again.getString(R.string.general_loggingin)));
        assertTrue(AppDriver.server().isLoggedIn("debug@example.com"));
    }
}
