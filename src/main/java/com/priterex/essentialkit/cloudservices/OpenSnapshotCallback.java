/*
 * Finishes openSnapshot: when task.o() holds and there is no conflict, it passes the opened
 * SavedGame straight to the listener. On a conflict it picks one of the two versions, asks the
 * client to resolve the conflict with it, and reports that version through
 * OpenSnapshotSuccessCallback. Otherwise it logs and forwards the message from task.k().
 */
package com.priterex.essentialkit.cloudservices;

import callbacks.CompletionListener;

import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.utilities.Logger;

import games.SnapshotClient;

import savedgames.SavedGame;

public class OpenSnapshotCallback implements CompletionListener
{

    public final SnapshotClient snapshotsClient;
    public final ICloudServices.IOpenSnapshotListener listener;

    public OpenSnapshotCallback(SnapshotLoader outer, SnapshotClient snapshotsClient, ICloudServices.IOpenSnapshotListener listener)
    {
        super();
        this.snapshotsClient = snapshotsClient;
        this.listener = listener;
    }

    @Override
    public void onComplete(Task task)
    {
        if (task.o())
        {
            SnapshotClient.OpenResult result = (SnapshotClient.OpenResult) task.l();
            if (result.isConflict())
            {
                SnapshotClient.Conflict conflict = result.getConflict();

                SavedGame snapshot = conflict.getSnapshot();
                SavedGame conflictSnapshot = conflict.getConflictingSnapshot();

                SavedGame resolvedSnapshot = snapshot;

                // Resolve between conflicts by selecting the newest (modified timestamp newest
                // first)
                if (snapshot.getMetadata().getLastModifiedTimestamp() <= conflictSnapshot.getMetadata().getLastModifiedTimestamp())
                {
                    resolvedSnapshot = conflictSnapshot;
                }

                // The conflict id ties the resolution to this conflict; the listener receives the
                // chosen snapshot, not anything produced by resolveConflict.
                snapshotsClient.resolveConflict(conflict.getConflictId(), resolvedSnapshot)
                .d(new OpenSnapshotSuccessCallback(this, resolvedSnapshot));
            }
            else
            {
                SavedGame snapshot = (SavedGame) result.getData();
                listener.onSuccess(snapshot);
            }
        }
        else
        {
            Logger.error("Error while loading: " + task.k().getMessage());
            listener.onFailure(task.k().getMessage());
        }
    }
}
