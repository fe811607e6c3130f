package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * Filter object structure for getting number of message in status
 *  ComponentName - name of outbound/inbound queue (optional value)
 *  Direction     - “Outbound”/”Inbound” (optional value)
 *  MethodParametersId - method need dto be invoked with parameters, to get this documents list
 *  Caption            - Sets the caption of the parameter
 *  Description        - Sets the description of the parameter
 *  ElementName        - Sets the display name of the parameter
 */
public class SAP_ITSAMXIAEEngineMonitorFilter implements java.io.Serializable {
    /**
     * Both filter values are optional and stay null until set; null means the criterion was not
     * given.
     */
    private String ComponentName = null;
    private String Direction = null;
	private String MethodParametersId = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName  = null;

    /**
     * Constructor.
     */
    public SAP_ITSAMXIAEEngineMonitorFilter() {
    }

    /**
     * Constructor.
     */
    public SAP_ITSAMXIAEEngineMonitorFilter(String MethodParametersId, String Caption, String Description, String ElementName) {
        // Arguments are stored unchecked; null is accepted.
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    /**
     * Returns the ComponentName field
     */
    public String getComponentName() {
        return this.ComponentName;
    }

    /**
     * Set the ComponentName field
     */
    public void setComponentName(String ComponentName) {
        this.ComponentName = ComponentName;
    }

    /**
     * Returns the Direction field
     */
    public String getDirection() {
        return this.Direction;
    }

    /**
     * Set the Direction field
     */
    public void setDirection(String Direction) {
        this.Direction = Direction;
    }

    /**
     * Returns the MethodParametersId field
     */
    public String getMethodParametersId() {
        return this.MethodParametersId;
    }

    /**
     * Returns the Caption field
     */
    public String getCaption() {
        return Caption;
    }

    /**
     * Returns the Description field
     */
    public String getDescription() {
        return Description;
    }

    /**
     * Returns the ElementName field
     */
    public String getElementName() {
        return ElementName;
    }
}
