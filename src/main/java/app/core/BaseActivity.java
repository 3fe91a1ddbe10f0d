package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.obralix.webcam.ActivityDeviceId;
import app.obralix.webcam.ActivityDeviceList;
import app.obralix.webcam.ActivityMotionDetection;
import app.obralix.webcam.ActivityPeek;
import app.obralix.webcam.ActivityPeekService;
import app.obralix.webcam.ActivitySignIn;
import app.obralix.webcam.ActivityTerms;
import app.obralix.webcam.App;
import app.obralix.webcam.PojoResponseMessage;
import app.obralix.webcam.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;

import i.a.a.m;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Base screen that shows a connection snackbar while the socket is down.
 */
public class BaseActivity extends b.b.c.j {
    public static final String TAG = BaseActivity.class.getSimpleName();
    
    public Snackbar snackbar;
    public boolean autoUpdate = true;
    public boolean eventBusRegistered = false;
    
    /**
     * Does nothing while autoUpdate is false. It expects snackbar to be set, and onStart creates
     * it before any event can call this.
     */
    public final void updateSnackbar() {
        if (autoUpdate) {
            if (App.socketOpen) {
                if (snackbar.j()) {
                    snackbar.b(3);
                }
            }
            else {
                if (!snackbar.j()) {
                    snackbar.l();
                }
            }
        }
    }
    
    /**
     * Routing order is: terms accepted, then signed-in user, then a stored device id, then the
     * first of peek activity, peek service or motion detection that isn't running. If all three
     * are running, it goes to the device list. A missing device_id defaults to empty, which leads
     * to ActivityDeviceId.
     */
    public void routeToNextScreen() {
        boolean termsAccepted = Prefs.getBoolean("terms_accepted", false);
        d.d.b.o.s user = FirebaseAuth.getInstance().f;
        String did = Prefs.getString("device_id", "");
        
        {
            // For a signed-in user, this starts a request and attaches TokenCompleteListener. The
            // screen chosen below never depends on its result.
            d.d.b.o.s currentUser = FirebaseAuth.getInstance().f;
            if (currentUser != null) {
                currentUser.K();
                d.d.a.b.k.h_2<d.d.b.o.t> task = FirebaseAuth.getInstance(currentUser.Q()).i(currentUser, true);
                TokenCompleteListener onTokenComplete = new TokenCompleteListener();
                task.b(d.d.a.b.k.j.a, onTokenComplete);
            }
        }
        
        Intent intent;
        if (!termsAccepted) {
            intent = new Intent(this, ActivityTerms.class);
        }
        else {
            if (user == null) {
                intent = new Intent(this, ActivitySignIn.class);
            }
            else {
                if (did.isEmpty()) {
                    intent = new Intent(this, ActivityDeviceId.class);
                }
                else {
                    if (!App.isPeekActivityRunning()) {
                        intent = new Intent(this, ActivityPeek.class);
                    }
                    else {
                        if (!App.isPeekServiceRunning()) {
                            intent = new Intent(this, ActivityPeekService.class);
                        }
                        else {
                            if (!App.isMotionDetectionRunning()) {
                                intent = new Intent(this, ActivityMotionDetection.class);
                            }
                            else {
                                intent = new Intent(this, ActivityDeviceList.class);
                            }
                        }
                    }
                }
            }
        }
        startActivity(intent);
    }
    
    
    /**
     * A toast is shown only for status 0 with a non-empty group.
     */
    @m(threadMode = ThreadMode.MAIN)
    public void handleMessage(PojoResponseMessage message) {
        if ((message.status == 0) && (!TextUtils.isEmpty(message.group))) {
            Toast.makeText(this, message.group, Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @m(threadMode = ThreadMode.MAIN)
    public void onPeekServiceStateEvent(PeekServiceEvent event) {
        // Finishes this screen after opening the service screen, so back does not return here.
        if (event.running) {
            Intent intent = new Intent(this, ActivityPeekService.class);
            startActivity(intent);
            finish();
        }
    }
    
    @m(threadMode = ThreadMode.MAIN)
    public void onSocketConnectionEvent(SocketConnectionEvent event) {
        updateSnackbar();
    }
    
    
    @Override
    public void onStart() {
        super.onStart();
        // The snackbar is created once, with indefinite length. The layout must contain
        // R.id.activity.
        if (snackbar == null) {
            snackbar = Snackbar.k(findViewById(R.id.activity), "Connecting To Server", Snackbar.LENGTH_INDEFINITE);
        }
        // The event bus is used only when eventBusRegistered is true. onStop unregisters under the
        // same flag, so it must not change between onStart and onStop.
        if (eventBusRegistered) {
            i.a.a.c_2.b().j(this);
        }
        updateSnackbar();
    }
    
    @Override
    public void onStop() {
        if (eventBusRegistered) {
            i.a.a.c_2.b().l(this);
        }
        super.onStop();
    }
}
