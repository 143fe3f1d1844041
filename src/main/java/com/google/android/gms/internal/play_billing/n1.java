package com.google.android.gms.internal.play_billing;

/**
 * The future's state: its value, its listeners and its waiters.
 */
class n1 {
   volatile Object a;
   volatile f1 b;
   volatile m1 c;

   static f1 d(n1 future) {
      return future.b;
   }

   static m1 e(n1 future) {
      return future.c;
   }
}
