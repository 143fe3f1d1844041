/*
 * Holds a sun.misc.Unsafe instance and the memory offsets of fields of n1 and m1, found once in
 * the static initializer. The three s1-backed methods pass the Unsafe, the target object, the
 * matching offset and the expected and new values to s1.a and return its result. a and b build a
 * retry loop on top of e and g. c and d write m1's fields directly through the Unsafe. The static
 * initializer must succeed before any method runs, because every method uses field a and the
 * offsets.
 */
package com.google.android.gms.internal.play_billing;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

final class l1 extends c1 {
   static final sun.misc.Unsafe a;
   // offset of n1's field "b"
   static final long b;
   // offset of m1's field "b"
   static final long f;
   // offset of m1's field "a"
   static final long e;
   // offset of n1's field "a"
   static final long d;
   // offset of n1's field "c"
   static final long c;

   @Override
   final boolean e(n1 future, f1 expect, f1 update) {
      return s1.a(a, future, b, expect, update);
   }

   @Override
   final boolean f(n1 future, Object expect, Object update) {
      return s1.a(a, future, d, expect, update);
   }

   @Override
   final boolean g(n1 future, m1 expect, m1 update) {
      return s1.a(a, future, c, expect, update);
   }

   @Override
   final f1 a(n1 future, f1 update) {
      // Loops until e reports true or the current value already equals update, and returns the
      // value read before the write. Re-reading on each pass lets a concurrent change be seen
      // before the next try.
      while (true) {
         f1 old = n1.d(future);
         if (update == old) {
            return old;
         }
         if (this.e(future, old, update)) {
            return old;
         }
      }
   }

   @Override
   final m1 b(n1 future, m1 update) {
      // Same retry loop as a, but over n1.e and g.
      while (true) {
         m1 old = n1.e(future);
         if (update == old) {
            return old;
         }
         if (this.g(future, old, update)) {
            return old;
         }
      }
   }

   @Override
   final void c(m1 waiter, m1 next) {
      // Unsafe.putObject is a plain field store with no ordering guarantee of its own.
      a.putObject(waiter, f, next);
   }

   @Override
   final void d(m1 waiter, Thread thread) {
      a.putObject(waiter, e, thread);
   }

   static {
      sun.misc.Unsafe unsafe;
      try {
         // getUnsafe throws SecurityException when the caller was not loaded by the bootstrap
         // class loader, which is the usual case for app code.
         unsafe = sun.misc.Unsafe.getUnsafe();
      } catch (SecurityException securityException) {
         try {
            unsafe = (sun.misc.Unsafe)AccessController.doPrivileged(
               new PrivilegedExceptionAction() {
                  @Override
                  public final Object run() throws IllegalAccessException {
                     // Scans Unsafe's declared fields and returns the first field whose static
                     // value is an Unsafe instance.
                     for (Field field : sun.misc.Unsafe.class.getDeclaredFields()) {
                        field.setAccessible(true);
                        Object value = field.get(null);
                        if (sun.misc.Unsafe.class.isInstance(value)) {
                           return (sun.misc.Unsafe)sun.misc.Unsafe.class.cast(value);
                        }
                     }

                     throw new NoSuchFieldError("the Unsafe");
                  }
               }
            );
         } catch (PrivilegedActionException actionException) {
            // Rethrows with the action's cause, so the original reflection error is kept.
            throw new RuntimeException("Could not initialize intrinsics", actionException.getCause());
         }
      }

      try {
         // If any of these field names is absent, class initialization fails with a
         // RuntimeException.
         c = unsafe.objectFieldOffset(n1.class.getDeclaredField("c"));
         b = unsafe.objectFieldOffset(n1.class.getDeclaredField("b"));
         d = unsafe.objectFieldOffset(n1.class.getDeclaredField("a"));
         e = unsafe.objectFieldOffset(m1.class.getDeclaredField("a"));
         f = unsafe.objectFieldOffset(m1.class.getDeclaredField("b"));
         // Set only after every offset has been found.
         a = unsafe;
      } catch (NoSuchFieldException fieldException) {
         throw new RuntimeException(fieldException);
      }
   }

   l1(t1 marker) {
      // The marker argument is ignored; its only effect is to select this constructor.
      super(null);
   }
}
