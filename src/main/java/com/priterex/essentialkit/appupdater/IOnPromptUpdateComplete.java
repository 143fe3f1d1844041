/*
 * Callback for the end of an update prompt: success, or an error.
 */
package com.priterex.essentialkit.appupdater;

import com.priterex.essentialkit.utilities.common.ErrorInfo;

public interface IOnPromptUpdateComplete {
    void onSuccess();

    void onFailure(ErrorInfo error);
}
