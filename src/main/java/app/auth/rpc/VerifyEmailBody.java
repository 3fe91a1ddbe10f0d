package app.auth.rpc;

/**
 * E-mail and password, for signing up or in; the tenant is optional.
 */
public class VerifyEmailBody
{
	public final String email;
	public final String password;
	public final String tenant;

	/**
	 * Package-private, so only app.auth.rpc builds one; the tenant may be null.
	 */
	VerifyEmailBody(String email, String password, String tenant)
	{
		this.email = email;
		this.password = password;
		this.tenant = tenant;
	}
}
