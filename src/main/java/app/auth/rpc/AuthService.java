package app.auth.rpc;

import android.os.IInterface;

/**
 * The auth service as seen over Binder: each call is a transaction code, a request Parcelable and
 * an AuthCallbacks binder (see AuthServiceStub).
 */
public interface AuthService
		extends IInterface
{
	/**
	 * The interface token that incoming transactions carry; it must match the callers' string
	 * exactly.
	 */
	String DESCRIPTOR = "com.google.firebase.auth.api.internal.IFirebaseAuthService";
}
