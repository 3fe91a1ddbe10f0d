package app.auth.rpc;

/**
 * A code to text to a phone number (key) within a sign-in session.
 */
public class PhoneSignInBody
{
	public final String session;
	public final String key;
	public final String receipt;
	public final String locale;
	public final String tenant;
	public RetrievalInfo retrievalInfo;

	/**
	 * retrievalInfo is not a constructor argument; it stays null until it is set.
	 */
	PhoneSignInBody(String session, String key, String receipt, String locale, String tenant)
	{
		this.session = session;
		this.key = key;
		this.receipt = receipt;
		this.locale = locale;
		this.tenant = tenant;
	}
}
