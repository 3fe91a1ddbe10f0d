package app.auth.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.auth.backend.StandInAuthBackend;
import app.auth.model.VerificationCredential;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthServiceTest
{
	private static final String ALICE = "idtoken|u" + Integer.toHexString("alice@example.com".hashCode()) + "|alice@example.com|alice";

	/** Backend methods called, in order. */
	private final List<String> calls = new ArrayList<>();
	/** What the caller's callbacks binder received. */
	private final List<String> answers = new ArrayList<>();
	private final StandInAuthBackend standIn = new StandInAuthBackend();
	private final IBinder service = new AuthServiceImpl((AuthBackend) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {AuthBackend.class}, (proxy, method, args) ->
			{
				calls.add(method.getName());
				return method.invoke(standIn, args);
			}));
	private final IBinder callbacks = new Binder()
	{
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
		{
			data.enforceInterface(AuthCallbacks.DESCRIPTOR);
			answers.add((code == AuthCallbacksProxy.ON_RESULT ? "" : "failed ") + data.readString());
			return true;
		}
	};

	private boolean send(int code, Parcelable request, IBinder listener) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInterfaceToken(AuthService.DESCRIPTOR);
		ParcelHelper.writeParcelable(data, request);
		data.writeStrongBinder(listener);
		boolean handled = service.transact(code, data, reply, 0);
		// An unhandled code leaves the reply empty, so there is no exception to read.
		if (handled)
		{
			reply.readException();
		}
		return handled;
	}

	@Test
	public void signsUpAndIn() throws RemoteException
	{
		send(119, new SignUpRequest("alice@example.com", "secret", null), callbacks);
		send(121, new VerifyEmailRequest("alice@example.com", "secret", null), callbacks);
		send(121, new VerifyEmailRequest("alice@example.com", "wrong", null), callbacks);
		send(121, new VerifyEmailRequest("bob@example.com", "secret", null), callbacks);
		// Answers arrive in request order; failures carry the backend's error code.
		assertEquals(Arrays.asList(ALICE, ALICE, "failed INVALID_PASSWORD", "failed EMAIL_NOT_FOUND"), answers);
	}

	@Test
	public void delegatedAndInlineCodesReachBackend() throws RemoteException
	{
		send(128, new SignInAnonymousRequest(null), callbacks);
		// answers.get(0) is the anonymous user's token.
		send(102, new SetAccountInfoRequest(answers.get(0), "guest"), callbacks);
		assertEquals(Arrays.asList("signUp", "setAccountInfo"), calls);
		// The anonymous token has an empty email, so with the new name it ends "||guest".
		assertTrue(answers.get(1), answers.get(1).endsWith("||guest"));
	}

	@Test
	public void freshTokenCaseRunsAfterTheToken() throws RemoteException
	{
		send(119, new SignUpRequest("alice@example.com", "secret", null), callbacks);
		send(106, new ChangeEmailRequest(ALICE, "carol@example.com"), callbacks);
		String carol = ALICE.replace("alice@", "carol@");
		// ALICE is stale now: an inline call fails, a fresh-token one refreshes it first.
		send(102, new SetAccountInfoRequest(ALICE, "x"), callbacks);
		calls.clear();
		send(105, new ResetPasswordRequest(ALICE, "new"), callbacks);
		send(121, new VerifyEmailRequest("carol@example.com", "new", null), callbacks);
		// The inline call with the stale token fails; the reset refreshes it first and answers
		// with carol's token.
		assertEquals(Arrays.asList(ALICE, carol, "failed INVALID_ID_TOKEN", carol, carol), answers);
		// The backend calls since clear(): the refresh, the account update of the reset, then the
		// sign-in.
		assertEquals(Arrays.asList("refreshToken", "setAccountInfo", "verifyEmail"), calls);
	}

	@Test
	public void pendingVerificationIsJoinedOrRetried() throws RemoteException
	{
		send(122, new SignInGetTokenRequest(new TokenRequestBody("+15550100", false, 60, true)), callbacks);
		send(122, new SignInGetTokenRequest(new TokenRequestBody("+15550100", false, 60, true)), callbacks);
		send(122, new SignInGetTokenRequest(new TokenRequestBody("+15550100", true, 60, true)), callbacks);
		// The second identical request joins the pending one and reaches the backend only once;
		// the third starts a new request.
		assertEquals(Arrays.asList("signInGetToken", "signInGetToken"), calls);
		assertEquals(answers.get(0), answers.get(1));
		String[] retried = answers.get(2).split("\\|");
		// The retried request gets a different first field than the joined one.
		assertFalse(retried[0].equals(answers.get(0).split("\\|")[0]));
		// The code read automatically signs in.
		send(108, new VerifyPhoneRequest(new VerificationCredential(retried[0], retried[1])), callbacks);
		assertTrue(answers.get(3), answers.get(3).startsWith("idtoken|u"));
	}

	@Test
	public void badRequestThrowsBeforeBackend()
	{
		// Each bad request must throw before the backend: an empty token, an empty password, a
		// null callbacks binder.
		assertThrows(IllegalArgumentException.class, () -> send(102, new SetAccountInfoRequest("", "x"), callbacks));
		assertThrows(IllegalArgumentException.class, () -> send(101, new CreateUserRequest("a@example.com", "", null), callbacks));
		assertThrows(NullPointerException.class, () -> send(121, new VerifyEmailRequest("a@example.com", "secret", null), null));
		assertThrows(NullPointerException.class, () -> send(119, new SignUpRequest("a@example.com", "secret", null), null));
		assertEquals(0, calls.size());
	}

	@Test
	public void unlistedCodeReturnsFalse() throws RemoteException
	{
		// Code 110 is not handled: transact returns false and the backend is never called.
		assertFalse(send(110, new SignUpRequest("a@example.com", "secret", null), callbacks));
		assertEquals(0, calls.size());
	}
}
