package app.obralix.webcam;

import androidx.appcompat.app.AppCompatActivity;

/**
 * CCTV mode. Compile-level for now: the screen comes with the CCTV mode issue.
 */
public class ActivityCctv extends AppCompatActivity {
    /**
     * Whether the alive service is on.
     */
    public boolean aliveServiceEnabled;
}
