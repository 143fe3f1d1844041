package com.priterex.essentialkit.utilities.common;

/**
 * An error code of the calling feature with a readable description.
 */
public class ErrorInfo {
    public final Enum<?> code;
    public final String description;

    public ErrorInfo(Enum<?> code, String description) {
        this.code = code;
        this.description = description;
    }
}
