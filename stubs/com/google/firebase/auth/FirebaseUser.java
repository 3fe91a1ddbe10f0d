// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseUser): a signed-in account. Its ID token is the
// plain string "idtoken|<uid>|<email>|<name>", uid = "u" + hex of the e-mail's hashCode, which the server stand-in
// (app.server.StandInServer) reads the user from.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseUser {
    final String uid;
    final String email;
    final String name;

    FirebaseUser(String email, String name) {
        this.uid = "u" + Integer.toHexString(email.hashCode());
        this.email = email;
        this.name = name;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // forceRefresh is ignored; the token here never expires.
        TaskCompletionSource<GetTokenResult> source = new TaskCompletionSource<>();
        source.setResult(new GetTokenResult("idtoken|" + uid + "|" + email + "|" + name));
        return source.getTask();
    }
}
