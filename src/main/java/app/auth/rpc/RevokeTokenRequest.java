package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 123: revoke the tokens of the token's account.
 */
public class RevokeTokenRequest
		extends AuthRequest
{
	public static final Creator<RevokeTokenRequest> CREATOR = ParcelHelper.creator(RevokeTokenRequest.class,
			in -> new RevokeTokenRequest(in.readString()));

	public final String token;

	public RevokeTokenRequest(String token)
	{
		this.token = token;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
	}
}
