package app.auth.rpc;

import android.os.Parcel;

import app.auth.model.EnrolledFactor;

/**
 * Code 133: text a sign-in code to an enrolled factor.
 */
public class StartPhoneVerificationRequest
		extends PhoneCodeRequest
{
	/**
	 * The factor is read before super(in) reads the shared phone-code fields, so the factor must
	 * come first in the parcel.
	 */
	public static final Creator<StartPhoneVerificationRequest> CREATOR = ParcelHelper.creator(
			StartPhoneVerificationRequest.class,
			in -> new StartPhoneVerificationRequest(ParcelHelper.readParcelable(in, EnrolledFactor.CREATOR), in));

	public final EnrolledFactor factor;

	public StartPhoneVerificationRequest(EnrolledFactor factor, boolean retry, long timeout, boolean autoRetrieve,
			String session, String receipt, String locale, String tenant)
	{
		super(retry, timeout, autoRetrieve, session, receipt, locale, tenant);
		this.factor = factor;
	}

	/**
	 * Used only by CREATOR, after the factor has been read.
	 */
	private StartPhoneVerificationRequest(EnrolledFactor factor, Parcel in)
	{
		super(in);
		this.factor = factor;
	}

	@Override
	void writeTarget(Parcel out)
	{
		ParcelHelper.writeParcelable(out, factor);
	}
}
