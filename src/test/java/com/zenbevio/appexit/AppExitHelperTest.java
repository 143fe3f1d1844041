package com.zenbevio.appexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppExitHelperTest {
    @Test
    public void prepareExitQueuesTheExitOnTheMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        AppExitHelper.prepareExit(RuntimeEnvironment.getApplication());

        // The exit is left queued (running it would end the test's process); Robolectric clears
        // the queue after the test.
        assertFalse(shadowOf(mainLooper).isIdle());
        Message queued = ReflectionHelpers.getField(mainLooper.getQueue(), "mMessages");
        assertEquals(ExitRunnable.class, queued.getCallback().getClass());
    }
}
