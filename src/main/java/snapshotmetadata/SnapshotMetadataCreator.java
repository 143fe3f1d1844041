/*
 * Converts snapshot metadata to and from a Parcel using numbered fields: 1 unique name, 2
 * description, 3 progress, 4 hero image, 5 game icon, 6 cover image, 7 played time, 8 last
 * modified time.
 * SnapshotMetadataEntity.writeToParcel uses writeFields, and createFromParcel always rebuilds a
 * SnapshotMetadataData, so the numbers in both methods must stay in step.
 */
package snapshotmetadata;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;
import parcel.ParcelWriter;

/**
 * Reads snapshot metadata from a Parcel and writes it to one.
 *
 * @see SnapshotMetadata
 */
public final class SnapshotMetadataCreator
        implements Parcelable.Creator
{
    static void writeFields(SnapshotMetadataData snapshotMetadata, Parcel out, int i)
    {
        // beginObject returns a position that finishObject needs to close the object, so every
        // field write must sit between the two calls.
        int j = ParcelWriter.beginObject(out);
        ParcelWriter.writeString(out, 1, snapshotMetadata.getUniqueName(), false);
        ParcelWriter.writeString(out, 2, snapshotMetadata.getDescription(), false);
        ParcelWriter.writeLong(out, 3, snapshotMetadata.getProgressValue());
        // The flags argument i is passed through to each nested Uri write.
        ParcelWriter.writeParcelable(out, 4, snapshotMetadata.getHeroImageUri(), i, false);
        ParcelWriter.writeParcelable(out, 5, snapshotMetadata.getGameIconUri(), i, false);
        ParcelWriter.writeParcelable(out, 6, snapshotMetadata.getCoverImageUri(), i, false);
        ParcelWriter.writeLong(out, 7, snapshotMetadata.getPlayedTime());
        ParcelWriter.writeLong(out, 8, snapshotMetadata.getLastModifiedTimestamp());
        ParcelWriter.finishObject(out, j);
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // validateHeader returns this object's end position, which bounds the field loop below.
        int j = ParcelReader.validateHeader(parcel);
        String string = null;
        String string2 = null;
        Uri uri = null;
        Uri uri2 = null;
        Uri uri3 = null;
        // Fields missing from the parcel keep these defaults: null strings and URIs, and a
        // progress, played time and modified time of 0.
        long l = 0;
        long playedTime = 0;
        long lastModifiedTimestamp = 0;
        while (parcel.dataPosition() < j)
        {
            int k = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(k))
            {
                case 1:
                    string = ParcelReader.readString(parcel, k);
                    break;
                case 2:
                    string2 = ParcelReader.readString(parcel, k);
                    break;
                case 3:
                    l = ParcelReader.readLong(parcel, k);
                    break;
                case 4:
                    uri = (Uri) ParcelReader.readParcelable(parcel, k, Uri.CREATOR);
                    break;
                case 5:
                    uri2 = (Uri) ParcelReader.readParcelable(parcel, k, Uri.CREATOR);
                    break;
                case 6:
                    uri3 = (Uri) ParcelReader.readParcelable(parcel, k, Uri.CREATOR);
                    break;
                case 7:
                    playedTime = ParcelReader.readLong(parcel, k);
                    break;
                case 8:
                    lastModifiedTimestamp = ParcelReader.readLong(parcel, k);
                    break;
                default:
                    // Unknown field ids are skipped rather than rejected, so a parcel with extra
                    // fields still reads.
                    ParcelReader.skipField(parcel, k);
            }
        }
        ParcelReader.ensureAtEnd(parcel, j);
        return new SnapshotMetadataData(string, string2, l, uri, uri2, uri3, playedTime, lastModifiedTimestamp);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new SnapshotMetadataData[i];
    }
}
