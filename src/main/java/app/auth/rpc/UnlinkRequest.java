package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 124: drop a linked credential (provider) from the token's account.
 */
public class UnlinkRequest
		extends AuthRequest
{
	/**
	 * Reads the token, then the provider, in writeToParcel's order; a swap on either side swaps
	 * the two fields.
	 */
	public static final Creator<UnlinkRequest> CREATOR = ParcelHelper.creator(UnlinkRequest.class,
			in -> new UnlinkRequest(in.readString(), in.readString()));

	public final String token;
	public final String provider;

	public UnlinkRequest(String token, String provider)
	{
		this.token = token;
		this.provider = provider;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
		out.writeString(provider);
	}
}
