package app.auth.rpc;

/**
 * Code 115: read the credentials of the token's account.
 */
public class FetchProvidersRequest
		extends TokenRequest
{
	/**
	 * The creator reads the one token string.
	 */
	public static final Creator<FetchProvidersRequest> CREATOR = TokenRequest.creator(FetchProvidersRequest.class, FetchProvidersRequest::new);

	public FetchProvidersRequest(String token)
	{
		super(token);
	}
}
