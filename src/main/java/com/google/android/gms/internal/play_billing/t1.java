package com.google.android.gms.internal.play_billing;

/**
 * Marks the atomic helpers' constructors.
 */
final class t1 {
}
