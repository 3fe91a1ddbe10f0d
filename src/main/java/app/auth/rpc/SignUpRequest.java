package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 119: sign up with e-mail and password.
 */
public class SignUpRequest
		extends AuthRequest
{
	public static final Creator<SignUpRequest> CREATOR = ParcelHelper.creator(SignUpRequest.class,
			in -> new SignUpRequest(in.readString(), in.readString(), in.readString()));

	public final String email;
	public final String password;
	public final String tenant;

	public SignUpRequest(String email, String password, String tenant)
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
