package app.auth.rpc;

/**
 * Code 105: set the password (value) of the token's account.
 */
public class ResetPasswordRequest
		extends TokenValueRequest
{
	/**
	 * The parcel holds the token, then the value (the new password); see
	 * TokenValueRequest.creator.
	 */
	public static final Creator<ResetPasswordRequest> CREATOR = TokenValueRequest.creator(ResetPasswordRequest.class, ResetPasswordRequest::new);

	public ResetPasswordRequest(String token, String value)
	{
		super(token, value);
	}
}
