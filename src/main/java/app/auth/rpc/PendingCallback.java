package app.auth.rpc;

/**
 * The backend's answer to a phone verification, given to every caller waiting on its key.
 */
class PendingCallback
		implements BackendCallback
{
	private final PendingVerifications pending;
	private final CallbackRelay relay;
	private final String key;

	PendingCallback(PendingVerifications pending, CallbackRelay relay, String key)
	{
		this.pending = pending;
		this.relay = relay;
		this.key = key;
	}

	@Override
	public void onResult(String result)
	{
		// relay tells finish which entry this call started; a success passes a null error.
		pending.finish(key, relay, result, null);
	}

	@Override
	public void onFailure(String error)
	{
		// A failure passes a null result; finish then ends the entry.
		pending.finish(key, relay, null, error);
	}
}
