// Stand-in for the RFC connector's newer API (com.sap.conn.jco). Own code, written from the
// callers; it runs on the classic API stand-in (com.sap.mw.jco), whose back-end stand-in answers
// the calls.
package com.sap.conn.jco;

/**
 * A checked exception holding a numeric group and a string key; message class, number and
 * parameters start as null and the message type as a blank until the package-private setMessage
 * fills them.
 */
public class JCoException extends Exception {

    private static final long serialVersionUID = 1L;

    public static final int JCO_ERROR_COMMUNICATION = 102;
    public static final int JCO_ERROR_LOGON_FAILURE = 103;
    public static final int JCO_ERROR_ABAP_EXCEPTION = 104;
    public static final int JCO_ERROR_SYSTEM_FAILURE = 104;
    public static final int JCO_ERROR_FUNCTION_NOT_FOUND = 126;

    private final int group;
    private final String key;
    private String messageClass;
    private char messageType = ' ';
    private String messageNumber;
    private String[] messageParameters;

    public JCoException(int group, String key, String message) {
        super(message);
        this.group = group;
        this.key = key;
    }

    public JCoException(int group, String key, String message, Throwable cause) {
        super(message, cause);
        this.group = group;
        this.key = key;
    }

    public int getGroup() {
        return group;
    }

    public String getKey() {
        return key;
    }

    public String getMessageClass() {
        return messageClass;
    }

    public char getMessageType() {
        return messageType;
    }

    public String getMessageNumber() {
        return messageNumber;
    }

    public String[] getMessageParameters() {
        return messageParameters;
    }

    void setMessage(String messageClass, char messageType, String messageNumber, String[] parameters) {
        this.messageClass = messageClass;
        this.messageType = messageType;
        this.messageNumber = messageNumber;
        this.messageParameters = parameters;
    }
}
