/*
 * Accept-button handler that saves terms_accepted as true, sends the terms activity on to its next
 * screen and finishes it.
 */
package app.core;

import android.view.View;

import app.obralix.webcam.ActivityTerms;

public final class TermsAcceptClickListener implements View.OnClickListener {
    public final ActivityTerms activity;

    public TermsAcceptClickListener(ActivityTerms activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppStorage.putBoolean("terms_accepted", true);
        activity.routeToNextScreen();
        activity.finish();
    }
}
