/*
 * Stand-in for the Play Games saved-games client (the server cannot be had here). The saved games
 * of each player are kept in memory for the application's process. A commit of a saved game that
 * was committed by someone else after it was opened keeps both versions, and the next open of that
 * name returns the conflict until it is resolved.
 */
package a0;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import games.LoadedData;

import i0.Snapshot;
import i0.SnapshotContents;
import i0.SnapshotMetadataChange;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import savedgames.SavedGameMetadataBuffer;

import snapshotmetadata.SnapshotMetadata;
import snapshotmetadata.SnapshotMetadataColumns;
import snapshotmetadata.SnapshotMetadataData;

public class SnapshotsClient {
    /**
     * Saved games live only in this static map, keyed by application context and then player id,
     * so they vanish with the process, unlike the real client, which keeps them on the Play Games
     * server.
     */
    private static final Map<Context, Map<String, Map<String, Stored>>> servers = new WeakHashMap<>();

    /**
     * One committed version of a saved game.
     */
    private static final class Stored {
        final SnapshotMetadataData metadata;
        final byte[] contents;
        final int version;
        Stored conflicting;

        Stored(SnapshotMetadataData metadata, byte[] contents, int version) {
            this.metadata = metadata;
            this.contents = contents;
            this.version = version;
        }

        Snapshot open() {
            return new Snapshot(metadata, contents, version);
        }
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;
        private final SnapshotContents resolutionContents;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot, SnapshotContents resolutionContents) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
            this.resolutionContents = resolutionContents;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }

        public SnapshotContents getResolutionSnapshotContents() {
            return resolutionContents;
        }
    }

    private final Activity activity;

    SnapshotsClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * The saved games of the signed-in player, or null when nobody is signed in.
     */
    private Map<String, Stored> savedGames() {
        Player player = PlayGames.currentPlayer(activity);
        if (player == null) {
            return null;
        }
        synchronized (servers) {
            Map<String, Map<String, Stored>> players = servers.get(activity.getApplicationContext());
            if (players == null) {
                players = new HashMap<>();
                servers.put(activity.getApplicationContext(), players);
            }
            Map<String, Stored> games = players.get(player.getPlayerId());
            if (games == null) {
                games = new HashMap<>();
                players.put(player.getPlayerId(), games);
            }
            return games;
        }
    }

    private static String conflictId(String name, Stored stored) {
        return name + ":" + stored.version + ":" + stored.conflicting.version;
    }

    /**
     * conflictPolicy is ignored here, and any pending conflict is handed back to the caller. The
     * real client resolves conflicts itself under every policy except the manual one, and its task
     * completes later, whereas this one is already complete.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        Map<String, Stored> games = savedGames();
        if (games == null) {
            return Tasks.forException(new IllegalStateException("Not signed in."));
        }
        Stored stored = games.get(name);
        if (stored == null) {
            if (!createIfNotFound) {
                return Tasks.forException(new IllegalStateException("Saved game not found: " + name));
            }
            // A new saved game has no contents and an unknown (-1) played time.
            stored = new Stored(new SnapshotMetadataData(name, null, 0, null, null, null, -1, System.currentTimeMillis()), new byte[0], 1);
            games.put(name, stored);
        }
        if (stored.conflicting != null) {
            SnapshotConflict conflict = new SnapshotConflict(conflictId(name, stored), stored.open(), stored.conflicting.open(), stored.open().getSnapshotContents());
            return Tasks.forResult(new DataOrConflict<Snapshot>(null, conflict));
        }
        return Tasks.forResult(new DataOrConflict<>(stored.open(), null));
    }

    /**
     * Stores the contents and the played time of the change, stamped with the time of the commit.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        Map<String, Stored> games = savedGames();
        if (games == null) {
            return Tasks.forException(new IllegalStateException("Not signed in."));
        }
        if (snapshot.getSnapshotContents().isClosed()) {
            return Tasks.forException(new IllegalStateException("Saved game is already closed."));
        }
        SnapshotMetadata old = snapshot.getMetadata();
        long playedTime = change.getPlayedTimeMillis() == null ? old.getPlayedTime() : change.getPlayedTimeMillis();
        SnapshotMetadataData metadata = new SnapshotMetadataData(old.getUniqueName(), old.getDescription(), old.getProgressValue(),
                old.getHeroImageUri(), old.getGameIconUri(), old.getCoverImageUri(), playedTime, System.currentTimeMillis());
        Stored stored = games.get(old.getUniqueName());
        Stored committed = new Stored(metadata, snapshot.getSnapshotContents().close(), stored.version + 1);
        if (snapshot.getVersion() == stored.version) {
            games.put(old.getUniqueName(), committed);
        } else {
            stored.conflicting = committed;
        }
        return Tasks.forResult(metadata);
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        snapshot.getSnapshotContents().close();
        return Tasks.forResult(null);
    }

    /**
     * The chosen version becomes the saved game. The chosen handle is closed, and the result holds a
     * new handle open on that version.
     */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        Map<String, Stored> games = savedGames();
        String name = snapshot.getMetadata().getUniqueName();
        Stored stored = games == null ? null : games.get(name);
        if (stored == null || stored.conflicting == null || !conflictId(name, stored).equals(conflictId)) {
            return Tasks.forException(new IllegalStateException("No such conflict: " + conflictId));
        }
        Stored resolved = new Stored(new SnapshotMetadataData(snapshot.getMetadata()), snapshot.getSnapshotContents().close(),
                Math.max(stored.version, stored.conflicting.version) + 1);
        games.put(name, resolved);
        return Tasks.forResult(new DataOrConflict<>(resolved.open(), null));
    }

    /**
     * The metadata of the signed-in player's saved games, as rows of a DataHolder.
     */
    public Task<LoadedData<SavedGameMetadataBuffer>> load(boolean forceReload) {
        Map<String, Stored> games = savedGames();
        if (games == null) {
            return Tasks.forException(new IllegalStateException("Not signed in."));
        }
        SnapshotMetadataColumns columns = new SnapshotMetadataColumns();
        DataHolder.Builder rows = DataHolder.builder(new String[]{columns.uniqueNameColumn, columns.descriptionColumn,
                columns.progressValueColumn, columns.heroImageUriColumn, columns.gameIconUriColumn, columns.coverImageUriColumn,
                columns.playedTimeColumn, columns.lastModifiedTimestampColumn});
        for (Stored stored : games.values()) {
            SnapshotMetadata metadata = stored.metadata;
            ContentValues row = new ContentValues();
            row.put(columns.uniqueNameColumn, metadata.getUniqueName());
            row.put(columns.descriptionColumn, metadata.getDescription());
            row.put(columns.progressValueColumn, metadata.getProgressValue());
            row.put(columns.heroImageUriColumn, text(metadata.getHeroImageUri()));
            row.put(columns.gameIconUriColumn, text(metadata.getGameIconUri()));
            row.put(columns.coverImageUriColumn, text(metadata.getCoverImageUri()));
            row.put(columns.playedTimeColumn, metadata.getPlayedTime());
            row.put(columns.lastModifiedTimestampColumn, metadata.getLastModifiedTimestamp());
            rows.withRow(row);
        }
        return Tasks.forResult(new LoadedData<>(new SavedGameMetadataBuffer(rows.build(0), columns)));
    }

    private static String text(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        Intent intent = new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT")
                .putExtra("title", title)
                .putExtra("allowAddButton", allowAddButton)
                .putExtra("allowDelete", allowDelete)
                .putExtra("maxSnapshots", maxSnapshots);
        return Tasks.forResult(intent);
    }
}
