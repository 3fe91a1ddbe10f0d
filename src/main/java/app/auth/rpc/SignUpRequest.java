package app.auth.rpc;

/**
 * Code 119: sign up with e-mail and password.
 */
public class SignUpRequest
		extends PasswordRequest
{
	/**
	 * The factory takes email, password and tenant, as this constructor does.
	 */
	public static final Creator<SignUpRequest> CREATOR = PasswordRequest.creator(SignUpRequest.class, SignUpRequest::new);

	public SignUpRequest(String email, String password, String tenant)
	{
		super(email, password, tenant);
	}
}
