/*
 * Tests offline mode: when a scanned login cannot reach the servers, the app offers to show the
 * login as a series of QR codes that the website can submit itself. scanOffline makes the server
 * unreachable only while scanning and answering the dialog. offlinePage waits for the offline
 * screen. readCodes and fields turn the animated codes back into the submitted form. The tests
 * check that the signed form logs the website in, that cancelling returns to scanning, and that
 * finishing sets two alarms and their notifications.
 */
package io.clef;

import static io.clef.AppDriver.await;
import static io.clef.AppDriver.find;
import static io.clef.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.clef.controllers.ClefActivity;
import io.clef.controllers.LoggedInFragment;
import io.clef.controllers.TabHostFragmentActivity;
import io.clef.controllers.offlineMode.MultiQRFragment;
import io.clef.controllers.offlineMode.OfflineModeFragment;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import server.ClefServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Display.class)
public class OfflineModeTest {

    /** Scans the login while the servers can't be reached; answers the dialog with this button. */
    static void scanOffline(TabHostFragmentActivity tabs, String sessionKey, int button) {
        // Reachability is switched off only for this scan; the finally restores it even when an
        // assertion fails.
        ClefServer server = AppDriver.server();
        server.setReachable(false);
        try {
            LoggedInTest.scan(tabs, sessionKey);
            await("the unreachable-servers dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().contains("couldn't reach the servers"));
            // The chosen button is clicked and the main looper idled so whatever the click posts
            // has run before returning.
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.setReachable(true);
        }
    }

    static View offlinePage(TabHostFragmentActivity tabs) {
        // Waits for the fragment's view as well, because the callers look up buttons inside it.
        await("offline mode", () -> find(tabs, OfflineModeFragment.class) != null
                && find(tabs, OfflineModeFragment.class).getView() != null);
        return find(tabs, OfflineModeFragment.class).getView();
    }

    /** Reads the QR frames as drawn (pure codes) and joins their parts ("<i>.<n>E<part>"). */
    static String readCodes(AnimationDrawable frames) throws Exception {
        // The array is created from the total carried by the first frame, and each part is stored
        // at its own index, so frames may come in any order.
        String[] parts = null;
        for (int f = 0; f < frames.getNumberOfFrames(); f++) {
            Bitmap bitmap = ((BitmapDrawable) frames.getFrame(f)).getBitmap();
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            // PURE_BARCODE tells ZXing the image is just the code with no surroundings, which fits
            // bitmaps drawn by the app.
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
            // For a text such as "0.3Eabc", dot is 1 and e is 3, giving index 0, a total of 3 and
            // the part "abc".
            int dot = text.indexOf('.'), e = text.indexOf('E');
            if (parts == null) parts = new String[Integer.parseInt(text.substring(dot + 1, e))];
            parts[Integer.parseInt(text.substring(0, dot))] = text.substring(e + 1);
        }
        // The parts are joined in index order into one form string.
        return String.join("", parts);
    }

    static Map<String, String> fields(String form) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            // The limit of 2 splits only at the first "=", so a value that itself contains "="
            // stays whole.
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return fields;
    }

    @Test
    public void unreachableServersOfferCodesThatLogTheWebsiteIn() throws Exception {
        TabHostFragmentActivity tabs = LoggedInTest.onScanner("offline-codes@example.com");
        ClefServer server = AppDriver.server();
        String key = server.openLogin("Example", "example.com");
        scanOffline(tabs, key, AlertDialog.BUTTON_POSITIVE);

        View page = offlinePage(tabs);
        page.findViewById(R.id.nextButton).performClick();
        await("the codes", () -> find(tabs, MultiQRFragment.class) != null
                && find(tabs, MultiQRFragment.class).getView() != null
                && ((ImageView) find(tabs, MultiQRFragment.class).getView().findViewById(R.id.QRCode))
                        .getDrawable() instanceof AnimationDrawable);
        ImageView codes = find(tabs, MultiQRFragment.class).getView().findViewById(R.id.QRCode);
        String form = readCodes((AnimationDrawable) codes.getDrawable());
        Map<String, String> fields = fields(form);
        assertEquals(key, fields.get("session_key"));
        assertEquals("offline", fields.get("type"));

        // Changing only the duration to 1 keeps the form well formed but no longer matching its
        // signature.
        String forged = form.replace("duration=" + fields.get("duration"), "duration=1");
        assertTrue(server.submitOfflineForm(forged).contains("Invalid signature"));
        // The rejected form leaves the login pending, so the genuine form that follows is what
        // logs it in.
        assertEquals("pending", server.loginState(key));
        assertTrue(server.submitOfflineForm(form).contains("logged_in"));
        assertEquals("logged_in", server.loginState(key));
    }

    @Test
    public void cancelOnTheUnreachableDialogScansAgain() {
        TabHostFragmentActivity tabs = LoggedInTest.onScanner("offline-cancel@example.com");
        String key = AppDriver.server().openLogin("Example", "example.com");
        scanOffline(tabs, key, AlertDialog.BUTTON_NEGATIVE);
        // Cancel leaves no offline screen, and the following scan with the server reachable logs
        // in normally.
        assertNull(find(tabs, OfflineModeFragment.class));

        LoggedInTest.scan(tabs, key);
        await("the logged-in screen", () -> find(tabs, LoggedInFragment.class) != null);
        assertEquals("logged_in", AppDriver.server().loginState(key));
    }

    @Test
    public void finishingOfflineModeRemindsOfTheLogout() {
        TabHostFragmentActivity tabs = LoggedInTest.onScanner("offline-reminder@example.com");
        scanOffline(tabs, AppDriver.server().openLogin("Example", "example.com"), AlertDialog.BUTTON_POSITIVE);
        Button next = offlinePage(tabs).findViewById(R.id.nextButton);
        next.performClick();
        // Two clicks reach the last page, whose button reads ok_next_button, while the alert icon
        // is still hidden.
        next.performClick();
        assertEquals(tabs.getString(R.string.ok_next_button), next.getText().toString());
        assertEquals(View.INVISIBLE, tabs.findViewById(R.id.alert_icon_button).getVisibility());
        // The finish time is taken just before the last click, the point the alarm delays are
        // measured from.
        long finishedAt = System.currentTimeMillis();
        next.performClick();
        await("the overlay gone", () -> tabs.findViewById(R.id.overlay_dialog).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.alert_icon_button).getVisibility());

        // Two alarms: five minutes before the offline login ends, and when it ends.
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // Sorted with natural order, so the earlier alarm comes first.
        scheduled.sort(null);
        // 55 minutes is 3,300,000 ms and 60 minutes 3,600,000 ms after finishing, each allowed
        // 2000 ms of slack.
        assertEquals(55 * 60 * 1000L, scheduled.get(0).triggerAtTime - finishedAt, 2000);
        assertEquals(60 * 60 * 1000L, scheduled.get(1).triggerAtTime - finishedAt, 2000);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms.fireAlarm(scheduled.get(0));
        await("the warning", () -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("You'll be logged out in 5 minutes.", shadowOf(shown).getContentText().toString());
        // The warning's content intent opens ClefActivity.
        assertEquals(ClefActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        alarms.fireAlarm(scheduled.get(1));
        // The await wants exactly one notification, with the logout text, so the warning is no
        // longer listed beside it.
        await("the logout notice", () -> shadowOf(notifications).getAllNotifications().size() == 1
                && "You've been logged out of Clef.".equals(
                        String.valueOf(shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText())));

        // The alert icon shows the reminder again, now with its own button to close it.
        tap(tabs, R.id.alert_icon_button);
        // Reopened from the icon, the reminder has its own close button, and that button must be
        // visible before it is tapped.
        await("the reminder", () -> tabs.findViewById(R.id.reminderNextButton) != null
                && tabs.findViewById(R.id.reminderNextButton).getVisibility() == View.VISIBLE);
        tap(tabs, R.id.reminderNextButton);
        await("the overlay gone", () -> tabs.findViewById(R.id.overlay_dialog).getVisibility() != View.VISIBLE);
    }
}
