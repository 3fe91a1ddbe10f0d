package app.auth.rpc;

/**
 * With a fresh token, links the phone credential value to the account.
 */
class LinkPhoneCallback
		extends EmailSignInCallback
{
	/**
	 * Inherits onResult, so the phone value is linked through linkCredential exactly like the
	 * e-mail one.
	 */
	LinkPhoneCallback(AuthApi api, String value, CallbackRelay relay)
	{
		super(api, value, relay);
	}
}
