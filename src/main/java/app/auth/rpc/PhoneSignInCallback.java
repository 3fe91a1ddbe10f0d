package app.auth.rpc;

/**
 * Answers a texted sign-in code to everyone waiting on its phone number.
 */
class PhoneSignInCallback
		extends ForwardCallback
{
	PhoneSignInCallback(PendingCallback callback)
	{
		// The answer goes to PendingCallback, which answers every caller waiting on the number.
		super(callback);
	}
}
