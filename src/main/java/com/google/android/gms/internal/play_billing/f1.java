package com.google.android.gms.internal.play_billing;

/**
 * A listener entry of a future.
 */
final class f1 {
}
