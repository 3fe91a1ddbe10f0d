package app.auth.rpc;

import android.os.Parcel;

import app.auth.model.VerificationCredential;

/**
 * Code 134: sign in with a texted code.
 */
public class RecaptchaRequest
		extends AuthRequest
{
	/**
	 * Java evaluates the arguments left to right, so the session string is read before the
	 * credential. That is the order writeToParcel writes them.
	 */
	public static final Creator<RecaptchaRequest> CREATOR = ParcelHelper.creator(RecaptchaRequest.class,
			in -> new RecaptchaRequest(in.readString(), ParcelHelper.readParcelable(in, VerificationCredential.CREATOR)));

	public final String session;
	public final VerificationCredential credential;

	public RecaptchaRequest(String session, VerificationCredential credential)
	{
		this.session = session;
		this.credential = credential;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(session);
		ParcelHelper.writeParcelable(out, credential);
	}
}
