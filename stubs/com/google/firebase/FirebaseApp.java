// Stand-in for Firebase core (com.google.firebase.FirebaseApp): the app's Firebase instance, initialized with the
// application context by FirebaseInitProvider when the app starts; the FirebaseUI stand-in takes its context here.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    static FirebaseApp instance;

    final Context applicationContext;

    FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        // Replaces it; Firebase returns the existing default app.
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
