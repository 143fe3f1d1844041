/*
 * Read-only view of a snapshot's metadata: unique name, description, three image URIs and a
 * progress value. Implementations must also be Parcelable and FreezableRecord.
 */
package snapshotmetadata;

import android.net.Uri;
import android.os.Parcelable;

import data.FreezableRecord;

public interface SnapshotMetadata
        extends FreezableRecord, Parcelable
{
    /**
     * Unique name of the snapshot.
     */
    String getUniqueName();

    /**
     * Description of the snapshot.
     */
    String getDescription();

    /**
     * Hero Image URI
     */
    Uri getHeroImageUri();

    /**
     * Game icon URI
     */
    Uri getGameIconUri();

    /**
     * Cover Image URI
     */
    Uri getCoverImageUri();

    /**
     * Current progress value.
     */
    long getProgressValue();
}
