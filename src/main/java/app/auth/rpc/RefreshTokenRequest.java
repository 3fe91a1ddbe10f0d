package app.auth.rpc;

/**
 * Code 109: refresh the token.
 */
public class RefreshTokenRequest
		extends TokenRequest
{
	/**
	 * The parcel holds the token string only; see TokenRequest.creator.
	 */
	public static final Creator<RefreshTokenRequest> CREATOR = TokenRequest.creator(RefreshTokenRequest.class, RefreshTokenRequest::new);

	public RefreshTokenRequest(String token)
	{
		super(token);
	}
}
