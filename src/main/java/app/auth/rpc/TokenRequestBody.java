package app.auth.rpc;

/**
 * A code to text to a phone number (key); retry, timeout (seconds) and autoRetrieve drive the
 * pending entry, retrievalInfo is added by the service.
 */
public class TokenRequestBody
{
	public final String key;
	public final boolean retry;
	public final long timeout;
	public final boolean autoRetrieve;
	/**
	 * Not final: null after construction and filled in later.
	 */
	public RetrievalInfo retrievalInfo;

	public TokenRequestBody(String key, boolean retry, long timeout, boolean autoRetrieve)
	{
		this.key = key;
		this.retry = retry;
		this.timeout = timeout;
		this.autoRetrieve = autoRetrieve;
	}
}
