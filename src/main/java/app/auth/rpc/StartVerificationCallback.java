package app.auth.rpc;

/**
 * Answers a code texted to an enrolled factor to everyone waiting on it.
 */
class StartVerificationCallback
		extends ForwardCallback
{
	/**
	 * Adds no behavior; ForwardCallback does the forwarding to the given pending callback.
	 */
	StartVerificationCallback(PendingCallback callback)
	{
		super(callback);
	}
}
