package app.auth.rpc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AuthCallbacks of a caller in another process: each call becomes a one-way transaction with the
 * interface token and the string, code ON_RESULT or ON_FAILURE.
 */
public class AuthCallbacksProxy
		implements AuthCallbacks
{
	/**
	 * Codes follow the order of AuthCallbacks' methods. The caller's side dispatches on them, so
	 * renumbering breaks it.
	 */
	public static final int ON_RESULT = IBinder.FIRST_CALL_TRANSACTION;
	public static final int ON_FAILURE = IBinder.FIRST_CALL_TRANSACTION + 1;

	private final IBinder remote;

	public AuthCallbacksProxy(IBinder remote)
	{
		this.remote = remote;
	}

	@Override
	public IBinder asBinder()
	{
		return remote;
	}

	@Override
	public void onResult(String result) throws RemoteException
	{
		send(ON_RESULT, result);
	}

	@Override
	public void onFailure(String error) throws RemoteException
	{
		send(ON_FAILURE, error);
	}

	private void send(int code, String value) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(value);
			// One-way: the call returns without waiting on the caller, so there is no reply parcel
			// (null).
			remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
		} finally
		{
			// In finally so the parcel is recycled even when transact throws.
			data.recycle();
		}
	}
}
