package app.auth.rpc;

/**
 * The backend, and the token refresh that operations on a signed-in account go through.
 */
public class AuthApi
{
	public final AuthBackend backend;

	AuthApi(AuthBackend backend)
	{
		this.backend = backend;
	}

	/** Resolves the current token for the one given, then runs the callback with it. */
	void withFreshToken(String token, TokenCallback callback)
	{
		// The backend answers callback once with the current token. callback's onResult then makes
		// the real call with it.
		backend.refreshToken(token, callback);
	}
}
