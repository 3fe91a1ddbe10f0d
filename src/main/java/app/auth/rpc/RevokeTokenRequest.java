package app.auth.rpc;

/**
 * Code 123: revoke the tokens of the token's account.
 */
public class RevokeTokenRequest
		extends TokenRequest
{
	/**
	 * The parcel holds the token string only; see TokenRequest.creator.
	 */
	public static final Creator<RevokeTokenRequest> CREATOR = TokenRequest.creator(RevokeTokenRequest.class, RevokeTokenRequest::new);

	public RevokeTokenRequest(String token)
	{
		super(token);
	}
}
