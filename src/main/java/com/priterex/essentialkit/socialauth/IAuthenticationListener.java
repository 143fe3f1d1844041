package com.priterex.essentialkit.socialauth;

import a0.n_2;

public interface IAuthenticationListener {
    void onSigninSuccessful(n_2 player);

    void onSigninFailed(String errorMessage);

    void onSignoutSuccessful();
}
