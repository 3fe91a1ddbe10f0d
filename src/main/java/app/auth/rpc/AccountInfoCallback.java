package app.auth.rpc;

/**
 * Answers an account change with the account's new token (the backend's answer is final: the api
 * is not needed).
 */
class AccountInfoCallback
		extends ForwardCallback
{
	/**
	 * api is not kept; the backend's answer goes straight to relay.
	 */
	AccountInfoCallback(AuthApi api, CallbackRelay relay)
	{
		super(relay);
	}
}
