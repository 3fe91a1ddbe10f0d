package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 117: mail a password-reset code to the token's account.
 */
public class SendPasswordResetRequest
		extends AuthRequest
{
	public static final Creator<SendPasswordResetRequest> CREATOR = ParcelHelper.creator(SendPasswordResetRequest.class,
			in -> new SendPasswordResetRequest(in.readString()));

	public final String token;

	public SendPasswordResetRequest(String token)
	{
		this.token = token;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
	}
}
