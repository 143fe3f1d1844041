package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import i0.Snapshot;

/**
 * After resolveConflict completes, its task is handled like an open's task: a failure reaches the
 * listener, a further conflict is resolved again, and opening goes on with the resolved snapshot
 * that the task holds, since the chosen one may be stale or closed by then.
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
        openSnapshotCompleteListener.onComplete(task);
    }
}
