/*
 * Passes one compare-and-swap of an object field, found by its raw offset, to Unsafe.
 */
package com.google.android.gms.internal.play_billing;

final class s1 {
   static boolean a(sun.misc.Unsafe unsafe, Object object, long offset, Object expect, Object update) {
      return unsafe.compareAndSwapObject(object, offset, expect, update);
   }
}
