package app.auth.rpc;

/**
 * The answer to one AuthBackend call.
 */
public interface BackendCallback
{
	/**
	 * Each backend call answers exactly one of these two methods, and only once.
	 */
	void onResult(String result);

	void onFailure(String error);
}
