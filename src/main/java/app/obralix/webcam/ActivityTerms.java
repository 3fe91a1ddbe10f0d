/*
 * Terms screen whose text view makes its links tappable and whose agree button is wired to a
 * TermsAcceptClickListener built with this activity.
 */
package app.obralix.webcam;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import app.core.BaseActivity;
import app.core.TermsAcceptClickListener;

public class ActivityTerms extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keepOnScreenView = false;
        keepInBackground = false;
        setContentView(R.layout.activity_terms);
        TextView textView = findViewById(R.id.terms);
        // Without LinkMovementMethod, links inside the terms text would render but not respond to
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        Button iAgree = findViewById(R.id.iagree);
        iAgree.setOnClickListener(new TermsAcceptClickListener(this));
    }

}
