/*
 * Callback interfaces for CloudServices and its open and conflict listeners, through which each
 * asynchronous step reports its result. Most pair a success call with a failure call that carries
 * a message.
 */
package com.priterex.essentialkit.cloudservices;

import i0.Snapshot;

import java.util.List;

import org.json.JSONObject;

import snapshotmetadata.SnapshotMetadata;

public interface ICloudServices {
    interface IInitialiseListener {
        void onSuccess();

        void onFailed(String error);
    }

    interface IOpenSnapshotListener {
        void onSuccess(Snapshot snapshot);

        void onFailure(String error);
    }

    interface ICloseSnapshotListener {
        void onSuccess();

        void onFailure(String error);
    }

    interface ISyncronizeListener {
        void onSuccess();

        void onFailure(String error);
    }

    interface IOnUserChangedListener {
        void onChange(String playerId);
    }

    /**
     * Receives the change reason and the keys whose server values differed from the local copy at
     * merge time.
     */
    interface IExternalDataChangedListener {
        void onChange(ExternalChangeReason reason, String[] changedKeys);
    }

    interface ILoadSnapshotsListener {
        void onSuccess(List<SnapshotMetadata> snapshots);

        void onFailure(String error);
    }

    /**
     * Has no failure call, because loadSnapshotContents skips snapshots that fail and always
     * finishes with onSuccess.
     */
    interface ILoadSnapshotsContentsListener {
        void onSuccess(JSONObject contents);
    }

    /**
     * Called once the backup step is over, whether or not it succeeded.
     */
    interface IActionCompleteListener {
        void onComplete();
    }
}
