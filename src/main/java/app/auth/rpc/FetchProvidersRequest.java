package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 115: read the credentials of the token's account.
 */
public class FetchProvidersRequest
		extends AuthRequest
{
	public static final Creator<FetchProvidersRequest> CREATOR = ParcelHelper.creator(FetchProvidersRequest.class,
			in -> new FetchProvidersRequest(in.readString()));

	public final String token;

	public FetchProvidersRequest(String token)
	{
		this.token = token;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
	}
}
