/*
 * Holds the object ids that describe the current lookup: a sender agreement or outbound binding id
 * chosen by direction, an all-in-one id and an interface determination id. A non-null all-in-one
 * id is what makes isAllInOneScenario true. CommonLookup's default outbound provider uses that
 * flag to decide between all-in-one and classical bindings. Constructors and setters are
 * protected, so only this package and subclasses create or change instances. The traced getters
 * return the value passed to TRACE.exiting.
 */
package com.sap.aii.af.service.cpa.impl.lookup;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Direction;

public class LookupContext {

    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/lookup/LookupContext.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private String senderAgreementObjectId_;
    private String allInOneObjectId_;
    private String ifaceDeterminationObjectId_;
    private String ouboundBindingObjectId_;

    /**
     * Treats the first id as a sender agreement id by delegating with INBOUND.
     */
    protected LookupContext(String senderAgreementObjectId, String allInOneObjectId) {
        this(senderAgreementObjectId, allInOneObjectId, Direction.INBOUND);
    }

    protected LookupContext(String bindingObjectId, String allInOneObjectId, Direction direction) {
        final String SIGNATURE = "LookupContext(String, String, Direction)";
        TRACE.entering(SIGNATURE, new Object[] { bindingObjectId, allInOneObjectId , direction });

        // Direction must be non-null here. Only OUTBOUND fills the outbound binding id, and every
        // other direction fills the sender agreement id, so exactly one of the two is set.
        if (direction.equals(Direction.OUTBOUND)) {
            this.ouboundBindingObjectId_ = bindingObjectId;
        } else {
            this.senderAgreementObjectId_ = bindingObjectId; 
        }
        allInOneObjectId_ = allInOneObjectId;

        TRACE.exiting(SIGNATURE);
    }
    
    public String getOuboundBindingObjectId() {
        return ouboundBindingObjectId_;
    }
    
    protected void setOuboundBindingObjectId_(String ouboundBindingObjectId) {
        this.ouboundBindingObjectId_ = ouboundBindingObjectId;
    }
    
    public boolean isAllInOneScenario() {
        final String SIGNATURE = "isAllInOneScenario()";
        TRACE.entering(SIGNATURE);
        // True exactly when an all-in-one id is present, so setting it to null later turns the
        // context into a classical one.
        return TRACE.exiting(SIGNATURE, Boolean.valueOf(allInOneObjectId_ != null));
    }

    public String getSenderAgreementObjectId() {
        final String SIGNATURE = "getSenderAgreementObjectId()";
        TRACE.entering(SIGNATURE);
        return TRACE.exiting(SIGNATURE, senderAgreementObjectId_);
    }
    
    public String getAllInOneObjectId() {
        final String SIGNATURE = "getAllInOneObjectId()";
        TRACE.entering(SIGNATURE);
        return TRACE.exiting(SIGNATURE, allInOneObjectId_);
    }

    public String getInterfaceDeterminationObjectId() {
        final String SIGNATURE = "getInterfaceDeterminationObjectId()";
        TRACE.entering(SIGNATURE);

        return TRACE.exiting(SIGNATURE, ifaceDeterminationObjectId_);
    }

    protected void setInterfaceDeterminationObjectId(String ifaceDeterminationObjectId) {
        final String SIGNATURE = "setInterfaceDeterminationObjectId(String)";
        TRACE.entering(SIGNATURE,new Object[] {ifaceDeterminationObjectId});

        ifaceDeterminationObjectId_ = ifaceDeterminationObjectId;
        TRACE.exiting(SIGNATURE);
    }

    
    /**
     * Assigning null here makes isAllInOneScenario return false, which sends later outbound
     * lookups to classical bindings.
     */
    protected void setAllInOneObjectId(String allInOneObjectId) {
        final String SIGNATURE = "setAllInOneObjectId(String)";
        TRACE.entering(SIGNATURE,new Object[] {allInOneObjectId});

        allInOneObjectId_ = allInOneObjectId;
        TRACE.exiting(SIGNATURE);
    }
}
