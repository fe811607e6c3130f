package com.sap.aii.adapter.soap.ejb;

import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.pkg.NoSuchProfileException;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.srt.ExtensionService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Example implementation of an extension invoked on request and response
 * messages passed through a bubble. The extension prints contents of the
 * message and message context to the trace.
 * <p>
 * It can be customized by means of simple Java Bean properties. The
 * extension defines the following parameters:
 * <ul>
 * <li><b>Name</b> - name used to identify the extension</li>
 * <li><b>Profile Name</b> - name of the profile used to serialize the
 * message</li>
 * <li><b>Print Condition</b> - print condition</li>
 * </ul>
 * Print condition is a decimal number composed of a combination of values as
 * indicated in the following table:
 * <table border="1">
 * <caption>Print Condition</caption>
 * <tr>
 * <th>Value</th>
 * <th>Description</th>
 * <th>When</th>
 * </tr>
 * <tr>
 * <td>1</td>
 * <td>Print request message</td>
 * <td>Always</td>
 * </tr>
 * <tr>
 * <td>2</td>
 * <td>Print response message</td>
 * <td>Always</td>
 * </tr>
 * <tr>
 * <td>3</td>
 * <td>Print request and response messages</td>
 * <td>Always</td>
 * </tr>
 * <tr>
 * <td>4</td>
 * <td>Print message</td>
 * <td>Condition value of 1, 2 or 3 is specified</td>
 * </tr>
 * <tr>
 * <td>8</td>
 * <td>Print context</td>
 * <td>Condition value of 1, 2 or 3 is specified</td>
 * </tr>
 * <tr>
 * <td>12</td>
 * <td>Print message and context</td>
 * <td>Condition value of 1, 2 or 3 is specified</td>
 * </tr>
 * <tr>
 * <td>15</td>
 * <td>Print request and response message contents and context</td>
 * <td>Default value of the property</td>
 * </tr>
 * </table>
 * There will be no output if the Print Condition property is not set to a
 * non-zero value.
 * 
 * @see com.sap.aii.af.sdk.xi.srt.ExtensionService
 * @see com.sap.aii.af.sdk.xi.pkg.Profile
 */
public class BubbleLogExtension implements ExtensionService {

    /**
     * Version string.
     */
    public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_ejb_module/ejbm/api/com/sap/aii/adapter/soap/ejb/BubbleLogExtension.java#1 $";

    /**
     * Trace object assigned to this class. Used for logging and tracing.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    // *****************************************************************
    // Instance and class variables
    // *****************************************************************

    /**
     * Print condition. Print condition is a decimal number composed from a
     * combination of following print condition parameters: 1 - print request
     * message, 2 - print response message, 4 - print message contents, 8 -
     * print message context
     */
    private int printcond = DEFAULT_PRINT_CONDITION;

    /**
     * Profile used for serializing the message.
     */
    private Profile profile = DEFAULT_PROFILE;

    /**
     * Name of the extension
     */
    private String name = Integer.toString(hashCode());

    // ============================================
    // ============================================
    // Private fields
    // ============================================
    private String reqheader = REQUEST_DELIMITER + name;
    /**
     * The header strings are built here from the initial name. setName rebuilds both, so any other
     * way of changing name leaves them stale.
     */
    private String resheader = RESPONSE_DELIMITER + name;

    // ============================================
    // ============================================
    // Constants
    // ============================================
    /**
     * 1 - print request
     */
    public static final int PRINT_ON_REQUEST = 1;

    /**
     * 2 - print response
     */
    public static final int PRINT_ON_RESPONSE = 2;

    /**
     * 4 - print message
     */
    public static final int PRINT_MESSAGE = 4;

    /**
     * 8 - print message context
     */
    public static final int PRINT_CONTEXT = 8;

    // ============================================
    // ============================================
    // Private constants
    // ============================================
    private static final Profile DEFAULT_PROFILE = Profile.getInstance();

    // 1 + 2 + 4 + 8
    private static final int DEFAULT_PRINT_CONDITION = PRINT_ON_REQUEST | PRINT_ON_RESPONSE | PRINT_MESSAGE
            | PRINT_CONTEXT;

    /**
     * Prefixed to the extension name to mark where a request block begins in the trace, e.g.
     * ">>>>>>>>>> Request" followed directly by the name with no separator.
     */
    private static final String REQUEST_DELIMITER = ">>>>>>>>>> Request";

    /**
     * Same role as REQUEST_DELIMITER, but for response blocks. The arrows point the other way so
     * the two directions are easy to tell apart in the trace.
     */
    private static final String RESPONSE_DELIMITER = "<<<<<<<<<< Response";

    // *****************************************************************
    // *****************************************************************
    // Property access methods
    // *****************************************************************
    /**
     * Retrieves the print condition currently set. Print condition is a decimal
     * number composed from a combination of following print condition
     * parameters: 1 - print request message, 2 - print response message, 4 -
     * print message contents, 8 - print message context
     * 
     * @return print condition
     */
    public int getPrintCondition() {
        // The value is returned as stored and is never range-checked. Bits above 8 have no effect,
        // and 0 turns all output off.
        return printcond;
    }

    /**
     * Sets the print condition for the class. Print condition is a decimal
     * number composed from a combination of following print condition
     * parameters: 1 - print request message, 2 - print response message, 4 -
     * print message contents, 8 - print message context
     * 
     * @param printcond
     *            print condition
     */
    public void setPrintCondition(int printcond) {
        // Changes are picked up on the next request or response, because printMessage reads the
        // field on every call. A value of 4, 8 or 12 alone prints nothing, since neither the
        // request bit nor the response bit is set.
        this.printcond = printcond;
    }

    /**
     * Gets the extension name
     * 
     * @return extension name
     */
    public String getName() {
        // Unless setName is called, this is the decimal hashCode captured when the instance was
        // constructed.
        return name;
    }

    /**
     * Sets the extension name. This is used for identification of the extension
     * instance (e.g. in log prefix)
     * 
     * @param name
     *            extension name
     */
    public void setName(String name) {
        // The headers must be rebuilt together with the name, or trace blocks keep the old prefix.
        // A null name is concatenated as the text "null".
        this.name = name;
        reqheader = REQUEST_DELIMITER + name;
        resheader = RESPONSE_DELIMITER + name;
    }

    /**
     * Gets the name of profile used for serializing the message
     * 
     * @return profile name
     */
    public String getProfileName() {
        // This never returns null from a failed lookup, because setProfileName keeps the previous
        // profile when the name is not found.
        return profile.getName();
    }

    /**
     * Sets the name of profile used for serializing the message
     * 
     * @param profilename
     *            profile name
     */
    public void setProfileName(String profilename) {
        // An unknown profile name leaves the previous profile in place, which starts as
        // DEFAULT_PROFILE. The setter therefore never fails and never clears the profile.
        try {
            profile = Profile.getInstance(profilename);
        } catch (NoSuchProfileException ex) {
            /*
             * if the profile instance is not found just keep the current
             * profile
             */
        }
    }

    // =================================================================
    // =================================================================
    // ExtensionService interface
    // =================================================================
    // =================================================================

    /**
     * Prints request message and/or message context (depending on print
     * condition) to the trace
     * 
     * @param inmc
     *            message context holding a persistable request message
     * @param extcntxt
     *            shared context between all extensions and the application
     *            ignored by this function
     * @exception BubbleException
     *                this exception is never thrown by this implementation
     */
    public void invokeOnRequest(MessageContext inmc, Hashtable extcntxt)
            throws BubbleException {
        // The signature string is shared with the trace entry and exit calls, so both carry the
        // same method label.
        final String SIGNATURE = SIGNATURE_INVOKEONREQUEST;
        TRACE.entering(SIGNATURE, new Object[] { inmc, extcntxt });

        // Passing PRINT_ON_REQUEST makes the output depend on bit 1 of printcond. Any exception
        // raised while building the output is written into the trace text and never thrown.
        printMessage(PRINT_ON_REQUEST, reqheader, inmc);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Prints response message and/or message context (depending on print
     * condition) to the trace
     * 
     * @param inmc
     *            message context holding a persistable response message
     * @param extcntxt
     *            shared context between all extensions and the application
     *            extension ignored by this function
     * @exception BubbleException
     *                this exception is never thrown by this implementation
     */
    public void invokeOnResponse(MessageContext inmc, Hashtable extcntxt)
            throws BubbleException {
        final String SIGNATURE = SIGNATURE_INVOKEONRESPONSE;
        TRACE.entering(SIGNATURE, new Object[] { inmc, extcntxt });

        // Uses bit 2 of printcond. The handling is otherwise the same as for requests.
        printMessage(PRINT_ON_RESPONSE, resheader, inmc);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Prints the message and/or message context to the trace
     * 
     * @param pc
     *            print condition
     * @param header
     *            block header to be used for outputting the message
     * @param inmc
     *            message context
     */
    private void printMessage(int pc, String header, MessageContext inmc) {

        // if the operation is to be performed
        if ((printcond & pc) != 0) {

            // All sections are collected into one buffer so the trace gets a single info entry per
            // invocation. Nothing is added between sections, so they run together with no line
            // breaks.
            StringWriter strbuf = new StringWriter();

            // append message contents to stringbuffer
            if ((printcond & PRINT_MESSAGE) != 0) {

                // The message section is only entered when bit 4 is set. An exception during
                // serialization is written into the buffer between the BEGINS and ENDS markers, so
                // the markers still pair up.
                strbuf.write(header + " MESSAGE BEGINS");
                // take heed of non-serializable input message
                try {

                    // check message is null
                    if (inmc == null || inmc.getMessage() == null)
                        strbuf.write("null");
                    else {
                        // Serialize the message with the profile and convert
                        // the UTF-8 encoded bytes to a string.
                        // Append string to the string buffer.
                        strbuf.write(new String(profile.serialize(
                                inmc.getMessage()).writeTo(), "UTF-8"));
                    }

                } catch (Exception ex) {
                    // The full stack trace is captured as text so it can be written into the same
                    // trace entry as the rest of the output.
                    StringWriter sewriter = new StringWriter();
                    PrintWriter pewriter = new PrintWriter(sewriter);

                    ex.printStackTrace(pewriter);
                    // The PrintWriter is flushed before its text is read, so none of the stack
                    // trace is left unwritten in the buffer.
                    pewriter.flush();

                    // Swallowing the exception here means a message that cannot be serialized
                    // never stops the context section or the call itself.
                    strbuf.write("Exception occured: " + sewriter.toString());
                }
                // Always written when bit 4 is set, even when the message is null or serialization
                // failed.
                strbuf.write(header + " MESSAGE ENDS");
            }

            // append message context to stringbuffer
            if ((printcond & PRINT_CONTEXT) != 0) {

                // Unlike the message section, this part has no null guard. A null inmc with bit 8
                // set throws a NullPointerException out of the extension.
                strbuf.write(header + " CONTEXT STARS");

                // unfold inbound properties
                Enumeration e = inmc.getAttributeKeys(0);
                while (e.hasMoreElements()) {
                    // get next property name and value
                    String key = (String) e.nextElement();
                    // The key is cast to String, so a key of any other type throws
                    // ClassCastException here.
                    strbuf.write("I{" + key + ", "
                            + inmc.getAttribute(key, 0)
                            + "}");
                }

                // unfold outbound properties
                e = inmc.getAttributeKeys(1);
                while (e.hasMoreElements()) {
                    // get next property name and value
                    String key = (String) e.nextElement();
                    // Outbound entries use the E tag. The format is otherwise identical to the
                    // inbound entries.
                    strbuf.write("E{" + key + ", "
                            + inmc.getAttribute(key, 1)
                            + "}");
                }

                strbuf.write(header + " CONTEXT ENDS");
            }

            // A single info entry is written under the SAP module root category. Nothing is
            // written at all unless the request or response bit matched.
            TRACE.infoT(SIGNATURE_PRINTMESSAGE, ModuleCategories.SAP_MODULE_ROOT,
                    strbuf.toString());
        }
    }

    /**
     * These labels appear in the trace output only. They do not match the real parameter lists, so
     * nothing depends on them by reflection.
     */
    static final String SIGNATURE_INVOKEONREQUEST = "invokeOnRequest(Message, MessageContext, Hashtable)";
    static final String SIGNATURE_INVOKEONRESPONSE = "invokeOnResponse(Message, MessageContext, Hashtable)";
    static final String SIGNATURE_PRINTMESSAGE = "printMessage(int, Message, MessageContext, Hashtable)";

}
