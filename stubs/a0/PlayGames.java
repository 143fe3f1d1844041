/*
 * Stand-in for Play Games services' entry point (the service cannot be had here). The signed-in
 * player is the device's first Google account; without one, sign-in fails.
 */
package a0;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayGames {
    static Player currentPlayer(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length == 0 ? null : new Player(accounts[0].name);
    }

    public static Task<Player> signIn(Context context) {
        Player player = currentPlayer(context);
        if (player == null) {
            return Tasks.forException(new IllegalStateException("No Google account on this device."));
        }
        return Tasks.forResult(player);
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient(activity);
    }
}
