package app.auth.rpc;

import java.util.Objects;
import java.util.logging.Logger;

import app.auth.model.VerificationCredential;
import app.common.Checks;

/**
 * The auth service on a sign-in backend. The codes that AuthServiceStub does not handle inline
 * come here; each checks its request and listener, then makes one backend call whose answer goes
 * to the listener. Hand it out as the IBinder of a bound service, or transact on it directly.
 */
public class AuthServiceImpl
		extends AuthServiceStub
{
	/**
	 * Logs answers that could not reach a caller (see CallbackRelay).
	 */
	static final Logger logger = Logger.getLogger("AuthService");

	final AuthApi api;
	/**
	 * Per instance: repeated phone requests join an earlier one only on the same service object.
	 */
	final PendingVerifications pendingVerifications = new PendingVerifications();

	public AuthServiceImpl(AuthBackend backend)
	{
		api = new AuthApi(backend);
	}

	/** A code is to be read automatically only if the caller waits for it and asked for that. */
	static boolean shouldAttachRetrievalInfo(long timeout, boolean autoRetrieve)
	{
		// timeout 60 with autoRetrieve true gives true; timeout 0 or less gives false whatever
		// autoRetrieve is.
		return autoRetrieve && timeout > 0;
	}

	private static CallbackRelay relay(AuthCallbacks listener)
	{
		// A null listener throws NullPointerException here, before any backend call is made.
		return new CallbackRelay(Objects.requireNonNull(listener, "null reference"), logger);
	}

	void createUser(CreateUserRequest request, AuthCallbacks listener)
	{
		// email and password go through requireNonEmpty before the backend is asked; tenant is
		// passed as it is, possibly null.
		VerifyEmailBody body = new VerifyEmailBody(Checks.requireNonEmpty(request.email),
				Checks.requireNonEmpty(request.password), request.tenant);
		// Builds the same body as signUp below; the two codes differ only in their request class.
		api.backend.signUp(body, relay(listener));
	}

	void signUp(SignUpRequest request, AuthCallbacks listener)
	{
		VerifyEmailBody body = new VerifyEmailBody(Checks.requireNonEmpty(request.email),
				Checks.requireNonEmpty(request.password), request.tenant);
		api.backend.signUp(body, relay(listener));
	}

	void signInAnonymous(SignInAnonymousRequest request, AuthCallbacks listener)
	{
		// A null e-mail and password make signUp create an anonymous account.
		api.backend.signUp(new VerifyEmailBody(null, null, request.tenant), relay(listener));
	}

	void reauthenticate(ReauthenticateRequest request, AuthCallbacks listener)
	{
		VerifyEmailBody body = new VerifyEmailBody(Checks.requireNonEmpty(request.email),
				Checks.requireNonEmpty(request.password), request.tenant);
		// verifyEmail rather than signUp: this signs in to an account that already exists.
		api.backend.verifyEmail(body, relay(listener));
	}

	void getToken(GetTokenRequest request, AuthCallbacks listener)
	{
		// Same backend call as refreshToken below; the answer is the account's current token.
		api.backend.refreshToken(Checks.requireNonEmpty(request.token), relay(listener));
	}

	void refreshToken(RefreshTokenRequest request, AuthCallbacks listener)
	{
		api.backend.refreshToken(Checks.requireNonEmpty(request.token), relay(listener));
	}

	void revokeToken(RevokeTokenRequest request, AuthCallbacks listener)
	{
		// Only the token is checked here; the backend decides what it revokes.
		api.backend.revokeToken(Checks.requireNonEmpty(request.token), relay(listener));
	}

	void provision(ProvisionRequest request, AuthCallbacks listener)
	{
		// The same account-record call that CheckActionCodeCallback and FetchProvidersCallback
		// make.
		api.backend.getAccountInfo(Checks.requireNonEmpty(request.token), relay(listener));
	}

	void deleteAccount(DeleteAccountRequest request, AuthCallbacks listener)
	{
		api.backend.deleteAccount(Checks.requireNonEmpty(request.token), relay(listener));
	}

	void updateProfile(UpdateProfileRequest request, AuthCallbacks listener)
	{
		// A null name leaves the name as it is.
		AccountInfoBody body = new AccountInfoBody(Checks.requireNonEmpty(request.token), request.name);
		api.backend.setAccountInfo(body, relay(listener));
	}

	void setPassword(SetPasswordRequest request, AuthCallbacks listener)
	{
		// data is null, so only the password changes.
		AccountInfoBody body = new AccountInfoBody(Checks.requireNonEmpty(request.token), null);
		body.password = Checks.requireNonEmpty(request.password);
		api.backend.setAccountInfo(body, relay(listener));
	}

	void unlink(UnlinkRequest request, AuthCallbacks listener)
	{
		AccountInfoBody body = new AccountInfoBody(Checks.requireNonEmpty(request.token), null);
		// provider goes into unlink; the name and every other field stay null, so nothing else
		// changes.
		body.unlink = Checks.requireNonEmpty(request.provider);
		api.backend.setAccountInfo(body, relay(listener));
	}

	void confirmReset(ConfirmResetRequest request, AuthCallbacks listener)
	{
		// No token: the account is the one the mailed code was sent for.
		AccountInfoBody body = new AccountInfoBody(null, null);
		body.oobCode = Checks.requireNonEmpty(request.code);
		body.password = Checks.requireNonEmpty(request.password);
		api.backend.setAccountInfo(body, relay(listener));
	}

	void sendVerification(SendVerificationRequest request, AuthCallbacks listener)
	{
		// settings may be null. With a null email, the code goes to the account's own address.
		ActionCodeBody body = new ActionCodeBody(request.settings, Checks.requireNonEmpty(request.token), null);
		api.backend.sendActionCode(body, relay(listener));
	}

	void verifyPhone(VerifyPhoneRequest request, AuthCallbacks listener)
	{
		// A null credential throws NullPointerException on the next line.
		VerificationCredential credential = request.credential;
		CodeVerificationBody body = new CodeVerificationBody(null, Checks.requireNonEmpty(credential.id),
				Checks.requireNonEmpty(credential.code));
		// A null token signs in by phone, rather than adding the phone to an existing account.
		api.backend.verifyCode(null, body, relay(listener));
	}
}
