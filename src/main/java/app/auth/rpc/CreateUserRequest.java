package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 101: create an account with e-mail and password.
 */
public class CreateUserRequest
		extends AuthRequest
{
	public static final Creator<CreateUserRequest> CREATOR = ParcelHelper.creator(CreateUserRequest.class,
			in -> new CreateUserRequest(in.readString(), in.readString(), in.readString()));

	public final String email;
	public final String password;
	public final String tenant;

	public CreateUserRequest(String email, String password, String tenant)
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
