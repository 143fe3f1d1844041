/*
 * Handles the result of a snapshot open for CloudServices. A failed task reaches the listener with
 * the exception's message, and a plain result goes on to continueOpeningSnapshot. A conflict is
 * resolved by keeping whichever snapshot has the longer played time, and the resolution's task
 * comes back into this same onComplete through ResolveConflictCompleteListener. Repeated conflicts
 * are therefore resolved in turn until data or an error arrives.
 */
package com.priterex.essentialkit.cloudservices;

import a0.SnapshotsClient;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.utilities.Logger;

import i0.Snapshot;

public class OpenSnapshotCompleteListener implements OnCompleteListener {

    public final CloudServices cloudServices;
    public final SnapshotsClient snapshotsClient;
    public final ICloudServices.IOpenSnapshotListener listener;

    public OpenSnapshotCompleteListener(CloudServices cloudServices, SnapshotsClient client, ICloudServices.IOpenSnapshotListener listener) {
        this.cloudServices = cloudServices;
        this.snapshotsClient = client;
        this.listener = listener;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            // The raw Task requires an unchecked cast to the open result type.
            SnapshotsClient.DataOrConflict<Snapshot> resultValue = (SnapshotsClient.DataOrConflict<Snapshot>) task.getResult();
            if (resultValue.isConflict()) {
                // Handle Conflict
                final SnapshotsClient.SnapshotConflict conflict = resultValue.getConflict();
                Snapshot snapshot = conflict.getSnapshot();
                Snapshot conflictSnapshot = conflict.getConflictingSnapshot();
                try {
                    // Contents are logged for debugging only; a read failure is printed and
                    // ignored, and the choice below does not depend on it.
                    Logger.debug("SnapshotA :" + new String(snapshot.getSnapshotContents().readFully()));
                    Logger.debug("SnapshotB :" + new String(conflictSnapshot.getSnapshotContents().readFully()));
                    Logger.debug("SnapshotConflict :" + new String(conflict.getResolutionSnapshotContents().readFully()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Get the snapshot with the longest played time
                snapshot = snapshot.getMetadata().getPlayedTime() > conflictSnapshot.getMetadata().getPlayedTime() ? snapshot : conflictSnapshot;
                final Snapshot resolvedSnapshot = snapshot;

                // Resolve between conflicts by selecting the conflicting snapshot with the longest played time.
                snapshotsClient.resolveConflict(conflict.getConflictId(), snapshot)
                        .addOnCompleteListener(new ResolveConflictCompleteListener(this, resolvedSnapshot));
            } else {
                Snapshot snapshot = resultValue.getData();
                cloudServices.continueOpeningSnapshot(snapshot, listener);
            }
        } else {
            Logger.error("Error while loading: " + task.getException().getMessage());
            // Reached for a failed open or a failed resolution alike, since both tasks arrive
            // here.
            listener.onFailure(task.getException().getMessage());
        }
    }
}
