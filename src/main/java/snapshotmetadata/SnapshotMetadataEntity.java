/*
 * Presents one row of a DataHolder as SnapshotMetadata, reading each value from the column named
 * in the supplied SnapshotMetadataColumns. Nothing is copied at construction; every getter reads
 * the holder at that row. Equality, hashing and text form are delegated to static helpers of
 * SnapshotMetadataData.
 */
package snapshotmetadata;

import android.net.Uri;
import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;

import com.google.android.gms.common.data.DataBufferRef;

public final class SnapshotMetadataEntity
        extends DataBufferRef
        implements SnapshotMetadata
{
    /**
     * Holds only the column names; the values themselves stay in the DataHolder.
     */
    private final SnapshotMetadataColumns columns;

    public SnapshotMetadataEntity(DataHolder dataHolder, int row, SnapshotMetadataColumns columns)
    {
        super(dataHolder, row);
        this.columns = columns;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final String getUniqueName()
    {
        return this.getString(columns.uniqueNameColumn);
    }

    @Override
    public final boolean equals(Object obj) {
        return SnapshotMetadataData.areEqual(this, obj);
    }

    @Override
    public final String getDescription()
    {
        return this.getString(columns.descriptionColumn);
    }

    @Override
    public final Uri getHeroImageUri()
    {
        return this.parseUri(columns.heroImageUriColumn);
    }

    @Override
    public final Uri getGameIconUri()
    {
        return this.parseUri(columns.gameIconUriColumn);
    }

    @Override
    public final Uri getCoverImageUri()
    {
        return this.parseUri(columns.coverImageUriColumn);
    }

    @Override
    public final long getProgressValue()
    {
        return this.getLong(columns.progressValueColumn);
    }

    @Override
    public final long getPlayedTime()
    {
        return this.getLong(columns.playedTimeColumn);
    }

    @Override
    public final long getLastModifiedTimestamp()
    {
        return this.getLong(columns.lastModifiedTimestampColumn);
    }

    /**
     * Copies the row, so the copy outlives the buffer.
     */
    @Override
    public final SnapshotMetadataData freeze()
    {
        return new SnapshotMetadataData(this);
    }

    @Override
    public final int hashCode()
    {
        return SnapshotMetadataData.computeHashCode(this);
    }

    @Override
    public final String toString()
    {
        return SnapshotMetadataData.describe(this);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        // The row is first copied into a SnapshotMetadataData and written in the layout that
        // SnapshotMetadataCreator.createFromParcel reads, and reading that layout yields a
        // SnapshotMetadataData rather than an entity.
        SnapshotMetadataCreator.writeFields(new SnapshotMetadataData(this), parcel, flags);
    }
}
