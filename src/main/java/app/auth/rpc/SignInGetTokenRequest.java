package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 122: text a sign-in code to a phone number; the body is written behind a presence flag.
 */
public class SignInGetTokenRequest
		extends AuthRequest
{
	/**
	 * A leading 0 means a null body and nothing follows. Otherwise key, retry, timeout and
	 * autoRetrieve follow in writeToParcel's order, with each boolean as 0 or 1.
	 */
	public static final Creator<SignInGetTokenRequest> CREATOR = ParcelHelper.creator(SignInGetTokenRequest.class,
			in -> new SignInGetTokenRequest(in.readInt() == 0 ? null
					: new TokenRequestBody(in.readString(), in.readInt() != 0, in.readLong(), in.readInt() != 0)));

	public final TokenRequestBody body;

	public SignInGetTokenRequest(TokenRequestBody body)
	{
		this.body = body;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		if (body == null)
		{
			out.writeInt(0);
			return;
		}
		out.writeInt(1);
		out.writeString(body.key);
		out.writeInt(body.retry ? 1 : 0);
		out.writeLong(body.timeout);
		out.writeInt(body.autoRetrieve ? 1 : 0);
	}
}
