package app.auth.rpc;

/**
 * Answers a texted code to everyone waiting on its phone number.
 */
class TokenRequestCallback
		extends ForwardCallback
{
	/**
	 * Adds no behavior; ForwardCallback passes results to the pending callback.
	 */
	TokenRequestCallback(PendingCallback callback)
	{
		super(callback);
	}
}
