package app.auth.rpc;

import android.os.Parcel;

import app.auth.model.EnrolledFactor;

/**
 * Code 133: text a sign-in code to an enrolled factor.
 */
public class StartPhoneVerificationRequest
		extends AuthRequest
{
	public static final Creator<StartPhoneVerificationRequest> CREATOR = ParcelHelper.creator(
			StartPhoneVerificationRequest.class,
			in -> new StartPhoneVerificationRequest(ParcelHelper.readParcelable(in, EnrolledFactor.CREATOR), in.readInt() != 0, in.readLong(), in.readInt() != 0,
					in.readString(), in.readString(), in.readString(), in.readString()));

	public final EnrolledFactor factor;
	public final boolean retry;
	public final long timeout;
	public final boolean autoRetrieve;
	public final String session;
	public final String receipt;
	public final String locale;
	public final String tenant;

	public StartPhoneVerificationRequest(EnrolledFactor factor, boolean retry, long timeout, boolean autoRetrieve,
			String session, String receipt, String locale, String tenant)
	{
		this.factor = factor;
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
		ParcelHelper.writeParcelable(out, factor);
		out.writeInt(retry ? 1 : 0);
		out.writeLong(timeout);
		out.writeInt(autoRetrieve ? 1 : 0);
		out.writeString(session);
		out.writeString(receipt);
		out.writeString(locale);
		out.writeString(tenant);
	}
}
