/*
 * Wraps a snapshot client fetched from the stored context so callers can list saved-game metadata,
 * open a snapshot by name, and then commit or discard it. Every public method is asynchronous: it
 * starts a client call, attaches a completion listener, and reports back only through the supplied
 * listener, choosing the branch by task.isSuccessful(). A typical order is loadSnapshots to find names, then
 * openSnapshot to get a Snapshot, then one of commitSnapshot or discardSnapshot on that same
 * Snapshot. Handling the result of an open, including conflicts, is delegated to
 * OpenSnapshotCallback.
 */
package com.priterex.essentialkit.cloudservices;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;

import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.utilities.Logger;

import a0.PlayGames;
import a0.SnapshotsClient;
import games.LoadedData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import savedgames.SavedGameMetadataBuffer;

import i0.Snapshot;
import i0.SnapshotMetadataChange;

import snapshotmetadata.SnapshotMetadata;

/**
 * Loads, opens, commits and discards saved game snapshots.
 */
public class SnapshotLoader
{
    /**
     * Get snapshot client for the activity this loader was created with
     */
    private SnapshotsClient getSnapshotClient()
    {
        // The context given to the constructor must be an Activity, or this cast throws
        // ClassCastException; only openSnapshot catches that and turns it into onFailure.
        return PlayGames.getSnapshotsClient((Activity) context);
    }

    /**
     * Write the data into the snapshot, then commit and close it.
     * If committing fails, the snapshot is discarded.
     *
     * @param snapshot       Snapshot info
     * @param metadataChange Metadata changes to apply
     * @param data           Data to write into the snapshot, if any
     * @param listener       CloseSnapshot current status listener
     *
     * @see #discardSnapshot(Snapshot, ICloudServices.ICloseSnapshotListener)
     */
    public void commitSnapshot(Snapshot snapshot, SnapshotMetadataChange metadataChange, byte[] data, ICloudServices.ICloseSnapshotListener listener)
    {
        SnapshotsClient snapshotsClient = getSnapshotClient();
        // With null data the contents are left as they are, and only the metadata change is
        // committed.
        if (data != null)
        {
            snapshot.getSnapshotContents().writeBytes(data);
        }

        snapshotsClient.commitAndClose(snapshot, metadataChange)
                .addOnCompleteListener(new OnCompleteListener()
                {
                    @Override
                    public void onComplete(Task task)
                    {
                        Logger.debug("Finished closing snapshot...");
                        if (task.isSuccessful())
                        {
                            listener.onSuccess();
                        }
                        else
                        {
                            Logger.debug("Error committing to snapshot");
                            // When the task.isSuccessful() branch is not taken, the snapshot is discarded so
                            // it is not left open, and the listener gets the commit's message from
                            // task.getException(); the discard's own outcome is never observed.
                            snapshotsClient.discardAndClose(snapshot);
                            listener.onFailure(task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Discard and close the snapshot
     *
     * @param snapshot Snapshot info
     * @param listener CloseSnapshot current status listener
     *
     * @see #commitSnapshot(Snapshot, SnapshotMetadataChange, byte[], ICloudServices.ICloseSnapshotListener)
     */
    public void discardSnapshot(Snapshot snapshot, final ICloudServices.ICloseSnapshotListener listener)
    {
        SnapshotsClient snapshotsClient = getSnapshotClient();
        // Unlike commitSnapshot, nothing is written and no metadata change is applied; the
        // listener hears only which branch task.isSuccessful() selects.
        snapshotsClient.discardAndClose(snapshot)
                .addOnCompleteListener(new OnCompleteListener()
                {
                    @Override
                    public void onComplete(Task task)
                    {
                        if (task.isSuccessful())
                        {
                            listener.onSuccess();
                        }
                        else
                        {
                            listener.onFailure(task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Set once in the constructor and read on every call through getSnapshotClient, so each
     * operation fetches a client for the same context.
     */
    private Context context;

    public SnapshotLoader(Context context)
    {
        this.context = context;
    }

    public void loadSnapshots(final String[] ignoredSnapshots, final ICloudServices.ILoadSnapshotsListener listener)
    {
        SnapshotsClient snapshotsClient = getSnapshotClient();

        snapshotsClient.load(true)
                .addOnCompleteListener(new OnCompleteListener()
                {
                    @Override
                    public void onComplete(Task task)
                    {
                        if (task.isSuccessful())
                        {
                            SavedGameMetadataBuffer snapshots = (SavedGameMetadataBuffer) ((LoadedData) task.getResult()).get();
                            // ignoredSnapshots must not be null, because Arrays.asList on a null
                            // array throws inside this callback; duplicate names are harmless
                            // since only membership is tested.
                            List<String> ignoredSnapshotsList = Arrays.asList(ignoredSnapshots);

                            ArrayList<SnapshotMetadata> ret = new ArrayList<>();
                            for (SnapshotMetadata curSnapshot : snapshots)
                            {
                                // Matching is by exact unique name; for example, ignoring
                                // {"slot1"} over a buffer holding slot1 and slot2 gives a list
                                // with only slot2.
                                if (ignoredSnapshotsList.contains(curSnapshot.getUniqueName()))
                                {
                                    Logger.debug("Skipping the snapshotmeta as its ignored : " + curSnapshot.getUniqueName());
                                    continue;
                                }

                                // Each kept entry is stored as the result of freeze() rather than
                                // the buffer-backed item, because the buffer is closed right after
                                // the listener returns.
                                SnapshotMetadata item = curSnapshot.freeze();
                                ret.add(item);
                            }
                            listener.onSuccess(ret);
                            // Closing happens after onSuccess returns, so if the listener throws,
                            // the buffer stays open.
                            snapshots.close();
                        }
                        else
                        {
                            listener.onFailure(task.getException().getMessage());
                        }
                    }
                });
    }

    public void openSnapshot(String fileId, boolean createIfMissing, int conflictPolicy, final ICloudServices.IOpenSnapshotListener listener)
    {
        try
        {
            final SnapshotsClient snapshotsClient = getSnapshotClient();
            // createIfMissing and conflictPolicy are passed to the client unchanged, and the
            // callback gets this same client so that resolveConflict runs on it.
            snapshotsClient.open(fileId, createIfMissing, conflictPolicy)
                    .addOnCompleteListener(new OpenSnapshotCallback(this, snapshotsClient, listener));
        }
        catch (Exception e)
        {
            // Only exceptions thrown while starting the open reach this catch, such as the
            // Activity cast in getSnapshotClient; errors that come back on the task arrive through
            // OpenSnapshotCallback instead.
            listener.onFailure(e.getMessage());
        }
    }
}
