package com.sap.aii.utilxi.misc.api;

/**
 *
 *
 * This exception is thrown if a method has been invoked with an invalid
 * argument.
 * <P>
 *
 */
public class InvalidArgumentException extends InvalidCallException
{
    /**
     * Prefix of the resource bundle keys for the messages below. The key suffix is appended as it
     * stands.
     */
    private static final String RB = "com.sap.aii.utilxi.misc.api.rb_exception.";

    private static final long serialVersionUID = 42L;

    /**
     *
     * Constructor
     *
     * @param mess         Text and parameters of the message describing the
     *                     item that is invalid
     *
     */
    public InvalidArgumentException(BabelMessage mess)
    {
        // Passes a caller-built message straight to InvalidCallException.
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
    public InvalidArgumentException(String parameterName, Object value)
    {
        // The message takes the parameter name and the rejected value as its two arguments.
        super(new BabelMessage(RB+"MESS_INVALLD_PARAMETER_VALUE", parameterName, value));
    }

    /**
     *
     * Constructor
     *
     * @param parameterName  Name of the invalid parameter
     * @param value          Value of the invalid parameter
     * @param rootcause      Root cause of this exception
     *
     */
     public InvalidArgumentException(String parameterName, Object value, Throwable rootcause)
    {
        // Same message as the two-argument form, but it also keeps the cause.
        super(new BabelMessage(RB+"MESS_INVALLD_PARAMETER_VALUE", parameterName, value), rootcause);
    }
}
