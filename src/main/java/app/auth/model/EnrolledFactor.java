package app.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A second factor enrolled on an account: its id and the phone number codes are sent to.
 */
public class EnrolledFactor
		implements Parcelable
{
	public static final Creator<EnrolledFactor> CREATOR = new Creator<EnrolledFactor>()
	{
		@Override
		public EnrolledFactor createFromParcel(Parcel in)
		{
			// Reads id, then key, the order writeToParcel writes them. Both are strings, so a swap
			// on one side alone goes unnoticed.
			return new EnrolledFactor(in.readString(), in.readString());
		}

		@Override
		public EnrolledFactor[] newArray(int size)
		{
			return new EnrolledFactor[size];
		}
	};

	public final String id;
	public final String key;

	public EnrolledFactor(String id, String key)
	{
		this.id = id;
		this.key = key;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(id);
		out.writeString(key);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
