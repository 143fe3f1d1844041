/*
 * Final step after a conflict is resolved: it hands the snapshot that OpenSnapshotCallback chose
 * to that callback's listener, reporting success without reading the completed task.
 */
package com.priterex.essentialkit.cloudservices;

import callbacks.CompletionListener;

import com.google.android.gms.tasks.Task;

import savedgames.SavedGame;

public class OpenSnapshotSuccessCallback implements CompletionListener
{

    public final SavedGame snapshot;
    public final OpenSnapshotCallback outer;

    public OpenSnapshotSuccessCallback(OpenSnapshotCallback outer, SavedGame snapshot)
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
