package app.auth.rpc;

/**
 * Answers a checked code with the token of the phone's account (the backend's answer is final:
 * the api is not needed).
 */
class CodeVerificationCallback
		extends ForwardCallback
{
	/**
	 * api is not kept; the answer passes through unchanged.
	 */
	CodeVerificationCallback(AuthApi api, CallbackRelay relay)
	{
		super(relay);
	}
}
