package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 128: sign in as a new anonymous account.
 */
public class SignInAnonymousRequest
		extends AuthRequest
{
	/**
	 * A single string; a null tenant is written and read back as null.
	 */
	public static final Creator<SignInAnonymousRequest> CREATOR = ParcelHelper.creator(SignInAnonymousRequest.class,
			in -> new SignInAnonymousRequest(in.readString()));

	public final String tenant;

	public SignInAnonymousRequest(String tenant)
	{
		this.tenant = tenant;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(tenant);
	}
}
