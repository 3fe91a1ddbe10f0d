package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 113: read the record of the token's account.
 */
public class CheckActionCodeRequest
		extends AuthRequest
{
	public static final Creator<CheckActionCodeRequest> CREATOR = ParcelHelper.creator(CheckActionCodeRequest.class,
			in -> new CheckActionCodeRequest(in.readString()));

	public final String token;

	public CheckActionCodeRequest(String token)
	{
		this.token = token;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
	}
}
