package com.sap.aii.af.lib.util.configuration.string;

/**
 * Base class for exceptions raised during string validation
 * <p>
 * If available, the constructors with a positional parameter will append a visual mark to the message passed 
 * that indicates the area as defined by the positional parameters.   
 *
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1l;

    public ValidationException() {
        super();
    }

    public ValidationException(String cause) {
        super(cause);
    }

    /**
     * Create a new exception with a fault range marked in the original string
     * @param cause The cause of the exception
     * @param configuration The validated String that caused the exception
     * @param pointerStart The start of the character range where the fault has occurred 
     */
    public ValidationException(String cause, String configuration, int pointerStart) {
        // Marks the single character at pointerStart.
        this(cause, configuration, pointerStart, 1);
    }

    /**
     * Create a new exception with a fault range marked in the original string
     * @param cause The cause of the exception
     * @param configuration The validated String that caused the exception
     * @param pointerStart The start of the character range where the fault has occurred
     * @param rangeLength The number of characters of the range where the fault has occurred 
     */
    public ValidationException(String cause,
            String configuration,
            int pointerStart,
            int rangeLength) {
        // The marked range is wrapped in > and <. For example, "a(b" with start 1 gives "cause at
        // a>(<b". The range must lie within the string, or substring throws.
        super(cause + " at " //$NON-NLS-1$
                + configuration.substring(0, pointerStart)
                +">"  //$NON-NLS-1$
                + configuration.substring(pointerStart, pointerStart + rangeLength)
                +"<"  //$NON-NLS-1$
                + configuration.substring(pointerStart + rangeLength, configuration.length()));
    }

    public ValidationException(String cause, Throwable nested) {
        super(cause, nested);
    }

}
