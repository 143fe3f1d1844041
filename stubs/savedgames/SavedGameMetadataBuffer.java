/*
 * Stand-in for the Play Games buffer of saved-game metadata (the service cannot be had here): the
 * rows of a DataHolder, each read through a SnapshotMetadataEntity that is valid until close().
 */
package savedgames;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

import snapshotmetadata.SnapshotMetadata;
import snapshotmetadata.SnapshotMetadataColumns;
import snapshotmetadata.SnapshotMetadataEntity;

public class SavedGameMetadataBuffer extends AbstractDataBuffer<SnapshotMetadata> {
    private final SnapshotMetadataColumns columns;

    public SavedGameMetadataBuffer(DataHolder dataHolder, SnapshotMetadataColumns columns) {
        super(dataHolder);
        this.columns = columns;
    }

    @Override
    public SnapshotMetadata get(int position) {
        return new SnapshotMetadataEntity(mDataHolder, position, columns);
    }
}
