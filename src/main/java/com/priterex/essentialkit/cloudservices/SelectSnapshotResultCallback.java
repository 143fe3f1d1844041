/*
 * Logs the result code of the select-snapshot screen when ConnectorFragment hands the result over;
 * only the code is logged, and the returned intent is not read.
 */
package com.priterex.essentialkit.cloudservices;

import android.content.Intent;

import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.common.ConnectorFragment;

/**
 * Receives the result of the select-snapshot screen.
 */
public class SelectSnapshotResultCallback implements ConnectorFragment.IResultCallback {
    public final Object outer;

    public SelectSnapshotResultCallback(Object outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        Logger.debug("Select snapshot finished with result code : " + resultCode);
    }
}
