package app.auth.rpc;

/**
 * Code 114: link an e-mail sign-in credential (value) to the token's account.
 */
public class EmailSignInRequest
		extends TokenValueRequest
{
	/**
	 * The creator reads token, then value, through TokenValueRequest.
	 */
	public static final Creator<EmailSignInRequest> CREATOR = TokenValueRequest.creator(EmailSignInRequest.class, EmailSignInRequest::new);

	public EmailSignInRequest(String token, String value)
	{
		super(token, value);
	}
}
