package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A copy of the saved values by key, with the tag of the version it came from, a version code, and
 * the keys written since the last clearDirtyFlags. Every change is written to its data store.
 */
public class SnapshotData {
    private static final String TAG_KEY = "tag";
    private static final String VERSION_CODE_KEY = "versionCode";
    private static final String VALUES_KEY = "values";
    private static final String DIRTY_KEYS_KEY = "dirtyKeys";

    private final DataStore store;
    private JSONObject values = new JSONObject();
    private long tag;
    private int versionCode;
    private final Set<String> dirtyKeys = new LinkedHashSet<>();

    public SnapshotData(DataStore store) {
        this.store = store;
        String state = store.read();
        if (state != null) {
            try {
                read(new JSONObject(state));
            } catch (JSONException e) {
                Logger.error("Ignoring unreadable stored copy : " + e);
            }
        }
    }

    /**
     * Reads what toString(true) wrote. An empty array, as a new saved game holds, gives an empty
     * copy.
     */
    public void load(byte[] data) throws JSONException {
        String text = new String(data, StringUtil.CHAR_SET);
        load(text.isEmpty() ? new JSONObject() : new JSONObject(text));
    }

    /**
     * Replaces the whole copy, dirty flags included, with the given state.
     */
    public void load(JSONObject json) {
        read(json);
        save();
    }

    private void read(JSONObject json) {
        JSONObject jsonValues = json.optJSONObject(VALUES_KEY);
        values = jsonValues == null ? new JSONObject() : jsonValues;
        tag = json.optLong(TAG_KEY);
        versionCode = json.optInt(VERSION_CODE_KEY);
        dirtyKeys.clear();
        JSONArray dirty = json.optJSONArray(DIRTY_KEYS_KEY);
        for (int i = 0; dirty != null && i < dirty.length(); i++) {
            dirtyKeys.add(dirty.optString(i));
        }
    }

    private JSONObject state(boolean withDirtyKeys) {
        try {
            JSONObject json = new JSONObject();
            json.put(TAG_KEY, tag);
            json.put(VERSION_CODE_KEY, versionCode);
            json.put(VALUES_KEY, values);
            if (withDirtyKeys) {
                json.put(DIRTY_KEYS_KEY, new JSONArray(dirtyKeys));
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void save() {
        store.write(state(true).toString());
    }

    public boolean hasSameTag(SnapshotData other) {
        return tag == other.tag;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
        save();
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        save();
    }

    public boolean isWriteDirty() {
        return !dirtyKeys.isEmpty();
    }

    public void clearDirtyFlags() {
        dirtyKeys.clear();
        save();
    }

    public Object getValue(String key) {
        return values.opt(key);
    }

    public void setValue(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        dirtyKeys.add(key);
        save();
    }

    public boolean hasKey(String key) {
        return values.has(key);
    }

    public void remove(String key) {
        values.remove(key);
        dirtyKeys.add(key);
        save();
    }

    /**
     * dirtyOnly: only the keys written since the last clearDirtyFlags. The keys are a copy, so the
     * caller may remove while it iterates.
     */
    public Iterator<String> getKeys(boolean dirtyOnly) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = dirtyOnly ? dirtyKeys.iterator() : values.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys.iterator();
    }

    /**
     * The keys whose values differ between this copy and other, a key held by one copy only
     * included. dirtyOnly: only the keys that other wrote since its last clearDirtyFlags.
     */
    public List<String> getChangedKeys(SnapshotData other, boolean dirtyOnly) {
        Set<String> keys = new LinkedHashSet<>();
        for (Iterator<String> it = getKeys(false); it.hasNext(); ) {
            keys.add(it.next());
        }
        for (Iterator<String> it = other.getKeys(false); it.hasNext(); ) {
            keys.add(it.next());
        }
        List<String> changedKeys = new ArrayList<>();
        for (String key : keys) {
            boolean changed = hasKey(key) != other.hasKey(key)
                    || !String.valueOf(getValue(key)).equals(String.valueOf(other.getValue(key)));
            if (changed && (!dirtyOnly || other.dirtyKeys.contains(key))) {
                changedKeys.add(key);
            }
        }
        return changedKeys;
    }

    /**
     * Takes the server's values and tag. Keys written here since the last clearDirtyFlags keep
     * their local values, or stay removed, so the commit that follows sends them.
     */
    public void updateFrom(SnapshotData server) {
        JSONObject merged = new JSONObject();
        try {
            for (Iterator<String> it = server.getKeys(false); it.hasNext(); ) {
                String key = it.next();
                merged.put(key, server.getValue(key));
            }
            for (String key : dirtyKeys) {
                merged.remove(key);
                if (hasKey(key)) {
                    merged.put(key, getValue(key));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        values = merged;
        tag = server.tag;
        save();
    }

    /**
     * The values as JSON.
     */
    @Override
    public String toString() {
        return toString(false);
    }

    /**
     * withMetadata: the values with the tag and version code, as load(byte[]) reads them.
     */
    public String toString(boolean withMetadata) {
        return withMetadata ? state(false).toString() : values.toString();
    }
}
