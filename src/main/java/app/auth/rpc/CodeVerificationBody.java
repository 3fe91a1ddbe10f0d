package app.auth.rpc;

/**
 * A texted code: the verification id it was sent under and the code.
 */
public class CodeVerificationBody
{
	public final String session;
	public final String id;
	public final String code;

	CodeVerificationBody(String session, String id, String code)
	{
		// verifyPhone passes a null session and non-empty id and code.
		this.session = session;
		this.id = id;
		this.code = code;
	}
}
