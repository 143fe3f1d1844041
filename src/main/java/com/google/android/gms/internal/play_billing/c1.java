package com.google.android.gms.internal.play_billing;

/**
 * Atomic operations on the fields of a future (n1) and its waiters (m1).
 */
abstract class c1 {
   c1(t1 marker) {
   }

   // compare-and-set of n1's listeners field "b"
   abstract boolean e(n1 future, f1 expect, f1 update);

   // compare-and-set of n1's value field "a"
   abstract boolean f(n1 future, Object expect, Object update);

   // compare-and-set of n1's waiters field "c"
   abstract boolean g(n1 future, m1 expect, m1 update);

   // swaps n1's listeners for update, returning the old ones
   abstract f1 a(n1 future, f1 update);

   // swaps n1's waiters for update, returning the old ones
   abstract m1 b(n1 future, m1 update);

   // stores next as m1's field "b"
   abstract void c(m1 waiter, m1 next);

   // stores thread as m1's field "a"
   abstract void d(m1 waiter, Thread thread);
}
