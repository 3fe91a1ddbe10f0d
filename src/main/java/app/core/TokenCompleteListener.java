package app.core;

import app.obralix.webcam.App;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

/**
 * Stores the signed-in user's ID token under "token" and sends it to the server, which then syncs
 * the user (mt 1). A failed request stores nothing.
 */
public final class TokenCompleteListener implements OnCompleteListener<GetTokenResult> {

    @Override
    public final void onComplete(Task<GetTokenResult> task) {
        // A failed task has no result and getResult would throw, so both the store and the send
        // wait on success.
        if (task.isSuccessful()) {
            AppStorage.putString("token", task.getResult().getToken());
            App.sendFcmToken();
        }
    }
}
