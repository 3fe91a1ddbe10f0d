package app.auth.rpc;

/**
 * With a fresh token, reads the account record back.
 */
class CheckActionCodeCallback
		extends TokenCallback
{
	CheckActionCodeCallback(AuthApi api, CallbackRelay relay)
	{
		super(api, relay);
	}

	@Override
	public void onResult(String token)
	{
		// Same call as FetchProvidersCallback; only the request code differs.
		api.backend.getAccountInfo(token, target);
	}
}
