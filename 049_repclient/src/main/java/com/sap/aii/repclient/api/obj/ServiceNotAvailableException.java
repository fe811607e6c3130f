/*
 * Repository exception subtype built from a BabelMessage and a cause, constructible only within
 * this package.
 */
package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.BabelMessage;

class ServiceNotAvailableException extends RepositoryException {

    private static final long serialVersionUID = 1L;

    ServiceNotAvailableException(BabelMessage babelMessage, final Throwable cause) {
        super(babelMessage, cause);
    }


}
