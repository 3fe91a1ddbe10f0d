package app.auth.rpc;

/**
 * With a fresh token, mails a password-reset code to the account's address.
 */
class SendPasswordResetCallback
		extends TokenCallback
{
	SendPasswordResetCallback(AuthApi api, CallbackRelay relay)
	{
		super(api, relay);
	}

	@Override
	public void onResult(String token)
	{
		// Only the fresh token is filled in; the other two arguments stay null.
		api.backend.sendActionCode(new ActionCodeBody(null, token, null), target);
	}
}
