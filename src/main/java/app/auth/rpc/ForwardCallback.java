package app.auth.rpc;

/**
 * Passes the backend's answer on to another callback unchanged.
 */
class ForwardCallback
		implements BackendCallback
{
	/**
	 * Visible to subclasses so that their own onResult can still answer through it.
	 */
	final BackendCallback target;

	ForwardCallback(BackendCallback target)
	{
		this.target = target;
	}

	@Override
	public void onResult(String result)
	{
		target.onResult(result);
	}

	@Override
	public void onFailure(String error)
	{
		target.onFailure(error);
	}
}
