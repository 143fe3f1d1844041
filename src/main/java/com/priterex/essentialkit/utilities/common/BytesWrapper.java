package com.priterex.essentialkit.utilities.common;

/**
 * Carries a byte array between the game's scripts and the plug-in.
 */
public class BytesWrapper {
    private final byte[] bytes;

    public BytesWrapper(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
