/*
 * Checks the helper's field operations on plain n1 and m1 objects. Compare-and-set of each of n1's
 * three fields first succeeds from null, then fails and leaves the field as it was when the
 * expected value is a different fresh object. Each swap returns the value it replaced, null at
 * first, and the two plain stores set m1's next link and thread.
 */
package com.google.android.gms.internal.play_billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class l1Test {
    private final l1 helper = new l1(null);

    @Test
    public void compareAndSetWritesOnlyWhenTheExpectedValueMatches() {
        n1 future = new n1();
        f1 listeners = new f1();
        Object value = new Object();
        m1 waiters = new m1();

        assertTrue(helper.e(future, null, listeners));
        assertTrue(helper.f(future, null, value));
        assertTrue(helper.g(future, null, waiters));
        assertSame(listeners, future.b);
        assertSame(value, future.a);
        assertSame(waiters, future.c);

        // Fresh objects never match the stored ones, so each compare-and-set must fail and change
        // nothing.
        assertFalse(helper.e(future, new f1(), new f1()));
        assertFalse(helper.f(future, new Object(), new Object()));
        assertFalse(helper.g(future, new m1(), new m1()));
        assertSame(listeners, future.b);
        assertSame(value, future.a);
        assertSame(waiters, future.c);
    }

    @Test
    public void swapsInstallTheUpdateAndReturnThePreviousValue() {
        n1 future = new n1();
        f1 firstListener = new f1();
        f1 secondListener = new f1();
        m1 firstWaiter = new m1();
        m1 secondWaiter = new m1();

        assertNull(helper.a(future, firstListener));
        assertSame(firstListener, helper.a(future, secondListener));
        // Swapping in the value already stored returns that same value and leaves it in place.
        assertSame(secondListener, helper.a(future, secondListener));
        assertSame(secondListener, future.b);

        assertNull(helper.b(future, firstWaiter));
        assertSame(firstWaiter, helper.b(future, secondWaiter));
        assertSame(secondWaiter, helper.b(future, secondWaiter));
        assertSame(secondWaiter, future.c);
    }

    @Test
    public void plainStoresSetTheWaitersNextLinkAndThread() {
        m1 waiter = new m1();
        m1 next = new m1();
        // These plain stores write m1's fields directly, with no expected value to compare.
        helper.c(waiter, next);
        helper.d(waiter, Thread.currentThread());
        assertSame(next, waiter.b);
        assertSame(Thread.currentThread(), waiter.a);
    }
}
