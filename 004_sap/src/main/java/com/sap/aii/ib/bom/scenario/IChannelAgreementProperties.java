package com.sap.aii.ib.bom.scenario;

import com.sap.aii.ib.bom.cpa.generic.PropertyContainer;
import com.sap.aii.ib.bom.gen.XiReference;

/**
 * Holds channel and agreement properties for a receiver.
 * Instances are stored per sender party, sender service,
 * receiver party and receiver service.
 */
public interface IChannelAgreementProperties {
    /** Name of the adapter engine */
    public String getAdapterEngineName();
    /** Name of the adapter engine */   
    public void setAdapterEngineName(String adapterEngineName);

    /** Name of the sender parties scheme agency */
    public String getSenderSchemeAgency();
    /** Name of the sender parties scheme agency */
    public void setSenderSchemeAgency(String senderSchemeAgency);
    
    /** Name of the sender parties scheme */
    public String getSenderScheme();
    /** Name of the sender parties scheme */
    public void setSenderScheme(String senderScheme);
    
    /** Name of the receiver parties scheme agency */
    public String getReceiverSchemeAgency();
    /** Name of the receiver parties scheme agency */  
    public void setReceiverSchemeAgency(String receiverSchemeAgency);
    
    /** Name of the receiver parties scheme */
    public String getReceiverScheme();
    /** Name of the receiver parties scheme */
    public void setReceiverScheme(String receiverScheme);
    
    /**
     * Returns the module process.
     */
    public Object getModuleProcess();
    /**
     * Sets the module process.
     */
    public void setModuleProcess(Object moduleProcess);
    
    /** Property container to be temporarily stored */
    public PropertyContainer getChannelProperties();
    
    /** Set the properties of the channels to temporarily store them */
    public void setChannelProperties(PropertyContainer channelProperties);

    /** Property container to be temporarily stored */
    public PropertyContainer getAgreementProperties();
    
    /** Set the properties of the agreement to temporarily store them */
    public void setAgreementProperties(PropertyContainer agreementProperties);
    
    /** Gets the reference to a channel template */
    public XiReference getChannelTemplateReference();
    
    /** Sets the reference to a channel template*/
    public void setChannelTemplateReference(XiReference channelTemplate);
}
