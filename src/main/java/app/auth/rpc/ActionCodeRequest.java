package app.auth.rpc;

import android.os.Parcel;

import app.auth.model.ActionSettings;

/**
 * Code 135: mail an action code for the token's account to an address.
 */
public class ActionCodeRequest
		extends AuthRequest
{
	/**
	 * Reads settings behind its presence flag, then email, then token: the order writeToParcel
	 * writes them.
	 */
	public static final Creator<ActionCodeRequest> CREATOR = ParcelHelper.creator(ActionCodeRequest.class,
			in -> new ActionCodeRequest(ParcelHelper.readParcelable(in, ActionSettings.CREATOR), in.readString(), in.readString()));

	public final ActionSettings settings;
	public final String email;
	public final String token;

	public ActionCodeRequest(ActionSettings settings, String email, String token)
	{
		this.settings = settings;
		this.email = email;
		this.token = token;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// A null settings is written as the flag 0 alone, and is read back as null.
		ParcelHelper.writeParcelable(out, settings);
		out.writeString(email);
		out.writeString(token);
	}
}
