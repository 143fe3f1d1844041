package com.priterex.essentialkit.cloudservices;

/**
 * Where a SnapshotData keeps its state, as one string.
 */
public interface DataStore {
    String read();

    void write(String state);
}
