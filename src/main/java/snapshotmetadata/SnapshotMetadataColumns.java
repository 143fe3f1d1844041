/*
 * Holds the DataHolder column names of the eight snapshot metadata values as instance fields, not
 * static ones, so an instance must be created to read them.
 */
package snapshotmetadata;

/**
 * Names of the DataHolder columns that SnapshotMetadataEntity reads.
 */
public final class SnapshotMetadataColumns
{
    public final String uniqueNameColumn = "unique_name";
    public final String descriptionColumn = "description";
    public final String heroImageUriColumn = "hero_image_uri";
    public final String gameIconUriColumn = "game_icon_uri";
    public final String coverImageUriColumn = "cover_image_uri";
    public final String progressValueColumn = "progress_value";
    public final String playedTimeColumn = "played_time";
    public final String lastModifiedTimestampColumn = "last_modified_timestamp";
}
