package app.auth.rpc;

/**
 * Answers a mailed action code with the address it went to.
 */
class ActionCodeCallback
		extends ForwardCallback
{
	/**
	 * The backend's answer reaches relay unchanged.
	 */
	ActionCodeCallback(CallbackRelay relay)
	{
		super(relay);
	}
}
