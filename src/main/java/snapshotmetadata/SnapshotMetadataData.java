/*
 * Frozen copy of a snapshot's metadata, independent of any DataHolder. Also holds the equality,
 * hashing and text form shared with SnapshotMetadataEntity.
 */
package snapshotmetadata;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.Objects;

/**
 * Implements SnapshotMetadata with values that are copied in once, and is parcelable through
 * AbstractSafeParcelable.
 */
public final class SnapshotMetadataData
        extends AbstractSafeParcelable
        implements SnapshotMetadata
{
    /**
     * CREATOR and writeToParcel both go through SnapshotMetadataCreator, so the field ids and
     * order used for writing and reading are kept in one class.
     */
    public static final Parcelable.Creator<SnapshotMetadataData> CREATOR = new SnapshotMetadataCreator();

    /**
     * Every field is final, so a copy never changes after construction; this is why freeze can
     * return this and isDataValid can return true.
     */
    private final String uniqueName;
    private final String description;
    private final long progressValue;
    private final Uri heroImageUri;
    private final Uri gameIconUri;
    private final Uri coverImageUri;
    private final long playedTime;
    private final long lastModifiedTimestamp;

    public SnapshotMetadataData(String uniqueName, String description, long progressValue, Uri heroImageUri,
            Uri gameIconUri, Uri coverImageUri, long playedTime, long lastModifiedTimestamp)
    {
        this.uniqueName = uniqueName;
        this.description = description;
        this.progressValue = progressValue;
        this.heroImageUri = heroImageUri;
        this.gameIconUri = gameIconUri;
        this.coverImageUri = coverImageUri;
        this.playedTime = playedTime;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    /**
     * Reads each getter once, so later changes to metadata, or its loss of validity, do not reach
     * the copy; metadata must not be null.
     */
    public SnapshotMetadataData(SnapshotMetadata metadata)
    {
        this(metadata.getUniqueName(), metadata.getDescription(), metadata.getProgressValue(), metadata.getHeroImageUri(),
                metadata.getGameIconUri(), metadata.getCoverImageUri(), metadata.getPlayedTime(), metadata.getLastModifiedTimestamp());
    }

    /**
     * Accepts any SnapshotMetadata, not only this class, so a frozen copy and a live entity
     * holding the same eight values compare equal. Objects.equal handles null for the name, the
     * description and the three Uris, while the three longs are compared with ==.
     */
    static boolean areEqual(SnapshotMetadata metadata, Object obj)
    {
        if (!(obj instanceof SnapshotMetadata))
        {
            return false;
        }
        SnapshotMetadata other = (SnapshotMetadata) obj;
        return Objects.equal(metadata.getUniqueName(), other.getUniqueName())
                && Objects.equal(metadata.getDescription(), other.getDescription())
                && metadata.getProgressValue() == other.getProgressValue()
                && Objects.equal(metadata.getHeroImageUri(), other.getHeroImageUri())
                && Objects.equal(metadata.getGameIconUri(), other.getGameIconUri())
                && Objects.equal(metadata.getCoverImageUri(), other.getCoverImageUri())
                && metadata.getPlayedTime() == other.getPlayedTime()
                && metadata.getLastModifiedTimestamp() == other.getLastModifiedTimestamp();
    }

    /**
     * Hashes the same eight values that areEqual compares, in a fixed order, so equal metadata of
     * either class gets the same hash.
     */
    static int computeHashCode(SnapshotMetadata metadata)
    {
        return Objects.hashCode(metadata.getUniqueName(), metadata.getDescription(), metadata.getProgressValue(),
                metadata.getHeroImageUri(), metadata.getGameIconUri(), metadata.getCoverImageUri(),
                metadata.getPlayedTime(), metadata.getLastModifiedTimestamp());
    }

    /**
     * Builds the text from the simple class name of the object passed, followed by each of the
     * eight values labelled with its name.
     */
    static String describe(SnapshotMetadata metadata)
    {
        return Objects.toStringHelper(metadata)
                .add("UniqueName", metadata.getUniqueName())
                .add("Description", metadata.getDescription())
                .add("ProgressValue", metadata.getProgressValue())
                .add("HeroImageUri", metadata.getHeroImageUri())
                .add("GameIconUri", metadata.getGameIconUri())
                .add("CoverImageUri", metadata.getCoverImageUri())
                .add("PlayedTime", metadata.getPlayedTime())
                .add("LastModifiedTimestamp", metadata.getLastModifiedTimestamp())
                .toString();
    }

    @Override
    public String getUniqueName()
    {
        return uniqueName;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public Uri getHeroImageUri()
    {
        return heroImageUri;
    }

    @Override
    public Uri getGameIconUri()
    {
        return gameIconUri;
    }

    @Override
    public Uri getCoverImageUri()
    {
        return coverImageUri;
    }

    @Override
    public long getProgressValue()
    {
        return progressValue;
    }

    @Override
    public long getPlayedTime()
    {
        return playedTime;
    }

    @Override
    public long getLastModifiedTimestamp()
    {
        return lastModifiedTimestamp;
    }

    /**
     * Already frozen.
     */
    @Override
    public SnapshotMetadataData freeze()
    {
        return this;
    }

    @Override
    public boolean isDataValid()
    {
        // All values are copied in at construction, so nothing outside can make this object
        // invalid.
        return true;
    }

    /**
     * equals and hashCode use the same eight values, which keeps the rule that equal objects have
     * equal hashes.
     */
    @Override
    public boolean equals(Object obj)
    {
        return areEqual(this, obj);
    }

    @Override
    public int hashCode()
    {
        return computeHashCode(this);
    }

    @Override
    public String toString()
    {
        return describe(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // The field layout lives in SnapshotMetadataCreator, the same class that CREATOR reads
        // with, so any change to the layout is made there.
        SnapshotMetadataCreator.writeFields(this, parcel, flags);
    }
}
