package app.auth.rpc;

/**
 * Code 131: link a phone credential (value) to the token's account.
 */
public class LinkPhoneRequest
		extends TokenValueRequest
{
	/**
	 * The creator reads token, then value.
	 */
	public static final Creator<LinkPhoneRequest> CREATOR = TokenValueRequest.creator(LinkPhoneRequest.class, LinkPhoneRequest::new);

	public LinkPhoneRequest(String token, String value)
	{
		super(token, value);
	}
}
