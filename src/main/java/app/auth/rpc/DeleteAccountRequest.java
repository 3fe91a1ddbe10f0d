package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 103: delete the token's account.
 */
public class DeleteAccountRequest
		extends AuthRequest
{
	public static final Creator<DeleteAccountRequest> CREATOR = ParcelHelper.creator(DeleteAccountRequest.class,
			in -> new DeleteAccountRequest(in.readString()));

	public final String token;

	public DeleteAccountRequest(String token)
	{
		this.token = token;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
	}
}
