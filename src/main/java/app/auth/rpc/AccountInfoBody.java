package app.auth.rpc;

/**
 * A change to an account: the fields that are not null are set (data is the display name, unlink
 * a linked credential to drop). The account is the token's, or the one oobCode was mailed to.
 */
public class AccountInfoBody
{
	public final String token;
	public final String data;
	public String email;
	public String password;
	public String oobCode;
	public String unlink;

	/**
	 * Only this package builds bodies. A null token makes oobCode name the account instead, as
	 * confirmReset does.
	 */
	AccountInfoBody(String token, String data)
	{
		this.token = token;
		this.data = data;
	}
}
