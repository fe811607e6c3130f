package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Exception that is thrown when a link could not be resolved.
 */
public class LinkResolveException extends BaseException {

	/**
	 * Fixed serial version; changing it breaks reading instances serialized earlier.
	 */
	static final long serialVersionUID = 42L;
	
    public LinkResolveException(BabelMessage msg) {
        super(msg);
    }

    public LinkResolveException(Throwable th) {
        super(th);
    }

    public LinkResolveException(BabelMessage msg, Throwable th) {
        super(msg, th);
    }
}
