package app.auth.rpc;

/**
 * With a fresh token, changes the account's e-mail address.
 */
class ChangeEmailCallback
		extends TokenCallback
{
	private final String newEmail;

	ChangeEmailCallback(AuthApi api, String newEmail, CallbackRelay relay)
	{
		super(api, relay);
		this.newEmail = newEmail;
	}

	@Override
	public void onResult(String token)
	{
		// Uses the refreshed token, not the request's. data is null, so the display name stays as
		// it is.
		AccountInfoBody body = new AccountInfoBody(token, null);
		body.email = newEmail;
		// target is the relay, so the backend's answer goes straight to the caller.
		api.backend.setAccountInfo(body, target);
	}
}
