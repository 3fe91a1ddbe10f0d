// Stand-in for FirebaseUI Auth 6.x (com.firebase.ui.auth.AuthUI): builds the Intent of the sign-in screen, which here is
// the stand-in's KickoffActivity (it signs in the account named by the system property webcam.account).
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.FirebaseApp;

import java.util.List;

public class AuthUI {
    static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {
        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }
    }

    public class SignInIntentBuilder {
        List<IdpConfig> providers;

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            this.providers = providers;
            return this;
        }

        public Intent build() {
            if (providers == null || providers.isEmpty()) {
                throw new IllegalArgumentException("No providers set");
            }
            return new Intent(FirebaseApp.getInstance().getApplicationContext(), KickoffActivity.class);
        }
    }
}
