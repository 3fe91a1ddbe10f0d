package app.auth.rpc;

/**
 * With a fresh token, sets the account's phone number from the body's texted code.
 */
class UpdatePhoneCallback
		extends TokenCallback
{
	private final UpdatePhoneBody body;

	UpdatePhoneCallback(AuthApi api, UpdatePhoneBody body, CallbackRelay relay)
	{
		super(api, relay);
		this.body = body;
	}

	@Override
	public void onResult(String token)
	{
		// Sends the fresh token from withFreshToken; the body's id and code carry the texted code.
		api.backend.verifyCode(token, new CodeVerificationBody(null, body.id, body.code), target);
	}
}
