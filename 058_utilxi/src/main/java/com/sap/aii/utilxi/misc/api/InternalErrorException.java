package com.sap.aii.utilxi.misc.api;

/**
 *
 *
 * Runtime exception signalling an internal error.
 *
 */
public class InternalErrorException extends BaseRuntimeException
{
    /**
     * Shares the same serialVersionUID value as the other classes in this package.
     */
    private static final long serialVersionUID = 42L;

    /**
     *
     * Constructor
     *
     * @param rootCause  Root cause of this exception
     *
     */
    public InternalErrorException(Throwable rootCause)
    {
        // Wraps an underlying failure as an unchecked internal error.
        super(rootCause);
    }

    /**
     *
     * Constructor
     *
     * @param babelMessage Text and parameters of message describing exception
     *
     */
    public InternalErrorException(BabelMessage babelMessage)
    {
        super(babelMessage);
    }

    /**
     *
     * Constructor
     *
     * @param babelMessage Text and parameters of message describing exception
     * @param rootCause Root cause of this exception
     *
     */
    public InternalErrorException(BabelMessage babelMessage,
        Throwable rootCause)
    {
        super(babelMessage, rootCause);
    }
}
