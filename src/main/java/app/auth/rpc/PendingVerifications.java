package app.auth.rpc;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Phone verifications in flight, by key (the phone number or factor), so that a repeated request
 * joins the first one instead of texting a second code. An entry ends when the backend fails, when
 * it answers (unless the code is to be read automatically), or after its timeout.
 */
class PendingVerifications
{
	private static class Entry
	{
		final List<CallbackRelay> relays = new ArrayList<>();
		/**
		 * This uses the elapsedRealtime clock, which keeps counting through deep sleep and ignores
		 * changes to the wall clock.
		 */
		final long expiresAt;
		final boolean autoRetrieve;
		/**
		 * Stays null until a successful answer arrives for an autoRetrieve entry.
		 */
		String result;

		Entry(CallbackRelay relay, long expiresAt, boolean autoRetrieve)
		{
			relays.add(relay);
			this.expiresAt = expiresAt;
			this.autoRetrieve = autoRetrieve;
		}
	}

	private final Map<String, Entry> entries = new HashMap<>();
	/**
	 * Random per instance, so the key changes whenever the service is created again.
	 */
	private final String retrievalKey = UUID.randomUUID().toString();

	synchronized boolean contains(String key)
	{
		Entry entry = entries.get(key);
		// Expired entries are dropped lazily on lookup, so an expired key reads as absent.
		if (entry != null && SystemClock.elapsedRealtime() >= entry.expiresAt)
		{
			entries.remove(key);
			return false;
		}
		return entry != null;
	}

	/** Adds a caller to the entry; if the backend has already answered it, the caller gets that now. */
	synchronized void attach(CallbackRelay relay, String key)
	{
		// Call only for a key that contains just reported; otherwise entry is null and this throws
		// NullPointerException.
		Entry entry = entries.get(key);
		entry.relays.add(relay);
		if (entry.result != null)
		{
			// Only autoRetrieve entries keep a result, so a late joiner of one is answered at
			// once.
			relay.onResult(entry.result);
		}
	}

	synchronized void remove(String key)
	{
		entries.remove(key);
	}

	/** The key that marks texts for this app's automatic retrieval. */
	String retrievalKey()
	{
		return retrievalKey;
	}

	/** Starts an entry for the key; the timeout is in seconds. */
	synchronized void register(String key, CallbackRelay relay, long timeout, boolean autoRetrieve)
	{
		// For example, timeout 60 ends the entry 60000 ms from now. put replaces any earlier entry
		// for the key.
		entries.put(key, new Entry(relay, SystemClock.elapsedRealtime() + timeout * 1000, autoRetrieve));
	}

	/**
	 * Gives the backend's answer (error null on success) to every caller of the entry that relay
	 * started. If a retry has replaced that entry meanwhile, only relay is answered.
	 */
	synchronized void finish(String key, CallbackRelay relay, String result, String error)
	{
		Entry entry = entries.get(key);
		List<CallbackRelay> relays = Collections.singletonList(relay);
		// An entry belongs to the relay that registered it. A relay whose entry was replaced
		// answers only itself.
		if (entry != null && entry.relays.get(0) == relay)
		{
			relays = entry.relays;
			// A success with automatic retrieval stays until its timeout, so repeats attach to the
			// result. Anything else ends the entry.
			if (error == null && entry.autoRetrieve)
			{
				entry.result = result;
			} else
			{
				entries.remove(key);
			}
		}
		for (CallbackRelay each : relays)
		{
			if (error == null)
			{
				each.onResult(result);
			} else
			{
				each.onFailure(error);
			}
		}
	}
}
