/*
 * Drives AppUpdater against Play Core's FakeAppUpdateManager under Robolectric and records every
 * callback in one ordered list, which each test then checks along with the dialog shown and the
 * activities started. The requestUpdateInfo, prompt and click helpers drain the main looper after
 * acting, so queued callbacks finish before the next step. promptUpdate relies on the info cached
 * by an earlier requestUpdateInfo. The tests expect a non-forced prompt to start the fake's in-app
 * flow when it allows one. Otherwise they expect an AlertDialog whose Update button opens the
 * store page.
 */
package com.priterex.essentialkit.appupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The cast means these tests depend on the factory returning a FakeAppUpdateManager here;
     * state set on this object is expected to be what AppUpdater sees.
     */
    private final FakeAppUpdateManager store = (FakeAppUpdateManager) AppUpdateManagerFactory.create(activity);
    private final AppUpdater updater = new AppUpdater(activity);
    // Every callback lands here in order: an UpdateInfo, an ErrorInfo's code, or "success".
    private final List<Object> results = new ArrayList<>();

    @Test
    public void requestUpdateInfoReportsTheOfferedVersionOrNone() {
        // 42 is the offered version code; the check below expects it back as buildTag.
        store.setUpdateAvailable(42);
        requestUpdateInfo();
        store.setUpdateNotAvailable();
        requestUpdateInfo();

        assertEquals(2, results.size());
        UpdateInfo available = (UpdateInfo) results.get(0);
        assertEquals(UpdateStatus.UpdateAvailable, available.status);
        assertEquals(42, available.buildTag);
        UpdateInfo none = (UpdateInfo) results.get(1);
        assertEquals(UpdateStatus.UpdateNotAvailable, none.status);
        // With no update offered, the build tag falls back to -1.
        assertEquals(-1, none.buildTag);
    }

    @Test
    public void failedRequestReportsUnknownAndKeepsTheCachedInfo() {
        store.setUpdateAvailable(42);
        requestUpdateInfo();
        // An install error code on the fake makes the next info request fail. results then holds
        // the first UpdateInfo at index 0 and the failure code at index 1.
        store.setInstallErrorCode(-2);
        requestUpdateInfo();
        prompt(false);

        assertEquals(AppUpdaterErrorCode.Unknown, results.get(1));
        // The prompt still succeeds after the failed request, so the info cached by the first
        // request was not cleared.
        assertEquals("success", results.get(2));
    }

    @Test
    public void promptUpdateFailsWithoutInfoAndWithoutAnUpdate() {
        // Prompting before any info request fails with UpdateInfoNotAvailable at index 0. Index 1
        // is the fake's default "no update" info, and index 2 is the second prompt's
        // UpdateNotAvailable.
        prompt(false);
        requestUpdateInfo();
        prompt(false);

        assertEquals(3, results.size());
        assertEquals(AppUpdaterErrorCode.UpdateInfoNotAvailable, results.get(0));
        assertEquals(AppUpdaterErrorCode.UpdateNotAvailable, results.get(2));
        // Neither failure shows a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void promptUpdateFromTheInfoCallbackRunsTheInAppFlowWhenTheStoreAllowsIt() {
        store.setUpdateAvailable(42);
        // The info is cached before onSuccess, so a prompt from inside the callback already sees it.
        updater.requestUpdateInfo(new IOnRequestUpdateInfoComplete() {
            @Override public void onSuccess(UpdateInfo updateInfo) { startPrompt(false); }
            @Override public void onFailure(ErrorInfo error) { results.add(error.code); }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // Only the prompt's success is recorded, because this info callback adds nothing itself.
        assertEquals(List.of("success"), results);
        // Confirmation visible and immediate flow hidden mean the flexible in-app flow was
        // started.
        assertTrue(store.isConfirmationDialogVisible());
        assertFalse(store.isImmediateFlowVisible());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void dialogCancelOrBackReportsCancelledAndUpdateOpensTheStorePage() {
        // Only IMMEDIATE is allowed, so the non-forced prompt falls back to the AlertDialog.
        store.setUpdateAvailable(42, AppUpdateType.IMMEDIATE);
        requestUpdateInfo();
        prompt(false);
        click(DialogInterface.BUTTON_NEGATIVE);
        prompt(false);
        // cancel() stands for the back button; the looper must idle so the cancel callback runs
        // before the next prompt.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        prompt(false);
        click(DialogInterface.BUTTON_POSITIVE);

        // Index 0 is the UpdateInfo, so indices 1 to 3 hold Cancel, back and Update in that order.
        assertEquals(List.of(AppUpdaterErrorCode.UpdateCancelled, AppUpdaterErrorCode.UpdateCancelled, "success"), results.subList(1, 4));
        assertStorePageOpened();
    }

    @Test
    public void forcedDialogHasNoCancelAndOpensTheStorePage() {
        store.setUpdateAvailable(42, AppUpdateType.FLEXIBLE);
        requestUpdateInfo();
        prompt(true);
        // The dialog layout always holds a Cancel button; one never set stays hidden.
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(DialogInterface.BUTTON_POSITIVE);

        // A forced dialog stays showing after Update, so it cannot be closed without updating.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(List.of("success"), results.subList(1, results.size()));
        assertStorePageOpened();
    }

    private void requestUpdateInfo() {
        updater.requestUpdateInfo(new IOnRequestUpdateInfoComplete() {
            @Override public void onSuccess(UpdateInfo updateInfo) { results.add(updateInfo); }
            @Override public void onFailure(ErrorInfo error) { results.add(error.code); }
        });
        // Idling here delivers the callback before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void prompt(boolean force) {
        startPrompt(force);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This helper does not idle, so it can be called from inside a callback that is already
     * running on the main looper.
     */
    private void startPrompt(boolean force) {
        PromptUpdateOptions options = new PromptUpdateOptions();
        options.title = "New version";
        options.message = "Please update";
        options.isForceUpdate = force;
        updater.promptUpdate(options, new IOnPromptUpdateComplete() {
            @Override public void onSuccess() { results.add("success"); }
            @Override public void onFailure(ErrorInfo error) { results.add(error.code); }
        });
    }

    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expects a VIEW intent for the market details URI of the app's own package.
     */
    private void assertStorePageOpened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
    }
}
