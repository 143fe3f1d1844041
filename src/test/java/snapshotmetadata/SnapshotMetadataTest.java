/*
 * Checks that ParentalControls and SnapshotMetadataData come back equal with equal hash codes
 * after a Parcel round trip. It also checks that SnapshotMetadataEntity reads each field of a
 * DataHolder row through SnapshotMetadataColumns and equals its frozen copy in both directions.
 * parcelOf writes an object and rewinds the parcel so a CREATOR can read it straight back.
 */
package snapshotmetadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnapshotMetadataTest {
    @Test
    public void parentalControlsKeepEachFlagInItsOwnSlot() {
        // One flag set at a time: a swapped field number or constructor slot moves it elsewhere.
        ParentalControls none = controlsWithFlag(-1);
        // Each of the ten flags is set alone in turn.
        for (int flag = 0; flag < 10; flag++) {
            ParentalControls original = controlsWithFlag(flag);
            ParentalControls copy = ParentalControls.CREATOR.createFromParcel(parcelOf(original));
            assertEquals("flag " + flag, original, copy);
            assertEquals(original.hashCode(), copy.hashCode());
            // Each single-flag value must also differ from the all-false value, so a flag dropped
            // in the round trip is caught.
            assertNotEquals("flag " + flag, none, original);
        }
    }

    @Test
    public void snapshotMetadataDataSurvivesAParcelRoundTrip() {
        // Every field is set here, including all three URIs.
        SnapshotMetadataData original = new SnapshotMetadataData("slot-1", "Chapter 2", 42L,
                Uri.parse("content://hero"), Uri.parse("content://icon"), Uri.parse("content://cover"),
                3_600_000L, 1_700_000_000_000L);
        SnapshotMetadataData copy = SnapshotMetadataData.CREATOR.createFromParcel(parcelOf(original));
        assertEquals(original, copy);
        assertEquals(original.hashCode(), copy.hashCode());

        // Null description and null hero URI must come back as null, not as empty values.
        SnapshotMetadataData partial = new SnapshotMetadataData("slot-2", null, 7L, null,
                Uri.parse("content://icon"), Uri.parse("content://cover"), 5L, 9L);
        SnapshotMetadataData partialCopy = SnapshotMetadataData.CREATOR.createFromParcel(parcelOf(partial));
        assertNull(partialCopy.getDescription());
        assertNull(partialCopy.getHeroImageUri());
        assertEquals(partial, partialCopy);
    }

    @Test
    public void entityReadsItsRowAndFreezesIntoEqualData() {
        SnapshotMetadataColumns columns = new SnapshotMetadataColumns();
        ContentValues row = new ContentValues();
        row.put(columns.uniqueNameColumn, "slot-1");
        row.put(columns.descriptionColumn, "Chapter 2");
        row.put(columns.progressValueColumn, 42L);
        row.put(columns.heroImageUriColumn, "content://hero");
        row.put(columns.gameIconUriColumn, "content://icon");
        row.put(columns.coverImageUriColumn, "content://cover");
        row.put(columns.playedTimeColumn, 3_600_000L);
        row.put(columns.lastModifiedTimestampColumn, 1_700_000_000_000L);
        // Column names come from the same SnapshotMetadataColumns the entity reads with, and the
        // row order is irrelevant because access is by name.
        DataHolder holder = DataHolder.builder(new String[] {columns.uniqueNameColumn,
                columns.descriptionColumn, columns.progressValueColumn, columns.heroImageUriColumn,
                columns.gameIconUriColumn, columns.coverImageUriColumn, columns.playedTimeColumn,
                columns.lastModifiedTimestampColumn}).withRow(row).build(0);
        // Row 0 is the only row in the holder.
        SnapshotMetadataEntity entity = new SnapshotMetadataEntity(holder, 0, columns);

        assertEquals("slot-1", entity.getUniqueName());
        assertEquals("Chapter 2", entity.getDescription());
        assertEquals(42L, entity.getProgressValue());
        assertEquals(Uri.parse("content://hero"), entity.getHeroImageUri());
        assertEquals(Uri.parse("content://icon"), entity.getGameIconUri());
        assertEquals(Uri.parse("content://cover"), entity.getCoverImageUri());
        assertEquals(3_600_000L, entity.getPlayedTime());
        assertEquals(1_700_000_000_000L, entity.getLastModifiedTimestamp());

        SnapshotMetadataData frozen = entity.freeze();
        // Equality and hash codes must agree across the entity and data types in both directions.
        assertEquals(entity, frozen);
        assertEquals(frozen, entity);
        assertEquals(frozen.hashCode(), entity.hashCode());
        // A parcelled entity is read back by SnapshotMetadataData's CREATOR, so both must write
        // the same layout.
        assertEquals(entity, SnapshotMetadataData.CREATOR.createFromParcel(parcelOf(entity)));
        // The holder is closed only after every read through the entity.
        holder.close();
    }

    /**
     * Index -1 gives all ten flags false.
     */
    private static ParentalControls controlsWithFlag(int index) {
        boolean[] f = new boolean[10];
        if (index >= 0) {
            f[index] = true;
        }
        return new ParentalControls(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9]);
    }

    private static Parcel parcelOf(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        // Rewinding to position 0 lets the CREATOR read from the start; without it, reading would
        // begin past the written data.
        parcel.setDataPosition(0);
        return parcel;
    }
}
