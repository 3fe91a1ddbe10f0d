package app.auth.rpc;

import android.os.Parcel;

import app.auth.model.VerificationCredential;

/**
 * Code 132: set the phone number of the token's account from a texted code.
 */
public class UpdateRequest
		extends AuthRequest
{
	/**
	 * Three reads, evaluated left to right: token, credential, tenant. This is the order
	 * writeToParcel writes them, so a new field must go into both at the same place.
	 */
	public static final Creator<UpdateRequest> CREATOR = ParcelHelper.creator(UpdateRequest.class,
			in -> new UpdateRequest(in.readString(), ParcelHelper.readParcelable(in, VerificationCredential.CREATOR), in.readString()));

	public final String token;
	public final VerificationCredential credential;
	public final String tenant;

	public UpdateRequest(String token, VerificationCredential credential, String tenant)
	{
		this.token = token;
		this.credential = credential;
		this.tenant = tenant;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
		ParcelHelper.writeParcelable(out, credential);
		out.writeString(tenant);
	}
}
