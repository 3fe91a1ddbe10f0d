package app.auth.rpc;

/**
 * Answers an e-mail and password sign-in with the account's token.
 */
class VerifyEmailCallback
		extends ForwardCallback
{
	/**
	 * Adds no behavior; ForwardCallback passes the result to the relay.
	 */
	VerifyEmailCallback(CallbackRelay relay)
	{
		super(relay);
	}
}
