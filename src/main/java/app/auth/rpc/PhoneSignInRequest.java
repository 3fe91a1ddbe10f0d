package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 130: text a sign-in code to a phone number (key).
 */
public class PhoneSignInRequest
		extends AuthRequest
{
	public static final Creator<PhoneSignInRequest> CREATOR = ParcelHelper.creator(PhoneSignInRequest.class,
			in -> new PhoneSignInRequest(in.readString(), in.readInt() != 0, in.readLong(), in.readInt() != 0,
					in.readString(), in.readString(), in.readString(), in.readString()));

	public final String key;
	public final boolean retry;
	public final long timeout;
	public final boolean autoRetrieve;
	public final String session;
	public final String receipt;
	public final String locale;
	public final String tenant;

	public PhoneSignInRequest(String key, boolean retry, long timeout, boolean autoRetrieve,
			String session, String receipt, String locale, String tenant)
	{
		this.key = key;
		this.retry = retry;
		this.timeout = timeout;
		this.autoRetrieve = autoRetrieve;
		this.session = session;
		this.receipt = receipt;
		this.locale = locale;
		this.tenant = tenant;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(key);
		out.writeInt(retry ? 1 : 0);
		out.writeLong(timeout);
		out.writeInt(autoRetrieve ? 1 : 0);
		out.writeString(session);
		out.writeString(receipt);
		out.writeString(locale);
		out.writeString(tenant);
	}
}
