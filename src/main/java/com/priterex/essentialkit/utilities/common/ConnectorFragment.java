/*
 * launchIntent adds a headless fragment, which starts the intent for a result as soon as it is
 * created. onActivityResult passes the result code and data to the callback and then removes the
 * fragment. The intent and callback live only in fields of that fragment, so each fragment carries
 * one request.
 */
package com.priterex.essentialkit.utilities.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

/**
 * Headless fragment that starts an intent for a result and hands the result to a callback, then
 * removes itself.
 */
public class ConnectorFragment extends Fragment {
    /**
     * Each fragment launches a single request, so one fixed code is enough, and onActivityResult
     * does not check it.
     */
    private static final int REQUEST_CODE = 1;

    public interface IResultCallback {
        void onResult(int resultCode, Intent data);
    }

    private Intent intent;
    private IResultCallback callback;

    public static void launchIntent(Intent intent, Activity activity, IResultCallback callback) {
        ConnectorFragment fragment = new ConnectorFragment();
        fragment.intent = intent;
        fragment.callback = callback;
        // A committed transaction runs later, so onCreate, and with it the launch, happens after
        // this method returns.
        activity.getFragmentManager().beginTransaction().add(fragment, "ConnectorFragment").commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callback.onResult(resultCode, data);
        // Removing the fragment after the callback means a finished launch leaves no fragment
        // behind.
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
