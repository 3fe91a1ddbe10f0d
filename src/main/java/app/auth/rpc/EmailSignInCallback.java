package app.auth.rpc;

/**
 * With a fresh token, links the e-mail sign-in credential value to the account (LinkPhoneCallback: a
 * phone one, the same way).
 */
class EmailSignInCallback
		extends TokenCallback
{
	private final String value;

	EmailSignInCallback(AuthApi api, String value, CallbackRelay relay)
	{
		super(api, relay);
		this.value = value;
	}

	@Override
	public void onResult(String token)
	{
		// The token is the refreshed one, not the token the request carried.
		CredentialLinkBody body = new CredentialLinkBody();
		body.token = token;
		body.data = value;
		// target is the constructor's relay, so the link's answer goes straight to the caller.
		api.backend.linkCredential(body, target);
	}
}
