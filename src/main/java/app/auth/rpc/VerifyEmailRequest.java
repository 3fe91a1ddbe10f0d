package app.auth.rpc;

/**
 * Code 121: sign in with e-mail and password.
 */
public class VerifyEmailRequest
		extends PasswordRequest
{
	/**
	 * The factory takes email, password and tenant, as this constructor does.
	 */
	public static final Creator<VerifyEmailRequest> CREATOR = PasswordRequest.creator(VerifyEmailRequest.class, VerifyEmailRequest::new);

	public VerifyEmailRequest(String email, String password, String tenant)
	{
		super(email, password, tenant);
	}
}
