package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 104: get the current token of the token's account.
 */
public class GetTokenRequest
		extends AuthRequest
{
	public static final Creator<GetTokenRequest> CREATOR = ParcelHelper.creator(GetTokenRequest.class,
			in -> new GetTokenRequest(in.readString()));

	public final String token;

	public GetTokenRequest(String token)
	{
		this.token = token;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
	}
}
