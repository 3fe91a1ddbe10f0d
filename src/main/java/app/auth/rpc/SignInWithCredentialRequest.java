package app.auth.rpc;

import android.os.Parcel;

import app.auth.model.ActionSettings;

/**
 * Code 126: mail an action code to an address.
 */
public class SignInWithCredentialRequest
		extends AuthRequest
{
	/**
	 * Reads the email string, then the settings, left to right; this matches the order
	 * writeToParcel writes them.
	 */
	public static final Creator<SignInWithCredentialRequest> CREATOR = ParcelHelper.creator(SignInWithCredentialRequest.class,
			in -> new SignInWithCredentialRequest(in.readString(), ParcelHelper.readParcelable(in, ActionSettings.CREATOR)));

	public final String email;
	public final ActionSettings settings;

	public SignInWithCredentialRequest(String email, ActionSettings settings)
	{
		this.email = email;
		this.settings = settings;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(email);
		ParcelHelper.writeParcelable(out, settings);
	}
}
