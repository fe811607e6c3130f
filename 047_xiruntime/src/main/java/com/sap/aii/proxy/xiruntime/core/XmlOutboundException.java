/*
 * Defines the system-fault exception raised on the outbound send path, together with static
 * builders for its English message texts. The constructors are package-private and forward plain
 * text, a BabelMessage or a root cause to SystemFaultException. Callers such as XmlOutbound and
 * XmlOutboundXI build a text with a createMsg_ method and pass it to the String constructor before
 * throwing.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class XmlOutboundException extends SystemFaultException{

    /**
     * Fixed serial version; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 3014102003L;

    XmlOutboundException() {
        super ();
    }

    XmlOutboundException(Throwable rootCause) {
        super(rootCause);    
    }

    XmlOutboundException(String msg) {
        super(msg);
    }

    /**
     * XmlOutboundXI uses this form to wrap a JPFException with its own message, keeping the
     * original as the cause.
     */
    XmlOutboundException(String msg, Throwable rootCause) {
        super(msg, rootCause);
    }

    /**
     * Takes a BabelMessage instead of plain text and leaves its handling to SystemFaultException.
     */
    XmlOutboundException(BabelMessage babelMessage) {
        super(babelMessage);
    }

    XmlOutboundException(BabelMessage babelMessage, Throwable rootCause) {
        super(babelMessage, rootCause);
    }

    // ##################################### MESSAGE TEXTS #######################################
    
    static String createMsg_PROXY_VERSION_MISMATCH (String proxyVersion, String runtimeVersion, String proxyClassName){
        // Arguments are joined with '+', so a null version prints as "null"; the text is split
        // over two lines by "\n".
        String msg = "Mismatch between proxy version " + proxyVersion +
                      " and runtime version " + runtimeVersion + "\n" +
                      "Please regenerate proxy class " + proxyClassName;
        return msg;
    }
    static String createMsg_TYPE_VERSION_MISMATCH (String typeVersion, String runtimeVersion, String typeClassName){
        // Built like the proxy text, but with the type version and the type's class name.
        String msg = "Mismatch between type version " + typeVersion +
                      " and runtime version " + runtimeVersion + "\n" +
                      "Please regenerate proxy class " + typeClassName;
        return msg;
    }
    
   /**
    * Thrown by XmlOutboundXI when XmlSystemAccess returns no properties.
    */
   static String createMsg_NO_PROPERTIES() {
        return ("No properties found");
    }

    /**
     * Used when neither the specifier, the landscape nor the self-test case supplies a sender
     * service.
     */
    static String createMsg_NO_SENDER_SERVICE() {
        return ("No sender service found or provided. Please check errors and warnings in JPR trace for possible reasons.");
    }

    /**
     * Used when the destination is still null or empty after both of its sources were tried.
     */
    static String createMsg_NO_DESTINATION() {
        return ("No destination for Integration Server found");
    }

    static String createMsg_EO_NO_MESSAGE_ID() {
        return ("Outbound EO handling: Exactly Once requires a message ID (to be provided in the message specifier)");
    }

    static String createMsg_EO_NO_ID_LOGGER(String filename) {
        return ("Outbound EO handling: Cannot create message ID logger under filename " + filename);
    }

    /**
     * Takes the found ID first and the expected ID second.
     */
    static String createMsg_EO_MESSAGE_ID_MISMATCH(String idFound, String idExpected) {
        return ("Outbound EO handling: Message ID mismatch. Found ID: " + idFound +
                ", expected ID: " + idExpected);
    }

    static String createMsg_NO_J2EE() {
        return ("Messaging System requires J2EE environment");
    }

    /**
     * Builders that take msg append another exception's message after "Exception: ".
     */
    static String createMsg_ERROR_CREATING_GUID(String msg) {
        return ("Error creating GUID. Exception: " + msg);
    }

    static String createMsg_ILLEGAL_CONV_ID(String msg) {
        return ("Illegal conversation id. Exception: " + msg);
    }

    static String createMsg_UNKNOWN_DELIVERY_SEMANTICS(String msg) {
        return ("Unknown delivery semantics. Exception: " + msg);
    }

    /**
     * The connection name sits between fixed words, and a null name prints as "null".
     */
    static String createMsg_NO_MS_CONNECTION(String name) {
        return ("Cannot create connection " + name + " to Messaging System");
    }

    static String createMsg_NO_MS_MESSAGE(String msg) {
        return ("Cannot create Messaging System message. Exception: " + msg);
    }

    static String createMsg_NO_XMB_MESSAGE() {
        return ("No XMB message in Messaging System message");
    }

    /**
     * Raised for an asynchronous send when the message has no reliable messaging header.
     */
    static String createMsg_NO_REL_MSG_HEADER() {
        return ("No Reliable Messaging Header found");
    }

    static String createMsg_ERROR_SETTING_PAYLOAD(String msg) {
        return ("Error setting payload. Exception: " + msg);
    }

    static String createMsg_ERROR_ADDING_ATTACHMENT(String msg) {
        return ("Error adding attachment. Exception: " + msg);
    }

    static String createMsg_ERROR_ADDING_HOPLIST_ENTRY(String msg) {
        return ("Error adding first hoplist entry. Exception: " + msg);
    }

    static String createMsg_ERROR_SENDING_MS_MESSAGE(String msg) {
        return ("Error sending MS message. Exception: " + msg);
    }
 
}
