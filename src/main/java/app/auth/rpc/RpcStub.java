package app.auth.rpc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A Binder that is its own IInterface for one descriptor: it checks the interface token of each
 * call and hands the call to dispatchTransaction.
 */
public abstract class RpcStub
		extends Binder
		implements IInterface
{
	protected RpcStub(String descriptor)
	{
		// Makes queryLocalInterface(descriptor) return this stub itself.
		attachInterface(this, descriptor);
	}

	@Override
	public IBinder asBinder()
	{
		return this;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
	{
		// Codes above the user range (ping, dump, interface query) are the framework's.
		if (code > LAST_CALL_TRANSACTION)
		{
			return super.onTransact(code, data, reply, flags);
		}
		// Throws SecurityException when the caller's interface token differs, so a mismatched call
		// never reaches dispatchTransaction.
		data.enforceInterface(getInterfaceDescriptor());
		return dispatchTransaction(code, data, reply, flags);
	}

	/** Handles one call; returns false for a code it does not know. */
	public abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException;
}
