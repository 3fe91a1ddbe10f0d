package app.auth.rpc;

/**
 * Answers a credential link with the account's new token.
 */
class LinkCredentialCallback
		extends ForwardCallback
{
	LinkCredentialCallback(CallbackRelay relay)
	{
		// The answer is passed on unchanged.
		super(relay);
	}
}
