package app.auth.rpc;

/**
 * Code 117: mail a password-reset code to the token's account.
 */
public class SendPasswordResetRequest
		extends TokenRequest
{
	/**
	 * The parcel holds the token string only; see TokenRequest.creator.
	 */
	public static final Creator<SendPasswordResetRequest> CREATOR = TokenRequest.creator(SendPasswordResetRequest.class, SendPasswordResetRequest::new);

	public SendPasswordResetRequest(String token)
	{
		super(token);
	}
}
