/*
 * Supplies type metadata for the process object type: each instance builds one XiTypeInformation
 * for processID in the repository area, labelled by a resource message, and its constructor adds
 * the common key attributes to it.
 */
package com.sap.aii.ib.bom.scenario;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.StartupCodeEntry;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * <p>
 * Title:  ProcessInternalTypeInformationService
 * </p>
 * <p>
 * Description: Type information for Integration Scenario
 * </p>
 */
public class ProcessInternalTypeInformationService implements
        InternalTypeInformationService {

    private static final String RB = "com.sap.aii.ib.bom.scenario.rb_isrlabels.";
    private static final String RBGEN = "com.sap.aii.ib.bom.gen.rb_labels.";

    
    /**
     * Built at field initialization, so it exists before the constructor adds key attributes to
     * it; getTypeInformation returns this same instance on every call.
     */
    private XiTypeInformation info = new XiTypeInformation(
        XiTypeId.processID, 
        "REPOSITORY", false, new BabelMessage(RB + "PROCESS"));
    
    public ProcessInternalTypeInformationService() {
        StartupCodeEntry.addIfrKeyAttributes(info);
    }

    public XiTypeId getTypeId() {
        return (XiTypeId.processID);
    }
    
    public XiTypeInformation getTypeInformation() {
        return (info);
    }
    
    private static void addAttribute(XiTypeInformation info, String name) { 
        info.addAttributeInformation(
            name, 
            0, false, 
            new BabelMessage(RB + name)); 
    }
    
    private static void addKeyAttribute(XiTypeInformation info, String name, int maxLength) {
        info.addAttributeInformation(
            name,
            0, true,
            new BabelMessage(RBGEN + name), 
            maxLength); 
    }
}
