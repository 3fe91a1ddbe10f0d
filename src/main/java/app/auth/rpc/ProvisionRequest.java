package app.auth.rpc;

/**
 * Code 129: read the record of the token's account.
 */
public class ProvisionRequest
		extends TokenRequest
{
	/**
	 * The creator reads the one token string.
	 */
	public static final Creator<ProvisionRequest> CREATOR = TokenRequest.creator(ProvisionRequest.class, ProvisionRequest::new);

	public ProvisionRequest(String token)
	{
		super(token);
	}
}
