/*
 * Keeps one GoogleAuth per application context, holding the Player from the last successful Play
 * Games sign-in. Authenticate starts an asynchronous sign-in, and its completion stores or clears
 * the player and then tells each registered listener. Signout clears the player locally and tells
 * the listeners too. isSignedIn and getPlayerId read the stored player, so they give false and
 * null until a sign-in has completed.
 */
package com.priterex.essentialkit.socialauth;

import android.content.Context;

import a0.PlayGames;
import a0.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Play Games sign-in, one instance per application. Every listener hears each sign-in result and
 * each sign-out.
 */
public class GoogleAuth {
    private static GoogleAuth instance;
    private final Context context;
    private final List<IAuthenticationListener> listeners = new ArrayList<>();
    private Player player;

    private GoogleAuth(Context context) {
        this.context = context;
    }

    /**
     * Keys the single instance on the application context, so activities of one app share it; a
     * different application context replaces the instance and drops its listeners and player.
     */
    public static synchronized GoogleAuth getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new GoogleAuth(application);
        }
        return instance;
    }

    /**
     * Listeners are never removed here, and adding the same listener twice makes it hear each
     * event twice.
     */
    public void AddListener(IAuthenticationListener listener) {
        listeners.add(listener);
    }

    public void Authenticate() {
        PlayGames.signIn(context).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                player = task.getResult();
                for (IAuthenticationListener listener : listeners) {
                    listener.onSigninSuccessful(player);
                }
            } else {
                // A failed sign-in clears any earlier player, so isSignedIn turns false.
                player = null;
                for (IAuthenticationListener listener : listeners) {
                    listener.onSigninFailed(task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Clears only the local player; no Play Games call is made.
     */
    public void Signout() {
        player = null;
        for (IAuthenticationListener listener : listeners) {
            listener.onSignoutSuccessful();
        }
    }

    public boolean isSignedIn() {
        return player != null;
    }

    public String getPlayerId() {
        return player == null ? null : player.getPlayerId();
    }
}
