package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 112: set the display name of the token's account.
 */
public class UpdateProfileRequest
		extends AuthRequest
{
	/**
	 * Reads the token, then the name, in the order writeToParcel writes them; either may be null.
	 */
	public static final Creator<UpdateProfileRequest> CREATOR = ParcelHelper.creator(UpdateProfileRequest.class,
			in -> new UpdateProfileRequest(in.readString(), in.readString()));

	public final String token;
	public final String name;

	public UpdateProfileRequest(String token, String name)
	{
		this.token = token;
		this.name = name;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
		out.writeString(name);
	}
}
