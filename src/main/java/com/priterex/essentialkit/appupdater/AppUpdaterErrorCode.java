/*
 * Failure reasons an app-update request can report, by name.
 */
package com.priterex.essentialkit.appupdater;

public enum AppUpdaterErrorCode {
    Unknown,
    UpdateNotAvailable,
    UpdateInProgress,
    UpdateCancelled,
    UpdateInfoNotAvailable
}
