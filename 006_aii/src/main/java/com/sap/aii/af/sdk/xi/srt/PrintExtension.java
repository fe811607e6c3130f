package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.pkg.NoSuchProfileException;
import com.sap.aii.af.sdk.xi.pkg.Profile;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * This class represents an extension that does not affect the message, but
 * simply prints a string representation of the MessageContext to the print
 * stream (System.out by default) together with a suitable name (the object's
 * hash code by default).
 * 
 * The extension can print out the serialized message, and/or the attribute
 * list of the context, and can be set to print for request or response
 * messages.
 */
public class PrintExtension implements ExtensionService {
	/**
	 * Bit mask built from the PRINT_* constants. One ON_REQUEST/ON_RESPONSE bit and one
	 * MESSAGE/CONTEXT bit are both needed for any output. For example, 6 (RESPONSE | MESSAGE)
	 * prints only the message, and only on responses.
	 */
	private int printcond = DEFAULT_PRINT_CONDITION;
	private Profile profile = DEFAULT_PROFILE;
	private PrintStream ps = DEFAULT_PRINT_STREAM;
	/**
	 * The default name is fixed once, when the instance is created. It tags every delimiter line,
	 * so output from several extensions can be told apart.
	 */
	private String name = Integer.toString(this.hashCode());

	/**
	 * Print the message/response for the invocation.
	 */
	public static final int PRINT_ON_REQUEST = 1;

	/**
	 * Print the message/response for the reception.
	 */
	public static final int PRINT_ON_RESPONSE = 2;

	/**
	 * Print the message.
	 */
	public static final int PRINT_MESSAGE = 4;

	/** Print the context. */
	public static final int PRINT_CONTEXT = 8;

	/** Default profile for message serialization */
	private static final Profile DEFAULT_PROFILE = Profile.getInstance();

	/**
	 * Default print condition <code>(REQUEST | RESPONSE | MESSAGE | CONTEXT)</code>
	 */
	private static final int DEFAULT_PRINT_CONDITION = PRINT_ON_REQUEST
			| PRINT_ON_RESPONSE | PRINT_MESSAGE | PRINT_CONTEXT;

	/**
	 * Default print stream <code>System.out</code>
	 */
	private static final PrintStream DEFAULT_PRINT_STREAM = System.out;

	/** Delimiter for request */
	private final static String REQUEST_DELIMITER = ">>>>>>>>>> Request";

	/** Delimiter for response */
	private final static String RESPONSE_DELIMITER = "<<<<<<<<<< Response";

	/**
	 * PrintExtension constructor
	 */
	public PrintExtension() {
		super();
	}

	/** property accessor for printcond */
	public int getPrintCondition() {
		return printcond;
	}

	/** property setter for printcond */
	public void setPrintCondition(int printcond) {
		this.printcond = printcond;
	}

	/** property accessor for ps */
	public PrintStream getPrintStream() {
		return ps;
	}

	/** property setter for ps */
	public void setPrintStream(PrintStream ps) {
		this.ps = ps;
	}

	/** property accessor for name */
	public String getName() {
		return name;
	}

	/** property setter for name */
	public void setName(String name) {
		this.name = name;
	}

	/** property accessor for profile name */
	public String getProfileName() {
		return profile.getName();
	}

	/** property setter for profile name; an unknown name keeps the current profile */
	public void setProfileName(String profilename) {
		try {
			profile = Profile.getInstance(profilename);
		} catch (NoSuchProfileException nspe) {

		}
	}

	/**
	 * invoked on the request; prints the incoming message without changing it
	 */

	public void invokeOnRequest(MessageContext inmc, Hashtable context)
			throws BubbleException {
		printMessage(PRINT_ON_REQUEST, REQUEST_DELIMITER, inmc);
		return;
	}

	/**
	 * invoke on response, basically the same as above, except that the response
	 * delimiter is used
	 */
	public void invokeOnResponse(MessageContext inmc, Hashtable context)
			throws BubbleException {

		printMessage(PRINT_ON_RESPONSE, RESPONSE_DELIMITER, inmc);
		return;
	}

	/** Print message if needed at request or response */
	private void printMessage(int condition, String delimiter,
			MessageContext inmc) {
		// The phase bit is checked first. If it is clear, nothing at all is printed, even when
		// MESSAGE or CONTEXT is set.
		if ((printcond & condition) != 0) {
			if ((printcond & PRINT_MESSAGE) != 0) {
				ps.print(delimiter);
				ps.print(name);
				ps.println(" MESSAGE STARTS");
				try {
					// The serialized bytes are decoded as UTF-8 for display. A null context or
					// null message prints "null" instead of failing.
					if (inmc != null && inmc.getMessage() != null)
						ps.println(new String(profile.serialize(inmc.getMessage())
								.writeTo(), "UTF-8"));
					else
						ps.println("null");
				} catch (Exception e) {
					// Serialization errors go to the same stream and are not rethrown. The ENDS
					// delimiter below is still printed, so the block stays paired.
					ps.print("Exception occured: ");
					e.printStackTrace(ps);
				}
				ps.print(delimiter);
				ps.print(name);
				ps.println(" MESSAGE ENDS");
			}
			if ((printcond & PRINT_CONTEXT) != 0) {
				ps.print(delimiter);
				ps.print(name);
				ps.println(" CONTEXT STARTS");
				if (inmc == null)
					ps.println("null");
				else {
					// 0 selects the internal attributes, 1 the external ones
					Enumeration en = inmc
							.getAttributeKeys(0);
					while (en.hasMoreElements()) {
						String key = (String) en.nextElement();
						// The "I{" and "E{" prefixes mark which attribute set each key/value pair
						// came from.
						ps.println("I{" + key + ", "
								+ inmc.getAttribute(key, 0)
								+ "}");
					}
					en = inmc.getAttributeKeys(1);
					while (en.hasMoreElements()) {
						String key = (String) en.nextElement();
						ps.println("E{" + key + ", "
								+ inmc.getAttribute(key, 1)
								+ "}");
					}

				}
				ps.print(delimiter);
				ps.print(name);
				ps.println(" CONTEXT ENDS");
			}
		}
	}
}
