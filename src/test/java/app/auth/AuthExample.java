package app.auth;

import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.auth.backend.StandInAuthBackend;
import app.auth.rpc.AuthCallbacks;
import app.auth.rpc.AuthCallbacksProxy;
import app.auth.rpc.AuthService;
import app.auth.rpc.AuthServiceImpl;
import app.auth.rpc.ParcelHelper;
import app.auth.rpc.SignUpRequest;
import app.auth.rpc.VerifyEmailRequest;

/**
 * Example: the auth service on the stand-in backend, called through its Binder as a client would
 * (sign up, sign in, a sign-in with a wrong password); prints what the callbacks receive. Runs
 * under Robolectric, which provides Binder and Parcel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthExample
{
	public static void main(String[] args)
	{
		// Runs the test through JUnit so Robolectric supplies Binder and Parcel; the exit code is
		// 0 only when it succeeded.
		System.exit(new JUnitCore().run(AuthExample.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws RemoteException
	{
		IBinder service = new AuthServiceImpl(new StandInAuthBackend());
		// 119 is the sign-up code and 121 the sign-in code, as AuthServiceImpl reads them.
		send(service, 119, new SignUpRequest("alice@example.com", "secret", null), "sign up");
		send(service, 121, new VerifyEmailRequest("alice@example.com", "secret", null), "sign in");
		send(service, 121, new VerifyEmailRequest("alice@example.com", "wrong", null), "sign in, wrong password");
	}

	private static void send(IBinder service, int code, Parcelable request, String what) throws RemoteException
	{
		// The caller's callbacks: a binder that decodes what AuthCallbacksProxy sends.
		IBinder callbacks = new Binder()
		{
			@Override
			protected boolean onTransact(int callback, Parcel data, Parcel reply, int flags)
			{
				// Throws unless the parcel starts with the callbacks' interface token.
				data.enforceInterface(AuthCallbacks.DESCRIPTOR);
				System.out.println(what + ": " + (callback == AuthCallbacksProxy.ON_RESULT ? "result " : "failure ") + data.readString());
				return true;
			}
		};
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		// Written in the order the service reads them: interface token, request, callbacks binder.
		data.writeInterfaceToken(AuthService.DESCRIPTOR);
		ParcelHelper.writeParcelable(data, request);
		data.writeStrongBinder(callbacks);
		service.transact(code, data, reply, 0);
		// Rethrows an exception the service wrote into the reply.
		reply.readException();
		data.recycle();
		reply.recycle();
	}
}
