package com.priterex.essentialkit.appupdater;

public class UpdateInfo {
    public UpdateStatus status;
    /**
     * Version code of the available update, or -1.
     */
    public int buildTag;
}
