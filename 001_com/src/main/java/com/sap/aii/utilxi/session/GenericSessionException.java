/*
 * Checked session exception carrying a localized BabelMessage, with factories that build the
 * session-store failure from the message key in Rb_all, with or without a root cause.
 */
package com.sap.aii.utilxi.session;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public class GenericSessionException extends BaseException {
	
	private static final long serialVersionUID = 43L;
	
	public GenericSessionException( final BabelMessage babelMessage ) 
    {
    	super( babelMessage );
    }
    
    public GenericSessionException( BabelMessage babelMessage, final Throwable rootCause )
    {
        super( babelMessage, rootCause );
    }
    
    /**
     * Builds the store failure without a cause; the overload below keeps one.
     */
    public static GenericSessionException createStoreSessionFailed() {
    	return new GenericSessionException(Rb_all.getERROR_SESSION_STORE());
    }
    
    public static GenericSessionException createStoreSessionFailed( Throwable rootCause )
    {
        return new GenericSessionException(Rb_all.getERROR_SESSION_STORE(), rootCause);
    }

}
