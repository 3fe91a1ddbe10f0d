package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 114: link an e-mail sign-in credential (value) to the token's account.
 */
public class EmailSignInRequest
		extends AuthRequest
{
	public static final Creator<EmailSignInRequest> CREATOR = ParcelHelper.creator(EmailSignInRequest.class,
			in -> new EmailSignInRequest(in.readString(), in.readString()));

	public final String token;
	public final String value;

	public EmailSignInRequest(String token, String value)
	{
		this.token = token;
		this.value = value;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
		out.writeString(value);
	}
}
