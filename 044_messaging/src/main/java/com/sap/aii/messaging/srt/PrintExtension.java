package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.pkg.NoSuchProfileException;
import com.sap.aii.messaging.pkg.Profile;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A extension service that prints messages and contents coming with requests
 * or responses on a print stream (System.out by default). 
 */
public class PrintExtension implements ExtensionService {
	
	/**
	 * The condition of printings. It is a bitwise OR of the following flags.
	 */
	private int printcond;
	
	/**
	 * The profile of serializing the message of the message context if necessary.
	 */
	private Profile profile;
	
	/**
	 * The stream to output.
	 */
	private PrintStream ps;
	
	/**
	 * The name of this printer.
	 */
	private String name;
	
	/**
	 * The bit position to indicate printing messages on request.
	 */
	public static final int PRINT_ON_REQUEST = 0x1;
	
	/**
	 * The bit position to indicate printing messages on response.
	 */
	public static final int PRINT_ON_RESPONSE = 0x2;
	
	/**
	 * The bit position to indicate printing the message object 
	 * of the message context.
	 */
	public static final int PRINT_MESSAGE = 0x4;
	
	/**
	 * The bit position to indicate printing the contents of the message context.
	 */
	public static final int PRINT_CONTEXT = 0x8;
	
	/**
	 * The default <code>Profile</code> of serialization.
	 */
	private static final Profile DEFAULT_PROFILE = Profile.getInstance();

	/**
	 * The default print condition.
	 */
	private static final int DEFAULT_PRINT_CONDITION = PRINT_ON_REQUEST | PRINT_ON_RESPONSE | 0x4 | 0x8;
	
	/**
	 * The default print stream.
	 */
	private static final PrintStream DEFAULT_PRINT_STREAM = System.out;
	
	/**
	 * The delimiter for requests.
	 */
	private static final String REQUEST_DELIMITER = ">>>>>>>>>> Request";
	
	/**
	 * The delimiter for responses.
	 */
	private static final String RESPONSE_DELIMITER = "<<<<<<<<<< Response";
	
	/**
	 * <code>PrintExtension</code> default constructor.
	 */
	public PrintExtension() {
		// By default all four flags are set, so both requests and responses print with message and
		// context sections.
		this.printcond = DEFAULT_PRINT_CONDITION;
		this.profile = DEFAULT_PROFILE;
		this.ps = DEFAULT_PRINT_STREAM;
		// The hash code only gives a default label to tell printers apart in output; it is not
		// guaranteed unique.
		this.name = Integer.toString(hashCode());
	}
	
	/**
	 * Get the print condition.
	 */
	public int getPrintCondition() {
		return printcond;
	}

	/**
	 * Set the <code>printcond</code>.
	 */
	public void setPrintCondition(int printcond) {
		this.printcond = printcond;
	}

	/**
	 * Returns the <code>ps</code>.
	 */
	public PrintStream getPrintStream() {
		return ps;
	}

	/**
	 * Sets the <code>ps</code> to the given <code>PrintStream</code>.
	 */
	public void setPrintStream(PrintStream ps) {
		this.ps = ps;
	}

	/**
	 * Returns the <code>name</code>.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the <code>name</code>.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get the name of the <code>Profile</code> used in this printer.
	 */
	public String getProfileName() {
		return profile.getName();
	}
	
	/**
	 * Set the <code>profile</code> to the given <code>Profile</code> name.
	 */
	public void setProfileName(String profilename) {
		// An unknown profile name is ignored and the previous profile stays in effect, so a failed
		// lookup does not change output.
		try {
			profile = Profile.getInstance(profilename);
		} catch (NoSuchProfileException e) {
		}
	}
	
	/**
	 * The callback method to be invoked when the message context arrives.
	 * 
	 * @param inmc
	 * 			The <code>MessageContext</code> of an incoming message.
	 * @param extcntxt
	 * 			The context sharing by the <code>ExtensionServiceBubble</code>
	 * 			at which the extension service attached.
	 */
	public void invokeOnRequest(MessageContext inmc, Hashtable extcntxt)
		throws BubbleException {
		printMessage(PRINT_ON_REQUEST, REQUEST_DELIMITER, inmc);
	}

	/**
	 * The callback method to be invoked when the message context arrives.
	 * 
	 * @param inmc
	 * 			The <code>MessageContext</code> of an outgoing message.
	 * @param extcntxt
	 * 			The context sharing by the <code>ExtensionServiceBubble</code>
	 * 			at which the extension service attached.
	 */
	public void invokeOnResponse(MessageContext inmc, Hashtable extcntxt)
		throws BubbleException {
		printMessage(PRINT_ON_RESPONSE, RESPONSE_DELIMITER, inmc);
	}
	
	/**
	 * The private method to print the contents of the given <code>MessageContext</code>.
	 * 
	 * @param condition
	 * 			The printing condition to be satisfied.	
	 * @param delimiter
	 * 			The string delimiting the printing region of a request or response.
	 * @param inmc
	 * 			The <code>MessageContext</code> of a request or response.
	 */
	private void printMessage(int condition, String delimiter, MessageContext inmc) {
		// Nothing prints unless the direction flag matches; PRINT_MESSAGE and PRINT_CONTEXT alone,
		// without PRINT_ON_REQUEST or PRINT_ON_RESPONSE, print nothing.
		if ((printcond & condition) != 0) {
			if ((printcond & PRINT_MESSAGE) != 0) {
				ps.print(delimiter);
				ps.print(name);
				ps.println(" MESSAGE STARTS");
				// Serialization failures are printed inside the delimited region instead of
				// thrown, so printing never interrupts the request or response flow.
				try {
					if (inmc == null || inmc.getMessage() == null) {
						ps.println("null");
					} else {
						// The serialized bytes are decoded as UTF-8; a profile writing another
						// encoding would show garbled text here.
						ps.println(new String(profile.serialize(inmc.getMessage()).writeTo(), "UTF-8"));
					}
				} catch (Exception e) {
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
				// A null context still produces the start and end markers with "null" between
				// them, keeping the output regions balanced.
				if (inmc != null) {
					// attribute scope 0: instance attributes
					for (Enumeration en = inmc.getAttributeKeys(0); en.hasMoreElements();) {
						String key = (String) en.nextElement();
						ps.println("I{" + key + ", " + inmc.getAttribute(key, 0) + "}");		
					}
					// attribute scope 1: exchange attributes
					for (Enumeration en = inmc.getAttributeKeys(1); en.hasMoreElements();) {
						String key = (String) en.nextElement();
						ps.println("E{" + key + ", " + inmc.getAttribute(key, 1) + "}");		
					}
				} else {
					ps.println("null");
				}
				ps.print(delimiter);
				ps.print(name);
				ps.println(" CONTEXT ENDS");
			}
		}
	}

}
