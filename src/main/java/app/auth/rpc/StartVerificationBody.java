package app.auth.rpc;

/**
 * A code to text to an enrolled factor's phone number (factorKey) within a sign-in session.
 */
public class StartVerificationBody
{
	public final String session;
	public final String factorId;
	public final String factorKey;
	public final String receipt;
	public final String locale;
	public final String tenant;
	/**
	 * The only non-final field: left null by the constructor and set afterwards.
	 */
	public RetrievalInfo retrievalInfo;

	StartVerificationBody(String session, String factorId, String factorKey, String receipt, String locale, String tenant)
	{
		this.session = session;
		this.factorId = factorId;
		this.factorKey = factorKey;
		this.receipt = receipt;
		this.locale = locale;
		this.tenant = tenant;
	}
}
