package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 127: set the password of the token's account.
 */
public class SetPasswordRequest
		extends AuthRequest
{
	/**
	 * Reads the token, then the password, in the order writeToParcel writes them; Parcel carries a
	 * null string back as null.
	 */
	public static final Creator<SetPasswordRequest> CREATOR = ParcelHelper.creator(SetPasswordRequest.class,
			in -> new SetPasswordRequest(in.readString(), in.readString()));

	public final String token;
	public final String password;

	public SetPasswordRequest(String token, String password)
	{
		this.token = token;
		this.password = password;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
		out.writeString(password);
	}
}
