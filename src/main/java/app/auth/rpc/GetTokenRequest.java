package app.auth.rpc;

/**
 * Code 104: get the current token of the token's account.
 */
public class GetTokenRequest
		extends TokenRequest
{
	/**
	 * The creator reads the one token string.
	 */
	public static final Creator<GetTokenRequest> CREATOR = TokenRequest.creator(GetTokenRequest.class, GetTokenRequest::new);

	public GetTokenRequest(String token)
	{
		super(token);
	}
}
