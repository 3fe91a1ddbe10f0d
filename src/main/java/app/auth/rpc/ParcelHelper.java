package app.auth.rpc;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

/**
 * Reads and writes a Parcelable behind a presence flag (0 for null), and makes request creators.
 */
public final class ParcelHelper
{
	/** Reads one request from a parcel; the creator calls the request's constructor. */
	interface Reader<T>
	{
		T read(Parcel in);
	}

	private ParcelHelper()
	{
	}

	public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator)
	{
		// Any non-zero flag means that a value follows; this pairs with writeParcelable.
		return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
	}

	public static void writeParcelable(Parcel parcel, Parcelable value)
	{
		if (value == null)
		{
			// Null is written as the flag alone, with no body after it.
			parcel.writeInt(0);
			return;
		}
		parcel.writeInt(1);
		// Flags 0: the value is written as call data, not as a return value.
		value.writeToParcel(parcel, 0);
	}

	static <T> Parcelable.Creator<T> creator(Class<T> type, Reader<T> reader)
	{
		return new Parcelable.Creator<T>()
		{
			@Override
			public T createFromParcel(Parcel in)
			{
				return reader.read(in);
			}

			@SuppressWarnings("unchecked")
			@Override
			public T[] newArray(int size)
			{
				// Array.newInstance makes an array of the real class, so the unchecked cast holds.
				return (T[]) Array.newInstance(type, size);
			}
		};
	}
}
