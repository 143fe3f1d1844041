/*
 * Keeps a key-value store on the device and synchronises it with one saved-game snapshot per
 * signed-in player, named from a fixed prefix and the player id. A sync call queues its listener
 * and signs in if needed, but only when forceLogin allows. On its first run it also downloads a
 * Base64 backup of the player's other snapshots. It then opens the player's snapshot, merges
 * server data into the local copy and reports changed keys, and writes the local copy back if
 * dirty while adding this session's played time. The isSyncronizing flag and the listener list
 * make overlapping sync calls share a single run, and the typed getters and setters touch only the
 * local copy between syncs.
 */
package com.priterex.essentialkit.cloudservices;

import a0.PlayGames;
import a0.SnapshotsClient;
import a0.Player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.socialauth.GoogleAuth;
import com.priterex.essentialkit.socialauth.IAuthenticationListener;
import com.priterex.essentialkit.utilities.ConvertUtil;
import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.StringUtil;
import com.priterex.essentialkit.utilities.common.BytesWrapper;
import com.priterex.essentialkit.utilities.common.ConnectorFragment;
import com.priterex.essentialkit.utilities.common.annotations.SkipInCodeGenerator;
import com.priterex.essentialkit.utilities.common.interfaces.IFeature;

import i0.Snapshot;
import i0.SnapshotMetadataChange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import snapshotmetadata.SnapshotMetadata;

public class CloudServices implements IFeature, IAuthenticationListener {

    /**
     * Joined with "-" and the auth player id in getSnapshotName, so each player has a separate
     * snapshot.
     */
    private final String snapshotPrefixName = "cpnp-snapshot";
    private final String TAG = "CloudServices";
    /**
     * Written into the local copy just before each dirty commit in closeSnapshot.
     */
    private final int CLOUD_SERVICES_VERSION_CODE = 2;
    /**
     * Marks strings written by setByteArray, so getByteArray knows to Base64-decode what follows;
     * a stored string without it is returned as its raw character-set bytes.
     */
    private final String BASE_64_PREFIX = "BASE64";
    private Context context;
    private SnapshotLoader snapshotLoader;
    private GoogleAuth auth;
    /**
     * True from the start of a sync until onSyncronizeFinished; while it is set, further
     * synchronize calls only queue their listener.
     */
    private boolean isSyncronizing;
    /**
     * Pending initialise callback, answered by onSigninSuccessful or onSigninFailed and then set
     * to null so it fires at most once.
     */
    private ICloudServices.IInitialiseListener currentInitialiseListener;
    /**
     * Snapshot opened and not yet handed to commitAndClose; openSnapshot reuses it instead of
     * opening again, closeSnapshot clears it, and a player change drops it.
     */
    private Snapshot currentOpenedSnapshot = null;
    /**
     * Local copy backed by a PersistentDataStore; every getter and setter acts on it, and syncs
     * merge into it and write from it.
     */
    private SnapshotData localSnapshot;
    private ICloudServices.IOnUserChangedListener userChangedListener;
    private ICloudServices.IExternalDataChangedListener externalDataChangedListener;
    /**
     * Start of the played-time interval: set at construction and after each successful commit, and
     * the next close adds "now minus this" as session time.
     */
    private long lastSyncTimestamp = 0;
    /**
     * Player seen by the last openSnapshot; comparing it with currentPlayerId chooses InitialSync,
     * UserChange or ServerSync.
     */
    private String previousPlayerId = null;
    /**
     * Listeners from every synchronize call made during one run; onSyncronizeFinished answers and
     * empties all of them.
     */
    private List<ICloudServices.ISyncronizeListener> syncronizeListeners = new ArrayList<>();
    /**
     * JSON text mapping each listed snapshot's unique name to its Base64 contents, returned by
     * getString for the backup key; null until fetched or after removeKey of that key.
     */
    private String backupData = null;
    /**
     * Set after the first backup attempt whether it succeeded or not, so later syncs skip the
     * download.
     */
    private boolean fetchedBakcups;
    /**
     * Reason for the current open, set by openSnapshot and passed on to the external data
     * listener.
     */
    private ExternalChangeReason changeReason;
    /**
     * Set on sign-in and cleared on sign-in failure or sign-out; openSnapshot fails while it is
     * null.
     */
    private String currentPlayerId = null;

    /**
     * Takes a snapshot that is already open, either fresh from SnapshotsClient or reused, and
     * reads its bytes into a throwaway in-memory SnapshotData. When the server tag differs from
     * the local tag, or the open follows a first sign-in or a user change, server values are
     * copied into the local copy and the keys that differed are reported. Any exception, including
     * a read failure, goes to listener.onFailure. Otherwise onSuccess gets the same snapshot,
     * which stays as currentOpenedSnapshot for closeSnapshot to commit.
     */
    final void continueOpeningSnapshot(Snapshot snapshot, ICloudServices.IOpenSnapshotListener listener) {
        try {
            // Stored before reading so closeSnapshot can commit to this snapshot once onSuccess
            // has been called.
            currentOpenedSnapshot = snapshot;
            byte[] data = snapshot.getSnapshotContents().readFully();

            SnapshotData currentSnapshot = new SnapshotData(new MemoryDataStore());
            currentSnapshot.load(data);

            // Compare version to local sync version.
            if (!currentSnapshot.hasSameTag(localSnapshot) || changeReason == ExternalChangeReason.InitialSync || changeReason == ExternalChangeReason.UserChange) {
                Logger.debug(String.format("Server version tag[%d] is different from local version tag[%d]", currentSnapshot.getTag(), localSnapshot.getTag()));

                // Find the conflicting keys
                List<String> changedKeys = currentSnapshot.getChangedKeys(localSnapshot, false);

                Logger.debug("External Copy : " + currentSnapshot);
                Logger.debug("Local Copy : " + localSnapshot);

                // Updated the local Copy with server data.
                localSnapshot.updateFrom(currentSnapshot);

                Logger.debug("Updated local Copy with server copy : " + localSnapshot);

                //Inform conflicting only when data is modified.
                if (changedKeys.size() > 0) {
                    Logger.debug("Found conflicting keys : " + changedKeys.size() + " Change reason : " + changeReason);
                    if (this.externalDataChangedListener != null) {
                        this.externalDataChangedListener.onChange(changeReason, changedKeys.toArray(new String[changedKeys.size()]));
                    } else {
                        Logger.warning("No external data changed listener found. Set one with setExternalDataChangedListener");
                    }
                }
            }
            // Also reached when the tags match and nothing was merged.
            listener.onSuccess(snapshot);
        } catch (Exception e) {
            Logger.error("Error while reading Snapshot. Try again later..." + e);
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * The stored context is cast to Activity, so a non-Activity context makes this throw
     * ClassCastException.
     */
    private SnapshotsClient getSnapshotClient() {
        return PlayGames.getSnapshotsClient((Activity) context);
    }

    /**
     * Records the player id and tells the user-changed listener. It then completes and clears any
     * pending initialise callback, so a repeated sign-in event does not answer it twice.
     */
    @SkipInCodeGenerator
    @Override
    public void onSigninSuccessful(Player player) {
        currentPlayerId = player.getPlayerId();
        if (userChangedListener != null)
            userChangedListener.onChange(currentPlayerId);
        if (currentInitialiseListener != null) {
            currentInitialiseListener.onSuccess();
        }
        currentInitialiseListener = null;
    }

    /**
     * Same as synchronize(listener, true), which signs in when needed.
     */
    public synchronized void synchronize(ICloudServices.ISyncronizeListener listener) {
        synchronize(listener, true);
    }

    /**
     * The listener, which may be null, is queued even when a run is already going, so it receives
     * that run's outcome; only the first caller starts work. Steps run in this order: initialise,
     * then the backup fetch on the first run only, then startOpeningSnapshot, which opens, merges
     * and commits, and finally onSyncronizeFinished.
     */
    public synchronized void synchronize(ICloudServices.ISyncronizeListener listener, boolean forceLogin) {
        if (listener != null)
            syncronizeListeners.add(listener);
        if (isSyncronizing) {
            Logger.debug("Scynronize is already progresss...");
            return;
        }
        // Set before initialise, which calls back synchronously when the player is already signed
        // in.
        isSyncronizing = true;
        Logger.debug("Started syncronizing...");
        initialise(new ICloudServices.IInitialiseListener() {
            @Override
            public void onFailed(String errorMessage) {
                // A failed sign-in ends the run, so the flag resets and every queued listener gets
                // onFailure with this message.
                onSyncronizeFinished("Unable to login to google play services : " + errorMessage);
            }

            @Override
            public void onSuccess() {
                // Backups are fetched before the first open only; a failed listing also counts as
                // fetched, so it is not retried.
                if (!fetchedBakcups) {
                    loadSnapshotsBackup(new ICloudServices.IActionCompleteListener() {
                        @Override
                        public void onComplete() {
                            startOpeningSnapshot();
                        }
                    });
                } else {
                    startOpeningSnapshot();
                }
            }
        }, forceLogin);
    }

    /**
     * Registers with the shared GoogleAuth so sign-in and sign-out events reach this instance, and
     * starts the played-time clock at construction.
     */
    public CloudServices(Context context) {
        this.context = context;
        lastSyncTimestamp = System.currentTimeMillis();
        localSnapshot = new SnapshotData(new PersistentDataStore(context, "CloudServicesLocalCopy"));
        snapshotLoader = new SnapshotLoader(context);
        auth = GoogleAuth.getInstance(context);
        auth.AddListener(this);
    }

    /**
     * Adds this session's time to the snapshot's stored played time, for example 60000 ms stored
     * plus 5000 ms session gives 65000. The local copy is written into the snapshot only when it
     * has unsaved writes, with a new tag, and then the snapshot is committed and closed. On a
     * failed commit the tag is restored and the snapshot discarded. Without an open snapshot it
     * fails at once.
     */
    private void closeSnapshot(long playedTime, ICloudServices.ICloseSnapshotListener listener) {
        if (this.currentOpenedSnapshot != null) {
            Logger.debug("Preparing to commit snapshot...");
            // Save the snapshot.
            long pastPlayedTime = this.currentOpenedSnapshot.getMetadata().getPlayedTime();
            Logger.debug("Past played Time : " + pastPlayedTime + " Current Session Time : " + playedTime);

            // A negative stored time, such as -1, counts as 0, so the total is the session time
            // alone.
            if (pastPlayedTime < 0) {
                pastPlayedTime = 0;
            }
            pastPlayedTime += playedTime;
            final long totalPlayedTime = pastPlayedTime;

            final Snapshot snapshotToSave = this.currentOpenedSnapshot;

            // Kept so that a failed commit can put back the tag replaced below.
            final long previousTag = localSnapshot.getTag();

            // Write snapshot copy if its dirty
            if (localSnapshot.isWriteDirty()) {
                Logger.debug("New changes found... committing..." + localSnapshot.toString());
                // The current millisecond time becomes the tag; other devices compare it with
                // their local tag in continueOpeningSnapshot to detect this change.
                long newTag = System.currentTimeMillis();
                localSnapshot.setTag(newTag);
                localSnapshot.setVersionCode(CLOUD_SERVICES_VERSION_CODE);
                // Contents are replaced only here; with a clean local copy the snapshot keeps the
                // contents it was opened with, and only played time changes.
                snapshotToSave.getSnapshotContents().writeBytes(localSnapshot.toString(true).getBytes(StringUtil.CHAR_SET));
                Logger.debug("Committed : " + localSnapshot.toString(true));
            }

            // Played time is sent even when the contents were not rewritten, so every successful
            // sync moves it forward.
            SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                    .setPlayedTimeMillis(totalPlayedTime)
                    .build();

            Logger.debug("Total Played Time - " + totalPlayedTime + "Played time for this session - " + playedTime);

            Logger.debug("Closing snapshot...");
            final SnapshotsClient snapshotsClient = getSnapshotClient();
            snapshotsClient.commitAndClose(snapshotToSave, metadataChange).addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    Logger.debug("Finished closing snapshot...");
                    if (task.isSuccessful()) {
                        lastSyncTimestamp = System.currentTimeMillis();
                        // Dirty flags are cleared only after a successful commit, so failed writes
                        // stay dirty and the next sync writes them again.
                        localSnapshot.clearDirtyFlags();
                        listener.onSuccess();
                    } else {
                        Logger.debug("Error committing to snapshot");
                        // With the tag restored, the local tag again matches the server's
                        // unchanged tag, so the next open does not re-merge, while the dirty
                        // values are kept.
                        localSnapshot.setTag(previousTag);
                        snapshotsClient.discardAndClose(snapshotToSave);
                        listener.onFailure(task.getException().getMessage());
                    }
                }
            });
            // Cleared right after the commit starts and before it completes, so a sync started in
            // the meantime opens a fresh snapshot instead of reusing this one.
            currentOpenedSnapshot = null;
        } else {
            listener.onFailure("Open snapshot before saving.");
        }
    }

    /**
     * Uses auth's player id, giving names such as "cpnp-snapshot-" followed by that id.
     */
    private String getSnapshotName() {
        return snapshotPrefixName + "-" + auth.getPlayerId();
    }

    /**
     * When the player is already signed in, the listener is answered synchronously. Otherwise,
     * with forceLogin false, it fails through onSigninFailed, which also clears currentPlayerId.
     * With forceLogin true, authentication starts on the UI thread and the result arrives later
     * through the sign-in callbacks.
     */
    private void initialise(ICloudServices.IInitialiseListener listener, final boolean forceLogin) {
        Logger.debug("Connecting...");
        // Stored before the forceLogin check so that onSigninFailed can find and answer it.
        currentInitialiseListener = listener;
        if (!auth.isSignedIn()) {
            if (!forceLogin) {
                onSigninFailed("Not allowed to force relogin.");
                return;
            }

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    auth.Authenticate();
                }
            };
            ((Activity) context).runOnUiThread(task);
        } else {
            // Completed here, so a later sign-in event must not complete it again.
            currentInitialiseListener = null;
            if (listener != null)
                listener.onSuccess();
        }
    }

    /**
     * Opens the listed snapshots one at a time, consuming the list from the front. Each one's
     * contents are stored Base64-encoded under its unique name. A snapshot that fails to open or
     * to read is skipped. onSuccess fires once the list is empty, including when it starts empty.
     */
    private void loadSnapshotContents(final JSONObject output, final List<SnapshotMetadata> snapshots, final ICloudServices.ILoadSnapshotsContentsListener listener) {
        if (snapshots.size() > 0) {
            // Removes from the caller's list, which is empty when onSuccess fires; each next open
            // starts only from the previous one's callback.
            final SnapshotMetadata metadata = snapshots.remove(0);
            Logger.debug("Loading snapshot : " + metadata.getUniqueName());
            snapshotLoader.openSnapshot(metadata.getUniqueName(), false, 3, new ICloudServices.IOpenSnapshotListener() {
                @Override
                public void onSuccess(Snapshot snapshot) {
                    try {
                        // Raw bytes are Base64-encoded so that arbitrary contents fit in a JSON
                        // string value.
                        String contentsBytes = Base64.encodeToString(snapshot.getSnapshotContents().readFully(), Base64.DEFAULT);
                        Logger.debug("Byte value : " + contentsBytes);
                        Logger.debug("Contents of : " + metadata.getUniqueName() + " => (Byte64 encoded : ) " + contentsBytes);
                        output.put(metadata.getUniqueName(), contentsBytes);
                        loadSnapshotContents(output, snapshots, listener);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        // Skipped like a snapshot that fails to open, so the backup still completes.
                        loadSnapshotContents(output, snapshots, listener);
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    loadSnapshotContents(output, snapshots, listener);
                }
            });
        } else {
            listener.onSuccess(output);
        }
    }

    /**
     * Download Backup snapshots and their contents.
     */
    private void loadSnapshotsBackup(final ICloudServices.IActionCompleteListener actionListener) {
        String[] keys = new String[]{};
        Logger.debug("LoadSnapshots");
        // actionListener is called once in either case, after every listed snapshot is read or
        // when listing fails; on failure backupData stays as it was.
        snapshotLoader.loadSnapshots(keys, new ICloudServices.ILoadSnapshotsListener() {
            @Override
            public void onSuccess(List<SnapshotMetadata> snapshots) {
                final JSONObject backup = new JSONObject();
                loadSnapshotContents(backup, snapshots, new ICloudServices.ILoadSnapshotsContentsListener() {
                    @Override
                    public void onSuccess(JSONObject output) {
                        Logger.debug("Setting ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP to " + output.toString());
                        backupData = output.toString();
                        fetchedBakcups = true;
                        actionListener.onComplete();
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                Logger.error("Failed fetching backups with error : " + error);
                fetchedBakcups = true;
                actionListener.onComplete();
            }
        });
    }

    /**
     * The change reason is ServerSync by default, InitialSync for the first player, and UserChange
     * when the id differs from the previous one: null to "p1" gives InitialSync, "p1" to "p2"
     * gives UserChange, and "p1" to "p1" gives ServerSync. An uncommitted snapshot is reused.
     * Otherwise SnapshotsClient opens the snapshot and creates it if missing, and
     * OpenSnapshotCompleteListener handles conflicts before continueOpeningSnapshot.
     */
    private void openSnapshot(final ICloudServices.IOpenSnapshotListener listener) {
        Logger.debug("Opening snapshot...");
        changeReason = ExternalChangeReason.ServerSync;
        // Returns before previousPlayerId is updated, so the next open with a player still sees
        // the change.
        if (currentPlayerId == null) {
            listener.onFailure("Player not available!");
            return;
        }

        if (!currentPlayerId.equals(previousPlayerId)) {
            changeReason = ExternalChangeReason.InitialSync;
            if (previousPlayerId != null)
                changeReason = ExternalChangeReason.UserChange;
            // Start a new load. Change in user.
            this.currentOpenedSnapshot = null;
            // The local copy is emptied so the new player's server data replaces the previous
            // player's values.
            localSnapshot.load(new JSONObject());
        }
        previousPlayerId = currentPlayerId;

        String snapshotName = getSnapshotName();
        boolean createIfNotFound = true;

        final SnapshotsClient snapshotsClient = getSnapshotClient();

        if (currentOpenedSnapshot != null) {
            Logger.debug("Already opened the snapshot. Yet to get saved.");
            final Snapshot snapshot = currentOpenedSnapshot;
            continueOpeningSnapshot(snapshot, listener);
            return;
        }

        try {
            // Exceptions thrown while starting the open are caught below; errors from the task
            // itself arrive in the complete listener.
            Task<SnapshotsClient.DataOrConflict<Snapshot>> task = snapshotsClient.open(snapshotName, createIfNotFound, 1);
            task.addOnCompleteListener(new OpenSnapshotCompleteListener(this, snapshotsClient, listener));
        } catch (Exception e) {
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Requests a saved-games picker intent showing up to 5 entries and launches it through
     * ConnectorFragment once the intent arrives; a failed request has no handler here.
     */
    private void showSavedGamesUI() {
        SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient((Activity) context);

        int maxNumberOfSavedGamesToShow = 5;

        Task<Intent> intentTask = snapshotsClient.getSelectSnapshotIntent(
                "Saved Slots", true, true, maxNumberOfSavedGamesToShow);

        intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                ConnectorFragment.launchIntent(intent, (Activity) context, new SelectSnapshotResultCallback(this));
            }
        });
    }

    /**
     * Opens, then closes with the elapsed session time: a last commit at 1000000 ms and a close at
     * 1030000 ms adds 30000. Every path ends in exactly one onSyncronizeFinished call.
     */
    private void startOpeningSnapshot() {
        openSnapshot(new ICloudServices.IOpenSnapshotListener() {
            @Override
            public void onSuccess(Snapshot snapshot) {
                closeSnapshot(System.currentTimeMillis() - lastSyncTimestamp, new ICloudServices.ICloseSnapshotListener() {
                    @Override
                    public void onFailure(String errorMessage) {
                        onSyncronizeFinished(errorMessage);
                    }

                    @Override
                    public void onSuccess() {
                        onSyncronizeFinished(null);
                    }
                });
            }

            @Override
            public void onFailure(String errorMessage) {
                onSyncronizeFinished(errorMessage);
            }
        });
    }

    /**
     * A missing key gives false; any other value goes through ConvertUtil.
     */
    public boolean getBool(String key) {
        Object value = localSnapshot.getValue(key);
        return value == null ? false : ConvertUtil.ToBoolean(value);
    }

    /**
     * Reverses setByteArray: "BASE64AQI=" has its prefix stripped and decodes to the bytes 1 and
     * 2. Other strings give their bytes in StringUtil.CHAR_SET, and a missing key gives a wrapper
     * around null.
     */
    public BytesWrapper getByteArray(String key) {
        String value = getString(key);
        if (value == null) {
            return new BytesWrapper(null);
        }

        byte[] bytes;

        if (value.startsWith(BASE_64_PREFIX)) {
            bytes = Base64.decode(value.substring(BASE_64_PREFIX.length()), Base64.DEFAULT);
        } else {
            bytes = value.getBytes(StringUtil.CHAR_SET);
        }

        return new BytesWrapper(bytes);
    }

    /**
     * A missing key gives 0.
     */
    public double getDouble(String key) {
        Object value = localSnapshot.getValue(key);
        return value == null ? 0 : ConvertUtil.ToDouble(value);
    }

    @Override
    public String getFeatureName() {
        return "Cloud Services";
    }

    /**
     * A missing key gives 0.
     */
    public long getLong(String key) {
        Object value = localSnapshot.getValue(key);
        return value == null ? 0 : ConvertUtil.ToLong(value);
    }

    /**
     * Text form of the local copy only, not of the server snapshot.
     */
    public String getSnapshot() {
        return localSnapshot.toString();
    }

    /**
     * The backup key is served from backupData rather than the local copy and is null until
     * backups are fetched; other values are converted with String.valueOf.
     */
    public String getString(String key) {
        if (key.equals("ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP")) {
            return backupData;
        }
        Object value = localSnapshot.getValue(key);
        return value == null ? null : String.valueOf(value);
    }

    public boolean hasKey(String key) {
        return localSnapshot.hasKey(key);
    }

    /**
     * Clears the player and then fails and clears the pending initialise callback. initialise also
     * calls this directly when login is not forced.
     */
    @SkipInCodeGenerator
    @Override
    public void onSigninFailed(String errorMessage) {
        currentPlayerId = null;
        if (currentInitialiseListener != null) {
            currentInitialiseListener.onFailed(errorMessage);
        }
        currentInitialiseListener = null;

    }

    /**
     * Clears only the player id, leaving the open snapshot, the local copy and previousPlayerId as
     * they are; signing back in as the same player therefore gives ServerSync.
     */
    @SkipInCodeGenerator
    @Override
    public void onSignoutSuccessful() {
        currentPlayerId = null;
    }

    /**
     * A null or empty message counts as success. The flag is cleared first, then listeners are
     * answered from the last queued to the first, each removed after its call.
     */
    public void onSyncronizeFinished(String errorMessage) {
        // The same lock as synchronize, which reads the flag and queues listeners.
        synchronized (this) {
            isSyncronizing = false;
            for (int i = syncronizeListeners.size() - 1; i >= 0; i--) {
                ICloudServices.ISyncronizeListener listener = syncronizeListeners.get(i);
                if (StringUtil.isNullOrEmpty(errorMessage))
                    listener.onSuccess();
                else
                    listener.onFailure(errorMessage);
                syncronizeListeners.remove(listener);
            }
        }
        Logger.debug("Finished syncronizing...  Error = " + errorMessage);
    }

    /**
     * Goes through removeKey, so the backup data is also cleared when the backup key is among the
     * local keys.
     */
    public void removeAllKeys() {
        Iterator<String> keys = localSnapshot.getKeys(false);
        for (; keys.hasNext(); ) {
            String key = keys.next();
            removeKey(key);
        }
    }

    /**
     * For the backup key, the fetched backup text is dropped as well as any local value.
     */
    public void removeKey(String key) {
        if (key.equals("ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP")) {
            backupData = null;
        }
        localSnapshot.remove(key);
    }

    public void setBool(String key, boolean value) {
        localSnapshot.setValue(key, value);
    }

    /**
     * Stores the bytes as "BASE64" plus Base64 text so getByteArray can tell them from plain
     * strings; Base64.DEFAULT ends the text with a line break, which decoding ignores.
     */
    public void setByteArray(String key, BytesWrapper value) {
        byte[] bytes = value.getBytes();
        String bytesAsString = new String(Base64.encode(bytes, Base64.DEFAULT));
        localSnapshot.setValue(key, BASE_64_PREFIX + bytesAsString);
    }

    public void setDouble(String key, double value) {
        localSnapshot.setValue(key, new Double(value));
    }

    /**
     * Without a listener, differing keys are only logged as a warning.
     */
    public void setExternalDataChangedListener(ICloudServices.IExternalDataChangedListener listener) {
        this.externalDataChangedListener = listener;
    }

    public void setLong(String key, long value) {
        localSnapshot.setValue(key, new Long(value));
    }

    public void setString(String key, String value) {
        localSnapshot.setValue(key, value);
    }

    /**
     * Called with the new player id on each successful sign-in.
     */
    public void setUserChangedListener(ICloudServices.IOnUserChangedListener userChangedListener) {
        this.userChangedListener = userChangedListener;
    }
}
