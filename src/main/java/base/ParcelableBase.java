package base;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Base of the project's parcelables, written in the safe-parcel layout.
 */
public abstract class ParcelableBase extends AbstractSafeParcelable {
}
