// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth): holds the signed-in user of this app
// process. The FirebaseUI stand-in (com.firebase.ui.auth.KickoffActivity) signs a user in through signInAccount,
// which is stand-in glue in place of the real credential sign-in.
package com.google.firebase.auth;

public class FirebaseAuth {
    static final FirebaseAuth instance = new FirebaseAuth();

    volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Stand-in glue: signs in the Google account with this e-mail, its display name being the local part. */
    public FirebaseUser signInAccount(String email) {
        currentUser = new FirebaseUser(email, email.split("@")[0]);
        return currentUser;
    }
}
