/*
 * Shows a single sign-in button that, when tapped, launches the FirebaseUI sign-in flow with
 * Google as the only provider, then waits for its result. While the flow runs, the button is
 * hidden and a progress bar is shown. onActivityResult then either moves on to the next screen and
 * closes this one, or restores the button and shows a failure toast.
 */
package app.obralix.webcam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.core.BaseActivity;

import com.firebase.ui.auth.AuthUI;

import java.util.Collections;
import java.util.List;

public class ActivitySignIn extends BaseActivity {
    public Button signInButton;
    public ProgressBar progressBar;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the same request code passed to startActivityForResult in the click listener, so
        // only results from that sign-in launch are handled here.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                routeToNextScreen();
                finish();
            } else {
                // Any other result code, including a cancelled flow, puts the button back so the
                // user can try again.
                signInButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(this, "SignIn failed. Please try again...", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keepOnScreenView = false;
        keepInBackground = false;
        setContentView(R.layout.activity_sign_in);
        signInButton = findViewById(R.id.sign_in);
        progressBar = findViewById(R.id.sign_in_progress);
        signInButton.setVisibility(View.GONE);
        signInButton.setOnClickListener(v -> {
            progressBar.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.INVISIBLE);
            AuthUI.IdpConfig provider = new AuthUI.IdpConfig.GoogleBuilder().build();
            List<AuthUI.IdpConfig> providers = Collections.singletonList(provider);

            startActivityForResult(AuthUI.getInstance()
                    .createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .build(), 123);
        });
        signInButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
