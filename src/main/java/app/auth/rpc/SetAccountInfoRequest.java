package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 102: set the display name (data) of the token's account.
 */
public class SetAccountInfoRequest
		extends AuthRequest
{
	/**
	 * Reads two strings in writeToParcel's order, token then data; swapping either side swaps the
	 * fields.
	 */
	public static final Creator<SetAccountInfoRequest> CREATOR = ParcelHelper.creator(SetAccountInfoRequest.class,
			in -> new SetAccountInfoRequest(in.readString(), in.readString()));

	public final String token;
	public final String data;

	public SetAccountInfoRequest(String token, String data)
	{
		this.token = token;
		this.data = data;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
		out.writeString(data);
	}
}
