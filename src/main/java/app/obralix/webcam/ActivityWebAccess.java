/*
 * Shows web-access instructions from a layout and makes the links inside the instructions text
 * tappable.
 */
package app.obralix.webcam;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityWebAccess extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_access);
        TextView instructions = findViewById(R.id.instructions);
        // Links in the text respond to taps only once this movement method is set.
        instructions.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
