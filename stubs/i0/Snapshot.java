/*
 * Stand-in for a Play Games saved game opened from the server (the service cannot be had here):
 * its metadata and its contents, and the version it was opened at.
 */
package i0;

import snapshotmetadata.SnapshotMetadata;
import snapshotmetadata.SnapshotMetadataData;

public class Snapshot {
    private final SnapshotMetadataData metadata;
    private final SnapshotContents contents;
    private final int version;

    public Snapshot(SnapshotMetadataData metadata, byte[] contents, int version) {
        this.metadata = metadata;
        this.contents = new SnapshotContents(contents);
        this.version = version;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }

    public int getVersion() {
        return version;
    }
}
