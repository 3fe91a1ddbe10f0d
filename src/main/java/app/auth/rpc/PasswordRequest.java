package app.auth.rpc;

import android.os.Parcel;

/**
 * A request of an e-mail address, a password and a tenant (codes 101, 116, 119, 121).
 */
public abstract class PasswordRequest
		extends AuthRequest
{
	/** Calls a request's constructor. */
	interface Factory<T>
	{
		T create(String email, String password, String tenant);
	}

	public final String email;
	public final String password;
	public final String tenant;

	PasswordRequest(String email, String password, String tenant)
	{
		this.email = email;
		this.password = password;
		this.tenant = tenant;
	}

	static <T> Creator<T> creator(Class<T> type, Factory<T> factory)
	{
		// Java evaluates arguments left to right, so email, password and tenant are read in
		// writeToParcel's order.
		return ParcelHelper.creator(type, in -> factory.create(in.readString(), in.readString(), in.readString()));
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// This order is what creator reads; any subclass relies on it through its CREATOR.
		out.writeString(email);
		out.writeString(password);
		out.writeString(tenant);
	}
}
