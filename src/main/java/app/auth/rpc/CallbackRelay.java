package app.auth.rpc;

import android.os.RemoteException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands the backend's answer for one request to the caller's listener; a caller that has gone
 * away is logged, not thrown to the backend.
 */
class CallbackRelay
		implements BackendCallback
{
	/**
	 * The caller's binder; it can die while the backend is still working.
	 */
	private final AuthCallbacks listener;
	private final Logger logger;

	CallbackRelay(AuthCallbacks listener, Logger logger)
	{
		this.listener = listener;
		this.logger = logger;
	}

	@Override
	public void onResult(String result)
	{
		try
		{
			// RemoteException is logged, so the backend's thread never sees the caller's death;
			// that answer is lost.
			listener.onResult(result);
		} catch (RemoteException e)
		{
			logger.log(Level.WARNING, "result not delivered", e);
		}
	}

	@Override
	public void onFailure(String error)
	{
		try
		{
			// Same rule for failures: a caller that is gone is logged and skipped.
			listener.onFailure(error);
		} catch (RemoteException e)
		{
			logger.log(Level.WARNING, "failure not delivered", e);
		}
	}
}
