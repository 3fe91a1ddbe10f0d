package app.auth.rpc;

import android.os.Parcel;

import java.util.function.BiFunction;

/**
 * A request of a token and a value (codes 105, 114, 131).
 */
public abstract class TokenValueRequest
		extends AuthRequest
{
	public final String token;
	public final String value;

	TokenValueRequest(String token, String value)
	{
		this.token = token;
		this.value = value;
	}

	static <T> Creator<T> creator(Class<T> type, BiFunction<String, String, T> factory)
	{
		// The token is read before the value because arguments are evaluated left to right. This
		// matches writeToParcel's order.
		return ParcelHelper.creator(type, in -> factory.apply(in.readString(), in.readString()));
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
		out.writeString(value);
	}
}
