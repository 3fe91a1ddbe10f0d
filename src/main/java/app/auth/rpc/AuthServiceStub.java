/*
 * Unpacks incoming Binder transactions for an authentication service and routes each transaction
 * code to the matching operation on the AuthServiceImpl subclass. Every handled code follows the
 * same path: read a typed request from the parcel, read a callback binder and turn it into an
 * AuthCallbacks listener, then either call an AuthServiceImpl method or validate fields, build a
 * request body and hand it to service.api, usually wrapping the listener in a CallbackRelay that
 * carries AuthServiceImpl.logger. Three phone-verification codes share
 * service.pendingVerifications, which lets repeated requests for the same key join one in-flight
 * verification. Replies carry only the no-exception marker, since results travel back through the
 * listener.
 */
package app.auth.rpc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Objects;

import app.auth.model.ActionSettings;
import app.auth.model.EnrolledFactor;
import app.auth.model.VerificationCredential;
import app.common.Checks;

/**
 * Server-side skeleton that every concrete service extends; dispatch casts this to
 * AuthServiceImpl, so any subclass that is not an AuthServiceImpl fails with ClassCastException on
 * the first handled code.
 */
public abstract class AuthServiceStub
		extends RpcStub
		implements AuthService
{
	/**
	 * Registers the service interface descriptor with RpcStub so callers and callback lookups
	 * agree on the same interface name.
	 */
	public AuthServiceStub()
	{
		super("com.google.firebase.auth.api.internal.IFirebaseAuthService");
	}

	/**
	 * Returns true when the code is one of the handled cases and false otherwise, leaving unknown
	 * codes to the caller; the flag argument is never read, so one-way and two-way calls are
	 * treated alike.
	 */
	@Override
	public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flag)
			throws RemoteException
	{
		// Reassigned in every case and reset to null before each lookup, so a listener from one
		// branch can never leak into another.
		AuthCallbacks listener;
		IBinder binder;
		
		// The handled codes run from 101 to 135 with gaps; codes with no case, such as 110, 118 or
		// 125, reach default and return false without reading the parcel.
		switch ( code )
		{
		case 101:
		{
			// The request must be read before the binder because Parcel reads are positional;
			// swapping the two reads would misparse every transaction in the same way the sender
			// wrote them.
			CreateUserRequest request = ParcelHelper.readParcelable(parcel, CreateUserRequest.CREATOR);

			// A caller may send a null binder, in which case listener stays null and what happens
			// next depends on the branch.
			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				// queryLocalInterface returns the local object only when the callbacks live in
				// this process; this lets same-process callers be invoked directly without
				// marshalling.
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					// For a callback object in another process the raw binder is wrapped so that
					// calls on listener are sent across processes.
					listener = new AuthCallbacksProxy(binder);
				}
			}

			((AuthServiceImpl) this).createUser(request, listener);
			break;
		}
		// Account-info update: the request must be non-null with a non-empty token, and the
		// listener must be non-null, so a null callback binder ends in NullPointerException here.
		case 102:
		{
			SetAccountInfoRequest request = ParcelHelper.readParcelable(parcel, SetAccountInfoRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(request, "null reference");
			Checks.requireNonEmpty(request.token);
			Objects.requireNonNull(listener, "null reference");
			// Token and data are copied into the body before the call so the backend receives a
			// plain body rather than the parcelable request.
			AccountInfoBody body = new AccountInfoBody(request.token, request.data);
			AuthApi api = service.api;
			// The relay pairs the caller's listener with the shared logger, and
			// AccountInfoCallback receives both the api and the relay, so results flow back
			// through the relay.
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			api.backend.setAccountInfo(body, new AccountInfoCallback(api, relay));
			break;
		}
		// Account deletion is passed through unchanged; any validation of request or listener is
		// left to AuthServiceImpl.deleteAccount.
		case 103:
		{
			DeleteAccountRequest request = ParcelHelper.readParcelable(parcel, DeleteAccountRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}


			((AuthServiceImpl) this).deleteAccount(request, listener);
			break;
		}
		// Token retrieval is delegated as-is, including a null listener when no callback binder
		// was sent.
		case 104:
		{
			GetTokenRequest request = ParcelHelper.readParcelable(parcel, GetTokenRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}
			((AuthServiceImpl) this).getToken(request, listener);
			break;
		}
		// Password reset needs a non-empty token and a non-empty value; both are checked on the
		// request and again on the local copies before use.
		case 105:
		{
			ResetPasswordRequest request = ParcelHelper.readParcelable(parcel, ResetPasswordRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(request, "null reference");
			Checks.requireNonEmpty(request.token);
			Checks.requireNonEmpty(request.value);
			Objects.requireNonNull(listener, "null reference");
			AuthApi api = service.api;
			String token = request.token;
			String value = request.value;
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			Checks.requireNonEmpty(token);
			Checks.requireNonEmpty(value);
			// The new value rides in ResetPasswordCallback rather than the request body, so it is
			// applied only after withFreshToken has processed the token and invoked that callback.
			api.withFreshToken(token, new ResetPasswordCallback(api, value, relay));
			break;
		}
		// Email change follows the same shape as password reset, with newEmail carried in the
		// callback instead of value.
		case 106:
		{
			ChangeEmailRequest request = ParcelHelper.readParcelable(parcel, ChangeEmailRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(request, "null reference");
			Checks.requireNonEmpty(request.token);
			Checks.requireNonEmpty(request.newEmail);
			Objects.requireNonNull(listener, "null reference");
			AuthApi api = service.api;
			String token = request.token;
			String newEmail = request.newEmail;
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			Checks.requireNonEmpty(token);
			Checks.requireNonEmpty(newEmail);
			// ChangeEmailCallback receives api, newEmail and relay, so the change and its result
			// reporting both run inside the callback stage.
			api.withFreshToken(token, new ChangeEmailCallback(api, newEmail, relay));
			break;
		}
		// Reset confirmation goes straight to AuthServiceImpl.confirmReset with the decoded
		// request and listener.
		case 107:
		{
			ConfirmResetRequest request = ParcelHelper.readParcelable(parcel, ConfirmResetRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			((AuthServiceImpl) this).confirmReset(request, listener);
			break;
		}
		// Phone verification under this code is delegated to AuthServiceImpl.verifyPhone, unlike
		// codes 122, 130 and 133, which handle pending verifications inline.
		case 108:
		{
			VerifyPhoneRequest request = ParcelHelper.readParcelable(parcel, VerifyPhoneRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			((AuthServiceImpl) this).verifyPhone(request, listener);
			break;
		}
		// Token refresh is delegated unchanged to AuthServiceImpl.refreshToken.
		case 109:
		{
			RefreshTokenRequest request = ParcelHelper.readParcelable(parcel, RefreshTokenRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			((AuthServiceImpl) this).refreshToken(request, listener);
			break;
		}
		// Verification sending is delegated unchanged to AuthServiceImpl.sendVerification.
		case 111:
		{
			SendVerificationRequest request = ParcelHelper.readParcelable(parcel, SendVerificationRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			((AuthServiceImpl) this).sendVerification(request, listener);
			break;
		}
		// Profile update is delegated unchanged to AuthServiceImpl.updateProfile.
		case 112:
		{
			UpdateProfileRequest request = ParcelHelper.readParcelable(parcel, UpdateProfileRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			((AuthServiceImpl) this).updateProfile(request, listener);
			break;
		}
		// Action code check needs only a non-empty token; the callback holds api and relay so it
		// can continue the work after the token step.
		case 113:
		{
			CheckActionCodeRequest request = ParcelHelper.readParcelable(parcel, CheckActionCodeRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(request, "null reference");
			Checks.requireNonEmpty(request.token);
			Objects.requireNonNull(listener, "null reference");
			AuthApi api = service.api;
			String token = request.token;
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			Checks.requireNonEmpty(token);
			api.withFreshToken(token, new CheckActionCodeCallback(api, relay));
			break;
		}
		// Email sign-in validates value and token before the relay is built, so a failed check
		// happens before any callback object exists.
		case 114:
		{
			EmailSignInRequest request = ParcelHelper.readParcelable(parcel, EmailSignInRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(request, "null reference");
			Checks.requireNonEmpty(request.value);
			Checks.requireNonEmpty(request.token);
			Objects.requireNonNull(listener, "null reference");
			AuthApi api = service.api;
			String value = request.value;
			String token = request.token;
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			Checks.requireNonEmpty(value);
			Checks.requireNonEmpty(token);
			// The value, not the token, is passed into EmailSignInCallback; the token goes to
			// withFreshToken itself.
			api.withFreshToken(token, new EmailSignInCallback(api, value, relay));
			break;
		}
		// Provider lookup only checks a non-empty token; FetchProvidersCallback is given no extra
		// request data.
		case 115:
		{
			FetchProvidersRequest request = ParcelHelper.readParcelable(parcel, FetchProvidersRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(request, "null reference");
			Checks.requireNonEmpty(request.token);
			Objects.requireNonNull(listener, "null reference");
			AuthApi api = service.api;
			String token = request.token;
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			Checks.requireNonEmpty(token);
			api.withFreshToken(token, new FetchProvidersCallback(api, relay));
			break;
		}
		// Reauthentication is delegated unchanged to AuthServiceImpl.reauthenticate.
		case 116:
		{
			ReauthenticateRequest request = ParcelHelper.readParcelable(parcel, ReauthenticateRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			((AuthServiceImpl) this).reauthenticate(request, listener);
			break;
		}
		// Password-reset email: a non-empty token is checked and then routed through
		// withFreshToken with a callback that holds no other request field.
		case 117:
		{
			SendPasswordResetRequest request = ParcelHelper.readParcelable(parcel, SendPasswordResetRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(request, "null reference");
			Checks.requireNonEmpty(request.token);
			Objects.requireNonNull(listener, "null reference");
			AuthApi api = service.api;
			String token = request.token;
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			Checks.requireNonEmpty(token);
			api.withFreshToken(token, new SendPasswordResetCallback(api, relay));
			break;
		}
		// Sign-up is delegated unchanged to AuthServiceImpl.signUp.
		case 119:
		{
			SignUpRequest request = ParcelHelper.readParcelable(parcel, SignUpRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			((AuthServiceImpl) this).signUp(request, listener);
			break;
		}
		// Credential linking checks only the token; data is copied into the body without any
		// check, so it may be null or empty.
		case 120:
		{
			LinkCredentialRequest request = ParcelHelper.readParcelable(parcel, LinkCredentialRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(request, "null reference");
			Checks.requireNonEmpty(request.token);
			Objects.requireNonNull(listener, "null reference");
			AuthApi api = service.api;
			String token = request.token;
			String data = request.data;
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			Checks.requireNonEmpty(token);
			CredentialLinkBody body = new CredentialLinkBody();
			Checks.requireNonEmpty(token);
			body.token = token;
			body.data = data;
			// Unlike the token-first branches, this goes straight to the backend, and
			// LinkCredentialCallback receives only the relay and no api.
			api.backend.linkCredential(body, new LinkCredentialCallback(relay));
			break;
		}
		// Email verification needs a non-empty email and password; tenant is passed through
		// unchecked and may be null.
		case 121:
		{
			VerifyEmailRequest request = ParcelHelper.readParcelable(parcel, VerifyEmailRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(request, "null reference");
			Checks.requireNonEmpty(request.email);
			Checks.requireNonEmpty(request.password);
			Objects.requireNonNull(listener, "null reference");
			AuthApi api = service.api;
			String email = request.email;
			String password = request.password;
			String tenant = request.tenant;
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			Checks.requireNonEmpty(email);
			Checks.requireNonEmpty(password);
			VerifyEmailBody body = new VerifyEmailBody(email, password, tenant);
			// The body is built in one step from email, password and tenant, and its result goes
			// back through VerifyEmailCallback holding only the relay.
			api.backend.verifyEmail(body, new VerifyEmailCallback(relay));
			break;
		}
		// Token sign-in uses the pending-verification table keyed by body.key; the listener is
		// checked before the request here, the reverse of most branches.
		case 122:
		{
			SignInGetTokenRequest request = ParcelHelper.readParcelable(parcel, SignInGetTokenRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(listener, "null reference");
			Objects.requireNonNull(request, "null reference");
			TokenRequestBody body = request.body;
			Objects.requireNonNull(body, "null reference");
			String key = body.key;
			Checks.requireNonEmpty(body.key);
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			// An in-flight request for the same key is joined unless a retry was asked for
			if (service.pendingVerifications.contains(key))
			{
				if (!body.retry)
				{
					service.pendingVerifications.attach(relay, key);
					// Breaking here still reaches writeNoException, so the caller sees success
					// even though no new backend request was sent.
					break;
				}
				service.pendingVerifications.remove(key);
			}
			long timeout = body.timeout;
			boolean autoRetrieve = body.autoRetrieve;
			// Timeout and autoRetrieve decide whether retrievalInfo is added, and that key comes
			// from the same pendingVerifications table that tracks the request.
			if (AuthServiceImpl.shouldAttachRetrievalInfo(timeout, autoRetrieve))
			{
				body.retrievalInfo = new RetrievalInfo(service.pendingVerifications.retrievalKey());
			}
			// Registration happens before the backend call, so a reply that arrives quickly still
			// finds the key in the table, and a concurrent request for the same key can join it.
			service.pendingVerifications.register(key, relay, timeout, autoRetrieve);
			AuthApi api = service.api;
			PendingVerifications pending = service.pendingVerifications;
			// PendingCallback ties the relay and key to the table so the backend result can be
			// routed to the registered entry.
			PendingCallback callback = new PendingCallback(pending, relay, key);
			api.backend.signInGetToken(body, new TokenRequestCallback(callback));
			break;
		}
		// Token revocation is delegated unchanged to AuthServiceImpl.revokeToken.
		case 123:
		{
			RevokeTokenRequest request = ParcelHelper.readParcelable(parcel, RevokeTokenRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			((AuthServiceImpl) this).revokeToken(request, listener);
			break;
		}
		// Unlinking is delegated unchanged to AuthServiceImpl.unlink.
		case 124:
		{
			UnlinkRequest request = ParcelHelper.readParcelable(parcel, UnlinkRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			((AuthServiceImpl) this).unlink(request, listener);
			break;
		}
		// Sends an action code to an email: the email must be non-empty, and settings is optional.
		case 126:
		{
			SignInWithCredentialRequest request = ParcelHelper.readParcelable(parcel, SignInWithCredentialRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(request, "null reference");
			Checks.requireNonEmpty(request.email);
			Objects.requireNonNull(listener, "null reference");
			AuthApi api = service.api;
			String email = request.email;
			ActionSettings settings = request.settings;
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			Checks.requireNonEmpty(email);
			// The body is built with a fixed constructor argument and then given its target email.
			ActionCodeBody body = new ActionCodeBody(4);
			Checks.requireNonEmpty(email);
			body.target = email;
			// A null settings value leaves whatever the body held after construction; only a
			// non-null one replaces it.
			if (settings != null)
			{
				body.settings = settings;
			}
			api.backend.sendActionCode(body, new ActionCodeCallback(relay));
			break;
		}
		// Password setting is delegated unchanged to AuthServiceImpl.setPassword.
		case 127:
		{
			SetPasswordRequest request = ParcelHelper.readParcelable(parcel, SetPasswordRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			((AuthServiceImpl) this).setPassword(request, listener);
			break;
		}
		// Anonymous sign-in is delegated unchanged to AuthServiceImpl.signInAnonymous.
		case 128:
		{
			SignInAnonymousRequest request = ParcelHelper.readParcelable(parcel, SignInAnonymousRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			((AuthServiceImpl) this).signInAnonymous(request, listener);
			break;
		}
		// Provisioning is delegated unchanged to AuthServiceImpl.provision.
		case 129:
		{
			ProvisionRequest request = ParcelHelper.readParcelable(parcel, ProvisionRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			((AuthServiceImpl) this).provision(request, listener);
			break;
		}
		// Phone sign-in uses the same join, retry and register sequence as code 122, keyed by
		// request.key.
		case 130:
		{
			PhoneSignInRequest request = ParcelHelper.readParcelable(parcel, PhoneSignInRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(request, "null reference");
			Objects.requireNonNull(listener, "null reference");
			String key = request.key;
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			// The key is only checked for emptiness further down, so a duplicate request can
			// attach to an existing entry before that check runs.
			if (service.pendingVerifications.contains(key))
			{
				if (!request.retry)
				{
					service.pendingVerifications.attach(relay, key);
					break;
				}
				service.pendingVerifications.remove(key);
			}
			long timeout = request.timeout;
			boolean autoRetrieve = request.autoRetrieve;
			String session = request.session;
			String bodyKey = request.key;
			String receipt = request.receipt;
			String locale = request.locale;
			String tenant = request.tenant;
			// The check runs only on a new or retried request, before the body is built from
			// session, key, receipt, locale and tenant.
			Checks.requireNonEmpty(bodyKey);
			PhoneSignInBody body = new PhoneSignInBody(session, bodyKey, receipt, locale, tenant);
			if (AuthServiceImpl.shouldAttachRetrievalInfo(timeout, autoRetrieve))
			{
				body.retrievalInfo = new RetrievalInfo(service.pendingVerifications.retrievalKey());
			}
			// As in the token sign-in case, the key is registered before the backend call so the
			// PhoneSignInCallback result can find it.
			service.pendingVerifications.register(key, relay, timeout, autoRetrieve);
			AuthApi api = service.api;
			PendingVerifications pending = service.pendingVerifications;
			PendingCallback callback = new PendingCallback(pending, relay, key);
			api.backend.phoneSignIn(body, new PhoneSignInCallback(callback));
			break;
		}
		// Phone linking reads token and value without checking them on the request; only the local
		// copies are checked, after the relay exists.
		case 131:
		{
			LinkPhoneRequest request = ParcelHelper.readParcelable(parcel, LinkPhoneRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(request, "null reference");
			Objects.requireNonNull(listener, "null reference");
			AuthApi api = service.api;
			String token = request.token;
			String value = request.value;
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			Checks.requireNonEmpty(token);
			Checks.requireNonEmpty(value);
			// The value travels inside LinkPhoneCallback and is used only once withFreshToken
			// invokes it.
			api.withFreshToken(token, new LinkPhoneCallback(api, value, relay));
			break;
		}
		// Phone update requires request.credential to be non-null, since its id and code are read
		// without a null check and would throw NullPointerException.
		case 132:
		{
			UpdateRequest request = ParcelHelper.readParcelable(parcel, UpdateRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(request, "null reference");
			Objects.requireNonNull(listener, "null reference");
			AuthApi api = service.api;
			String token = request.token;
			VerificationCredential credential = request.credential;
			String id = credential.id;
			String verificationCode = credential.code;
			String tenant = request.tenant;
			// The code and id must be non-empty, while token and tenant go into the body
			// unchecked.
			Checks.requireNonEmpty(verificationCode);
			Checks.requireNonEmpty(id);
			UpdatePhoneBody body = new UpdatePhoneBody(token, id, verificationCode, tenant);
			String bodyToken = request.token;
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			// The prepared body is held by UpdatePhoneCallback and sent only from that callback,
			// after withFreshToken has handled the request's token.
			api.withFreshToken(bodyToken, new UpdatePhoneCallback(api, body, relay));
			break;
		}
		// Phone verification start keys the pending table by request.factor.key, so factor must be
		// non-null before the join check runs.
		case 133:
		{
			StartPhoneVerificationRequest request = ParcelHelper.readParcelable(parcel, StartPhoneVerificationRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(request, "null reference");
			Objects.requireNonNull(listener, "null reference");
			String key = request.factor.key;
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			// Same join rule as codes 122 and 130: a duplicate key without retry is attached and
			// ends here; with retry the old entry is dropped.
			if (service.pendingVerifications.contains(key))
			{
				if (!request.retry)
				{
					service.pendingVerifications.attach(relay, key);
					break;
				}
				service.pendingVerifications.remove(key);
			}
			long timeout = request.timeout;
			boolean autoRetrieve = request.autoRetrieve;
			String session = request.session;
			EnrolledFactor factor = request.factor;
			String factorId = factor.id;
			String factorKey = factor.key;
			String receipt = request.receipt;
			String locale = request.locale;
			String tenant = request.tenant;
			Checks.requireNonEmpty(factorKey);
			// The body carries the factor id and key separately, along with session, receipt,
			// locale and tenant; only the key is checked for emptiness.
			StartVerificationBody body = new StartVerificationBody(session, factorId, factorKey, receipt, locale, tenant);
			if (AuthServiceImpl.shouldAttachRetrievalInfo(timeout, autoRetrieve))
			{
				body.retrievalInfo = new RetrievalInfo(service.pendingVerifications.retrievalKey());
			}
			// Registration precedes the backend call, matching the other two pending-verification
			// branches.
			service.pendingVerifications.register(key, relay, timeout, autoRetrieve);
			AuthApi api = service.api;
			PendingVerifications pending = service.pendingVerifications;
			PendingCallback callback = new PendingCallback(pending, relay, key);
			api.backend.startPhoneVerification(body, new StartVerificationCallback(callback));
			break;
		}
		// Code verification needs a non-null credential with non-empty id and code; session is
		// passed through unchecked.
		case 134:
		{
			RecaptchaRequest request = ParcelHelper.readParcelable(parcel, RecaptchaRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(request, "null reference");
			Objects.requireNonNull(listener, "null reference");
			AuthApi api = service.api;
			String session = request.session;
			VerificationCredential credential = request.credential;
			String id = credential.id;
			String verificationCode = credential.code;
			Checks.requireNonEmpty(verificationCode);
			Checks.requireNonEmpty(id);
			CodeVerificationBody body = new CodeVerificationBody(session, id, verificationCode);
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			// The first argument to verifyCode is always null in this branch; the result is
			// reported through CodeVerificationCallback holding api and relay.
			api.backend.verifyCode(null, body, new CodeVerificationCallback(api, relay));
			break;
		}
		// Action code send with settings: email and token must be non-empty and settings non-null,
		// all checked before the body is built.
		case 135:
		{
			ActionCodeRequest request = ParcelHelper.readParcelable(parcel, ActionCodeRequest.CREATOR);

			binder = parcel.readStrongBinder();
			listener = null;

			if ( binder != null )
			{
				IInterface iface = binder.queryLocalInterface("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
				if (iface instanceof AuthCallbacks)
				{
					listener = (AuthCallbacks) iface;
				} else
				{
					listener = new AuthCallbacksProxy(binder);
				}
			}

			AuthServiceImpl service = (AuthServiceImpl) this;
			Objects.requireNonNull(request, "null reference");
			ActionSettings settings = request.settings;
			String email = request.email;
			String token = request.token;
			Checks.requireNonEmpty(email);
			Checks.requireNonEmpty(token);
			Objects.requireNonNull(settings, "null reference");
			// Here the body takes settings, token and email through a constructor, unlike code
			// 126, which sets the target and settings as fields.
			ActionCodeBody body = new ActionCodeBody(settings, token, email);
			AuthApi api = service.api;
			// The relay wraps listener as it was read, with no non-null check in this branch
			// before it is passed on.
			CallbackRelay relay = new CallbackRelay(listener, AuthServiceImpl.logger);
			api.backend.sendActionCode(body, new ActionCodeCallback(relay));
			break;
		}

		// Unknown codes return false without writing to reply.
		default:
			return false;

		}
		// Reached by every handled case, including the early breaks that attach to an existing
		// verification, so success here means only that dispatch finished without throwing, not
		// that the operation succeeded.
		reply.writeNoException();
		return true;
	}
}
