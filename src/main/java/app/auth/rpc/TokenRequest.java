package app.auth.rpc;

import android.os.Parcel;

import java.util.function.Function;

/**
 * A request of a token only (codes 103, 104, 109, 113, 115, 117, 123, 129).
 */
public abstract class TokenRequest
		extends AuthRequest
{
	public final String token;

	TokenRequest(String token)
	{
		this.token = token;
	}

	static <T> Creator<T> creator(Class<T> type, Function<String, T> factory)
	{
		// Reads one string, the token, matching writeToParcel; a subclass with more fields cannot
		// use this creator.
		return ParcelHelper.creator(type, in -> factory.apply(in.readString()));
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
	}
}
