/*
 * Why saved data changed from outside: server sync, initial sync or user change.
 */
package com.priterex.essentialkit.cloudservices;

public enum ExternalChangeReason {
    ServerSync,
    InitialSync,
    UserChange
}
