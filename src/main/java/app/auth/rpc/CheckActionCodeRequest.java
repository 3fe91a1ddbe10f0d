package app.auth.rpc;

/**
 * Code 113: read the record of the token's account.
 */
public class CheckActionCodeRequest
		extends TokenRequest
{
	/**
	 * The creator reads the one token string through TokenRequest.
	 */
	public static final Creator<CheckActionCodeRequest> CREATOR = TokenRequest.creator(CheckActionCodeRequest.class, CheckActionCodeRequest::new);

	public CheckActionCodeRequest(String token)
	{
		super(token);
	}
}
