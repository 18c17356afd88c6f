package com.lanbefen.rechargeduniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Spinner;
import java.time.Duration;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The live support chat as MainActivity shows it, as retailer 9800000001, with the stand-in's helpdesk side. */
@RunWith(RobolectricTestRunner.class)
public class LiveSupportTest {

    static final String HELPDESK = "https://service.example/helpdesk/";

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    static FragmentActivity open() throws Exception {
        // The credentials are stored where the screen reads them, so no sign-in screen is driven
        // first.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrechargePrefs", 0).edit()
                .putString("username", "9800000001").putString("password", "asha@123").commit();
        FragmentActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The category spinner fills from a reply, so the form is used only once its three items
        // are in.
        Host.awaitItems((Spinner) host.findViewById(R.id.spCategory), 3);
        return host;
    }

    static String connect(FragmentActivity host, String mobile) throws Exception {
        SignInTest.type(host, R.id.txtLivePhone, mobile);
        SignInTest.type(host, R.id.liveUser, "Asha");
        ((Spinner) host.findViewById(R.id.spCategory)).setSelection(1);
        // Toasts are reset so that the next awaited toast comes from this connect click.
        ShadowToast.reset();
        host.findViewById(R.id.btnLiveConnect).performClick();
        return null;
    }

    /** Lets the fragment's five-second polling run until the chat shows the text. */
    static void awaitChat(final FragmentActivity host, final String text) throws Exception {
        Host.await(new Callable<Boolean>() {
            @Override public Boolean call() {
                // idleFor moves the looper clock on by five seconds, which runs delayed polling
                // that a plain idle would leave waiting.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                return Host.text(host.findViewById(R.id.layoutLive)).contains(text);
            }
        });
    }

    @Test
    public void chatWithTheHelpdesk() throws Exception {
        // An agent is brought online first; the finally block takes it offline again, so the other
        // test still finds no agent online.
        StandIn.get(HELPDESK + "online?agent=Priya");
        try {
            final FragmentActivity host = open();
            connect(host, "9800000001");
            Host.await(new Callable<Boolean>() {
                @Override public Boolean call() { return host.findViewById(R.id.layoutLive).getVisibility() == View.VISIBLE; }
            });
            assertEquals(View.GONE, host.findViewById(R.id.layoutForm).getVisibility());

            SignInTest.type(host, R.id.txtLiveText, "My recharge TX1001 is pending");
            host.findViewById(R.id.btnLiveSend).performClick();
            awaitChat(host, "My recharge TX1001 is pending");
            assertEquals("Asha(9800000001)|My recharge TX1001 is pending\n", StandIn.get(HELPDESK + "messages?agent=Priya"));

            StandIn.get(HELPDESK + "send?agent=Priya&text=Checking%20it%20now");
            awaitChat(host, "Checking it now");

            // button1 disconnects; the disconnect toast is checked at once.
            host.findViewById(R.id.button1).performClick();
            assertEquals("You are disconnected from Live Support.", ShadowToast.getTextOfLatestToast());
            // The leave notice reaches the helpdesk after the toast, so its arrival is awaited
            // instead of asserted directly.
            Host.await(new Callable<Boolean>() {
                @Override public Boolean call() throws Exception {
                    return StandIn.get(HELPDESK + "messages?agent=Priya").equals("Asha(9800000001)|has left the chat\n");
                }
            });
        } finally {
            StandIn.get(HELPDESK + "offline?agent=Priya");
        }
    }

    @Test
    public void noHelpdeskOnlineOrAWrongMobile() throws Exception {
        FragmentActivity host = open();
        // A mobile other than the signed-in retailer's is refused as invalid authentication.
        connect(host, "9800000099");
        assertEquals("Invalid Authentication.", SignInTest.awaitToast(null));
        // The retailer's own mobile passes that check but finds no agent online, because only the
        // other test brings one online.
        connect(host, "9800000001");
        assertEquals("SORRY, NO HELPDESK USER ONLINE.", SignInTest.awaitToast(null));
    }
}
