/*
 * Keeps the state string in a field only, so it is lost with the object and reads as null until
 * written.
 */
package com.priterex.essentialkit.cloudservices;

public class MemoryDataStore implements DataStore {
    private String state;

    @Override
    public String read() {
        return state;
    }

    @Override
    public void write(String state) {
        this.state = state;
    }
}
