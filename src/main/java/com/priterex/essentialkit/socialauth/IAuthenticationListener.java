/*
 * Receives GoogleAuth's sign-in results, with the player or an error message, and its sign-outs.
 */
package com.priterex.essentialkit.socialauth;

import a0.Player;

public interface IAuthenticationListener {
    void onSigninSuccessful(Player player);

    void onSigninFailed(String errorMessage);

    void onSignoutSuccessful();
}
