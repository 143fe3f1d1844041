/*
 * Stand-in for a Play Games metadata change of a saved game (the service cannot be had here):
 * the played time to store on commit.
 */
package i0;

public class SnapshotMetadataChange {
    private final Long playedTimeMillis;

    private SnapshotMetadataChange(Long playedTimeMillis) {
        this.playedTimeMillis = playedTimeMillis;
    }

    /**
     * The played time to store, or null to keep the stored one.
     */
    public Long getPlayedTimeMillis() {
        return playedTimeMillis;
    }

    public static class Builder {
        private Long playedTimeMillis;

        public Builder setPlayedTimeMillis(long playedTimeMillis) {
            this.playedTimeMillis = playedTimeMillis;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(playedTimeMillis);
        }
    }
}
