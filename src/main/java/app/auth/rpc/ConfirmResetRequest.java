package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 107: set a new password with a mailed action code.
 */
public class ConfirmResetRequest
		extends AuthRequest
{
	/**
	 * code, then password, in writeToParcel's order. confirmReset requires both to be non-empty.
	 */
	public static final Creator<ConfirmResetRequest> CREATOR = ParcelHelper.creator(ConfirmResetRequest.class,
			in -> new ConfirmResetRequest(in.readString(), in.readString()));

	public final String code;
	public final String password;

	public ConfirmResetRequest(String code, String password)
	{
		this.code = code;
		this.password = password;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(code);
		out.writeString(password);
	}
}
