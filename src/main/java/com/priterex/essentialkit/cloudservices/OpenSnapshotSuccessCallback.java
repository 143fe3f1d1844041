/*
 * Final step after a conflict is resolved: it hands the snapshot that OpenSnapshotCallback chose
 * to that callback's listener, reporting success without reading the completed task.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import i0.Snapshot;

public class OpenSnapshotSuccessCallback implements OnCompleteListener
{

    public final Snapshot snapshot;
    public final OpenSnapshotCallback outer;

    public OpenSnapshotSuccessCallback(OpenSnapshotCallback outer, Snapshot snapshot)
    {
        super();
        this.outer = outer;
        this.snapshot = snapshot;
    }

    @Override
    public void onComplete(Task task)
    {
        outer.listener.onSuccess(snapshot);
    }
}
