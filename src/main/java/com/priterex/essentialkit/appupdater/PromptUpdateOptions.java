/*
 * Settings an update prompt takes: its title, its message and a force flag.
 */
package com.priterex.essentialkit.appupdater;

public class PromptUpdateOptions {
    public String title;
    public String message;
    public boolean isForceUpdate;
}
