package app.auth.rpc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What a caller of the auth service is told: one result or one failure per call.
 */
public interface AuthCallbacks
		extends IInterface
{
	/**
	 * Sent as the interface token of every transaction; it must match the receiver's string
	 * exactly.
	 */
	String DESCRIPTOR = "com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks";

	void onResult(String result) throws RemoteException;

	void onFailure(String error) throws RemoteException;
}
