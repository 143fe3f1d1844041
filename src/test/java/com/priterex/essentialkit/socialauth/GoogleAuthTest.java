/*
 * Checks that GoogleAuth signs in only once a Google account exists, that it reports the player's
 * id, and that each sign-in outcome and the sign-out reach an added listener in order.
 */
package com.priterex.essentialkit.socialauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;

import a0.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleAuthTest {
    private final List<String> events = new ArrayList<>();

    private final IAuthenticationListener listener = new IAuthenticationListener() {
        @Override
        public void onSigninSuccessful(Player player) {
            events.add("signed in " + player.getPlayerId());
        }

        @Override
        public void onSigninFailed(String errorMessage) {
            events.add("failed: " + errorMessage);
        }

        @Override
        public void onSignoutSuccessful() {
            events.add("signed out");
        }
    };

    @Test
    public void signInAndOutTellTheListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleAuth auth = GoogleAuth.getInstance(activity);
        auth.AddListener(listener);
        auth.Authenticate();
        shadowOf(Looper.getMainLooper()).idle();
        // With no account on the device, sign-in fails and the listener gets the failure message.
        assertFalse(auth.isSignedIn());

        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
        auth.Authenticate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(auth.isSignedIn());
        // An instance fetched from the application context reports the same player id as the one
        // fetched from the activity.
        assertEquals("player@example.com", GoogleAuth.getInstance(activity.getApplication()).getPlayerId());

        auth.Signout();
        assertFalse(auth.isSignedIn());
        // Sign-out is checked without idling, so the listener call and the state change happen
        // during Signout().
        assertEquals(Arrays.asList("failed: No Google account on this device.", "signed in player@example.com", "signed out"), events);
    }
}
