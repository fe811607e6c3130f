package com.sap.aii.utilxi.xml.xdom;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidCallException;

/**
 * <p> 
 * <B>Class description.</B>
 * 
 * Exception thrown if there is a attempt to perform an
 * action which would corrupt the structure and thus 
 * violate the consistency constraints in the model.
 * 
 * <p>
 * 
 */
public class StructureCorruptingException extends InvalidCallException {

    private static final long serialVersionUID = 42L;

    /**
     * Same key prefix as RB_exception.RB, so these messages use the same keys as that class.
     */
    private static final String RB = "com.sap.aii.utilxi.xml.xdom.rb_exception.";
    
    /**
     * Basic constructor.
     * @param babelMessage
     *            {@link com.sap.aii.utilxi.misc.api.BabelMessage Message}
     *            describing the problem.
     */
    public StructureCorruptingException(BabelMessage babelMessage) {
        super(babelMessage);
    }

    /**
     * Constructor with root cause.
     * @param babelMessage
     *            {@link com.sap.aii.utilxi.misc.api.BabelMessage Message}
     *            describing the problem.
     * @param rootCause
     *            of the problem.
     */
    public StructureCorruptingException(
        BabelMessage babelMessage,
        Throwable rootCause) {
        super(babelMessage, rootCause);
    }
    
    /** Create default message about bad structure with parent. **/
    public static BabelMessage createMsg_PARENT() {
        // Returns a new message per call, unlike the shared constant in RB_exception.
        return new BabelMessage(RB+"PARENT");
    }
    /** Create default message about bad structure where uri is null. **/
    public static BabelMessage createMsg_NO_URI() {
        return new BabelMessage(RB+"NO_URI");
    }        
}
