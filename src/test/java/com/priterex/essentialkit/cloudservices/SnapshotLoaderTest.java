/*
 * Tests SnapshotLoader's listener wrappers over the saved-games client: listing metadata minus
 * ignored names, opening, committing, discarding, and resolving a conflict found on open. It signs
 * in the same player as CloudServicesTest and reuses its open, commit and read helpers, so
 * fixtures are written straight through the stub client. Every loader call is followed by idle()
 * before the shared results list is checked.
 */
package com.priterex.essentialkit.cloudservices;

import static com.priterex.essentialkit.cloudservices.CloudServicesTest.commit;
import static com.priterex.essentialkit.cloudservices.CloudServicesTest.idle;
import static com.priterex.essentialkit.cloudservices.CloudServicesTest.open;
import static com.priterex.essentialkit.cloudservices.CloudServicesTest.read;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import i0.Snapshot;
import i0.SnapshotMetadataChange;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import snapshotmetadata.SnapshotMetadata;

@RunWith(RobolectricTestRunner.class)
public class SnapshotLoaderTest {
    private Activity activity;
    private SnapshotLoader loader;
    private final List<Object> results = new ArrayList<>();

    /**
     * Both listeners record into results: a Snapshot or "closed" on success, the error text on
     * failure.
     */
    private final ICloudServices.IOpenSnapshotListener openListener = new ICloudServices.IOpenSnapshotListener() {
        @Override
        public void onSuccess(Snapshot snapshot) {
            results.add(snapshot);
        }

        @Override
        public void onFailure(String error) {
            results.add(error);
        }
    };

    private final ICloudServices.ICloseSnapshotListener closeListener = new ICloudServices.ICloseSnapshotListener() {
        @Override
        public void onSuccess() {
            results.add("closed");
        }

        @Override
        public void onFailure(String error) {
            results.add(error);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(AccountManager.get(activity)).addAccount(new Account(CloudServicesTest.PLAYER, "com.google"));
        loader = new SnapshotLoader(activity);
    }

    @Test
    public void loadSnapshotsLeavesOutIgnoredNames() {
        commit(activity, open(activity, "slot1"), "one", 1);
        commit(activity, open(activity, "slot2"), "two", 2);
        // Both slots are stored, and slot1 is ignored, so only slot2 is expected back.
        loader.loadSnapshots(new String[]{"slot1"}, new ICloudServices.ILoadSnapshotsListener() {
            @Override
            public void onSuccess(List<SnapshotMetadata> snapshots) {
                results.addAll(snapshots);
            }

            @Override
            public void onFailure(String error) {
                results.add(error);
            }
        });
        idle();
        assertEquals(1, results.size());
        // Read after the buffer closed: the items are frozen copies.
        SnapshotMetadata slot2 = (SnapshotMetadata) results.get(0);
        assertEquals("slot2", slot2.getUniqueName());
        // The played time is 2, from the commit above.
        assertEquals(2, slot2.getPlayedTime());
    }

    @Test
    public void commitWritesAndDiscardLeavesTheSavedGame() throws Exception {
        loader.openSnapshot("slot", true, 1, openListener);
        idle();
        // remove(0) empties the list, so each later step's result is again at index 0.
        Snapshot snapshot = (Snapshot) results.remove(0);
        // Contents and a played time of 500 are both expected to reach the stored saved game.
        loader.commitSnapshot(snapshot, new SnapshotMetadataChange.Builder().setPlayedTimeMillis(500).build(), "saved".getBytes(), closeListener);
        idle();
        assertEquals("closed", results.remove(0));
        assertEquals("saved", read(activity, "slot"));
        assertEquals(500, open(activity, "slot").getMetadata().getPlayedTime());

        // A closed saved game cannot be committed again.
        loader.commitSnapshot(snapshot, new SnapshotMetadataChange.Builder().build(), null, closeListener);
        idle();
        // The stub's "already closed" error is passed to onFailure unchanged.
        assertEquals("Saved game is already closed.", results.remove(0));

        Snapshot discarded = open(activity, "slot");
        discarded.getSnapshotContents().writeBytes("dropped".getBytes());
        // Discarding closes the handle without storing, so "dropped" never replaces "saved".
        loader.discardSnapshot(discarded, closeListener);
        idle();
        assertEquals("closed", results.remove(0));
        assertEquals("saved", read(activity, "slot"));
    }

    @Test
    public void openSnapshotFailsForAMissingName() {
        // createIfNotFound is false, so a missing name fails instead of creating one.
        loader.openSnapshot("missing", false, 1, openListener);
        idle();
        assertEquals("Saved game not found: missing", results.get(0));
    }

    @Test
    public void conflictOnOpenKeepsTheNewerVersion() throws Exception {
        // Both handles are opened at the same version, so the second commit becomes a conflicting
        // version.
        Snapshot first = open(activity, "slot");
        Snapshot second = open(activity, "slot");
        commit(activity, first, "older", 9000);
        // The pause gives the second commit a later modified timestamp.
        Thread.sleep(5);
        commit(activity, second, "newer", 1);
        loader.openSnapshot("slot", true, 1, openListener);
        idle();
        Snapshot resolved = (Snapshot) results.get(0);
        // "older" has 9000 ms played against 1 for "newer", so picking "newer" shows the loader
        // keeps the more recently modified version, not the longer played one.
        assertEquals("newer", new String(resolved.getSnapshotContents().readFully()));
        // The resolution is written back, so a plain open now sees "newer".
        assertEquals("newer", read(activity, "slot"));
    }
}
