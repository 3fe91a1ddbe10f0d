package app.auth.rpc;

/**
 * Firebase's sign-in service, which the auth service calls. Each call answers its callback once,
 * with a result (mostly an ID token) or an error name. A token argument is the caller's current
 * ID token; only refreshToken also takes an older one of the same account.
 */
public interface AuthBackend
{
	/** Creates an account with e-mail and password, or an anonymous one when the e-mail is null. */
	void signUp(VerifyEmailBody body, BackendCallback callback);

	/** Signs in with e-mail and password. */
	void verifyEmail(VerifyEmailBody body, BackendCallback callback);

	/** Answers the current ID token of the token's account. */
	void refreshToken(String token, BackendCallback callback);

	/** Makes the account's tokens invalid until it signs in again. */
	void revokeToken(String token, BackendCallback callback);

	/** Answers the account record: uid, e-mail, name, phone and linked credentials. */
	void getAccountInfo(String token, BackendCallback callback);

	/** Changes the fields the body sets, on the token's account or the action code's. */
	void setAccountInfo(AccountInfoBody body, BackendCallback callback);

	/**
	 * Deletes the token's account.
	 */
	void deleteAccount(String token, BackendCallback callback);

	/**
	 * Links body.data to body.token's account; LinkCredentialCallback passes the answer on as the
	 * account's new token.
	 */
	void linkCredential(CredentialLinkBody body, BackendCallback callback);

	/** Mails an action code; answers the address it went to. */
	void sendActionCode(ActionCodeBody body, BackendCallback callback);

	/** The next three text a code to a phone number and answer the verification id. */
	void signInGetToken(TokenRequestBody body, BackendCallback callback);

	/**
	 * Second of the three: texts a sign-in code within body.session and answers its verification
	 * id.
	 */
	void phoneSignIn(PhoneSignInBody body, BackendCallback callback);

	/**
	 * Third of the three; each answers the verification id that verifyCode later needs.
	 */
	void startPhoneVerification(StartVerificationBody body, BackendCallback callback);

	/** Checks a texted code; signs in by phone, or adds the phone to the token's account. */
	void verifyCode(String token, CodeVerificationBody body, BackendCallback callback);
}
