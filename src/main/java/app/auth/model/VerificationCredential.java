package app.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A verification id (from a sent code) and the code the user received.
 */
public class VerificationCredential
		implements Parcelable
{
	public static final Creator<VerificationCredential> CREATOR = new Creator<VerificationCredential>()
	{
		@Override
		public VerificationCredential createFromParcel(Parcel in)
		{
			// Reads id, then code, matching writeToParcel. verifyPhone rejects either one if it is
			// empty before asking the backend.
			return new VerificationCredential(in.readString(), in.readString());
		}

		@Override
		public VerificationCredential[] newArray(int size)
		{
			return new VerificationCredential[size];
		}
	};

	public final String id;
	public final String code;

	public VerificationCredential(String id, String code)
	{
		this.id = id;
		this.code = code;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(id);
		out.writeString(code);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
