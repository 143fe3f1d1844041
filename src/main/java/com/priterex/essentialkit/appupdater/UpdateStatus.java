/*
 * States that a check for an update of the app can report.
 */
package com.priterex.essentialkit.appupdater;

public enum UpdateStatus {
    Unknown,
    UpdateNotAvailable,
    UpdateAvailable,
    UpdateInProgress
}
