package app.auth.rpc;

import android.os.Parcel;

import app.auth.model.ActionSettings;

/**
 * Code 111: mail a verification code to the token's account.
 */
public class SendVerificationRequest
		extends AuthRequest
{
	/**
	 * Arguments are evaluated left to right, so the token is read before the settings. That is the
	 * order writeToParcel writes them.
	 */
	public static final Creator<SendVerificationRequest> CREATOR = ParcelHelper.creator(SendVerificationRequest.class,
			in -> new SendVerificationRequest(in.readString(), ParcelHelper.readParcelable(in, ActionSettings.CREATOR)));

	public final String token;
	public final ActionSettings settings;

	public SendVerificationRequest(String token, ActionSettings settings)
	{
		this.token = token;
		this.settings = settings;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(token);
		ParcelHelper.writeParcelable(out, settings);
	}
}
