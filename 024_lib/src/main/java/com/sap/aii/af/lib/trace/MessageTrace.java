package com.sap.aii.af.lib.trace;

/**
 * Trace of the message-processing code (transports, adapters, channels). It writes to the same
 * location as {@link Trace}, named from the class's "$Id" version string or from the class name
 * given, and offers the same entering/exiting and severity methods; it exists so that message
 * traces can be told apart from the library's own traces by their type.
 */
public class MessageTrace extends Trace
{
	/**
	 * @param versionString the "$Id" version string of the tracing class, or its class name
	 */
	public MessageTrace(String versionString)
	{
		super(versionString);
	}

	/**
	 * Traces the caught throwable like {@link Trace#catching(String, Throwable)}; the message id
	 * (such as "SOA.apt_file.0240") tells the place that caught it.
	 */
	public <T extends Throwable> T catching(String SIGNATURE, String messageId, T e)
	{
		// Returns the same throwable typed as T, so a caller can write "throw trace.catching(...)"
		// in one statement.
		return catching(SIGNATURE, e);
	}

	/**
	 * Traces the caught throwable with the message id of the place that caught it and a text.
	 */
	public <T extends Throwable> T catching(String SIGNATURE, String messageId, String text, T e)
	{
		// The text is written first, so in the trace it comes before the throwable.
		errorT(SIGNATURE, text);
		return catching(SIGNATURE, e);
	}
}
