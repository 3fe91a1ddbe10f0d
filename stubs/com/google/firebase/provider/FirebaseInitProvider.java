// Stand-in for Firebase's start-up provider (com.google.firebase.provider.FirebaseInitProvider), declared in the
// manifest: when the app starts it initializes FirebaseApp and, as the push service does for a new install, starts
// the app's messaging service (the service with action com.google.firebase.MESSAGING_EVENT) with a fresh
// registration token in the intent extra "token".
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        Context context = getContext();
        FirebaseApp.initializeApp(context);
        // The real provider only initializes FirebaseApp; this stub also starts each messaging
        // service with a random token.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            Intent start = new Intent(intent).setClassName(context, info.serviceInfo.name);
            start.putExtra("token", UUID.randomUUID().toString());
            context.startService(start);
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
