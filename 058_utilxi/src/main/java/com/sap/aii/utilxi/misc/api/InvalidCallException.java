package com.sap.aii.utilxi.misc.api;

/**
 *
 *
 * This exception is thrown if a method has been invoked inappropriately,
 * or with an inappropriate item.
 * <P>
 * Example:
 * When an (invalid) instance is passed to a method.
 * <P>
 *
 */
public class InvalidCallException extends InternalErrorException
{
    private static final long serialVersionUID = 42L;
    /**
     * Same bundle prefix as in InvalidArgumentException. Both classes must use the same message
     * key.
     */
    private static final String RB = "com.sap.aii.utilxi.misc.api.rb_exception.";

    /**
     *
     * Constructor
     *
     * @param mess     Text and parameters of message describing the
     *                 item that is invalid
     *
     */
    public InvalidCallException(BabelMessage mess)
    {
        // Passes the caller's message through to InternalErrorException.
        super(mess);
    }

    /**
     *
     * Constructor
     *
     * @param parameterName  Name of the invalid parameter
     * @param value          Value of the invalid parameter
     *
     */
    public InvalidCallException(String parameterName, Object value)
    {
        // The message takes the parameter name and the rejected value as its two arguments.
        super(new BabelMessage(RB+"MESS_INVALLD_PARAMETER_VALUE", parameterName, value));
    }

    /**
     *
     * Constructor
     *
     * @param babelMessage Text and parameters of message describing exception
     * @param rootCause Root cause of this exception
     *
     */
    public InvalidCallException(BabelMessage babelMessage,
        Throwable rootCause)
    {
        // Keeps both the message and the underlying cause.
        super(babelMessage, rootCause);
    }
}
