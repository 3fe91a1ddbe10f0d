// Stand-in for Firebase's sign-in service (the backend Firebase Auth calls over the network):
// accounts are kept in memory and each call is answered at once, from the body it gets, with an
// ID token "idtoken|<uid>|<email>|<name>" or an error name. Mailed and texted codes are kept here
// instead of being sent.
package app.auth.backend;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.function.Predicate;

import app.auth.rpc.AccountInfoBody;
import app.auth.rpc.ActionCodeBody;
import app.auth.rpc.AuthBackend;
import app.auth.rpc.BackendCallback;
import app.auth.rpc.CodeVerificationBody;
import app.auth.rpc.CredentialLinkBody;
import app.auth.rpc.PhoneSignInBody;
import app.auth.rpc.RetrievalInfo;
import app.auth.rpc.StartVerificationBody;
import app.auth.rpc.TokenRequestBody;
import app.auth.rpc.VerifyEmailBody;

public class StandInAuthBackend
		implements AuthBackend
{
	private static class Account
	{
		String uid;
		String email;
		String password;
		String name;
		String phone;
		boolean revoked;
		final List<String> links = new ArrayList<>();
	}

	private final Map<String, Account> accounts = new HashMap<>();
	/** Mailed action code -> uid. */
	private final Map<String, String> actionCodes = new HashMap<>();
	/** Verification id -> {phone number, texted code}. */
	private final Map<String, String[]> texts = new HashMap<>();
	private final Random random = new Random();
	private int counter;

	private static String tokenOf(Account account)
	{
		return "idtoken|" + account.uid + "|" + Objects.toString(account.email, "") + "|" + account.name;
	}

	/** The account of any token it was given, also an older one; none once revoked. */
	private Account byToken(String token)
	{
		String[] parts = String.valueOf(token).split("\\|");
		Account account = parts.length > 1 ? accounts.get(parts[1]) : null;
		return account != null && !account.revoked ? account : null;
	}

	/** The account only if the token is its current one. */
	private Account current(String token)
	{
		Account account = byToken(token);
		return account != null && tokenOf(account).equals(token) ? account : null;
	}

	private Account find(Predicate<Account> test)
	{
		return accounts.values().stream().filter(test).findFirst().orElse(null);
	}

	private Account byEmail(String email)
	{
		return find(account -> email != null && email.equalsIgnoreCase(account.email));
	}

	private Account create(String source, String email)
	{
		Account account = new Account();
		// The uid is derived from the source's hash, so an account remade from the same email or
		// phone gets its old uid; Firebase gives a new random one.
		account.uid = "u" + Integer.toHexString(source.hashCode());
		account.email = email;
		// Firebase leaves a new account's display name unset; here it is the email's part before
		// "@".
		account.name = email == null ? "" : email.split("@")[0];
		accounts.put(account.uid, account);
		return account;
	}

	private String newCode()
	{
		return String.format("%06d", random.nextInt(1000000));
	}

	@Override
	public void signUp(VerifyEmailBody body, BackendCallback callback)
	{
		if (body.email == null)
		{
			callback.onResult(tokenOf(create("anonymous" + ++counter, null)));
		} else if (byEmail(body.email) != null)
		{
			callback.onFailure("EMAIL_EXISTS");
		} else
		{
			// No password length is checked here; Firebase refuses one under six characters with
			// WEAK_PASSWORD.
			Account account = create(body.email, body.email);
			account.password = body.password;
			callback.onResult(tokenOf(account));
		}
	}

	@Override
	public void verifyEmail(VerifyEmailBody body, BackendCallback callback)
	{
		Account account = byEmail(body.email);
		if (account == null)
		{
			callback.onFailure("EMAIL_NOT_FOUND");
		} else if (!body.password.equals(account.password))
		{
			callback.onFailure("INVALID_PASSWORD");
		} else
		{
			account.revoked = false;
			callback.onResult(tokenOf(account));
		}
	}

	@Override
	public void refreshToken(String token, BackendCallback callback)
	{
		Account account = byToken(token);
		if (account == null)
		{
			callback.onFailure("INVALID_ID_TOKEN");
			return;
		}
		callback.onResult(tokenOf(account));
	}

	@Override
	public void revokeToken(String token, BackendCallback callback)
	{
		Account account = current(token);
		if (account == null)
		{
			callback.onFailure("INVALID_ID_TOKEN");
			return;
		}
		account.revoked = true;
		callback.onResult(account.uid);
	}

	@Override
	public void getAccountInfo(String token, BackendCallback callback)
	{
		Account account = current(token);
		if (account == null)
		{
			callback.onFailure("INVALID_ID_TOKEN");
			return;
		}
		callback.onResult(account.uid + "|" + Objects.toString(account.email, "") + "|" + account.name + "|"
				+ Objects.toString(account.phone, "") + "|" + TextUtils.join(",", account.links));
	}

	@Override
	public void setAccountInfo(AccountInfoBody body, BackendCallback callback)
	{
		Account account = body.oobCode != null ? accounts.get(actionCodes.remove(body.oobCode)) : current(body.token);
		if (account == null)
		{
			callback.onFailure(body.oobCode != null ? "INVALID_OOB_CODE" : "INVALID_ID_TOKEN");
			return;
		}
		if (body.email != null && byEmail(body.email) != null)
		{
			callback.onFailure("EMAIL_EXISTS");
			return;
		}
		if (body.data != null)
		{
			account.name = body.data;
		}
		if (body.email != null)
		{
			account.email = body.email;
		}
		if (body.password != null)
		{
			account.password = body.password;
		}
		account.links.remove(body.unlink);
		callback.onResult(tokenOf(account));
	}

	@Override
	public void deleteAccount(String token, BackendCallback callback)
	{
		Account account = current(token);
		if (account == null)
		{
			callback.onFailure("INVALID_ID_TOKEN");
			return;
		}
		accounts.remove(account.uid);
		callback.onResult(account.uid);
	}

	@Override
	public void linkCredential(CredentialLinkBody body, BackendCallback callback)
	{
		Account account = current(body.token);
		if (account == null || TextUtils.isEmpty(body.data))
		{
			callback.onFailure(account == null ? "INVALID_ID_TOKEN" : "MISSING_CREDENTIAL");
			return;
		}
		account.links.add(body.data);
		callback.onResult(tokenOf(account));
	}

	@Override
	public void sendActionCode(ActionCodeBody body, BackendCallback callback)
	{
		Account account = body.token != null ? current(body.token) : byEmail(body.target);
		String to = body.target != null ? body.target : account != null ? account.email : null;
		if (account == null || to == null)
		{
			callback.onFailure(account == null ? "EMAIL_NOT_FOUND" : "MISSING_EMAIL");
			return;
		}
		// Codes kept here never expire, unlike Firebase's mailed and texted codes.
		actionCodes.put(newCode(), account.uid);
		callback.onResult(to);
	}

	/**
	 * Keeps a code for the number; with retrieval info the app reads the text itself,
	 * so the answer carries the code.
	 */
	private void sendCode(String phone, RetrievalInfo retrieval, BackendCallback callback)
	{
		String id = "v" + ++counter;
		String code = newCode();
		texts.put(id, new String[] {phone, code});
		callback.onResult(retrieval == null ? id : id + "|" + code);
	}

	@Override
	public void signInGetToken(TokenRequestBody body, BackendCallback callback)
	{
		sendCode(body.key, body.retrievalInfo, callback);
	}

	@Override
	public void phoneSignIn(PhoneSignInBody body, BackendCallback callback)
	{
		sendCode(body.key, body.retrievalInfo, callback);
	}

	@Override
	public void startPhoneVerification(StartVerificationBody body, BackendCallback callback)
	{
		sendCode(body.factorKey, body.retrievalInfo, callback);
	}

	@Override
	public void verifyCode(String token, CodeVerificationBody body, BackendCallback callback)
	{
		String[] text = texts.get(body.id);
		// An empty code never matches a kept one.
		if (text == null || !text[1].equals(body.code))
		{
			callback.onFailure("INVALID_CODE");
			return;
		}
		Account account = token != null ? current(token) : find(each -> text[0].equals(each.phone));
		if (account == null && token != null)
		{
			callback.onFailure("INVALID_ID_TOKEN");
			return;
		}
		texts.remove(body.id);
		if (account == null)
		{
			account = create(text[0], null);
		}
		account.phone = text[0];
		callback.onResult(tokenOf(account));
	}
}
