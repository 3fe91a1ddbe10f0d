package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 116: sign in again with e-mail and password.
 */
public class ReauthenticateRequest
		extends AuthRequest
{
	public static final Creator<ReauthenticateRequest> CREATOR = ParcelHelper.creator(ReauthenticateRequest.class,
			in -> new ReauthenticateRequest(in.readString(), in.readString(), in.readString()));

	public final String email;
	public final String password;
	public final String tenant;

	public ReauthenticateRequest(String email, String password, String tenant)
	{
		this.email = email;
		this.password = password;
		this.tenant = tenant;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(email);
		out.writeString(password);
		out.writeString(tenant);
	}
}
