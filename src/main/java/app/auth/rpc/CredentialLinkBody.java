package app.auth.rpc;

/**
 * A credential (data) to link to the token's account.
 */
public class CredentialLinkBody
{
	/**
	 * Both fields are filled after construction, in EmailSignInCallback.
	 */
	public String token;
	public String data;
}
