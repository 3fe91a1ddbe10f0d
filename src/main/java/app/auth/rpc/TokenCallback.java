package app.auth.rpc;

/**
 * Run by AuthApi.withFreshToken: onResult gets the fresh token and makes the one backend call of
 * the operation, answering the relay; a failed refresh goes straight to the relay.
 */
abstract class TokenCallback
		extends ForwardCallback
{
	final AuthApi api;

	TokenCallback(AuthApi api, CallbackRelay relay)
	{
		super(relay);
		this.api = api;
	}

	/**
	 * Redeclared abstract, so every subclass must make its own backend call here.
	 */
	@Override
	public abstract void onResult(String token);
}
