/*
 * Callback that gets either the update information found or an error describing the failure.
 */
package com.priterex.essentialkit.appupdater;

import com.priterex.essentialkit.utilities.common.ErrorInfo;

public interface IOnRequestUpdateInfoComplete {
    void onSuccess(UpdateInfo updateInfo);

    void onFailure(ErrorInfo error);
}
