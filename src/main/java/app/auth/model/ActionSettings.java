package app.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings for a mailed action code: the address its link continues to.
 */
public class ActionSettings
		implements Parcelable
{
	public static final Creator<ActionSettings> CREATOR = new Creator<ActionSettings>()
	{
		@Override
		public ActionSettings createFromParcel(Parcel in)
		{
			// Reads the url back as writeToParcel wrote it; a null url is written and read back as
			// null.
			return new ActionSettings(in.readString());
		}

		@Override
		public ActionSettings[] newArray(int size)
		{
			return new ActionSettings[size];
		}
	};

	public final String url;

	public ActionSettings(String url)
	{
		this.url = url;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The only field, so any change here must match createFromParcel in the same order.
		out.writeString(url);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
