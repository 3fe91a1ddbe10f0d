package app.auth.rpc;

import app.auth.model.ActionSettings;

/**
 * An action code to mail: to target, or for the token's account (to target if set, else to the
 * account's own address).
 */
public class ActionCodeBody
{
	public int requestType;
	public String target;
	public ActionSettings settings;
	public String token;

	/**
	 * Sets only the request type; target, settings and token stay null until assigned.
	 */
	ActionCodeBody(int requestType)
	{
		this.requestType = requestType;
	}

	/**
	 * sendVerification passes a null email, so the code goes to the account's own address.
	 */
	ActionCodeBody(ActionSettings settings, String token, String email)
	{
		this.settings = settings;
		this.token = token;
		this.target = email;
	}
}
