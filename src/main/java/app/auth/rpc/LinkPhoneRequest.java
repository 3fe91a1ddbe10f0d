package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 131: link a phone credential (value) to the token's account.
 */
public class LinkPhoneRequest
		extends AuthRequest
{
	public static final Creator<LinkPhoneRequest> CREATOR = ParcelHelper.creator(LinkPhoneRequest.class,
			in -> new LinkPhoneRequest(in.readString(), in.readString()));

	public final String token;
	public final String value;

	public LinkPhoneRequest(String token, String value)
	{
		this.token = token;
		this.value = value;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
		out.writeString(value);
	}
}
