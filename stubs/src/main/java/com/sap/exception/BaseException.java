// Stand-in for the checked base exception of the application server's exception library: a plain
// java.lang.Exception with a cause.
package com.sap.exception;

public class BaseException extends Exception implements IBaseException {

    private static final long serialVersionUID = 42L;

    public BaseException(Throwable cause) {
        super(cause);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * A message read from the accessor's resource bundle by its id and filled with the
     * parameters; without bundle text the message is the id followed by the parameters.
     */
    public BaseException(com.sap.tc.logging.Location location, com.sap.localization.ResourceAccessor accessor,
            String messageId, Object[] parameters, Throwable cause) {
        super(text(accessor, messageId, parameters), cause);
    }

    private static String text(com.sap.localization.ResourceAccessor accessor, String messageId, Object[] parameters) {
        String pattern = accessor == null ? null : accessor.getMessageText(java.util.Locale.getDefault(), messageId);
        if (pattern == null) {
            return parameters == null || parameters.length == 0 ? messageId
                    : messageId + " " + java.util.Arrays.toString(parameters);
        }
        return parameters == null ? pattern : java.text.MessageFormat.format(pattern, parameters);
    }
}
