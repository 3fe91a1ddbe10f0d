package app.auth.rpc;

/**
 * Asks the backend to text the code so that this app can read it itself (the key marks the text
 * as the app's), instead of the user typing it.
 */
public class RetrievalInfo
{
	public final String key;

	/**
	 * Package-private, so only app.auth.rpc can build one.
	 */
	RetrievalInfo(String key)
	{
		this.key = key;
	}
}
