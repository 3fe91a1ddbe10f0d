package app.auth.rpc;

/**
 * With a fresh token, sets the account's password to value.
 */
class ResetPasswordCallback
		extends TokenCallback
{
	private final String value;

	ResetPasswordCallback(AuthApi api, String value, CallbackRelay relay)
	{
		super(api, relay);
		this.value = value;
	}

	@Override
	public void onResult(String token)
	{
		// The second constructor argument stays null; only the password is set afterwards.
		AccountInfoBody body = new AccountInfoBody(token, null);
		body.password = value;
		api.backend.setAccountInfo(body, target);
	}
}
