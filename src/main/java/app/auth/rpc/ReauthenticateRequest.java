package app.auth.rpc;

/**
 * Code 116: sign in again with e-mail and password.
 */
public class ReauthenticateRequest
		extends PasswordRequest
{
	/**
	 * Reads email, password and tenant through PasswordRequest's creator.
	 */
	public static final Creator<ReauthenticateRequest> CREATOR = PasswordRequest.creator(ReauthenticateRequest.class, ReauthenticateRequest::new);

	public ReauthenticateRequest(String email, String password, String tenant)
	{
		super(email, password, tenant);
	}
}
