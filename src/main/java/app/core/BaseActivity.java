/*
 * Base for the app's screens. Between onStart and onStop it registers with EventBus. It keeps an
 * indefinite "Connecting To Server" snackbar shown while App.socketOpen is false, and refreshes it
 * on each BooleanHolder event. Subclasses set the public flags, which onPostCreate and
 * onBackPressed then read. routeToNextScreen picks the next screen from stored settings, the
 * signed-in user and App's stale checks.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {
    public static final String TAG = BaseActivity.class.getSimpleName();
    
    /**
     * Created once in onStart on the view with id activity; updateSnackbar needs it to be set.
     */
    public Snackbar snackbar;
    /**
     * When false, updateSnackbar leaves the snackbar as it is.
     */
    public boolean autoUpdate = true;
    /**
     * When false, the activity gets none of the EventBus events handled below.
     */
    public boolean eventBusRegistered = true;
    public boolean keepOnScreenView = false;
    public boolean keepInBackground = false;
    public boolean showUpButton = false;
    public boolean showTitle = true;
    
    /**
     * Shows the snackbar while the socket is closed and hides it once it is open; the isShown
     * checks skip calls that would change nothing.
     */
    public final void updateSnackbar() {
        if (autoUpdate) {
            if (App.socketOpen) {
                if (snackbar.isShown()) {
                    snackbar.dismiss();
                }
            }
            else {
                if (!snackbar.isShown()) {
                    snackbar.show();
                }
            }
        }
    }
    
    /**
     * Routing order is: terms accepted, then signed-in user, then a stored device id, then the
     * first of peek activity, peek service or motion detection that is running. If none is,
     * it goes to the device list. A missing device_id defaults to empty, which leads
     * to ActivityDeviceId.
     */
    public void routeToNextScreen() {
        boolean termsAccepted = AppStorage.getBoolean("terms_accepted", false);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String did = AppStorage.getString("device_id", "");
        
        {
            // Forces a fresh ID token for the signed-in user. The result goes to
            // TokenCompleteListener on the main thread, and the routing below does not wait for
            // it.
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            if (currentUser != null) {
                currentUser.getIdToken(true).addOnCompleteListener(TaskExecutors.MAIN_THREAD, new TokenCompleteListener());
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
                    if (!App.isPeekActivityStale()) {
                        intent = new Intent(this, ActivityPeek.class);
                    }
                    else {
                        if (!App.isPeekServiceStale()) {
                            intent = new Intent(this, ActivityPeekService.class);
                        }
                        else {
                            if (!App.isMotionDetectionStale()) {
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
        // Starts the chosen screen without finishing this one.
        startActivity(intent);
    }
    
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(PojoResponseMessage message) {
        // A toast appears only when the message's s is 0 and its g text is non-empty; that text is
        // what is shown.
        if ((message.s == 0) && (!TextUtils.isEmpty(message.g))) {
            Toast.makeText(this, message.g, Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPeekServiceStateEvent(FlagPair event) {
        // Events with running false are ignored; when it is true, this screen is replaced by
        // ActivityPeekService.
        if (event.running) {
            Intent intent = new Intent(this, ActivityPeekService.class);
            startActivity(intent);
            finish();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketConnectionEvent(BooleanHolder event) {
        updateSnackbar();
    }
    
    
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate, so flags set there take effect here.
        if (keepOnScreenView) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showUpButton);
            getSupportActionBar().setDisplayShowTitleEnabled(showTitle);
        }
    }
    
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
    
    @Override
    public void onBackPressed() {
        // With keepInBackground, the whole task goes to the back and this activity stays alive
        // instead of finishing.
        if (keepInBackground) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        if (snackbar == null) {
            snackbar = Snackbar.make(findViewById(R.id.activity), "Connecting To Server", Snackbar.LENGTH_INDEFINITE);
        }
        // Registered before updateSnackbar so that socket events posted from now on reach
        // onSocketConnectionEvent; onStop unregisters under the same flag.
        if (eventBusRegistered) {
            EventBus.getDefault().register(this);
        }
        updateSnackbar();
    }
    
    @Override
    public void onStop() {
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }
}
