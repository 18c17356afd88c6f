/*
 * Drives the app's push handling under Robolectric. push sends a GCM receive broadcast that only
 * this app's package can receive, and runGcmService then starts the app's GCMIntentService for
 * each service intent that the broadcast produced. The tests check three things: that registration
 * reaches StandIn's devices listing together with the device id; that two pushes are stored, raise
 * a notification and are listed newest first with a working delete; and that a "Code:365" push
 * makes a switched-off service tile show the unavailable toast. StandIn.start runs once for the
 * class, before any test.
 */
package com.lanbefen.rechargeduniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import com.google.android.gcm.GCMRegistrar;
import com.lanbefen.rechargeduniya.Service.GCMIntentService;
import java.time.Duration;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push notifications through the GCM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    /** Hands the broadcasts' started GCM service intents to the app's GCMIntentService, as the device would. */
    static void runGcmService() throws Exception {
        // Idling first lets the broadcast just sent reach its receiver, so the service starts it
        // causes are already queued when the loop below reads them.
        Host.idle();
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService removes each intent it returns, so the loop stops once the queue
        // is empty, and intents aimed at other services are discarded.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
                // Each matching intent gets a newly created service instance and one start
                // command, with flags 0 and start id 1.
                Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /** A push as the device's push service delivers it. */
    static void push(String message) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package and a category equal to the package name limit delivery to this app's
        // receiver, and the text travels under the extra key "message".
        app.sendBroadcast(new Intent(GCMRegistrar.ACTION_RECEIVE).setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("message", message));
        runGcmService();
    }

    @Test
    public void registrationReachesTheStandIn() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The devices listing is later expected to hold this exact id next to the registration id,
        // so the id is set on the telephony shadow along with the permission to read it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        GCMRegistrar.register(app, "sender");
        runGcmService();
        final String regId = Host.await(new Callable<String>() {
            // Returns null while no registration id is stored and the id once one is, so regId is
            // never the empty string.
            @Override public String call() { return GCMRegistrar.getRegistrationId(app).isEmpty() ? null : GCMRegistrar.getRegistrationId(app); }
        });
        Host.await(new Callable<Boolean>() {
            @Override public Boolean call() throws Exception {
                // Expects the registration id and the device id on one line, joined by a single
                // space.
                return StandIn.get("https://service.example/devices").contains(regId + " 356938035643809");
            }
        });
    }

    static String notices(Activity screen) {
        return Host.text(screen.findViewById(R.id.layoutNotification));
    }

    @Test
    public void pushIsShownStoredListedAndDeleted() throws Exception {
        Activity home = SignInTest.signIn("9800000001", "asha@123");
        final android.database.sqlite.SQLiteDatabase pushes = new MySQLiteHelper(home).getReadableDatabase();
        String[] messages = {"Offer: 5% extra on DTH today", "Server maintenance at 11 pm"};
        for (int i = 0; i < messages.length; i++) {
            push(messages[i]);
            // A final copy of the expected row count for the anonymous class: 1 after the first
            // push, 2 after the second, so each push must be stored before the next is sent.
            final int stored = i + 1;
            Host.await(new Callable<Boolean>() {
                @Override public Boolean call() {
                    return android.database.DatabaseUtils.queryNumEntries(pushes, MySQLiteHelper.TABLE_PUSH) == stored;
                }
            });
        }
        final NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = Host.await(new Callable<android.app.Notification>() {
            @Override public android.app.Notification call() {
                // Returns null until at least one notification is posted, then the first one.
                return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
            }
        });
        assertEquals(HomeScreen.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(home.getString(R.string.app_name), shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());

        HomeTilesTest.tap(home, "Notification");
        final Activity list = Host.follow(home);
        String text = notices(list);
        // The second message must come before the first in the list text; for example, index 0 for
        // the maintenance notice is less than the offer's index, so the newest shows on top. The
        // whole text is the failure message.
        assertTrue(text, text.indexOf("Server maintenance at 11 pm") < text.indexOf("Offer: 5% extra on DTH today"));
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.layoutNotification);
        assertEquals(2, rows.getChildCount());
        ((ViewGroup) rows.getChildAt(0)).getChildAt(2).performClick();
        Host.await(new Callable<Boolean>() {
            @Override public Boolean call() {
                // Each poll advances the main looper by 100 ms, so work the click posted with a
                // delay can run before the row count is checked again.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return ((ViewGroup) list.findViewById(R.id.layoutNotification)).getChildCount() == 1;
            }
        });
        // The remaining row is the older offer, and its text is followed by a newline.
        assertTrue(notices(list).startsWith("Offer: 5% extra on DTH today\n"));
    }

    @Test
    public void code365PushRereadsTheServiceStatuses() throws Exception {
        Activity home = SignInTest.signIn("9800000006", "neha@123");
        // Switches the "Bank Details" sub-service off for this retailer before the push, so the
        // statuses read again after code 365 include the change.
        StandIn.get("https://service.example/switch?main=Home&sub=Bank%20Details&status=False&retailer=9800000006");
        push("Code:365 services changed");
        final Activity shown = home;
        Host.await(new Callable<Boolean>() {
            @Override public Boolean call() {
                // Clearing the toasts on each poll stops a toast from an earlier tap from
                // satisfying the check.
                ShadowToast.reset();
                HomeTilesTest.tap(shown, "Bank Details");
                return "Temporary service is not available".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
