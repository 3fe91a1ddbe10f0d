package app.auth.rpc;

import android.os.Parcelable;

/**
 * A request Parcelable of the auth service: its fields in declaration order, nothing else.
 */
public abstract class AuthRequest
		implements Parcelable
{
	@Override
	public int describeContents()
	{
		// No file descriptors are written, so there are no content flags.
		return 0;
	}
}
