package app.common;

import android.text.TextUtils;

/**
 * Argument checks that throw before any work starts.
 */
public final class Checks
{
	private Checks()
	{
	}

	/** Returns the string, or throws IllegalArgumentException if it is null or empty. */
	public static String requireNonEmpty(String value)
	{
		// True for null or length zero; a string of spaces passes.
		if (TextUtils.isEmpty(value))
		{
			throw new IllegalArgumentException("Given String is empty or null");
		}
		return value;
	}
}
