package com.sap.aii.af.service.administration.impl.persistence;

import com.sap.aii.af.lib.trace.Trace;

/**
 * Concrete implementation of the <code>PersistenceLayer</code> interface without caching.
 * <br>
 * All access to the Persistence is from this singleton instance. 
 *  
 * @see com.sap.aii.af.service.administration.impl.persistence.PersistenceLayer
 * @see com.sap.aii.af.service.administration.impl.persistence.AbstractPersistence
 */
public class Persistence extends AbstractPersistence implements PersistenceLayer {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/persistence/Persistence.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    /**
     * Created eagerly at class load, so getInstance needs no synchronization.
     */
    private static final Persistence INSTANCE = new Persistence();

    /**
     * This class is a singleton - therefore the constructor is private.
     *  
     */
    private Persistence() {

    }

    /**
     * Get the Persistence instance
     * 
     * @return the Persistence instance
     */
    public static Persistence getInstance() {
        return INSTANCE;
    }

}
