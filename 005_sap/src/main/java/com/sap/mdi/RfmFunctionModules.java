package com.sap.mdi;

import com.sap.mdi.jco.JcoTable;

/**
 * The function modules of a back-end system known to an object factory, by name.
 */
public class RfmFunctionModules {

    ObjectFactory bof;
    final SmartCollection internalCollection = new SmartCollection();

    RfmFunctionModules(ObjectFactory bof) {
        this.bof = bof;
    }

    void add(RfmFunctionModule rfm, String name) {
        // A name already present replaces the stored module at its old position; Rfms.getRfm looks
        // names up in upper case.
        internalCollection.add(rfm, name);
    }

    /** True when the function module exists (read from the back-end system if not known yet). */
    public boolean exists(String name) throws MetaDataAccessException {
        // The cast requires this instance to be an Rfms.
        return bof.existsRfm((Rfms) this, name);
    }

    public int getSize() {
        return internalCollection.getSize();
    }

    /** Hands one row of the interface table of a function module to the object factory. */
    void processOneParameter(JcoTable row, RfmParameters params, RfmExceptions exceptions) {
        bof.processOneParameterRfms(row, params, exceptions);
    }
}
