/*
 * Wraps the Play in-app update API for an Activity. The call order is fixed. requestUpdateInfo
 * must first succeed and cache an AppUpdateInfo. promptUpdate then acts on that cached value. A
 * forced prompt starts an immediate update and any other prompt a flexible one. If the Play info
 * says that update type is not allowed, an alert dialog that opens the store page is shown
 * instead. Every outcome reaches the caller through exactly one of the supplied callbacks,
 * onSuccess or onFailure, carrying an AppUpdaterErrorCode.
 */
package com.priterex.essentialkit.appupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.priterex.essentialkit.utilities.ApplicationUtil;
import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.common.ErrorInfo;
import com.priterex.essentialkit.utilities.common.interfaces.IFeature;

import com.google.android.gms.tasks.OnCompleteListener;

public class AppUpdater implements IFeature {
    /**
     * Null until a requestUpdateInfo call succeeds. Each success replaces it, and a failed request
     * leaves the previous value in place.
     */
    private AppUpdateInfo cachedUpdateInfo;
    private Activity context;

    public AppUpdater(Activity context) {
        this.context = context;
    }

    private Task<AppUpdateInfo> getAppUpdateInfoTask() {
        // A new AppUpdateManager is created on every call. None is kept.
        return AppUpdateManagerFactory.create(this.context).getAppUpdateInfo();
    }

    private AppUpdaterErrorCode getErrorCodeForPromptUpdate(int updateAvailability) {
        // Used only when availability is not UPDATE_AVAILABLE. UPDATE_NOT_AVAILABLE maps to
        // UpdateNotAvailable, DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS maps to UpdateInProgress, and
        // anything else, such as UNKNOWN, maps to Unknown.
        return updateAvailability != UpdateAvailability.UPDATE_NOT_AVAILABLE ? updateAvailability != UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS ? AppUpdaterErrorCode.Unknown : AppUpdaterErrorCode.UpdateInProgress : AppUpdaterErrorCode.UpdateNotAvailable;
    }

    private UpdateStatus getStatus(int updateAvailability) {
        // Each of the three known availability values maps to its own status, and any other value
        // maps to Unknown.
        return updateAvailability != UpdateAvailability.UPDATE_NOT_AVAILABLE ? updateAvailability != UpdateAvailability.UPDATE_AVAILABLE ? updateAvailability != UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS ? UpdateStatus.Unknown : UpdateStatus.UpdateInProgress : UpdateStatus.UpdateAvailable : UpdateStatus.UpdateNotAvailable;
    }

    /**
     * With a forced prompt the dialog cannot be cancelled and has no Cancel path. Each press of
     * Update opens the store page and calls onSuccess again.
     */
    private void triggerWithAlert(String packageName, PromptUpdateOptions promptUpdateOptions, IOnPromptUpdateComplete iOnPromptUpdateComplete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog));
        builder.setTitle(promptUpdateOptions.title);
        builder.setMessage(promptUpdateOptions.message);
        builder.setCancelable(!promptUpdateOptions.isForceUpdate);
        DialogInterface.OnClickListener onUpdate = (dialogInterface, i) -> {
            // A non-forced prompt closes before the store opens. A forced one stays up.
            if (!promptUpdateOptions.isForceUpdate) {
                dialogInterface.dismiss();
            }
            ApplicationUtil.openStorePage(this.context, packageName);
            iOnPromptUpdateComplete.onSuccess();
        };
        builder.setPositiveButton("Update", onUpdate);
        if (!promptUpdateOptions.isForceUpdate) {
            // Both the Cancel button and a back or outside cancel report UpdateCancelled, so the
            // caller always gets a result.
            builder.setNegativeButton("Cancel", (dialogInterface, i) -> iOnPromptUpdateComplete.onFailure(new ErrorInfo(AppUpdaterErrorCode.UpdateCancelled, "Update cancelled.")));
            builder.setOnCancelListener(dialogInterface -> iOnPromptUpdateComplete.onFailure(new ErrorInfo(AppUpdaterErrorCode.UpdateCancelled, "Update cancelled.")));
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        // A builder's button dismisses the dialog after its listener runs, so a forced prompt's
        // Update button calls the listener directly and the dialog stays open.
        if (promptUpdateOptions.isForceUpdate) {
            // getButton only returns the button after the dialog has been shown, so this override
            // must follow show().
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> onUpdate.onClick(dialog, AlertDialog.BUTTON_POSITIVE));
        }
    }

    @Override // com.priterex.essentialkit.utilities.common.interfaces.IFeature
    public String getFeatureName() {
        return "In App Update";
    }

    public void promptUpdate(PromptUpdateOptions promptUpdateOptions, IOnPromptUpdateComplete iOnPromptUpdateComplete) {
        AppUpdateInfo appUpdateInfo = this.cachedUpdateInfo;
        if (appUpdateInfo != null) {
            int updateAvailability = appUpdateInfo.updateAvailability();
            // For example, a cached DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS fails here with
            // UpdateInProgress, even though the message says no update is available.
            if (updateAvailability != UpdateAvailability.UPDATE_AVAILABLE) {
                AppUpdaterErrorCode errorCodeForPromptUpdate = getErrorCodeForPromptUpdate(updateAvailability);
                iOnPromptUpdateComplete.onFailure(new ErrorInfo(errorCodeForPromptUpdate, "No update available"));
                return;
            }
            AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this.context);
            // isForceUpdate true selects IMMEDIATE, and false selects FLEXIBLE.
            AppUpdateOptions appUpdateOptions = AppUpdateOptions.newBuilder(promptUpdateOptions.isForceUpdate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE).build();
            if (!appUpdateInfo.isUpdateTypeAllowed(appUpdateOptions)) {
                Logger.debug("Update type not allowed, alert fallback is being used instead of in-app update.");
                // The fallback dialog opens the store page for the package in the cached info.
                triggerWithAlert(appUpdateInfo.packageName(), promptUpdateOptions, iOnPromptUpdateComplete);
                return;
            }
            appUpdateManager.startUpdateFlow(appUpdateInfo, this.context, appUpdateOptions).addOnCompleteListener(new OnCompleteListener<Integer>() {
                @Override // com.google.android.gms.tasks.OnCompleteListener
                public void onComplete(Task<Integer> task) {
                    Logger.debug("Update flow completed with result : " + (task.isSuccessful() ? task.getResult() : task.getException()));
                    // The flow's task succeeds with the activity's result code, also when the user
                    // declines or closes the update.
                    if (task.isSuccessful() && task.getResult() == Activity.RESULT_OK) {
                        iOnPromptUpdateComplete.onSuccess();
                    } else if (task.isSuccessful() && task.getResult() == Activity.RESULT_CANCELED) {
                        iOnPromptUpdateComplete.onFailure(new ErrorInfo(AppUpdaterErrorCode.UpdateCancelled, "Update cancelled."));
                    } else {
                        // Covers a failed task and any result code other than OK or CANCELED. For
                        // a successful task with such a code, getException is null and appears in
                        // the message.
                        iOnPromptUpdateComplete.onFailure(new ErrorInfo(AppUpdaterErrorCode.Unknown, "Update flow failed with error: " + task.getException()));
                    }
                }
            });
            return;
        }
        // Reached only while cachedUpdateInfo is null, that is, before any requestUpdateInfo call
        // has succeeded.
        iOnPromptUpdateComplete.onFailure(new ErrorInfo(AppUpdaterErrorCode.UpdateInfoNotAvailable, "No update info available. Make sure you call requestUpdateInfo() first."));
    }

    public void requestUpdateInfo(IOnRequestUpdateInfoComplete iOnRequestUpdateInfoComplete) {
        getAppUpdateInfoTask().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                AppUpdateInfo appUpdateInfo = task.getResult();
                // Cached before the callback runs, so a promptUpdate called from onSuccess sees
                // the new info.
                this.cachedUpdateInfo = appUpdateInfo;
                int updateAvailability = appUpdateInfo.updateAvailability();
                UpdateInfo updateInfo = new UpdateInfo();
                UpdateStatus status = getStatus(updateAvailability);
                updateInfo.status = status;
                // buildTag carries the available version code only for UpdateAvailable. For
                // example, UpdateInProgress gives -1.
                updateInfo.buildTag = status == UpdateStatus.UpdateAvailable ? appUpdateInfo.availableVersionCode() : -1;
                iOnRequestUpdateInfoComplete.onSuccess(updateInfo);
            } else {
                Throwable taskException = task.getException();
                // Uses the exception message when there is one, and "Unknown error" when the task
                // has no exception.
                iOnRequestUpdateInfoComplete.onFailure(new ErrorInfo(AppUpdaterErrorCode.Unknown, taskException != null ? taskException.getMessage() : "Unknown error"));
            }
        });
    }
}
