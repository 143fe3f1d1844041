/*
 * Drives the plug-in as the game's scripts would, inside a Robolectric activity. A Google account
 * is registered, cloud services synchronize, three values are set, and synchronize runs again
 * before the snapshot and one value are printed. The fake update manager is then offered version
 * 2, and the app updater's info request and prompt run against it. Each call that finishes
 * asynchronously is followed by idle(), and nothing is asserted.
 */
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.priterex.essentialkit.appupdater.AppUpdater;
import com.priterex.essentialkit.appupdater.IOnPromptUpdateComplete;
import com.priterex.essentialkit.appupdater.IOnRequestUpdateInfoComplete;
import com.priterex.essentialkit.appupdater.PromptUpdateOptions;
import com.priterex.essentialkit.appupdater.UpdateInfo;
import com.priterex.essentialkit.cloudservices.CloudServices;
import com.priterex.essentialkit.cloudservices.ICloudServices;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: does what the game's scripts do, with Robolectric as the Android host in
 * place of Unity, and prints what each call returned. Run it with
 * mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Runs every task then queued on the main looper, so callbacks that were posted there fire
     * before the next step starts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() {
        // setup() takes the activity through create, start and resume, so it can host fragments
        // and start intents.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Google account that the sign-in stand-in signs in with.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));

        CloudServices cloudServices = new CloudServices(activity);
        cloudServices.setUserChangedListener(playerId -> System.out.println("user changed: " + playerId));
        cloudServices.setExternalDataChangedListener((reason, keys) -> System.out.println("external data changed: " + reason + " " + Arrays.toString(keys)));
        ICloudServices.ISyncronizeListener syncronizeListener = new ICloudServices.ISyncronizeListener() {
            @Override
            public void onSuccess() {
                System.out.println("synchronize: success");
            }

            @Override
            public void onFailure(String error) {
                System.out.println("synchronize: failed: " + error);
            }
        };
        // The first synchronize runs before any value has been set.
        cloudServices.synchronize(syncronizeListener);
        idle();
        cloudServices.setString("name", "Ada");
        cloudServices.setLong("coins", 120);
        cloudServices.setBool("tutorialDone", true);
        // Runs synchronize again after the three sets; the snapshot printed next shows the state
        // it left behind.
        cloudServices.synchronize(syncronizeListener);
        idle();
        System.out.println("getSnapshot: " + cloudServices.getSnapshot());
        // Reads back through getLong the 120 that setLong stored.
        System.out.println("getLong(coins): " + cloudServices.getLong("coins"));

        // The store stand-in offers version 2.
        ((FakeAppUpdateManager) AppUpdateManagerFactory.create(activity)).setUpdateAvailable(2);
        AppUpdater appUpdater = new AppUpdater(activity);
        appUpdater.requestUpdateInfo(new IOnRequestUpdateInfoComplete() {
            @Override
            public void onSuccess(UpdateInfo updateInfo) {
                System.out.println("requestUpdateInfo: " + updateInfo.status + ", build " + updateInfo.buildTag);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                System.out.println("requestUpdateInfo: failed: " + error.code + " " + error.description);
            }
        });
        idle();
        // isForceUpdate is left at its default of false.
        PromptUpdateOptions options = new PromptUpdateOptions();
        options.title = "Update available";
        options.message = "A new version is ready.";
        appUpdater.promptUpdate(options, new IOnPromptUpdateComplete() {
            @Override
            public void onSuccess() {
                System.out.println("promptUpdate: success");
            }

            @Override
            public void onFailure(ErrorInfo error) {
                System.out.println("promptUpdate: failed: " + error.code + " " + error.description);
            }
        });
        idle();
    }
}
