package app.auth.rpc;

/**
 * A texted code (verification id and code) that sets the phone number of the token's account.
 */
public class UpdatePhoneBody
{
	public final String token;
	public final String id;
	public final String code;
	public final String tenant;

	/**
	 * Package-private, so only app.auth.rpc builds one; every field is fixed here.
	 */
	UpdatePhoneBody(String token, String id, String code, String tenant)
	{
		this.token = token;
		this.id = id;
		this.code = code;
		this.tenant = tenant;
	}
}
