// Stand-in for Facebook's LoginManager (sign-in service, not rebuilt): no Facebook session exists here to end.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing in this stub, unlike Facebook's logOut, which clears the current access token
     * and profile.
     */
    public void logOut() {
    }
}
