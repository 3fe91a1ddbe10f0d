package app.auth.rpc;

import android.os.Parcel;

/**
 * A request to text a sign-in code (codes 130, 133): where the code goes, written first by the
 * subclass, then these fields.
 */
public abstract class PhoneCodeRequest
		extends AuthRequest
{
	public final boolean retry;
	/**
	 * In seconds; 0 or less turns off automatic retrieval (shouldAttachRetrievalInfo).
	 */
	public final long timeout;
	public final boolean autoRetrieve;
	public final String session;
	public final String receipt;
	public final String locale;
	public final String tenant;

	PhoneCodeRequest(boolean retry, long timeout, boolean autoRetrieve, String session, String receipt, String locale,
			String tenant)
	{
		this.retry = retry;
		this.timeout = timeout;
		this.autoRetrieve = autoRetrieve;
		this.session = session;
		this.receipt = receipt;
		this.locale = locale;
		this.tenant = tenant;
	}

	/** Reads the fields after where the code goes. */
	PhoneCodeRequest(Parcel in)
	{
		// Arguments are evaluated left to right, matching writeToParcel. Booleans travel as ints,
		// and any non-zero value is true.
		this(in.readInt() != 0, in.readLong(), in.readInt() != 0, in.readString(), in.readString(), in.readString(),
				in.readString());
	}

	/** Writes where the code goes. */
	abstract void writeTarget(Parcel out);

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The target comes first: the subclass's creator reads it before this class's Parcel
		// constructor reads the rest.
		writeTarget(out);
		// From here on, the order must match the Parcel constructor field by field.
		out.writeInt(retry ? 1 : 0);
		out.writeLong(timeout);
		out.writeInt(autoRetrieve ? 1 : 0);
		out.writeString(session);
		out.writeString(receipt);
		out.writeString(locale);
		out.writeString(tenant);
	}
}
