package app.obralix.webcam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.StreamStateEvent;
import app.core.ToggleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * CCTV mode: turns the alive service on and off, and leads on to motion detection.
 */
public class ActivityCctv extends AppCompatActivity {
    /**
     * Whether the alive service is on. It follows the service's StreamStateEvent; the toggle asks
     * the service for the opposite.
     */
    public boolean aliveServiceEnabled;
    public TextView stateText;
    public Button toggleButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctv);
        stateText = findViewById(R.id.cctv_state);
        toggleButton = findViewById(R.id.toggle);
        toggleButton.setOnClickListener(new ToggleClickListener(this));
        findViewById(R.id.motion_detection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityCctv.this, ActivitySelectDevices.class));
            }
        });
    }

    /**
     * A running service writes alive_service_at every second, so a fresh value means it is on.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Events are missed while stopped, so state is read again on each start.
        EventBus.getDefault().register(this);
        showState(!App.isAliveServiceStale());
    }

    @Override
    public void onStop() {
        // Unregistered before super, so no event reaches the views after stop.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * MAIN delivery lets showState touch views, whatever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStreamStateEvent(StreamStateEvent event) {
        showState(event.enabled);
    }

    public void showState(boolean enabled) {
        // Kept in step with the label, so the toggle asks for the opposite of what is shown.
        aliveServiceEnabled = enabled;
        stateText.setText(enabled ? "CCTV Mode is ON. Ready To Connect" : "CCTV Mode is OFF");
        toggleButton.setText(enabled ? "Turn Off" : "Turn On");
    }
}
