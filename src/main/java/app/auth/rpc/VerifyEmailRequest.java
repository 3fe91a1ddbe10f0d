package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 121: sign in with e-mail and password.
 */
public class VerifyEmailRequest
		extends AuthRequest
{
	public static final Creator<VerifyEmailRequest> CREATOR = ParcelHelper.creator(VerifyEmailRequest.class,
			in -> new VerifyEmailRequest(in.readString(), in.readString(), in.readString()));

	public final String email;
	public final String password;
	public final String tenant;

	public VerifyEmailRequest(String email, String password, String tenant)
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
