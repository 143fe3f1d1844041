/*
 * Exercises CloudServices' typed local key-value store and its synchronize path against the
 * in-memory SnapshotsClient stub. The signed-in player is the first Google account added to
 * Robolectric's AccountManager. User changes, external data changes (reason plus keys) and sync
 * results are appended to one ordered list that each test compares. The static open, commit and
 * read helpers act as another device writing the same saved game, and SnapshotLoaderTest reuses
 * them. Work that CloudServices posts runs only when idle() drains the main looper.
 */
package com.priterex.essentialkit.cloudservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import a0.PlayGames;
import a0.SnapshotsClient;

import com.priterex.essentialkit.socialauth.GoogleAuth;
import com.priterex.essentialkit.utilities.common.BytesWrapper;

import i0.Snapshot;
import i0.SnapshotMetadataChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudServicesTest {
    /**
     * The account name doubles as the player id, and SAVED_GAME is the saved game name the tests
     * expect CloudServices to use for that player.
     */
    static final String PLAYER = "player@example.com";
    static final String SAVED_GAME = "cpnp-snapshot-" + PLAYER;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this account, sign-in fails with "No Google account on this device."
        shadowOf(AccountManager.get(activity)).addAccount(new Account(PLAYER, "com.google"));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Snapshot open(Activity activity, String name) {
        // getResult() is usable at once because the stub's tasks are already complete. getData()
        // is null while a conflict is pending, so this helper only suits names with no conflict.
        return PlayGames.getSnapshotsClient(activity).open(name, true, 1).getResult().getData();
    }

    /**
     * Commits a saved game as another device would.
     */
    static void commit(Activity activity, Snapshot snapshot, String contents, long playedTime) {
        snapshot.getSnapshotContents().writeBytes(contents.getBytes());
        // The commit carries the version seen at open. If the saved game was committed in between,
        // the stub keeps this as a conflicting version instead of replacing it.
        PlayGames.getSnapshotsClient(activity).commitAndClose(snapshot,
                new SnapshotMetadataChange.Builder().setPlayedTimeMillis(playedTime).build());
    }

    static String read(Activity activity, String name) throws Exception {
        return new String(open(activity, name).getSnapshotContents().readFully());
    }

    private CloudServices newCloudServices() {
        CloudServices cloudServices = new CloudServices(activity);
        // External changes are recorded as reason plus key list, for example "InitialSync[coins,
        // gone]".
        cloudServices.setExternalDataChangedListener((reason, keys) -> events.add(reason + Arrays.toString(keys)));
        cloudServices.setUserChangedListener(playerId -> events.add("user " + playerId));
        return cloudServices;
    }

    private ICloudServices.ISyncronizeListener recorder(String name) {
        return new ICloudServices.ISyncronizeListener() {
            @Override
            public void onSuccess() {
                events.add(name + " synced");
            }

            @Override
            public void onFailure(String error) {
                events.add(name + " failed: " + error);
            }
        };
    }

    private void synchronize(CloudServices cloudServices) {
        cloudServices.synchronize(recorder("sync"));
        idle();
    }

    @Test
    public void typedValuesReadBackAndSurviveANewInstance() throws Exception {
        CloudServices cloudServices = newCloudServices();
        cloudServices.setBool("bool", true);
        cloudServices.setLong("long", 1L << 40);
        cloudServices.setDouble("double", 2.5);
        cloudServices.setString("string", "text");
        cloudServices.setByteArray("bytes", new BytesWrapper(new byte[]{0, 1, (byte) 255}));

        // A fresh instance on the same activity reads every value back, so the values outlive the
        // object that wrote them.
        CloudServices restarted = new CloudServices(activity);
        assertTrue(restarted.getBool("bool"));
        assertEquals(1L << 40, restarted.getLong("long"));
        assertEquals(2.5, restarted.getDouble("double"), 0);
        assertEquals("text", restarted.getString("string"));
        assertArrayEquals(new byte[]{0, 1, (byte) 255}, restarted.getByteArray("bytes").getBytes());
        // getSnapshot() returns all values as one JSON object.
        assertEquals("text", new JSONObject(restarted.getSnapshot()).getString("string"));

        // Missing keys give false, 0, 0.0, null, and a wrapper holding null bytes rather than a
        // null wrapper.
        assertFalse(restarted.getBool("missing"));
        assertEquals(0, restarted.getLong("missing"));
        assertEquals(0, restarted.getDouble("missing"), 0);
        assertNull(restarted.getString("missing"));
        assertNull(restarted.getByteArray("missing").getBytes());

        restarted.removeKey("bool");
        assertFalse(restarted.hasKey("bool"));
        assertTrue(restarted.hasKey("long"));
        restarted.removeAllKeys();
        // After removeAllKeys the snapshot is an empty JSON object.
        assertEquals("{}", restarted.getSnapshot());
    }

    @Test
    public void synchronizeBacksUpOpensMergesAndCommits() throws Exception {
        // A saved game of another name exists before the first sync, so the backup of foreign
        // saved games has something to hold.
        commit(activity, open(activity, "slot"), "other game", 10);
        CloudServices cloudServices = newCloudServices();
        // The second call is made before the looper runs; the expected order has the queued
        // listener reported before the first one.
        cloudServices.synchronize(recorder("first"));
        cloudServices.synchronize(recorder("queued"));
        idle();
        assertEquals(Arrays.asList("user " + PLAYER, "queued synced", "first synced"), events);
        // The backup is a JSON object mapping each foreign saved game name to its Base64-encoded
        // contents.
        JSONObject backup = new JSONObject(cloudServices.getString("ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP"));
        assertEquals("other game", new String(Base64.decode(backup.getString("slot"), Base64.DEFAULT)));

        cloudServices.setString("level", "7");
        synchronize(cloudServices);
        JSONObject saved = new JSONObject(read(activity, SAVED_GAME));
        assertEquals("7", saved.getJSONObject("values").getString("level"));
        // The committed saved game is JSON holding the values under "values" plus a versionCode
        // field.
        assertEquals(2, saved.getInt("versionCode"));
        // A new saved game starts with the stub's unknown played time of -1, so a value of 0 or
        // more shows the commit set one.
        assertTrue(open(activity, SAVED_GAME).getMetadata().getPlayedTime() >= 0);
    }

    @Test
    public void synchronizeFailsWithoutSignIn() {
        CloudServices cloudServices = newCloudServices();
        // With relogin not allowed, the failure is reported without idling the looper.
        cloudServices.synchronize(recorder("silent"), false);
        assertEquals(Arrays.asList("silent failed: Unable to login to google play services : Not allowed to force relogin."), events);

        events.clear();
        // With the account gone, the sign-in error message is appended to the failure text.
        AccountManager.get(activity).removeAccountExplicitly(new Account(PLAYER, "com.google"));
        synchronize(cloudServices);
        assertEquals(Arrays.asList("sync failed: Unable to login to google play services : No Google account on this device."), events);
    }

    @Test
    public void externalChangesAreMergedAndLocalWritesKept() throws Exception {
        // The cloud starts with coins 5 and gone 1; after the first sync, index 0 of events is the
        // user-change event and index 1 is the InitialSync.
        commit(activity, open(activity, SAVED_GAME), "{\"tag\":1,\"values\":{\"coins\":5,\"gone\":1}}", 10);
        CloudServices cloudServices = newCloudServices();
        synchronize(cloudServices);
        assertEquals("InitialSync[coins, gone]", events.get(1));
        assertEquals(5, cloudServices.getLong("coins"));

        // Another device raises coins to 9 while this instance adds "name" and removes "gone"
        // locally.
        commit(activity, open(activity, SAVED_GAME), "{\"tag\":2,\"values\":{\"coins\":9,\"gone\":1}}", 20);
        cloudServices.setString("name", "local");
        cloudServices.removeKey("gone");
        events.clear();
        synchronize(cloudServices);
        // The ServerSync key list covers the cloud's keys and the local edits, sorted by name.
        assertEquals(Arrays.asList("ServerSync[coins, gone, name]", "sync synced"), events);
        assertEquals(9, cloudServices.getLong("coins"));
        JSONObject values = new JSONObject(read(activity, SAVED_GAME)).getJSONObject("values");
        assertEquals("local", values.getString("name"));
        // The local removal wins over the cloud's "gone": 1 when the merge is committed.
        assertFalse(values.has("gone"));

        // Another player signs in: the local copy starts again from that player's saved game.
        GoogleAuth.getInstance(activity).Signout();
        AccountManager.get(activity).removeAccountExplicitly(new Account(PLAYER, "com.google"));
        shadowOf(AccountManager.get(activity)).addAccount(new Account("second@example.com", "com.google"));
        commit(activity, open(activity, "cpnp-snapshot-second@example.com"), "{\"tag\":3,\"values\":{\"gems\":1}}", 30);
        events.clear();
        synchronize(cloudServices);
        // The new player's saved game replaces the local values entirely, so the first player's
        // coins are gone.
        assertEquals(Arrays.asList("user second@example.com", "UserChange[gems]", "sync synced"), events);
        assertFalse(cloudServices.hasKey("coins"));
    }

    @Test
    public void conflictOnOpenKeepsTheLongerPlayedTime() throws Exception {
        CloudServices cloudServices = newCloudServices();
        synchronize(cloudServices);
        // This handle is opened at the version before the next sync, so committing it after that
        // sync is stale.
        Snapshot otherDevice = open(activity, SAVED_GAME);
        cloudServices.setString("coins", "1");
        synchronize(cloudServices);
        // Played time 1,000,000 is far above what CloudServices commits, so the longer-played rule
        // should pick this version.
        commit(activity, otherDevice, "{\"tag\":99,\"values\":{\"coins\":\"100\"}}", 1_000_000);
        SnapshotsClient.DataOrConflict<Snapshot> opened = PlayGames.getSnapshotsClient(activity).open(SAVED_GAME, true, 1).getResult();
        assertTrue(opened.isConflict());

        events.clear();
        synchronize(cloudServices);
        // Resolving the conflict is reported as a ServerSync, and the winning value "100" replaces
        // the local "1".
        assertEquals(Arrays.asList("ServerSync[coins]", "sync synced"), events);
        assertEquals("100", cloudServices.getString("coins"));
        Snapshot resolved = open(activity, SAVED_GAME);
        assertTrue(resolved.getMetadata().getPlayedTime() >= 1_000_000);
    }
}
