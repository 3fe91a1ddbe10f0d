package app.auth.rpc;

import android.os.Parcel;

/**
 * Code 130: text a sign-in code to a phone number (key).
 */
public class PhoneSignInRequest
		extends PhoneCodeRequest
{
	/**
	 * in.readString() is evaluated before the constructor runs, so key is read ahead of the shared
	 * fields, as writeTarget wrote it.
	 */
	public static final Creator<PhoneSignInRequest> CREATOR = ParcelHelper.creator(PhoneSignInRequest.class,
			in -> new PhoneSignInRequest(in.readString(), in));

	public final String key;

	public PhoneSignInRequest(String key, boolean retry, long timeout, boolean autoRetrieve,
			String session, String receipt, String locale, String tenant)
	{
		super(retry, timeout, autoRetrieve, session, receipt, locale, tenant);
		this.key = key;
	}

	private PhoneSignInRequest(String key, Parcel in)
	{
		// Reads the shared fields that follow the key.
		super(in);
		this.key = key;
	}

	@Override
	void writeTarget(Parcel out)
	{
		out.writeString(key);
	}
}
