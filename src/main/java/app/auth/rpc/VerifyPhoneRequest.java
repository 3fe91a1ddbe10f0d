package app.auth.rpc;

import android.os.Parcel;

import app.auth.model.VerificationCredential;

/**
 * Code 108: sign in with a texted code.
 */
public class VerifyPhoneRequest
		extends AuthRequest
{
	/**
	 * The parcel holds only the credential, in the form writeToParcel writes it through
	 * ParcelHelper.
	 */
	public static final Creator<VerifyPhoneRequest> CREATOR = ParcelHelper.creator(VerifyPhoneRequest.class,
			in -> new VerifyPhoneRequest(ParcelHelper.readParcelable(in, VerificationCredential.CREATOR)));

	public final VerificationCredential credential;

	public VerifyPhoneRequest(VerificationCredential credential)
	{
		this.credential = credential;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		ParcelHelper.writeParcelable(out, credential);
	}
}
