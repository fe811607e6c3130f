package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

/**
 * This type pairs one time interval with the aggregation intervals that are allowed for it.
 * SAP_ITSAMXISupportedIntervals holds an array of these pairs.
 */
public class SAP_ITSAMXITimeToAggrIntr implements java.io.Serializable {
    //-----------------------------------------------------------------------------------
    // external methods
    //-----------------------------------------------------------------------------------
    
    /**
     * Constructor required for constructing an instance of this class with data item 
     * values being set later on.
     */
	public SAP_ITSAMXITimeToAggrIntr()
    {
    }
	
    /**
     * Constructor containing composite data item information
     */
    public SAP_ITSAMXITimeToAggrIntr( 
        String MethodParametersId,
        String Caption,
        String Description,
        String ElementName)
    {
        // These four values can only be set here, because none of them has a setter.
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    /**
     * Get Time Interval after which aggregation is performed.
     */
	public String getTimeInterval() {
		return TimeInterval;
	}

    /**
     * Set the Time Interval after which aggregation is performed.
     */
	public void setTimeInterval(String TimeInterval) {
		this.TimeInterval = TimeInterval;
	}

 
    /**
     * Get the Aggregation Interval.
     */
	public String[] getAggrIntervals() {
		// The internal array itself is returned, so changes made through it alter this object. The
		// result is null until it has been set.
		return AggrIntervals;
	}

    /**
     * Set the Aggregation Interval.
     */
	public void setAggrIntervals(String[] AggrIntervals) {
		// The caller's array is stored by reference, not copied.
		this.AggrIntervals = AggrIntervals;
	}

    public String getMethodParametersId()
    {
        return MethodParametersId;
    }
    
    public String getCaption()
    {
        return Caption;
    }

    public String getDescription()
    {
        return Description;
    }

    public String getElementName()
    {
        return ElementName;
    }
    
    //-----------------------------------------------------------------------------------
    // local attributes
    //-----------------------------------------------------------------------------------
 
    /**
     * Time Interval after which aggregation is performed.
     */
    private String TimeInterval = null;
    
    /**
     * Aggregation Interval for the Time Interval.
     */
    private String AggrIntervals[] = null; 
    
    /**
     * Method Parameters ID
     */
    private String MethodParametersId = null;

    /**
     * Caption
     */
    private String Caption = null;

    /**
     * Description 
     */
    private String Description = null;

    /**
     * Element Name
     */
    private String ElementName = null;    
}
