package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 106: change the e-mail address of the token's account.
 */
public class ChangeEmailRequest
		extends AuthRequest
{
	/**
	 * Reads token, then newEmail, matching writeToParcel. Both are strings, so a swap would still
	 * parse without error.
	 */
	public static final Creator<ChangeEmailRequest> CREATOR = ParcelHelper.creator(ChangeEmailRequest.class,
			in -> new ChangeEmailRequest(in.readString(), in.readString()));

	public final String token;
	public final String newEmail;

	public ChangeEmailRequest(String token, String newEmail)
	{
		this.token = token;
		this.newEmail = newEmail;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
		out.writeString(newEmail);
	}
}
