package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWAPropertyGroup.
 *
 */
public class SAP_ITSAMSWFXINWAPropertyGroup {
    /**
     * ApplyingStpDtlPropertyGroup
     */
    private SAP_ITSAMSWFXINWAApplyngStpDtlPropGrp ApplyingStpDtlPropertyGroup;

    /**
     * ApplyingSendStpDtlPropertyGroup
     */
    private SAP_ITSAMSWFXINWAApplyngSendStpDtlPropGrp ApplyingSendStpDtlPropertyGroup;

    /**
     * StepHistory
     */
    private boolean StepHistory = false;
    
    /**
     * ContainerView        	
     */
    private boolean ContainerView = false;
    
    /**
     * TransformationMessages
     */
    private boolean TransformationMessages = false;
    
    /**
     * Parameters
     */
    private boolean Parameters = false;
    
    /**
     * MappingTraces
     */
    private boolean MappingTraces = false;
    
    /**
     * CorrelationInstances
     */
    private boolean CorrelationInstances = false;
    
    /**
     * BufferedMessages true, if there are buffered messages for this
             * proc inst
     */
    private boolean BufferedMessages = false;

    /**
     * OperationInfo Zero or one.
     */
    private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;

    /**
     * The id for the parameters of the project operation.
     */
    private String MethodParametersId = null;

    /**
     * The caption the user should see for this step / operation
     */
    private String Caption = null;

    /**
     * The description the user should see for this step / operation
     */
    private String Description = null;

    /**
     * The name of the element - the business logic artifact for this step /
     * operation
     */
    private String ElementName = null;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWAPropertyGroup() {
    }

    /**
     * Constructor.
     *
     * @param methodParametersId
     *            The name of the parameters associated with this operation
     * @param caption
     *            The user friendly caption
     * @param description
     *            The user friendly description
     * @param elementName
     *            The name of the element run that contains this operation
     */
    public SAP_ITSAMSWFXINWAPropertyGroup(
            String methodParametersId,
            String caption, String description,
            String elementName) {
        // Only this constructor fills these four fields; no setters exist for them, so they stay
        // fixed for the object's life.
        MethodParametersId = methodParametersId;
        // Stored as passed, with no null check.
        Caption = caption;
        // Stored as passed; these values are held separately from any OperationInfo attached
        // later.
        Description = description;
        // The no-argument constructor leaves these four fields null.
        ElementName = elementName;
    }

    /**
     * @return the ApplyingStpDtlPropertyGroup
     */
    public SAP_ITSAMSWFXINWAApplyngStpDtlPropGrp getApplyingStpDtlPropertyGroup() {
        // Null until set; the two applying groups are independent and both may be filled.
        return ApplyingStpDtlPropertyGroup;
    }

    /**
     * @param ApplyingStpDtlPropertyGroup the ApplyingStpDtlPropertyGroup to set
     */
    public void setApplyingStpDtlPropertyGroup(
            SAP_ITSAMSWFXINWAApplyngStpDtlPropGrp ApplyingStpDtlPropertyGroup) {
        // Keeps the reference passed in rather than a copy.
        this.ApplyingStpDtlPropertyGroup = ApplyingStpDtlPropertyGroup;
    }

    /**
     * @return the ApplyingSendStpDtlPropertyGroup
     */
    public SAP_ITSAMSWFXINWAApplyngSendStpDtlPropGrp getApplyingSendStpDtlPropertyGroup() {
        // Null until set; not cleared when the other applying group is set.
        return ApplyingSendStpDtlPropertyGroup;
    }

    /**
     * @param ApplyingSendStpDtlPropertyGroup the ApplyingSendStpDtlPropertyGroup to set
     */
    public void setApplyingSendStpDtlPropertyGroup(
            SAP_ITSAMSWFXINWAApplyngSendStpDtlPropGrp ApplyingSendStpDtlPropertyGroup) {
        // Keeps the reference passed in; null is accepted.
        this.ApplyingSendStpDtlPropertyGroup = ApplyingSendStpDtlPropertyGroup;
    }

    /**
     * @return the StepHistory
     */
    public boolean getStepHistory() {
        // All boolean flags in this class default to false, so an unset flag reads as "not
        // present".
        return StepHistory;
    }

    /**
     * @param StepHistory the StepHistory to set
     */
    public void setStepHistory(boolean StepHistory) {
        // Each flag is independent; setting one never changes another.
        this.StepHistory = StepHistory;
    }

    /**
     * @return the ContainerView
     */
    public boolean getContainerView() {
        // False until set.
        return ContainerView;
    }

    /**
     * @param ContainerView the ContainerView to set
     */
    public void setContainerView(boolean ContainerView) {
        // Stored as given.
        this.ContainerView = ContainerView;
    }

    /**
     * @return the TransformationMessages
     */
    public boolean getTransformationMessages() {
        // False until set.
        return TransformationMessages;
    }

    /**
     * @param TransformationMessages the TransformationMessages to set
     */
    public void setTransformationMessages(boolean TransformationMessages) {
        // Stored as given.
        this.TransformationMessages = TransformationMessages;
    }

    /**
     * @return the Parameters
     */
    public boolean getParameters() {
        // False until set.
        return Parameters;
    }

    /**
     * @param Parameters the Parameters to set
     */
    public void setParameters(boolean Parameters) {
        // Stored as given.
        this.Parameters = Parameters;
    }

    /**
     * @return the MappingTraces
     */
    public boolean getMappingTraces() {
        // False until set.
        return MappingTraces;
    }

    /**
     * @param MappingTraces the MappingTraces to set
     */
    public void setMappingTraces(boolean MappingTraces) {
        // Stored as given.
        this.MappingTraces = MappingTraces;
    }

    /**
     * @return the CorrelationInstances
     */
    public boolean getCorrelationInstances() {
        // False until set.
        return CorrelationInstances;
    }

    /**
     * @param CorrelationInstances the CorrelationInstances to set
     */
    public void setCorrelationInstances(boolean CorrelationInstances) {
        // Stored as given.
        this.CorrelationInstances = CorrelationInstances;
    }

    /**
     * @return the BufferedMessages
     */
    public boolean getBufferedMessages() {
        // Per the field comment, true means buffered messages exist for this process instance;
        // false is also the unset default.
        return BufferedMessages;
    }

    /**
     * @param BufferedMessages the BufferedMessages to set
     */
    public void setBufferedMessages(boolean BufferedMessages) {
        // Stored as given; not derived from any other field.
        this.BufferedMessages = BufferedMessages;
    }
    
    /**
     * Get the OperationInfo property.
     */
    public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
        // Zero or one operation info; null means none was attached.
        return OperationInfo;
    }

    /**
     * Set the OperationInfo property.
     */
    public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo val) {
        // Keeps the reference; its own caption and other fields are not copied into this object's
        // fields.
        OperationInfo = val;
    }


    /**
     * @return the MethodParametersId
     */
    public String getMethodParametersId() {
        // Comes only from the four-argument constructor; not read from OperationInfo.
        return MethodParametersId;
    }


    /**
     * @return the Caption
     */
    public String getCaption() {
        // Set only through the constructor; null otherwise.
        return Caption;
    }


    /**
     * @return the Description
     */
    public String getDescription() {
        // Set only through the constructor; null otherwise.
        return Description;
    }


    /**
     * @return the ElementName
     */
    public String getElementName() {
        // Set only through the constructor; null otherwise.
        return ElementName;
    }

}
