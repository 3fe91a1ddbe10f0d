package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 105: set the password (value) of the token's account.
 */
public class ResetPasswordRequest
		extends AuthRequest
{
	public static final Creator<ResetPasswordRequest> CREATOR = ParcelHelper.creator(ResetPasswordRequest.class,
			in -> new ResetPasswordRequest(in.readString(), in.readString()));

	public final String token;
	public final String value;

	public ResetPasswordRequest(String token, String value)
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
