/*
 * Finishes openSnapshot: when task.isSuccessful() holds and there is no conflict, it passes the opened
 * Snapshot straight to the listener. On a conflict it picks one of the two versions, asks the
 * client to resolve the conflict with it, and handles the result through
 * OpenSnapshotSuccessCallback. Otherwise it logs and forwards the message from task.getException().
 */
package com.priterex.essentialkit.cloudservices;

import a0.SnapshotsClient;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.utilities.Logger;

import i0.Snapshot;

public class OpenSnapshotCallback implements OnCompleteListener
{

    public final SnapshotsClient snapshotsClient;
    public final ICloudServices.IOpenSnapshotListener listener;

    public OpenSnapshotCallback(SnapshotLoader outer, SnapshotsClient snapshotsClient, ICloudServices.IOpenSnapshotListener listener)
    {
        super();
        this.snapshotsClient = snapshotsClient;
        this.listener = listener;
    }

    @Override
    public void onComplete(Task task)
    {
        if (task.isSuccessful())
        {
            SnapshotsClient.DataOrConflict result = (SnapshotsClient.DataOrConflict) task.getResult();
            if (result.isConflict())
            {
                SnapshotsClient.SnapshotConflict conflict = result.getConflict();

                Snapshot snapshot = conflict.getSnapshot();
                Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

                Snapshot resolvedSnapshot = snapshot;

                // Resolve between conflicts by selecting the newest (modified timestamp newest
                // first)
                if (snapshot.getMetadata().getLastModifiedTimestamp() <= conflictSnapshot.getMetadata().getLastModifiedTimestamp())
                {
                    resolvedSnapshot = conflictSnapshot;
                }

                // The conflict id ties the resolution to this conflict; the listener receives the
                // snapshot produced by resolveConflict.
                snapshotsClient.resolveConflict(conflict.getConflictId(), resolvedSnapshot)
                .addOnCompleteListener(new OpenSnapshotSuccessCallback(this, resolvedSnapshot));
            }
            else
            {
                Snapshot snapshot = (Snapshot) result.getData();
                listener.onSuccess(snapshot);
            }
        }
        else
        {
            Logger.error("Error while loading: " + task.getException().getMessage());
            listener.onFailure(task.getException().getMessage());
        }
    }
}
