package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import i0.Snapshot;

/**
 * After resolveConflict completes, continues opening with the snapshot chosen beforehand, not with
 * the resolve task's result.
 */
public class ResolveConflictCompleteListener implements OnCompleteListener {
    public final OpenSnapshotCompleteListener openSnapshotCompleteListener;
    public final Snapshot resolvedSnapshot;

    public ResolveConflictCompleteListener(OpenSnapshotCompleteListener openSnapshotCompleteListener, Snapshot resolvedSnapshot) {

        this.openSnapshotCompleteListener = openSnapshotCompleteListener;
        this.resolvedSnapshot = resolvedSnapshot;
    }

    @Override
    public void onComplete(Task task) {
        openSnapshotCompleteListener.cloudServices.continueOpeningSnapshot(resolvedSnapshot, this.openSnapshotCompleteListener.listener);
    }
}
