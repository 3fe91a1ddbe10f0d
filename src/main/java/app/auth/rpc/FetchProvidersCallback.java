package app.auth.rpc;

/**
 * With a fresh token, reads the account record, whose last part lists its credentials.
 */
class FetchProvidersCallback
		extends TokenCallback
{
	FetchProvidersCallback(AuthApi api, CallbackRelay relay)
	{
		super(api, relay);
	}

	@Override
	public void onResult(String token)
	{
		// The whole record is answered; the caller takes the credentials from its last part.
		api.backend.getAccountInfo(token, target);
	}
}
