package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 120: link a credential (data) to the token's account.
 */
public class LinkCredentialRequest
		extends AuthRequest
{
	/**
	 * Reads token, then data, matching writeToParcel.
	 */
	public static final Creator<LinkCredentialRequest> CREATOR = ParcelHelper.creator(LinkCredentialRequest.class,
			in -> new LinkCredentialRequest(in.readString(), in.readString()));

	public final String token;
	public final String data;

	public LinkCredentialRequest(String token, String data)
	{
		this.token = token;
		this.data = data;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
		out.writeString(data);
	}
}
