package com.priterex.essentialkit.cloudservices;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the state in the SharedPreferences of the given name, so it survives a restart.
 */
public class PersistentDataStore implements DataStore {
    private static final String KEY = "state";
    private final SharedPreferences preferences;

    public PersistentDataStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public String read() {
        return preferences.getString(KEY, null);
    }

    @Override
    public void write(String state) {
        preferences.edit().putString(KEY, state).apply();
    }
}
