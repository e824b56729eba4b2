/*
 * Tests the tab host's two pages and logging in to a website by scanning its barcode with the
 * camera. A Robolectric Camera shadow holds the one-shot preview callback the app sets, and sees
 * answers it with an NV21 frame carrying a CODE128 barcode. The app's own decoding therefore reads
 * the server's login key. A test registers a phone through Phone, and the ClefServer from
 * AppDriver opens logins and reports their state. The server can also be made unreachable or
 * shifted in time. After a test, closeScreens destroys the activities in the lifecycle stages it
 * walks and resets Display and the camera shadow.
 */
package io.clef;

import static io.clef.AppDriver.await;
import static io.clef.AppDriver.find;
import static io.clef.AppDriver.tap;
import static io.clef.AppDriver.follow;
import static io.clef.AppDriver.texts;
import static io.clef.AppDriver.typePin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import io.clef.controllers.ScannerFragment;
import io.clef.controllers.TabHostFragmentActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.ClefServer;

/** The tab host, scanning the login wave through the camera, login-state sync. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Display.class, ScanLoginTest.BackCamera.class})
public class ScanLoginTest {
    // The PIN every phone in these tests is registered with and unlocked by.
    static final String PIN = "2468";

    /** The back camera; a one-shot preview callback gets one frame, as on a device. */
    @Implements(Camera.class)
    public static class BackCamera extends ShadowCamera {
        /**
         * The shadow of the most recently opened camera, set in open and cleared after each test.
         * volatile because await conditions read it without locking.
         */
        static volatile BackCamera opened;
        @RealObject Camera camera;
        /**
         * The pending one-shot callback; null when no frame has been asked for or after the frame
         * was delivered.
         */
        volatile Camera.PreviewCallback frameWanted;

        @Implementation
        protected static Camera open() {
            // Opens through the standard shadow, then keeps this camera's shadow so tests can
            // reach its callback.
            Camera camera = ShadowCamera.open();
            opened = Shadow.extract(camera);
            return camera;
        }

        @Implementation
        @Override
        protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
            // Only stores the callback. A frame is delivered only when a test calls sees.
            frameWanted = callback;
        }

        /** The camera's next frame shows the website's CODE128 barcode of text (null: none). */
        static void sees(String text) {
            await("the app to ask the camera for a frame", () -> opened != null && opened.frameWanted != null);
            Camera.Size size = opened.camera.getParameters().getPreviewSize();
            Camera.PreviewCallback callback = opened.frameWanted;
            // The callback is cleared before it is called. A new request made inside
            // onPreviewFrame is then kept, and no frame goes to the same callback twice.
            opened.frameWanted = null;
            callback.onPreviewFrame(frame(text, size.width, size.height), opened.camera);
        }

        /** An NV21 preview frame: the luminance plane (a light page, the bars dark) then chroma. */
        static byte[] frame(String text, int width, int height) {
            // NV21 has a full-size luminance plane plus chroma at half that size. For 640 by 480
            // that is 307200 + 153600 = 460800 bytes.
            byte[] nv21 = new byte[width * height * 3 / 2];
            // Luminance 220 gives a light page and chroma 128 is neutral, so the frame has no
            // colour.
            java.util.Arrays.fill(nv21, 0, width * height, (byte) 220);
            java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
            if (text != null) {
                // The barcode is a third of the frame's height, for example 160 rows of 480.
                BitMatrix bars = new Code128Writer().encode(text, BarcodeFormat.CODE_128, width, height / 3);
                // Centred vertically: with height 480 and 160 rows, (480 - 160) / 2 puts the first
                // row at 160.
                int top = (height - bars.getHeight()) / 2;
                for (int y = 0; y < bars.getHeight(); y++) {
                    // Columns past the frame's width are cut off, and each dark module is written
                    // as luminance 20.
                    for (int x = 0; x < Math.min(width, bars.getWidth()); x++) {
                        if (bars.get(x, y)) nv21[(top + y) * width + x] = (byte) 20;
                    }
                }
            }
            return nv21;
        }
    }

    /**
     * A new app process: the app's event bus (its default instance outlives a test) holds only
     * what this test's ClefApplication registered, not screens that earlier tests left open.
     */
    @Before
    public void freshProcess() {
        AppDriver.server();
    }

    /**
     * The test's screens are closed as the system would close them, so none stays subscribed to
     * the app's event bus.
     */
    @After
    public void closeScreens() {
        // Display and the camera shadow are static, so they are reset here rather than carried
        // into the next test.
        Display.hideAll();
        BackCamera.opened = null;
        // Stages are walked from RESUMED down, so each activity gets only the calls left for its
        // stage. A resumed one is paused, stopped and destroyed, a paused one stopped and
        // destroyed, and a stopped or created one only destroyed.
        for (Stage stage : new Stage[] {Stage.RESUMED, Stage.PAUSED, Stage.STOPPED, Stage.CREATED}) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                // controller is a private field of Robolectric's activity shadow, read by
                // reflection.
                ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
                if (stage == Stage.RESUMED) controller.pause();
                if (stage == Stage.RESUMED || stage == Stage.PAUSED) controller.stop();
                controller.destroy();
            }
        }
    }

    /** Like AppDriver.await, but the main looper's clock runs on too (delayed messages fire). */
    static void settle(String what, BooleanSupplier condition) {
        // Gives up after 20 seconds of wall time. Each round moves the looper clock 100 ms but
        // sleeps only 20 ms, so 1000 rounds can advance the looper's clock by about 100 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A registered phone on the tab host, camera allowed; its scanner's preview is on screen. */
    static TabHostFragmentActivity scanning(String email) {
        // The camera permission is granted before registration, so the scanner finds it already
        // held when the tab host starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TabHostFragmentActivity tabs = Phone.register(email, PIN);
        showScanner(tabs);
        return tabs;
    }

    static void showScanner(Activity tabs) {
        // Waits for the fragment and its preview, then passes the window's decor view to
        // Display.show.
        await("the camera preview", () -> find(tabs, ScannerFragment.class) != null
                && find(tabs, ScannerFragment.class).preview != null);
        Display.show(tabs.getWindow().getDecorView());
    }

    /** The user leaves the app: the screen is paused, its surfaces destroyed, then it is closed. */
    static void leave(Activity activity) {
        // Read by reflection, as in closeScreens. Display.hideAll comes between pause and stop.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.pause();
        Display.hideAll();
        controller.stop().destroy();
    }

    /** The user comes back and unlocks with the PIN. */
    static TabHostFragmentActivity reopen() {
        typePin(Phone.start(), PIN);
        return follow(TabHostFragmentActivity.class);
    }

    static boolean showsText(Activity activity, String text) {
        return texts(activity).contains(text);
    }

    static void clickText(Activity activity, String text) {
        View v = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text, v);
        // Runs what the click posts before returning.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View findText(View v, String text) {
        // Unlike withText in PreferencesTest, this ignores case and visibility, so a hidden view
        // with the text can also match.
        if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean dialogTitled(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps every dialog shown in the test, closed or not, so this tells
            // whether one with this title was ever shown. A null title becomes the text null.
            if (title.equals(String.valueOf(shadowOf(dialog).getTitle()))) return true;
        }
        return false;
    }

    @Test
    public void tabHostMovesBetweenTheScannerAndTheSettings() {
        TabHostFragmentActivity tabs = Phone.register("tabs@example.com", PIN);
        ViewPager pager = tabs.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        // A release build hides the login-state debug button.
        assertEquals(View.GONE, tabs.findViewById(R.id.root_debug_button).getVisibility());

        tap(tabs, R.id.settings_button);
        assertEquals(1, pager.getCurrentItem());
        tap(tabs, R.id.back_button);
        assertEquals(0, pager.getCurrentItem());

        // Both halves of the menu key go through dispatchKeyEvent, as a real key press would.
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(1, pager.getCurrentItem());
        // Back on the settings page returns to the scanner. A second back, on the scanner,
        // finishes the tab host.
        tabs.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(tabs.isFinishing());
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void scanningTheWebsitesWaveLogsIn() {
        TabHostFragmentActivity tabs = scanning("scan@example.com");
        ClefServer server = AppDriver.server();
        String sessionKey = server.openLogin("Scan Shop", "scanshop.example");

        // A frame with no barcode comes first. Nothing decodes, so the scanner must ask for
        // another frame, which the second sees waits for.
        BackCamera.sees(null);
        BackCamera.sees(sessionKey);
        await("the logged-in screen", () -> showsText(tabs, "Log out"));

        assertEquals("logged_in", server.loginState(sessionKey));
        assertTrue(server.isLoggedIn("scan@example.com"));
        await("the login's activity row", () -> showsText(tabs, "Logged in to Scan Shop"));
        // The login runs for the default hour.
        String time = LoggedInTest.timeShown(tabs);
        assertTrue(time, time.equals("01:00") || time.equals("00:59"));
    }

    @Test
    public void aWaveFirstLaidOutAtZeroWidthThenWiderStillScans() {
        TabHostFragmentActivity tabs = scanning("scan-wider@example.com");
        String sessionKey = AppDriver.server().openLogin("Wide Shop", "wideshop.example");
        View decor = tabs.getWindow().getDecorView();
        // The decor is measured and laid out at width 0 first, then at 480 by 800. The scanner's
        // views thus see a zero-width layout before a usable one.
        for (int width : new int[] {0, 480}) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, 800);
        }

        BackCamera.sees(sessionKey);
        await("the logged-in screen", () -> showsText(tabs, "Log out"));
    }

    @Test
    public void aWaveTheServerRefusesShowsWhyAndScanningGoesOn() {
        TabHostFragmentActivity tabs = scanning("scan-refused@example.com");

        // A key the server never issued, so the login is refused.
        BackCamera.sees("NOSUCHWAVE42");
        await("the server's refusal", () -> showsText(tabs, "This login wave has expired. Please try again."));
        assertFalse(showsText(tabs, "Log out"));

        String sessionKey = AppDriver.server().openLogin("Scan Shop", "scanshop.example");
        // settle rather than await: the looper clock must run on for a delayed frame request to be
        // posted.
        settle("the scanner to ask for the next frame", () -> BackCamera.opened.frameWanted != null);
        BackCamera.sees(sessionKey);
        await("the logged-in screen", () -> showsText(tabs, "Log out"));
    }

    @Test
    public void aPausedScannerScansAgainWhenRestarted() {
        TabHostFragmentActivity tabs = scanning("scan-pause@example.com");
        String sessionKey = AppDriver.server().openLogin("Scan Shop", "scanshop.example");

        // Sends the pause message straight to the preview's capture handler. After idle, no frame
        // request is pending.
        find(tabs, ScannerFragment.class).preview.captureHandler.sendEmptyMessage(R.id.pause_camera);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(BackCamera.opened.frameWanted);
        find(tabs, ScannerFragment.class).restartScan();
        settle("the scanner to ask for the next frame", () -> BackCamera.opened.frameWanted != null);
        BackCamera.sees(sessionKey);
        await("the logged-in screen", () -> showsText(tabs, "Log out"));
    }

    @Test
    public void aServerErrorStatusEndsTheAttemptAndScanningGoesOn() throws Exception {
        TabHostFragmentActivity tabs = scanning("scan-503@example.com");
        ClefServer server = AppDriver.server();
        String sessionKey = server.openLogin("Scan Shop", "scanshop.example");

        // The server is down for maintenance: its address answers 503 to every request.
        URI base = URI.create(server.baseUrl());
        server.setReachable(false);
        HttpServer maintenance = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        maintenance.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        maintenance.start();
        // After the failed attempt the scanner must ask for a new frame. The real server is
        // restored in finally, so the second scan below reaches it.
        try {
            BackCamera.sees(sessionKey);
            settle("the scanner to ask for the next frame", () -> BackCamera.opened.frameWanted != null);
        } finally {
            maintenance.stop(0);
            server.setReachable(true);
        }
        BackCamera.sees(sessionKey);
        await("the logged-in screen", () -> showsText(tabs, "Log out"));
    }

    @Test
    public void withoutCameraAccessTheScannerAsksForIt() {
        TabHostFragmentActivity tabs = Phone.register("scan-ask@example.com", PIN);
        Intent[] asked = new Intent[1];
        await("the system's permission request", () -> {
            // Drains the activity's started intents and keeps the permission request among them.
            // That action and its names extra are what Activity.requestPermissions starts.
            for (Intent intent; (intent = shadowOf(tabs).getNextStartedActivity()) != null; ) {
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) asked[0] = intent;
            }
            return asked[0] != null;
        });
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                asked[0].getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // Without the permission no preview is created and no camera is opened.
        assertNull(find(tabs, ScannerFragment.class).preview);
        assertNull(BackCamera.opened);
    }

    @Test
    public void afterARefusalTheScannerExplainsAndTriesAgain() {
        // The package manager reports that a rationale should be shown for the camera, so the
        // scanner shows its explanation dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        TabHostFragmentActivity tabs = Phone.register("scan-rationale@example.com", PIN);
        await("the explanation", () -> ShadowDialog.getLatestDialog() != null);
        android.app.AlertDialog explanation = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(explanation.isShowing());
        assertEquals("Try again", explanation.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Declining the explanation shows the permission snackbar and leaves the camera closed.
        explanation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("the snackbar", () -> showsText(tabs, tabs.getString(R.string.cameraPermissionsRequiredText)));
        assertNull(BackCamera.opened);

        // The user allows the camera in the system settings, then taps the snackbar's action.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The snackbar's Try again action is found by its text, ignoring case, and clicked.
        clickText(tabs, "Try again");
        showScanner(tabs);
        await("the camera", () -> BackCamera.opened != null && BackCamera.opened.isPreviewing());
    }

    @Test
    public void aLoginThatEndedOnTheServerIsEndedHereAtTheNextSync() {
        TabHostFragmentActivity tabs = scanning("sync@example.com");
        String sessionKey = AppDriver.server().openLogin("Scan Shop", "scanshop.example");
        BackCamera.sees(sessionKey);
        await("the logged-in screen", () -> showsText(tabs, "Log out"));
        // The tab host is fully closed, so the sync below runs in a newly started one.
        leave(tabs);

        // Back an hour and a minute later: the server has ended the hour-long login.
        ClefServer server = AppDriver.server();
        // 61 minutes in milliseconds: 61 × 60 × 1000 = 3,660,000, past the hour-long login.
        server.setClockOffset(61 * 60 * 1000L);
        try {
            TabHostFragmentActivity again = reopen();
            await("the sync", () -> find(again, ScannerFragment.class) != null);
            // The logging-in dialog is looked up among every dialog shown, since it may already be
            // closed.
            assertTrue(dialogTitled(again.getString(R.string.general_loggingin)));
            assertFalse(showsText(again, "Log out"));
            assertEquals("logged_out", server.loginState(sessionKey));
        } finally {
            // The offset is reset even if an assertion above fails.
            server.setClockOffset(0);
        }
    }
}
