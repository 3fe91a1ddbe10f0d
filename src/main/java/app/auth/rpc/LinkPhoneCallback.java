package app.auth.rpc;

/**
 * With a fresh token, links the phone credential value to the account.
 */
class LinkPhoneCallback
		extends TokenCallback
{
	private final String value;

	LinkPhoneCallback(AuthApi api, String value, CallbackRelay relay)
	{
		super(api, relay);
		this.value = value;
	}

	@Override
	public void onResult(String token)
	{
		CredentialLinkBody body = new CredentialLinkBody();
		body.token = token;
		body.data = value;
		api.backend.linkCredential(body, target);
	}
}
