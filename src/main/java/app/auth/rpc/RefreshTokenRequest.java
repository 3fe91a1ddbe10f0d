package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 109: refresh the token.
 */
public class RefreshTokenRequest
		extends AuthRequest
{
	public static final Creator<RefreshTokenRequest> CREATOR = ParcelHelper.creator(RefreshTokenRequest.class,
			in -> new RefreshTokenRequest(in.readString()));

	public final String token;

	public RefreshTokenRequest(String token)
	{
		this.token = token;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
	}
}
