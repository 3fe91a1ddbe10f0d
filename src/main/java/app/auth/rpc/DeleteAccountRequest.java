package app.auth.rpc;

/**
 * Code 103: delete the token's account.
 */
public class DeleteAccountRequest
		extends TokenRequest
{
	/**
	 * The creator reads the one token string.
	 */
	public static final Creator<DeleteAccountRequest> CREATOR = TokenRequest.creator(DeleteAccountRequest.class, DeleteAccountRequest::new);

	public DeleteAccountRequest(String token)
	{
		super(token);
	}
}
