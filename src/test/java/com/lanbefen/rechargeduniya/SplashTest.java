package com.lanbefen.rechargeduniya;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launcherEndsOnLoginShowingTheVersion() throws Exception {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        Activity login = Host.follow(splash);
        assertEquals(Login.class, login.getClass());
        assertEquals("App Version : 1.0", ((TextView) login.findViewById(R.id.version)).getText().toString());
    }
}
