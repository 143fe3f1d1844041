/*
 * Read-only view of a snapshot's metadata: unique name, description, three image URIs, a
 * progress value, the played time and the last modified time. Implementations must also be
 * Parcelable and Freezable.
 */
package snapshotmetadata;

import android.net.Uri;
import android.os.Parcelable;

import com.google.android.gms.common.data.Freezable;

public interface SnapshotMetadata
        extends Freezable<SnapshotMetadata>, Parcelable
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

    /**
     * Total played time in milliseconds.
     */
    long getPlayedTime();

    /**
     * Time of the last commit, in milliseconds since the epoch.
     */
    long getLastModifiedTimestamp();
}
