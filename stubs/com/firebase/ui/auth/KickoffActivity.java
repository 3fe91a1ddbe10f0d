// Stand-in for FirebaseUI Auth 6.x (com.firebase.ui.auth.KickoffActivity): the sign-in screen. It signs in the Google
// account given by the system property webcam.account (an e-mail) and returns RESULT_OK; with no account set it
// returns RESULT_CANCELED, as when the user backs out.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

public class KickoffActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = System.getProperty("webcam.account", "");
        if (account.contains("@")) {
            FirebaseAuth.getInstance().signInAccount(account);
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
