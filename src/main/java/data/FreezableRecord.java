package data;

import com.google.android.gms.common.data.Freezable;

/**
 * A record that may be backed by a data buffer and can be frozen into a copy that outlives it.
 */
public interface FreezableRecord<T> extends Freezable<T> {
}
