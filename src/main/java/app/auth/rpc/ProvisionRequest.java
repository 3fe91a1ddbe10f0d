package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 129: read the record of the token's account.
 */
public class ProvisionRequest
		extends AuthRequest
{
	public static final Creator<ProvisionRequest> CREATOR = ParcelHelper.creator(ProvisionRequest.class,
			in -> new ProvisionRequest(in.readString()));

	public final String token;

	public ProvisionRequest(String token)
	{
		this.token = token;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
	}
}
