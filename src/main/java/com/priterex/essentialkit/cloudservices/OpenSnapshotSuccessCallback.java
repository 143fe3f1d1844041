/*
 * Final step after a conflict is resolved: it hands the resolve task back to OpenSnapshotCallback,
 * so a failure reaches the listener, a further conflict is resolved again, and the listener gets
 * the resolved snapshot that the task holds.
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
        outer.onComplete(task);
    }
}
