package com.google.android.gms.internal.play_billing;

/**
 * A thread waiting on a future, linked to the next waiter.
 */
final class m1 {
   volatile Thread a;
   volatile m1 b;
}
